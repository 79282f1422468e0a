/*
 * Builds a long history view for the logged-in user, with one card per date from the "dates"
 * extra, or for today when that extra is missing or empty. Each card shows weight, waist and five
 * meal rows of diet records. onCreate prepares the shared layout params, the divider size and
 * colour and a photo name made from the user name and the current time; initView then wires the
 * share button and addChildView builds the cards. The share menus set shareType and start
 * Save2ShareTask, which renders the card list to an image file in the background, and
 * onPostExecute acts on that shareType.
 */
package com.jalrevan.home.mine;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalrevan.BaseActivity;
import com.jalrevan.R;
import com.jalrevan.common.util.DateUtil;
import com.jalrevan.common.util.DialogUtil;
import com.jalrevan.common.util.ImageUtil;
import com.jalrevan.common.util.PhotoUtil;
import com.jalrevan.common.util.StringUtil;
import com.jalrevan.common.util.ViewUtil;
import com.jalrevan.common.util.WXShareUtil;
import com.jalrevan.db.Cookies;
import com.jalrevan.db.bean.BodyRecord;
import com.jalrevan.db.bean.DietRecord;
import com.jalrevan.db.dao.BaseUserInfoDao;
import com.jalrevan.db.dao.BodyRecordDao;
import com.jalrevan.db.dao.DietRecordDao;
import com.tencent.mm.sdk.openapi.IWXAPI;

import java.io.File;
import java.util.ArrayList;

public class HistoryTotalActivity extends BaseActivity {

