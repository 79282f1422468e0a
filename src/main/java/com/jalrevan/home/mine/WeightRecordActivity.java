/*
 * Draws a user's weight trend against their plan, plus a second chart of other body measurements.
 * onCreate loads the BasePlan and sets a seven-day window ending today. It then calls initView,
 * initRecord and initListener in that order, since initRecord feeds chart views that initView
 * looks up. initRecord turns a date-keyed record map into two lists: one entry per day with -1
 * marking a day without a weight, and one holding only the stored records. switchLayout flips
 * between the weight and the other views. selectDate rebuilds both charts from a picked start
 * date, and onActivityResult narrows the weight chart to a returned range.
 */
package com.jalrevan.home.mine;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalrevan.BaseActivity;
import com.jalrevan.MyApplication;
import com.jalrevan.R;
import com.jalrevan.common.util.DateUtil;
import com.jalrevan.common.util.WheelHelp;
import com.jalrevan.common.view.actionbar.SwitchActionBar;
import com.jalrevan.common.view.line.LineLayout;
import com.jalrevan.common.view.line.OtherLineLayout;
import com.jalrevan.db.Cookies;
import com.jalrevan.db.bean.BasePlan;
import com.jalrevan.db.bean.BodyRecord;
import com.jalrevan.db.dao.BasePlanDao;
import com.jalrevan.db.dao.BodyRecordDao;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 体重测量数据
 * 
 */
public class WeightRecordActivity extends BaseActivity implements WheelHelp.DateSelectListener {
	private TextView switchTv;
	private TextView tv_title;
	private TextView titleNameTv;
	private LineLayout lineLayout;
	private OtherLineLayout otherLineLayout;
	
	/**
	 * Six days before currentDate, so the window covers seven days including today.
	 */
	private String startDate;
	private String currentDate;
	
	/**
	 * Day offset between today and the plan start, as computed by DateUtil.getOffectDay; it is
	 * passed to otherLineLayout with every list it receives.
	 */
	private int planExecuteDays;
	
	private BasePlan basePlan;
	private String tempStartTime;

	private LinearLayout ll;
	private View switchLayout;

	private SwitchActionBar otherSwitchActionBar;
	// 点击没有选中时图标
	private int[] nors = { R.drawable.btn_body_week_nor, R.drawable.btn_body_custom_nor };
	// 点击时图标
	private int[] hovers = { R.drawable.btn_body_week_hover,
			R.drawable.btn_body_custom_hover };
	// 点击没有选中时图标
	private int[] otherNors = { R.drawable.btn_body_waist_nor,
			R.drawable.btn_body_ass_nor, R.drawable.btn_body_hand_nor,
			R.drawable.btn_body_leg_nor, R.drawable.btn_body_fat_nor };
	// 点击时图标
	private int[] otherHovers = { R.drawable.btn_body_waist_hover,
			R.drawable.btn_body_ass_hover, R.drawable.btn_body_hand_hover,
			R.drawable.btn_body_leg_hover, R.drawable.btn_body_fat_hover };

	/**
	 * Keyed by the same date strings that the loops step through with DateUtil.getNextDate.
	 */
	HashMap<String, BodyRecord> bodyRecordMap;
	ArrayList<BodyRecord> bodyRecord4Chart = new ArrayList<BodyRecord>();
	ArrayList<BodyRecord> bodyRecord4OtherChart = new ArrayList<BodyRecord>();
	
	HashMap<String, BodyRecord> customWeekBodyRecordMap;
	ArrayList<BodyRecord> customWeekBodyRecord4Chart = new ArrayList<BodyRecord>();

