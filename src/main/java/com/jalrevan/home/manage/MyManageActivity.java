/*
 * Shows the base user's consumers, filtered by group, and runs a three-step purchase-record
 * dialog. On every resume, loadDate fetches groups and consumers through HttpClientUtil and stores
 * them on the base user info held by MyApplication. updateLV then pushes the consumers for the
 * selected group into ClientAdapter and refreshes the group popup menu. Picking a group in the
 * popup, or a row in the list, reads back from that same stored data. The purchase dialogs chain
 * product, then quantity, then date, and each step hands the RecordChild and the product index to
 * the next.
 */
package com.jalrevan.home.manage;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jalrevan.ActivityManager;
import com.jalrevan.BaseActivity;
import com.jalrevan.MyApplication;
import com.jalrevan.R;
import com.jalrevan.common.net.HttpClientUtil;
import com.jalrevan.common.util.DateUtil;
import com.jalrevan.common.util.DialogUtil;
import com.jalrevan.common.util.StringUtil;
import com.jalrevan.common.util.ViewUtil;
import com.jalrevan.common.view.actionbar.SwitchActionBar;
import com.jalrevan.common.view.wheel.AbNumericWheelAdapter;
import com.jalrevan.common.view.wheel.AbOnWheelChangedListener;
import com.jalrevan.common.view.wheel.AbStringWheelAdapter;
import com.jalrevan.common.view.wheel.AbWheelView;
import com.jalrevan.db.bean.Consumer;
import com.jalrevan.db.bean.ConsumerGroup;
import com.jalrevan.home.mine.bean.Nutrient;
import com.jalrevan.home.mine.bean.RecordChild;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyManageActivity extends BaseActivity implements
        ConsumerGroupMenuView.OnCGroupMenuViewListener, AdapterView.OnItemClickListener {
    private MyApplication myApp;
    private ClientAdapter clientAdapter;
    private PopupWindow mPopupWindow;// 点击列表分组PopupWindow
    private TextView groupTv;
    private ListView clientLV;
    private ProgressBar loadpb;
    private ConsumerGroupMenuView menuView;
    private SwitchActionBar switchActionBar;
    /**
     * Icons for the switch action bar. Index i here matches activitys[i], which the switch click
     * handler opens for every position except 1.
     */
    private int[] resIds = new int[]{R.drawable.btn_manage_sort,
            R.drawable.btn_manage_group, R.drawable.btn_manage_message};
    private Class<?>[] activitys = new Class<?>[]{SortActivity.class,
            GroupActivity.class, SimpleMessageActivity.class};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manage_mymanage);
        myApp = MyApplication.getInstance();
        initView();
        initListener();
    }

    @Override
    public void onStart() {
        super.onStart();
    }
    @Override
    public void onResume() {
        super.onResume();
        // Both the unread count and the consumer data are read again each time the screen returns
        // to the foreground.
        menuFragment.showUnreadCount(myApp.getBaseUserInfo().getUnreadMsg());
        loadDate();
    }

    /**
     * Fetches the group and consumer lists in one request and replaces the copies stored on the
     * base user info. The progress bar appears only on a first load, is hidden in onFinish, and
     * the list is redrawn through updateLV once a response has been parsed.
     */
    private void loadDate() {
        HttpClientUtil.getCustomerInfo(myApplication.getBaseUserInfo(), new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
                // The spinner is shown only while no group list is stored, so later reloads happen
                // silently over the list already on screen.
                if(myApp.getBaseUserInfo().getConsumerGroupList()==null){
                    loadpb.setVisibility(View.VISIBLE);
                }

            }

            @Override
            public void onSuccess(int statusCode, String content) {
                super.onSuccess(content);
                // When the role is 0, the response is ignored entirely: nothing is stored and the
                // list is not refreshed.
                if (myApplication.getBaseUserInfo().getRole() != 0) {
                    JSONObject jObject = null;
                    try {
                        jObject = new JSONObject(content);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
// 处理返回数据为空的情况
                    if (jObject == null) {
                        // A null object here means the content was not valid JSON; the parse error
                        // was already printed above.
                        showShortToast("数据获取失败！");
                    } else {

                        // Any Result other than 1 shows a toast, but updateLV still runs below, so
                        // the list keeps showing the previously stored data.
                        if (jObject.optInt("Result") == 1) {
                            int i = 0;
                            ArrayList<ConsumerGroup> consumerGroupList = new ArrayList<ConsumerGroup>();
                            try {
                                JSONArray consumerJArray = new JSONArray(jObject.optString("ConsumerList"));
                                JSONArray groupJArray = new JSONArray(jObject.optString("GroupList"));
                                int groupCount = groupJArray.length();
                                // A synthetic group with id "0" always sits first.
                                // onCGroupMenuViewSelected maps that id to all consumers, and the
                                // server groups follow it from index 1.
                                ConsumerGroup allgroup = new ConsumerGroup();
                                allgroup.groupId = "0";
                                allgroup.groupName = "全部";
                                consumerGroupList.add(allgroup);
                                for (i = 0; i < groupCount; i++) {
                                    ConsumerGroup group = new ConsumerGroup();
                                    JSONObject jsonObject = new JSONObject(groupJArray.optString(i));
                                    group.groupId = jsonObject.optString("GroupId");
                                    group.groupName = jsonObject.optString("GroupName");
                                    consumerGroupList.add(group);

                                }

                                // The group list is stored before any consumer is parsed.
                                myApp.getBaseUserInfo().setConsumerGroupList(consumerGroupList);


                                // The old consumers are cleared before re-adding, so a reload does
                                // not duplicate them.
                                myApp.getBaseUserInfo().clearAllConsumers();
                                DecimalFormat df = new DecimalFormat("#.00");
                                int consumerCount = consumerJArray.length();
                                for (i = 0; i < consumerCount; i++) {
                                    JSONObject jsonObject = new JSONObject(consumerJArray.optString(i));
                                    Consumer consumer = new Consumer();
                                    consumer.userId = jsonObject.optString("UserId");// 用户ID
                                    consumer.userName = jsonObject.optString("UserName");// 用户名称
                                    consumer.avatar = jsonObject.optString("Avatar");// 用户头像
                                    consumer.registerDay = jsonObject.optInt("RegisterDay");// 用户注册天数
                                    consumer.registerDate = jsonObject.optString("RegisterDate");// 用户注册时间
                                    consumer.groupId = jsonObject.optString("GroupId");// 分组ID
                                    // A missing (empty) or non-numeric field is kept as the raw
                                    // string. Example: 1.5 becomes "1.50",
                                    // and 0.5 becomes ".50" because the pattern has no forced
                                    // integer digit.
                                    consumer.currentWeekLoss = formatLoss(df, jsonObject.optString("CurrentWeekLoss"));// 本周减重：所在周减重
                                    // Unlike the current-week and total values, these loss fields
                                    // are stored exactly as the server sent them.
                                    consumer.lastWeekLoss =jsonObject.optString("LastWeekLoss");// 上周减重
                                    consumer.lastMonthLoss = jsonObject.optString("LastMonthLoss");// 上月减重
                                    consumer.lastTwoMonthLoss = jsonObject.optString("LastTwoMonthLoss");// 上两月减重
                                    consumer.lastThreeMonthLoss = jsonObject.optString("LastThreeMonthLoss");// 上三月减重
                                    consumer.totalLoss = formatLoss(df, jsonObject.optString("TotalLoss"));// 累计减重
                                    // Consumers are filed under their groupId, which is the key
                                    // getConsumerList later uses to filter.
                                    myApp.getBaseUserInfo().addConsumer(
                                            consumer.groupId, consumer);
                                }

                            } catch (JSONException e) {
                                // A parse error stops processing at that element. The new group
                                // list stays stored, and because the old consumers were already
                                // cleared, only the consumers parsed before the bad element
                                // remain.
                                e.printStackTrace();
                            }

                        } else {
                            showShortToast("获取数据失败，请重试");
                        }
                        // Runs after both the success branch and the Result-not-1 branch, but not
                        // when the content failed to parse.
                        updateLV();
                    }
                }
            }

            @Override
            public void onFailure(Throwable error) {
                // A network failure leaves the stored lists as they were, so the screen keeps its
                // last data.
                showShortToast(getString(R.string.web_no_connection_error));
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // onFinish runs after both success and failure, so the spinner shown in onStart is
                // always hidden here.
                loadpb.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Parses the text with Double.valueOf and re-renders it with the given format. For example,
     * "2" becomes "2.00". Text that does not parse is returned unchanged.
     */
    private String formatLoss(DecimalFormat df, String value) {
        try {
            return df.format(Double.valueOf(value));
        } catch (NumberFormatException e) {
            return value;
        }
    }

    /**
     * 初始化控件
     */
    private void initView() {
        initSlidingMenu(); // 左滑菜单
        setTitleBarBackground(Style.darkblue);// 设置界面标题颜色为深蓝色
        setLeftButtonImageRes(R.drawable.btn_titlebar_home);// 设置左边按钮图片

        loadpb = (ProgressBar) findViewById(R.id.loadpb);

        switchActionBar = (SwitchActionBar) findViewById(R.id.switchActionBar);
        // The bar height is 56 dp converted to pixels for this screen's density.
        switchActionBar.setSwitchActionBar(ViewUtil.dip2px(this, 56), 0,
                resIds, new SwitchActionBar.OnSwitchClickListener() {

                    public void onClick(int position) {
                        // Position 1 goes through ActivityManager.toGroupActivity. Positions 0 and
                        // 2 start the activity class stored at the same index in activitys.
                        if (position == 1) {
                            ActivityManager.toGroupActivity(MyManageActivity.this);
                        } else {
                            startActivity(activitys[position]);
                        }
                    }
                });

        clientLV = (ListView) findViewById(R.id.manageLv);
        clientAdapter = new ClientAdapter(this);// 获取所有客户
        clientLV.setAdapter(clientAdapter);
        clientLV.setOnItemClickListener(this);

        groupTv = (TextView) findViewById(R.id.rightBt);
        menuView = new ConsumerGroupMenuView(this);

        // The menu is filled here only if a group list was stored by an earlier load. Otherwise
        // updateLV fills it once loadDate finishes.
        if (myApp.getBaseUserInfo().getConsumerGroupList() != null)
            menuView.setMenu(myApp.getBaseUserInfo().getConsumerGroupList());

        menuView.setOnCGroupMenuViewListener(this);
        // The last argument makes the popup focusable, so it takes key events and touches while it
        // is shown.
        mPopupWindow = new PopupWindow(menuView, LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT, true);
        mPopupWindow.setTouchable(true);
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.getContentView().setFocusable(true); // 设置PopupWindow可获得焦点
        mPopupWindow.getContentView().setFocusableInTouchMode(true);
        // A background drawable is set, even though it wraps a null bitmap, together with
        // outside-touchable. This lets taps outside the popup dismiss it.
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable(getResources(),
                (Bitmap) null));
        mPopupWindow.getContentView().setOnKeyListener(
                new View.OnKeyListener() {
                    @Override
                    public boolean onKey(View v, int keyCode, KeyEvent event) {
                        // Only the first MENU key-down is acted on, and it is consumed even when
                        // the popup is already hidden. Key repeats and key-ups fall through.
                        if (keyCode == KeyEvent.KEYCODE_MENU
                                && event.getRepeatCount() == 0
                                && event.getAction() == KeyEvent.ACTION_DOWN) {
                            if (mPopupWindow != null
                                    && mPopupWindow.isShowing()) {
                                mPopupWindow.dismiss();
                            }
                            return true;
                        }
                        return false;
                    }
                });
    }

    /**
     * 绑定监听器
     */
    private void initListener() {
        groupTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The group popup drops down directly under the group label that was tapped.
                mPopupWindow.showAsDropDown(v, 0, 0);
            }
        });
    }

    /**
     * Shows the consumers of the group selected in the menu, or all consumers when no group is
     * selected. It then rebuilds the menu from the stored group list, so newly loaded groups
     * appear.
     */
    public void updateLV() {
        ConsumerGroup cg = menuView.getCurrentGroup();
        if (cg == null) {

            clientAdapter.refreshData(myApp.getBaseUserInfo().getAllConsumers());
        } else {

            clientAdapter.refreshData(myApp.getBaseUserInfo().getConsumerList(
                    cg.groupId));
        }
        menuView.setMenu(myApp.getBaseUserInfo().getConsumerGroupList());
    }

    /**
     * -1 means no position is set.
     */
    private int position = -1;

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        // Setting the same position twice clears it. For example, setPosition(3) with 3 already
        // set gives -1, while setPosition(5) gives 5.
        if (this.position == position) {
            this.position = -1;
        } else {
            this.position = position;
        }
    }

    public void showDialog() {
        // Starts the purchase flow with an empty record and the first product preselected.
        showProductDialog(new RecordChild(), 0);

    }


    /**
     * First step: pick a product by name. position must be a valid index into the product names.
     * The confirm button passes the chosen index on to showNumberDialog.
     */
    public void showProductDialog(final RecordChild child, final int position) {
        final ArrayList<String> leftNameList;
        leftNameList = new Nutrient().getNames();
        View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_manage_input_product, null);
        TextView titleTv = (TextView) dialogView.findViewById(R.id.titleTv);
        TextView confirmBt = (TextView) dialogView.findViewById(R.id.confirmBt);
        TextView cancelBt = (TextView) dialogView.findViewById(R.id.cancelBt);
        titleTv.setText("购买记录");
        final EditText nameEt = (EditText) dialogView.findViewById(R.id.nameEt);
        // The name field cannot take focus, so the user cannot type in it; only the wheel listener
        // changes its text.
        nameEt.setFocusable(false);
        final AbWheelView leftWheel = (AbWheelView) dialogView.findViewById(R.id.leftWheel);
        leftWheel.setCenterSelectDrawable(getResources().getDrawable(R.drawable.bg_wheel_part_blue));
        AbStringWheelAdapter leftWheelAdapter = new AbStringWheelAdapter(leftNameList);
        leftWheel.setAdapter(leftWheelAdapter);

        leftWheel.addChangingListener(new AbOnWheelChangedListener() {
            @Override
            public void onChanged(final AbWheelView wheel, final int oldValue,
                                  final int newValue) {
                // Reads the wheel's current item rather than newValue, so the text always mirrors
                // what the wheel shows.
                nameEt.setText(leftNameList.get(leftWheel.getCurrentItem()));
            }
        });
        leftWheel.setCurrentItem(position);
        // The text is set by hand here because the listener was registered before setCurrentItem
        // and may not fire for the initial position.
        nameEt.setText(leftNameList.get(position));
        final Dialog dialog = DialogUtil.showBottomDialog(this, dialogView);
        confirmBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The selected wheel index becomes the product index for the next step. That step
                // also uses it to pick a unit list, so names and units must line up index by
                // index.
                showNumberDialog(child, leftWheel.getCurrentItem());
                dialog.dismiss();
            }
        });
        cancelBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Step two: pick a quantity. The left wheel lists the units for the chosen product, and the
     * right wheel lists the counts.
     */
    public void showNumberDialog(final RecordChild child, final int position) {
        final ArrayList<String> nameList;
        nameList = new Nutrient().getNames();
        final ArrayList<String> leftList;
        // The unit list is chosen by product index, so getUnits() needs an entry at every index
        // that getNames() has.
        leftList = new Nutrient().getUnits()
                .get(position);
        final ArrayList<String> rightList;
        rightList = new Nutrient().getCounts();
        View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_manage_input_number, null);
        TextView titleTv = (TextView) dialogView.findViewById(R.id.titleTv);
        TextView confirmBt = (TextView) dialogView.findViewById(R.id.confirmBt);
        TextView cancelBt = (TextView) dialogView.findViewById(R.id.cancelBt);
        // The cancel button is relabelled here: it goes back to the product step instead of
        // closing the flow.
        cancelBt.setText("种类");
        titleTv.setText("购买记录");
        final EditText nameEt = (EditText) dialogView.findViewById(R.id.nameEt);
        nameEt.setText(nameList.get(position));
        nameEt.setFocusable(false);
        final AbWheelView leftWheel = (AbWheelView) dialogView.findViewById(R.id.leftWheel);
        final AbWheelView rightWheel = (AbWheelView) dialogView.findViewById(R.id.rightWheel);
        leftWheel.setCenterSelectDrawable(getResources().getDrawable(R.drawable.bg_wheel_part_blue));
        rightWheel.setCenterSelectDrawable(getResources().getDrawable(R.drawable.bg_wheel_part_blue));
        AbStringWheelAdapter leftWheelAdapter = new AbStringWheelAdapter(leftList);
        leftWheel.setAdapter(leftWheelAdapter);
        leftWheel.addChangingListener(new AbOnWheelChangedListener() {
            @Override
            public void onChanged(final AbWheelView wheel, final int oldValue,
                                  final int newValue) {
                // Changing the unit rebuilds the count wheel and resets it to the first count.
                rightWheel.setAdapter(new AbStringWheelAdapter(rightList));
                rightWheel.setCurrentItem(0);
            }
        });
        AbStringWheelAdapter rightWheelAdapter = new AbStringWheelAdapter(rightList);
        rightWheel.setAdapter(rightWheelAdapter);
        final Dialog dialog = DialogUtil.showBottomDialog(this, dialogView);
        confirmBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the product position on to the next step, which uses it to index the
                // product names.
                showNextTimeDialog(child, position);
                dialog.dismiss();
            }
        });
        cancelBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reopens the product step with the same product preselected, then closes this
                // dialog.
                showProductDialog(child, position);
                dialog.dismiss();
            }
        });
    }

    /**
     * 选择日期的对话框
     * @param child 商品子记录
     * @param position 在营养杯列表中的位置
     */
    public void showNextTimeDialog(final RecordChild child, final int position) {
        final ArrayList<String> nameList;
        nameList = new Nutrient().getNames();
        View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_manage_input_nexttime, null);
        TextView titleTv = (TextView) dialogView.findViewById(R.id.titleTv);
        TextView confirmBt = (TextView) dialogView.findViewById(R.id.confirmBt);
        TextView cancelBt = (TextView) dialogView.findViewById(R.id.cancelBt);
        cancelBt.setText("种类");
        titleTv.setText("购买记录");
        final EditText nameEt = (EditText) dialogView.findViewById(R.id.nameEt);
        nameEt.setText(nameList.get(position));
        nameEt.setFocusable(false);
        final AbWheelView mWheelViewY = (AbWheelView) dialogView.findViewById(R.id.wheelView1);
        final AbWheelView mWheelViewM = (AbWheelView) dialogView.findViewById(R.id.wheelView2);
        final AbWheelView mWheelViewD = (AbWheelView) dialogView.findViewById(R.id.wheelView3);
        mWheelViewY.setCenterSelectDrawable(getResources().getDrawable(R.drawable.bg_wheel_part_blue));
        mWheelViewM.setCenterSelectDrawable(getResources().getDrawable(R.drawable.bg_wheel_part_blue));
        mWheelViewD.setCenterSelectDrawable(getResources().getDrawable(R.drawable.bg_wheel_part_blue));

        Calendar calendar = Calendar.getInstance();
        // The year wheel covers this year and the next five, six entries in all. A wheel index
        // converts to a year as startYear + index.
        final int startYear = calendar.get(Calendar.YEAR);
        final int endYear = startYear + 5;
        final int startMonth = 1;
        final int endMonth = 12;
        final int startDay = 1;
        final int endDay = 31;
        int year = startYear;
        // Calendar.MONTH counts from zero, so 1 is added to get a 1..12 month. The month wheel
        // index is then month - 1.
        int month = calendar.get(Calendar.MONTH) + 1;
        // Months are kept as strings because the day-count checks below look them up using
        // String.valueOf of the month number.
        String[] months_big = {"1", "3", "5", "7", "8", "10", "12"};
        String[] months_little = {"4", "6", "9", "11"};

        final List<String> list_big = Arrays.asList(months_big);
        final List<String> list_little = Arrays.asList(months_little);

        // 年
        mWheelViewY.setAdapter(new AbNumericWheelAdapter(startYear, endYear));
        mWheelViewY.setCyclic(true);
        mWheelViewY.setLabel("年");
        mWheelViewY.setCurrentItem(year - startYear);

        // 月
        mWheelViewM.setAdapter(new AbNumericWheelAdapter(startMonth, endMonth));
        mWheelViewM.setCyclic(true);
        mWheelViewM.setLabel("月");
        mWheelViewM.setCurrentItem(month - 1);

        // 日
        if (list_big.contains(String.valueOf(month))) {
            mWheelViewD.setAdapter(new AbNumericWheelAdapter(startDay, endDay));
        } else if (list_little.contains(String.valueOf(month))) {
            mWheelViewD
                    .setAdapter(new AbNumericWheelAdapter(startDay, endDay - 1));
        } else {
            // 闰年
            if (DateUtil.isLeapYear(year)) {
                mWheelViewD.setAdapter(new AbNumericWheelAdapter(startDay,
                        endDay - 2));
            } else {
                mWheelViewD.setAdapter(new AbNumericWheelAdapter(startDay,
                        endDay - 3));
            }
        }

        mWheelViewD.setCyclic(true);
        mWheelViewD.setLabel("日");
        // The day always starts at the 1st, whatever today's date is.
        mWheelViewD.setCurrentItem(0);

        // 年、月变化时重新计算当月天数
        final AbOnWheelChangedListener wheelListener_year = new AbOnWheelChangedListener() {
            public void onChanged(final AbWheelView wheel, final int oldValue,
                                  final int newValue) {
                // A new year index maps to a year as newValue + startYear. The day range must be
                // rebuilt because February's length depends on the year.
                int year_num = newValue + startYear;
                int mDIndex = mWheelViewM.getCurrentItem();
                if (list_big.contains(String
                        .valueOf(mWheelViewM.getCurrentItem() + 1))) {
                    mWheelViewD.setAdapter(new AbNumericWheelAdapter(startDay,
                            endDay));
                } else if (list_little.contains(String
                        .valueOf(mWheelViewM.getCurrentItem() + 1))) {
                    mWheelViewD.setAdapter(new AbNumericWheelAdapter(startDay,
                            endDay - 1));
                } else {
                    if (DateUtil.isLeapYear(year_num)) {
                        mWheelViewD.setAdapter(new AbNumericWheelAdapter(
                                startDay, endDay - 2));
                    } else {
                        mWheelViewD.setAdapter(new AbNumericWheelAdapter(
                                startDay, endDay - 3));
                    }
                }
                mWheelViewM.setCurrentItem(mDIndex);
            }
        };
        final AbOnWheelChangedListener wheelListener_month = new AbOnWheelChangedListener() {
            public void onChanged(final AbWheelView wheel, final int oldValue,
                                  final int newValue) {
                // The month wheel index is zero-based, so 1 is added to get the month number. The
                // current day index is saved first and restored after the day adapter is replaced.
                int month_num = newValue + 1;
                int mDIndex = mWheelViewD.getCurrentItem();

                if (list_big.contains(String.valueOf(month_num))) {
                    mWheelViewD.setAdapter(new AbNumericWheelAdapter(startDay,
                            endDay));
                } else if (list_little.contains(String.valueOf(month_num))) {
                    mWheelViewD.setAdapter(new AbNumericWheelAdapter(startDay,
                            endDay - 1));
                } else {
                    // Only February needs the year, which is read from the year wheel's current
                    // index.
                    int year_num = mWheelViewY.getCurrentItem() + startYear;
                    if (DateUtil.isLeapYear(year_num)) {
                        mWheelViewD.setAdapter(new AbNumericWheelAdapter(
                                startDay, endDay - 2));
                    } else {
                        mWheelViewD.setAdapter(new AbNumericWheelAdapter(
                                startDay, endDay - 3));
                    }
                }
                mWheelViewD.setCurrentItem(mDIndex);
            }
        };
        // The listeners are added only after the initial selections are set, so that setup does
        // not re-run the day-range logic.
        mWheelViewY.addChangingListener(wheelListener_year);
        mWheelViewM.addChangingListener(wheelListener_month);

        final Dialog dialog = DialogUtil.showBottomDialog(this, dialogView);
        confirmBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int indexYear = mWheelViewY.getCurrentItem();
                String year = mWheelViewY.getAdapter().getItem(indexYear);
                int indexMonth = mWheelViewM.getCurrentItem();
                String month = mWheelViewM.getAdapter().getItem(indexMonth);
                int indexDay = mWheelViewD.getCurrentItem();
                String day = mWheelViewD.getAdapter().getItem(indexDay);
                // The selected year, month and day are joined into one string, with month and day
                // passed through StringUtil.strFormat2 first, and DateUtil.getoffectYear turns
                // that string into a year count.
                int offectYear = DateUtil.getoffectYear(year+StringUtil.strFormat2(month)+StringUtil.strFormat2(day));

                showShortToast(offectYear+"岁");
                showShortToast(year + "#" + month + "#" + day);
                dialog.dismiss();
            }
        });
        cancelBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // As in the quantity step, cancel goes back to the product step for the same
                // product.
                showProductDialog(child, position);
                dialog.dismiss();
            }
        });

    }

    @Override
    public void onCGroupMenuViewSelected(ConsumerGroup cg) {
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        }
        // Id "0" is the synthetic all-consumers group built in loadDate. Any other id filters the
        // stored consumers by that group.
        if (cg.groupId.equals("0")) {
            clientAdapter.refreshData(myApp.getBaseUserInfo().getAllConsumers());
        } else {
            clientAdapter.refreshData(myApp.getBaseUserInfo().getConsumerList(
                    cg.groupId));
        }
        // The label that opens the popup now shows the name of the chosen group.
        groupTv.setText(cg.groupName);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        menuView.getCurrentGroup();
        // A null consumer for the tapped row is ignored, so nothing opens.
        Consumer consumer = clientAdapter.getConsumer(position);
        if (consumer != null) {

            ActivityManager.toUserInfoActivity(this, consumer);
        }
    }
}
