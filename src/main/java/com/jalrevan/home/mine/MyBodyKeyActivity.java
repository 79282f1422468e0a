/*
 * Shows the body record for one day of the current plan, paging a display date between the plan
 * start and today and reading records from a date-keyed map loaded from BodyRecordDao. onCreate
 * loads the plan and dates, wires the views and draws the plan-time progress once. onStart, which
 * runs after onCreate and again on returning from the weight input screen, re-queries the map,
 * redraws the shown day and refreshes the rating bar. A switch action bar opens four related
 * screens, and back or the title's left button goes to HomeActivity.
 */
package com.jalrevan.home.mine;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jalrevan.BaseActivity;
import com.jalrevan.R;
import com.jalrevan.common.util.DateUtil;
import com.jalrevan.common.util.StringUtil;
import com.jalrevan.common.util.ViewUtil;
import com.jalrevan.common.view.MyRatingBar;
import com.jalrevan.common.view.actionbar.SwitchActionBar;
import com.jalrevan.db.Cookies;
import com.jalrevan.db.bean.BasePlan;
import com.jalrevan.db.bean.BodyRecord;
import com.jalrevan.db.dao.BodyRecordDao;
import com.jalrevan.home.HomeActivity;

import java.util.HashMap;

public class MyBodyKeyActivity extends BaseActivity{
	
	private int[] resIds = {
			R.drawable.btn_bodykey_01,
			R.drawable.btn_bodykey_02,
			R.drawable.btn_bodykey_03,
			R.drawable.btn_bodykey_04
	};
	
	/**
	 * Indexed in parallel with resIds by the switch bar position; position 2 also receives
	 * bodyRecordMap.
	 */
	private  Class<?>[] activitys = {
			SixEventActivity.class,
			ExecuteListActivity.class,
			WeightRecordActivity.class,
			TodayRecordActivity.class
	};
	