    /**
     * One match-width, wrap-height params object reused by every right column and meal group built
     * in addChildView.
     */
    private LinearLayout.LayoutParams LP_MW;
    private ArrayList<String> dates;
    private LinearLayout fakeListView;
    BodyRecordDao bodyRecordDao;
    DietRecordDao dietRecordDao;
    /**
     * Divider thickness: 1 dp converted to pixels, used by the vertical meal lines and by
     * LineView.
     */
    private int lineSize;
    private int lineColor;
    private IWXAPI api;
    /**
     * 0 for a WeChat friend, 1 for WeChat Moments, 2 for email, 3 for saving to the phone; set in
     * a menu callback right before the task starts and read in onPostExecute.
     */
    private int shareType;
    /**
     * When this names an existing file, the task returns that path instead of rendering a new
     * image.
     */
    private String savePath;
    /**
     * Computed once per screen, so every share from the same screen saves under the same base
     * name.
     */
    private String sharePhotoName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine_history_total);
        LP_MW = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        lineSize = ViewUtil.dip2px(this, 1.0f);
        lineColor = getResources().getColor(R.color.history_line_chart);

        sharePhotoName = BaseUserInfoDao.getInstance().query(Cookies.getUid()).getUname()
                + DateUtil.getCurrentDate("yyyyMMddHHmmss");
        bodyRecordDao = BodyRecordDao.getInstance();
        dietRecordDao = DietRecordDao.getInstance();

        // Each date string must have at least eight characters, because addChildView reads the
        // year, month and day with fixed substring ranges.
        dates = getIntent().getStringArrayListExtra("dates");
        if (dates == null) {
            dates = new ArrayList<String>();
        }
        if (dates.size() == 0) {
            // An empty list is given today's date so that at least one card is built.
            dates.add(DateUtil.getCurrentDate());
        }

        initView();
        addChildView();
    }

    private void initView() {
        setTitleBarBackground(Style.green);

        this.fakeListView = (LinearLayout) findViewById(R.id.fakeListView);

        rightButton.setVisibility(View.VISIBLE);
        rightButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showShareDialog();
            }
        });
    }

    /**
     * Top-level share menu: the first item opens the WeChat submenu only when WeChat is installed,
     * and the email and save items start the task directly.
     */
    protected void showShareDialog() {
        DialogUtil.showMenuDialog(this, "分享", new String[]{"分享至微信", "发送到邮箱", "保存至手机"},
                new DialogUtil.OnMenuClickListener() {

                    @Override
                    public boolean onThirdClick() {
                        shareType = 3;
                        new Save2ShareTask().execute();
                        return false;
                    }

                    @Override
                    public boolean onSecondClick() {
                        shareType = 2;
                        new Save2ShareTask().execute();
                        return false;
                    }

                    @Override
                    public boolean onFirstClick() {
                        if (WXShareUtil.isInstalledWX(HistoryTotalActivity.this)) {
                            showWXShareDialog();
                        } else {
                            showShortToast("未安装微信，请安装后再分享");
                        }
                        return false;
                    }

                    @Override
                    public boolean onCancelClick() {
                        return false;
                    }
                });
    }

    /**
     * The third item reopens the top-level share menu instead of sharing.
     */
    protected void showWXShareDialog() {
        DialogUtil.showMenuDialog(this, "分享至微信", new String[]{"微信好友", "微信朋友圈", "返回"},
                new DialogUtil.OnMenuClickListener() {

                    @Override
                    public boolean onThirdClick() {
                        showShareDialog();
                        return false;
                    }

                    @Override
                    public boolean onSecondClick() {
                        shareType = 1;// 分享至微信朋友圈
                        new Save2ShareTask().execute();
                        return false;
                    }

                    @Override
                    public boolean onFirstClick() {
                        shareType = 0;// 分享至微信好友
                        new Save2ShareTask().execute();
                        return false;
                    }

                    @Override
                    public boolean onCancelClick() {
                        return false;
                    }
                });
    }

    class Save2ShareTask extends AsyncTask<Integer, Void, String> {

        @Override
        protected String doInBackground(Integer... params) {
            String result;
            if (StringUtil.isNotEmpty(savePath) && new File(savePath).exists()) {
                result = savePath;
            } else {
                result = PhotoUtil.saveBitmap2SD(sharePhotoName,
                        ImageUtil.getViewBitmap(fakeListView));
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // Runs on the main thread after the save finishes; the new file is announced to the
            // gallery first, whatever shareType is.
            ImageUtil.notifyPhotoChanged(result);
            switch (shareType) {
                case 0:// 分享至微信好友
                    WXShareUtil.sharePhoto(ImageUtil.readFile(result), false);
                    break;
                case 1:// 分享至微信朋友圈
                    WXShareUtil.sharePhoto(ImageUtil.readFile(result), true);
                    break;
                case 2:
                    // Sends the saved image as a file-URI stream attachment through a generic send
                    // intent, which lets the user pick a mail app.
                    Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
                    emailIntent.putExtra("subject", result);
                    emailIntent.putExtra("body", sharePhotoName);
                    // 指定SD卡文件路径
                    emailIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(result)));
                    emailIntent.setType("application/octet-stream");
                    startActivity(emailIntent);
                    break;
                case 3:
                    // Success is judged only by whether the returned path exists as a file.
                    if (new File(result).exists()) {
                        DialogUtil.showAlertDialog(HistoryTotalActivity.this, "保存成功");
                    } else {
                        DialogUtil.showAlertDialog(HistoryTotalActivity.this, "保存失败，请重试！");
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * For each date it inflates one card, fills the header from the body record and then queries
     * diet records for five meal types times three ordinals; two dates therefore cost 30 list
     * queries.
     */
    private void addChildView() {
        for (int i = 0; i < dates.size(); i++) {
            String displayDate = dates.get(i);
            BodyRecord data = bodyRecordDao.query(Cookies.getUid(), displayDate);
            // add child
            View item = LayoutInflater.from(HistoryTotalActivity.this).inflate(
                    R.layout.activity_mine_history_item, null);
            TextView dateTv = (TextView) item.findViewById(R.id.dateTv);
            TextView weightTv = (TextView) item.findViewById(R.id.weightTv);
            TextView waistTv = (TextView) item.findViewById(R.id.waistTv);

            // Reads characters 0-3 as year, 4-5 as month and 6-7 as day, so "20140624" becomes
            // 2014年06月24日.
            dateTv.setText(displayDate.substring(0, 4) + "年"
                    + displayDate.substring(4, 6) + "月"
                    + displayDate.substring(6, 8) + "日");
            // Without a body record, the weight and waist texts keep their layout defaults.
            if (data != null) {
                weightTv.setText(StringUtil.floatToStr(data.getCurrentWeight()) + "kg");
                waistTv.setText(StringUtil.floatToStr(data.getCurrentWaist()) + "cm");
            }

            LinearLayout contentLayout = (LinearLayout) item.findViewById(R.id.contentLayout);

            String[] typeName = new String[]{"早餐", "上午加餐", "午餐", "下午加餐", "晚餐"};
            // Indexed as [meal type 0-4][ordinal 0-2], and each entry is the list of records for
            // that slot.
            ArrayList<ArrayList<ArrayList<DietRecord>>> divide5List = new ArrayList<ArrayList<ArrayList<DietRecord>>>();
            for (int typeIndex = 0; typeIndex <= 4; typeIndex++) {
                ArrayList<ArrayList<DietRecord>> divide3List = new ArrayList<ArrayList<DietRecord>>();
                for (int ordinal = 0; ordinal <= 2; ordinal++) {
                    divide3List.add((ArrayList<DietRecord>) dietRecordDao.queryList(Cookies.getUid(),
                            displayDate, ordinal, typeIndex));
                }
                divide5List.add(divide3List);
            }
            System.out.println(divide5List);
            for (int i1 = 0; i1 < divide5List.size(); i1++) {
                // Each meal row holds a name label on the left, a 1 dp vertical line, and a right
                // column that stacks the three ordinal groups.
                LinearLayout itemLayout = new LinearLayout(this);
                itemLayout.setMinimumHeight(ViewUtil.dip2px(this, 66.0f));
                itemLayout.setOrientation(LinearLayout.HORIZONTAL);
                View leftView = LayoutInflater.from(HistoryTotalActivity.this).inflate(
                        R.layout.activity_mine_history_item_part_left, null);
                TextView typeNameTv = (TextView) leftView.findViewById(R.id.typeNameTv);
                typeNameTv.setText(typeName[i1]);
                itemLayout.addView(leftView);

                View line2 = new View(this);
                line2.setBackgroundColor(lineColor);
                line2.setLayoutParams(new LinearLayout.LayoutParams(lineSize,
                        LinearLayout.LayoutParams.MATCH_PARENT));
                itemLayout.addView(line2);

                LinearLayout rightLayout = new LinearLayout(this);
                rightLayout.setLayoutParams(LP_MW);
                rightLayout.setOrientation(LinearLayout.VERTICAL);

                ArrayList<ArrayList<DietRecord>> divide3List = divide5List.get(i1);
                for (int i2 = 0; i2 < divide3List.size(); i2++) {
                    LinearLayout divide3View = new LinearLayout(this);
                    divide3View.setLayoutParams(LP_MW);
                    divide3View.setOrientation(LinearLayout.VERTICAL);
                    ArrayList<DietRecord> itemList = divide3List.get(i2);
                    for (int i3 = 0; i3 < itemList.size(); i3++) {
                        View itmeLayout = LayoutInflater.from(HistoryTotalActivity.this).inflate(
                                R.layout.activity_mine_history_item_part_right, null);
                        TextView timeTv = (TextView) itmeLayout.findViewById(R.id.timeTv);
                        ImageView iconIv = (ImageView) itmeLayout.findViewById(R.id.iconIv);
                        TextView nameTv = (TextView) itmeLayout.findViewById(R.id.nameTv);
                        TextView countTv = (TextView) itmeLayout.findViewById(R.id.countTv);
                        iconIv.setImageResource(itemList.get(i3).getResId());
                        // Only the first record of a group shows its time, so the group shares one
                        // time label; INVISIBLE keeps the name and count columns aligned. The
                        // stored time uses '#' as the separator and is shown with ':'.
                        timeTv.setVisibility(i3 == 0 ? View.VISIBLE : View.INVISIBLE);
                        timeTv.setText(itemList.get(i3).getTime().replace("#", ":"));
                        nameTv.setText(itemList.get(i3).getName());
                        countTv.setText(itemList.get(i3).getCount() + itemList.get(i3).getUnit());

                        // The second and third groups get a divider before their first record, so
                        // an empty group adds neither records nor a divider.
                        if (i2 != 0) {
                            if (i3 == 0) {
                                divide3View.addView(new LineView(this));
                            }
                        }

                        divide3View.addView(itmeLayout);
                    }
                    rightLayout.addView(divide3View);
                }
                itemLayout.addView(rightLayout);

                // A full-width divider goes above every meal row.
                contentLayout.addView(new LineView(this));
                contentLayout.addView(itemLayout);
            }
            fakeListView.addView(item);
        }
    }

    /**
     * A full-width horizontal divider lineSize pixels tall in lineColor; it reads those fields
     * from the enclosing activity, so it must be created only after onCreate has set them.
     */
    class LineView extends View {

        public LineView(Context context, AttributeSet attrs) {
            super(context, attrs);
            init(context);
        }

        public LineView(Context context) {
            super(context);
            init(context);
        }

        private void init(Context context) {
            setBackgroundColor(lineColor);
            setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    lineSize));
        }

    }
}
