/*
 * Shows a one-day execution chart image chosen by sex and plan type, with a row of page dots that
 * follows horizontal scrolling. Sex and plan type come from launch extras when the fromMethod flag
 * is set, and otherwise from the stored user sex and that user's base plan record. onCreate
 * converts the dot thresholds to pixels, collects the dot views and registers itself as the scroll
 * listener, then initView looks up the widgets before initValue fills them. Both scroll and touch
 * handling end in setBg, which lights one of four dots.
 */
package com.jalrevan.home.mine;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalrevan.BaseActivity;
import com.jalrevan.R;
import com.jalrevan.common.util.ImageUtil;
import com.jalrevan.common.view.MyHorizontalScrollView;
import com.jalrevan.db.Cookies;
import com.jalrevan.db.dao.BasePlanDao;

import java.util.ArrayList;

public class ExecuteListActivity extends BaseActivity
        implements View.OnTouchListener, MyHorizontalScrollView.ScrollChangedListener {
    /**
     * Filled from the children of dots_layout in layout order; setBg reads indexes 0 to 3, so the
     * layout needs at least four dot children.
     */
    private ArrayList<View> views;
    private LinearLayout dots_layout;
    private MyHorizontalScrollView horizontalScrollView;
    /**
     * Scroll x limits in pixels that split the chart into four dot ranges, derived from dp values
     * times screen density; at density 2 they are 312, 628 and 930.
     */
    private int oneX, twoX, threeX;

    private TextView titleNameTv;
    private TextView numTv;
    private ImageView genderIv;
    private ImageView bgIv;

    private int sex;
    private int planType;

    /**
     * The fromMethod flag tells onCreate to take sex and planType from these extras instead of the
     * stored profile.
     */
    public static void launch(Context context, int sex, int planType) {
        Intent intent = new Intent(context, ExecuteListActivity.class);
        intent.putExtra("fromMethod", true);
        intent.putExtra("sex", sex);
        intent.putExtra("planType", planType);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine_executelist);
        float standerSize = getResources().getDisplayMetrics().density;
        System.out.println(standerSize);
        oneX = (int) (156 * standerSize);
        twoX = (int) (314 * standerSize);
        threeX = (int) (465 * standerSize);
        dots_layout = (LinearLayout) findViewById(R.id.dots_layout);
        views = new ArrayList<View>();
        for (int i = 0, l = dots_layout.getChildCount(); i < l; i++) {
            views.add(dots_layout.getChildAt(i));
        }
        horizontalScrollView = (MyHorizontalScrollView) findViewById(R.id.horizontalScrollView);
        horizontalScrollView.setScrollChangedListener(this);

        if (getIntent().getBooleanExtra("fromMethod", false)) {
            setTitleBarBackground(Style.orange);
            // A missing extra yields -1, which initValue treats like any non-zero value: the man
            // images and the maintain-weight chart.
            sex = getIntent().getIntExtra("sex", -1);
            planType = getIntent().getIntExtra("planType", -1);
        } else {
            setTitleBarBackground(Style.green);
            sex = Cookies.getSex();
            planType = BasePlanDao.getInstance().query(Cookies.getUid()).getPlanType();
        }

        // initView must run first because initValue writes into the views it looks up.
        initView();
        initValue(sex, planType);
    }

    private void initView() {
        setTitleBarBackground(Style.orange);
        setLeftButtonImageRes(R.drawable.btn_titlebar_back);
        hideAvatarButton();

        titleNameTv = (TextView) findViewById(R.id.titleNameTv);
        numTv = (TextView) findViewById(R.id.numTv);
        numTv.setVisibility(View.GONE);// 不显示大卡数字
        genderIv = (ImageView) findViewById(R.id.genderIv);
        bgIv = (ImageView) findViewById(R.id.horizontalImageView);
    }

    /**
     * Only sex 0 selects the women's icon and chart, and only planType 0 selects the weight-loss
     * chart; for example sex 1 with planType 0 gives the man icon and the men's weight-loss image.
     */
    private void initValue(int sex, int planType) {
        String titleNameStr = "";
        String numStr = "";
        int bgResId = -1;
        int genderResId = -1;
        if (sex == 0) {
            genderResId = R.drawable.icon_execute_women;
            if (planType == 0) {
                titleNameStr = "减重一天执行表";
                numStr = "1000~1200千卡/天";
                bgResId = R.drawable.jianzhong_zhixingbiao_women;
            } else {
                titleNameStr = "维持体重执行表";
                numStr = "仅供参考";
                bgResId = R.drawable.jianzhong_weichibiao_women;
            }
        } else {
            genderResId = R.drawable.icon_execute_man;
            if (planType == 0) {
                titleNameStr = "减重一天执行表";
                numStr = "1000~1200千卡/天";
                bgResId = R.drawable.jianzhong_zhixingbiao_man;
            } else {
                titleNameStr = "维持体重执行表";
                numStr = "仅供参考";
                bgResId = R.drawable.jianzhong_weichibiao_man;
            }
        }

        titleNameTv.setText(titleNameStr);
        numTv.setText(numStr);
        genderIv.setImageResource(genderResId);
        // The background is set as a decoded bitmap, with the xh_485 dimension passed in pixels as
        // returned by getDimension.
        bgIv.setImageBitmap(ImageUtil.readResource(this, bgResId,
                getResources().getDimension(R.dimen.xh_485)));
    }

    @Override
    @SuppressLint("NewApi")
    public boolean onTouch(View v, MotionEvent event) {
        // Splits 70% of the image width into five steps less 10 px each; with a width of 1000 px,
        // eachSpace is 130, so an on-screen left edge of -200 lies between -130 and -260 and
        // lights dot 1.
        int wholeHorizontal = (int) (0.7 * bgIv.getWidth());
        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                int[] locations = new int[2];
                bgIv.getLocationOnScreen(locations);
                int leftX = locations[0];
                int eachSpace = ((wholeHorizontal / 5) - 10);
                if (leftX > (-1 * eachSpace)) {
                    setBg(0);
                } else if (leftX < (-1 * eachSpace) && leftX > (-2 * eachSpace)) {// 1-2之间
                    setBg(1);
                } else if (leftX < (-2 * eachSpace) && leftX > (-3 * eachSpace)) {// 2-3
                    setBg(2);
                } else if (leftX < (-3 * eachSpace)) {
                    setBg(3);
                }
                break;
            default:
                break;
        }
        // Returning false leaves the event unconsumed, so the scroll view still receives it.
        return false;
    }

    /**
     * Lights dot i white and turns the other three gray; an index outside 0 to 3 leaves all four
     * gray.
     */
    public void setBg(int i) {
        for (int j = 0; j < 4; j++) {
            if (j == i) {
                ((View) views.get(j)).setBackgroundResource(R.drawable.dot_white);
            } else {
                ((View) views.get(j)).setBackgroundResource(R.drawable.dot_gray);
            }
        }
    }

    @Override
    public void scrollChanged(int x, int y, int oldx, int oldy) {
        // Chooses the dot by comparing scroll x with the precomputed limits; at density 2, x = 500
        // falls between 312 and 628 and selects dot 1.
        if (x < oneX) {
            setBg(0);
        } else if (x >= oneX && x < twoX) {
            setBg(1);
        } else if (x >= twoX && x < threeX) {
            setBg(2);
        } else {
            setBg(3);
        }
    }

}