	private BasePlan basePlan;
	private ProgressBar progressBar;
	private TextView messageNameTv;
	private MyRatingBar myRatingBar;
	private View progressLayout;
	private int screenWidth;
	private TextView weightTv,waistTv;
	private SwitchActionBar switchActionBar;
	private BodyRecordDao bodyRecordDao;
	/**
	 * Records from plan start to today keyed by the same date strings as displayDate; a day
	 * without a record gives null.
	 */
	HashMap<String, BodyRecord> bodyRecordMap = new HashMap<String, BodyRecord>();
	private String startDate,currentDate,displayDate;
	private TextView bmiTv;
	private TextView centerTitleTv;
	private TextView centerTipsTv;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mine_mybodykey);
		
		screenWidth = ViewUtil.getScreenWidth(this);
		
		bodyRecordDao = BodyRecordDao.getInstance();
		basePlan = myApplication.getBasePlan();//当前计划
		startDate = basePlan.getStartTime();//计划开始日期
		currentDate = DateUtil.getCurrentDate();//当前日期
		bodyRecordMap = BodyRecordDao.getInstance().queryMap(Cookies.getUid(), startDate, currentDate);
		initView();
		initListener();
		// Reads currentDate and basePlan, so both must be set before this call.
		initTimeProgress();
		// displayDate starts on today and must be set here, before onStart passes it to
		// updateBodyValue, which reads its characters.
		displayDate = DateUtil.getCurrentDate();//显示时间跟当前时间一致
		currentDate = DateUtil.getCurrentDate();
	}
	
	private void initView() {
		initSlidingMenu();
		setTitleBarBackground(Style.green);
		setLeftButtonImageRes(R.drawable.btn_titlebar_home);
		
		progressBar = (ProgressBar) findViewById(R.id.progressBar);
		progressLayout = findViewById(R.id.progressLayout);
		messageNameTv = (TextView) findViewById(R.id.messageNameTv);
		myRatingBar = (MyRatingBar) findViewById(R.id.ratingBar);
		weightTv = (TextView) findViewById(R.id.centerWeightTv);
		centerTitleTv = (TextView) findViewById(R.id.centerTitleTv);
		centerTipsTv = (TextView) findViewById(R.id.centerTipsTv);
		bmiTv = (TextView) findViewById(R.id.bmiTv);
		waistTv = (TextView) findViewById(R.id.waistTv);
		switchActionBar = (SwitchActionBar) findViewById(R.id.switchActionBar);
		switchActionBar.setSwitchActionBar(ViewUtil.dip2px(this, 80), ViewUtil.dip2px(this, 20), resIds, new SwitchActionBar.OnSwitchClickListener() {
			
			@Override
			public void onClick(int position) {
				if(position != 2){
					startActivity(activitys[position]);
				}else{
					Intent intent = new Intent(MyBodyKeyActivity.this, activitys[position]);
					intent.putExtra("bodyRecordMap", bodyRecordMap);
					startActivity(intent);
				}
			}
		});
	}
	
	private void initListener() {
		setOnClickListener(R.id.weightLayout,
				R.id.leftBt,
				R.id.rightBt);
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		
		switch (v.getId()) {
		case R.id.rightBt:
			// Forward paging stops at today and backward at the plan start, keeping displayDate
			// inside the range the map was loaded for.
			if(displayDate.equals(currentDate)){
				showShortToast("已经是当前天");
			}else{
				displayDate = DateUtil.getNextDate(displayDate);
				updateBodyValue(bodyRecordMap.get(displayDate));
			}
			break;
		case R.id.weightLayout:
			// Passes the shown date; on return, onStart reloads the records and redraws.
			startActivity(InputWeightActivity.class,"date", displayDate);
			overridePendingTransition(R.anim.activity_slide_top_in, R.anim.activity_nothing);
			break;
		case R.id.leftBt:
			if(displayDate.equals(startDate)){
				showShortToast("已经是计划第一天了");
			}else{
				displayDate = DateUtil.getPreDate(displayDate);
				updateBodyValue(bodyRecordMap.get(displayDate));
			}
			break;
		case R.id.leftButton:
			startActivity2(HomeActivity.class);
			back();
			break;

		default:
			break;
		}
	}
	
	@Override
	public void onStart() {
		super.onStart();
		// Recomputed on every start, and the map re-queried, to pick up weights entered on other
		// screens.
		currentDate = DateUtil.getCurrentDate();
		bodyRecordMap = BodyRecordDao.getInstance().queryMap(Cookies.getUid(), startDate, currentDate);
		myApplication.setBodyRecord(bodyRecordMap.get(displayDate));
		updateBodyValue(myApplication.getBodyRecord());
		setPlanProgress();
	}
	
	private void updateBodyValue(BodyRecord bodyRecord) {
		// No record, or a day other than today, takes the past-day layout with the date; today's
		// record shows a prompt to record instead. A weight or waist of 0 counts as unrecorded and
		// shows dashes.
		if(null == bodyRecord || !bodyRecord.getCurrentTime().equals(currentDate)){
			centerTitleTv.setText("当天体重");
			// Joins characters 2-3, 4-5 and 6-7 with slashes, so displayDate needs at least eight
			// characters.
			centerTipsTv.setText(displayDate.subSequence(2, 4) + "/" + displayDate.subSequence(4, 6) + "/" + displayDate.subSequence(6, 8));
			if(bodyRecord == null || bodyRecord.getCurrentWeight() == 0){
				weightTv.setText(" -- kg");
			}else{
				weightTv.setText(new StringBuilder().append(StringUtil.floatToStr(bodyRecord.getCurrentWeight())).append("kg").toString());
			}
			if(bodyRecord == null || bodyRecord.getCurrentWaist() == 0){
				waistTv.setText(" -- cm");
			}else{
				waistTv.setText(new StringBuilder().append(StringUtil.floatToStr(bodyRecord.getCurrentWaist())).append("cm").toString());
			}
		}else{
			centerTitleTv.setText("今天体重");
			if(bodyRecord.getCurrentWeight() == 0){
				centerTipsTv.setText("点击开始记录");
				weightTv.setText(" -- kg");
			}else{
				centerTipsTv.setText("点击重新记录");
				weightTv.setText(new StringBuilder().append(StringUtil.floatToStr(bodyRecord.getCurrentWeight())).append("kg").toString());
				// BMI is refreshed only when today's weight is nonzero, using the plan's starting
				// height.
				bmiTv.setText("目前BMI:" + StringUtil.calculateBmi(bodyRecord.getCurrentWeight(), basePlan.getStartHeight()));
			}
			if(bodyRecord.getCurrentWaist() == 0){
				waistTv.setText(" -- cm");
			}else{
				waistTv.setText(new StringBuilder().append(StringUtil.floatToStr(bodyRecord.getCurrentWaist())).append("cm").toString());
			}
		}
	}
	
	private void initTimeProgress() {
		int maxDays = DateUtil.getOffectDay(basePlan.getEndTime(), basePlan.getStartTime());//总天数
		// A plan ending on its start day would give 0 days; 1 prevents dividing by zero below.
		maxDays = maxDays == 0 ? 1 : maxDays;
		int currentDays = DateUtil.getOffectDay(currentDate, basePlan.getStartTime());//当前天数
		progressBar.setMax(maxDays);
		// Day 0 is drawn as progress 1 so the bar is not empty on the first day.
		progressBar.setProgress(currentDays == 0 ? currentDays + 1 : currentDays);
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) progressLayout.getLayoutParams();
		// Integer math: screen 1080, 30 days, day 10 gives 36 * 10 - 100 = 260, then clamped to
		// 0..screenWidth-200, here 0..880.
		int leftMargin = (screenWidth/maxDays) * currentDays - 100;
		if(leftMargin > (screenWidth - 200)) leftMargin = screenWidth - 200;
		else if(leftMargin <0) leftMargin = 0;
		params.setMargins(leftMargin, 0, 0, 0);
		progressLayout.setLayoutParams(params);
		// Days 0 to 6 are week 1; day 7 starts week 2.
		int weekNum = currentDays/7 + 1;
		messageNameTv.setText("第" + weekNum + "周");
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back opens HomeActivity with a slide-out animation and returns true, so the superclass
		// back handling does not run; other keys go to the superclass.
		boolean b = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			startActivity2(HomeActivity.class);
			overridePendingTransition(R.anim.activity_nothing, R.anim.activity_slide_left_out);
		}
		else
			b = super.onKeyDown(keyCode, event);
		return b;
	}
	
	/**
	 * 设置计划进度
	 */
	private void setPlanProgress() {
		//设置开始体重和目标体重
		myRatingBar.setPlanValue(basePlan.getStartWeight(), basePlan.getPlanWeight());
		//从数据库中查出当前体重
		myRatingBar.setCurrentWeight(bodyRecordDao.queryLastWeight(Cookies.getUid(), basePlan.getStartTime(), currentDate));
	}

}