	/**
	 * True while the other-measurements chart and its switch bar are shown.
	 */
	private boolean isOther = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mine_weight_record);
		
		basePlan = BasePlanDao.getInstance().query(Cookies.getUid());
		// These adjustments change this in-memory plan, whose weights every initChart call uses as
		// bounds. For example, 70 and 60 become 73 and 59.
		basePlan.setStartWeight(basePlan.getStartWeight() + 3);
		basePlan.setPlanWeight(basePlan.getPlanWeight() - 1);
		
		tempStartTime = basePlan.getStartTime();
		currentDate = DateUtil.getCurrentDate();
		startDate = DateUtil.getPreDate(currentDate, 6);

		planExecuteDays = DateUtil.getOffectDay(currentDate, basePlan.getStartTime());
		
		initView();
		initRecord();
		initListener();
	}

	private void initRecord() {	
		// A map passed in the intent takes precedence; the database is queried only when the
		// caller passed none.
		bodyRecordMap = (HashMap<String, BodyRecord>)getIntent().getSerializableExtra("bodyRecordMap");
		if (bodyRecordMap==null) {
			bodyRecordMap = BodyRecordDao.getInstance().queryMap(Cookies.getUid(), startDate, currentDate);
		}

		String time = startDate;
		// The end is the day after today, so the inequality loop includes today. The loop relies
		// on stepping one day at a time to land exactly on end.
		String end = DateUtil.getNextDate(currentDate, 1);
		BasePlanDao.getInstance().query(Cookies.getUid()).getStartWeight();
		while(!end.equals(time)) {
			BodyRecord bodyRecord = bodyRecordMap.get(time);
			if (bodyRecord == null) {
				// Dates are compared as numbers, so a missing day is filled only if it falls on or
				// after the plan start. Earlier days are skipped, so the list can hold fewer than
				// seven entries.
				if (Long.valueOf(basePlan.getStartTime()) - Long.valueOf(time)<=0) {
					bodyRecord = new BodyRecord();
					bodyRecord.setUid(Cookies.getUid());
					bodyRecord.setCurrentTime(time);
					bodyRecord.setCurrentWeight(-1.0f);
					bodyRecord4Chart.add(bodyRecord);
				}
			}
			else {
				// A stored weight of 0 is treated as no measurement and rewritten to -1 on the
				// map's own record object.
				if (bodyRecord.getCurrentWeight()==0.0f) {
					bodyRecord.setCurrentWeight(-1.0f);
					bodyRecord4Chart.add(bodyRecord);
				} else {
					bodyRecord4Chart.add(bodyRecord);
				}
			}
			time = DateUtil.getNextDate(time, 1);
		}
		time = startDate;
		end = DateUtil.getNextDate(currentDate, 1);
		// This pass keeps only days that have a stored record, whatever the plan start.
		while(!end.equals(time)) {
			BodyRecord bodyRecord = bodyRecordMap.get(time);
			if (bodyRecord != null) {
				bodyRecord4OtherChart.add(bodyRecord);
			}			
			time = DateUtil.getNextDate(time, 1);
		}

		// The previous-week button redraws with this same false flag, while the global button
		// passes true.
		lineLayout.initChart(false, basePlan.getStartWeight(), basePlan.getPlanWeight(), bodyRecord4Chart);
		otherLineLayout.initValue(bodyRecord4OtherChart, planExecuteDays);
	}

	private void initView() {
		setTitleBarBackground(Style.green);
		ll = (LinearLayout) findViewById(R.id.ll);

		setOnClickListener(R.id.btn_preWeek, R.id.btn_customWeek, R.id.btn_global);

		tv_title = (TextView) findViewById(R.id.tv_title);
		titleNameTv = (TextView) findViewById(R.id.titleNameTv);
		lineLayout = (LineLayout) findViewById(R.id.lineLayout);
		otherLineLayout = (OtherLineLayout) findViewById(R.id.otherLineLayout);
		otherLineLayout.setVisibility(View.INVISIBLE);
		otherSwitchActionBar = (SwitchActionBar) findViewById(R.id.otherSwitchActionBar);		
		otherSwitchActionBar.setSwitchActionBar(otherNors, otherHovers,
				new SwitchActionBar.OnSwitchClickListener() {
					@Override
					public void onClick(int position) {
						switch (position) {
						case 0:
							tv_title.setText("我的腰围轨迹");
							break;
						case 1:
							tv_title.setText("我的臀围轨迹");
							break;
						case 2:
							tv_title.setText("我的臂围轨迹");
							break;
						case 3:
							tv_title.setText("我的大腿围轨迹");
							break;
						case 4:
							tv_title.setText("我的体脂轨迹");
							break;
						default:
							break;
						}
						// initView runs before initRecord, so a selection fired while the bar is
						// being set up finds bodyRecordMap null and only sets the title.
						if(bodyRecordMap!=null){
							otherLineLayout.initChart(position);
						}
						
					}
				});
		// The bar's first selection above titled the waist chart; the weight chart shows first.
		tv_title.setText("我的体重轨迹");

		switchLayout = findViewById(R.id.switchLayout);
		switchTv = (TextView) findViewById(R.id.switchTv);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_preWeek:
			titleNameTv.setText("体重轨迹一览表");
			// This redraws bodyRecord4Chart, which still holds the onCreate window after a date
			// pick, because selectDate fills customWeekBodyRecord4Chart instead.
			lineLayout.initChart(false, basePlan.getStartWeight(),basePlan.getPlanWeight(), bodyRecord4Chart);
			break;
		case R.id.btn_customWeek:
			// The picker is given the plan start, and the chosen date comes back through
			// selectDate.
			WheelHelp.showWheelDatePicker(this, basePlan.getStartTime(), this);
			break;
		case R.id.btn_global:
			titleNameTv.setText("体重轨迹一览表");
			lineLayout.initChart(true, basePlan.getStartWeight(), basePlan.getPlanWeight(), bodyRecord4Chart);
			break;

		default:
			break;
		}
	}



	private void initListener() {

		switchLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switchData();
			}
		});

	}

	protected void switchData() {
		isOther = !isOther;
		if (isOther) {
			// Each entry into the other view selects the first (waist) button, matching the waist
			// title set below.
			otherSwitchActionBar.switchButton(0);
		}
		
		otherSwitchActionBar.setVisibility(isOther ? View.VISIBLE : View.INVISIBLE);
		findViewById(R.id.planTipsIv).setVisibility(isOther ? View.INVISIBLE : View.VISIBLE);
		findViewById(R.id.planTipsTv).setVisibility(isOther ? View.INVISIBLE : View.VISIBLE);
		ll.setVisibility(isOther ? View.GONE : View.VISIBLE);
		lineLayout.setVisibility(isOther ? View.INVISIBLE : View.VISIBLE);
		otherLineLayout.setVisibility(isOther ? View.VISIBLE : View.INVISIBLE);
		if (isOther) {
			switchTv.setText("体重测量数据");
			tv_title.setText("我的腰围轨迹");
			titleNameTv.setText("其他测量数据表");
		} else {
			switchTv.setText("其他测量数据");
			tv_title.setText("我的体重轨迹");
		}
	}
	

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 2 with RESULT_OK and extras is handled. Both dates become day offsets
        // from the plan start and are passed to the weight chart as positions.
        if (requestCode == 2) {
        	if (resultCode == RESULT_OK) {
        		if (data != null) {
					String startTime = (String) data.getSerializableExtra("startTime");
					String endTime = (String) data.getSerializableExtra("endTime");
					
					int startPosition = DateUtil.getOffectDay(startTime, basePlan.getStartTime());
					int endPosition = DateUtil.getOffectDay(endTime, basePlan.getStartTime());
					lineLayout.setPosition(startPosition, endPosition);
				}
			}
        }
    }
	

    @Override
    public void selectDate(String date) {
    	// Cleared first, so even a rejected date leaves this list empty.
    	customWeekBodyRecord4Chart.clear();
		// A result of 1 under the yyMMdd pattern rejects the date, and both charts keep what they
		// showed.
		int i = DateUtil.getMaxDate(date, currentDate, "yyMMdd");
		if (i==1) {
			showShortToast("请选择正确的日期。");
			return;
		}
		
		customWeekBodyRecordMap = BodyRecordDao.getInstance().queryMap(Cookies.getUid(), date, currentDate);

		String time = date;
		String end;
		// With more than seven records from the picked date to today, the weight list covers only
		// the seven days starting at date (end is date plus 7, exclusive). Otherwise it runs
		// through today. For example, a date ten days back with nine records stops six days after
		// date.
		if (customWeekBodyRecordMap.size()>7) {
			end = DateUtil.getNextDate(date, 7);
		} else {
			end = DateUtil.getNextDate(currentDate, 1);
		}
		BodyRecord bodyRecord;
		// Taken from the application's BasePlan, not from the adjusted copy held in basePlan.
		float preWeight = MyApplication.getInstance().getBasePlan().getStartWeight();
		bodyRecord = customWeekBodyRecordMap.get(time);
		if (bodyRecord==null) {
			bodyRecord = new BodyRecord();
			bodyRecord.setUid(Cookies.getUid());
			bodyRecord.setCurrentTime(time);
			bodyRecord.setCurrentWeight(preWeight);
		}
		bodyRecord = customWeekBodyRecordMap.get(end);
		if (bodyRecord==null) {
			bodyRecord = new BodyRecord();
			bodyRecord.setUid(Cookies.getUid());
			bodyRecord.setCurrentTime(time);
			bodyRecord.setCurrentWeight(preWeight);
		}
		
		while(!end.equals(time)) {		
			bodyRecord = customWeekBodyRecordMap.get(time);
			if (bodyRecord == null) {
				// The same plan-start and zero-weight rules as initRecord decide which days enter
				// the custom list.
				if (Long.valueOf(basePlan.getStartTime()) - Long.valueOf(time)<=0) {
					bodyRecord = new BodyRecord();
					bodyRecord.setUid(Cookies.getUid());
					bodyRecord.setCurrentTime(time);
					bodyRecord.setCurrentWeight(-1.0f);
					customWeekBodyRecord4Chart.add(bodyRecord);
				}
			}
			else {
				if (bodyRecord.getCurrentWeight()==0.0f) {
					bodyRecord.setCurrentWeight(-1.0f);
					customWeekBodyRecord4Chart.add(bodyRecord);
				} else {
					customWeekBodyRecord4Chart.add(bodyRecord);
					float currentWeight = bodyRecord.getCurrentWeight();
				}
			}
			time = DateUtil.getNextDate(time, 1);
		}
		time = date;
		// These records replace what bodyRecord4OtherChart already held, so repeated picks do
		// not accumulate.
		bodyRecord4OtherChart.clear();
		// Unlike the weight list, this list always runs through today.
		end = DateUtil.getNextDate(currentDate, 1);
		while(!end.equals(time)) {
			bodyRecord = customWeekBodyRecordMap.get(time);
			if (bodyRecord != null) {
				bodyRecord4OtherChart.add(bodyRecord);
			}			
			time = DateUtil.getNextDate(time, 1);
		}
		// The custom list is drawn with the adjusted plan bounds, the same as the default chart.
		lineLayout.initChart(false, basePlan.getStartWeight(), basePlan.getPlanWeight(), customWeekBodyRecord4Chart);
		otherLineLayout.initValue(bodyRecord4OtherChart, planExecuteDays);
    }

}
