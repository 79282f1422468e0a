/*
 * Charts a consumer's daily weight over a date window and, on request, other body measurements.
 * onCreate reads the consumer, derives the chart's weight range and calls loadData for the last
 * seven days. loadData's handler fills userBodyRecordMap keyed by PostTime; after a successful
 * reply, onFinish calls initRecord, which builds per-day lists and draws lineLayout. The flag
 * field separates the first load, which fills firstBodyRecord4Chart and the first weights, from
 * later loads started by the date picker. Tapping switchLayout fetches the daily measurement list,
 * feeds otherLineLayout and flips between the weight and measurement views through switchData.
 */
package com.jalrevan.home.manage;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalrevan.BaseActivity;
import com.jalrevan.R;
import com.jalrevan.common.net.HttpClientUtil;
import com.jalrevan.common.util.DateUtil;
import com.jalrevan.common.util.DialogUtil;
import com.jalrevan.common.util.WheelHelp;
import com.jalrevan.common.view.actionbar.SwitchActionBar;
import com.jalrevan.common.view.line.LineLayout;
import com.jalrevan.common.view.line.OtherLineLayout;
import com.jalrevan.db.Cookies;
import com.jalrevan.db.bean.BodyRecord;
import com.jalrevan.db.bean.Consumer;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户数据图表页面
 */
public class UserKLineActivity extends BaseActivity implements
		WheelHelp.DateSelectListener {

	// 体重图表
	private LineLayout lineLayout;
	/**
	 * Hidden while the measurement view is shown.
	 */
	private LinearLayout ll;
	
	
	// 【【 除体重以外的图表】】
	private OtherLineLayout otherLineLayout;
	/**
	 * Its five positions follow the otherNors/otherHovers order: waist, hip, arm, thigh, fat. The
	 * chosen position is passed to otherLineLayout.initChart.
	 */
	private SwitchActionBar otherSwitchActionBar;

	// 【【TitleBar】】
	private View switchLayout;
	private TextView switchTv;
	private TextView titleNameTv;	//数据表标题控件
	private TextView tv_title;	//图表标题控件

	// 周期按钮默认图片（放在数组里面）
	private int[] nors = {
			R.drawable.btn_body_week_nor,
			R.drawable.btn_body_custom_nor};
	// 周期按钮选中图片（放在数组里面）
	private int[] hovers = {
			R.drawable.btn_body_week_hover,
			R.drawable.btn_body_custom_hover
	};
	// 除体重以外的信息按钮默认图片（放在数组里面）
	private int[] otherNors = { 
			R.drawable.btn_body_waist_nor,
			R.drawable.btn_body_ass_nor,
			R.drawable.btn_body_hand_nor,
			R.drawable.btn_body_leg_nor,
			R.drawable.btn_body_fat_nor
			};
	// 除体重以外的信息按钮选中图片（放在数组里面）
	private int[] otherHovers = { 
			R.drawable.btn_body_waist_hover,
			R.drawable.btn_body_ass_hover,
			R.drawable.btn_body_hand_hover,
			R.drawable.btn_body_leg_hover,
			R.drawable.btn_body_fat_hover
			};
	

	// 图表的体重范围
	private float globalStartWeight;
	/**
	 * onCreate sets these to startWeight + 3 and endWeight - 1. For example, 70 and 60 give a
	 * chart range of 73 to 59.
	 */
	private float globalEndWeight;

	// 当前使用的数据
	HashMap<String, BodyRecord> bodyRecordMap;
	// 按日期加载的用户数据
	HashMap<String, BodyRecord> userBodyRecordMap;	
	HashMap<String, BodyRecord> preBodyRecordMap;


	/**
	 * Rebuilt on every initRecord with one entry per day of the window. Days without a reading
	 * carry weight -1.
	 */
	ArrayList<BodyRecord> bodyRecord4Chart = new ArrayList<>();
	/**
	 * Appended to only while flag is false, that is, during the first initRecord. The preWeek and
	 * global buttons redraw from it.
	 */
	ArrayList<BodyRecord> firstBodyRecord4Chart = new ArrayList<>();

	// 除体重以外的图表信息
	ArrayList<BodyRecord> bodyRecord4OtherChart = new ArrayList<>();
	// 当前日期
	private String currentDate;

	// 天数
	private int planExecuteDays;

	// 起始日期
	private String startDate;

	// 计划开始时间
	private String planStartTime;

	// 第一数据的体重
	private float firstStartWeight;
	/**
	 * Taken from the first row (end) and the last row (start) of the first response.
	 */
	private float firstEndWeight;
	
	//用户数据
	private Consumer consumer;
	
	
	/**
	 * Toggled by switchData, so each successful measurement fetch flips the view.
	 */
	private boolean isOther = false;		//是否显示其他测量数据
	
	
	
	
	/**
	 * 加载图标数据(日期，体重，以及其他数据)
	 */
	public void loadData(String startTime, final String endTime) {
		HttpClientUtil.getConsumerDailyAndDataRecord(myApplication.getBaseUserInfo(), consumer,
				startTime, endTime, new AsyncHttpResponseHandler() {
					// Set only when the reply parses, has a DailyList and reports Result 1.
					private boolean loaded;

					@Override
					public void onStart() {
						super.onStart();
						DialogUtil.showLoading(UserKLineActivity.this, "正在加载数据。。。");
						// After the first initRecord, bodyRecordMap refers to this same map, so
						// both are emptied before new rows arrive.
						userBodyRecordMap.clear();
						if (bodyRecordMap!=null) {
							
							bodyRecordMap.clear();
						}
					}

					@Override
					@Deprecated
					public void onSuccess(int statusCode, String content) {
						super.onSuccess(statusCode, content);
						
						DialogUtil.closeLoading();
						
						JSONObject jObject=null;
						JSONArray jArray = null;

						showShortToast("加载数载成功...");
						try
						{
							jObject=new JSONObject(content);
							planStartTime=jObject.optString("StartTime");
							jArray = jObject.optJSONArray("DailyList");
							
						} catch (JSONException e)
						{
							e.printStackTrace();
						}
						// If parsing fails or DailyList is missing, no toast is shown and loaded
						// stays false, so the chart is not rebuilt.
						if (jObject != null && jArray != null) {
							int result = jObject.optInt("Result");
							if (result == 1) {
								int count = jArray.length();
								loaded = true;
								HashMap hashMap = new HashMap<>();
								for (int i = 0; i < count; i++) {
									JSONObject tempObject = jArray.optJSONObject(i);
									BodyRecord bodyRecord = new BodyRecord();
									bodyRecord.setUid(Integer.valueOf(consumer.userId));
									String time = tempObject.optString("PostTime");
									bodyRecord.setCurrentTime(tempObject.optString("PostTime"));// 设置当前时间
									bodyRecord.setCurrentWeight((float) tempObject.optDouble("Weight"));// 设置当前体重
									
									// 保存当前起始时间和天数
									if (i == 0) {
										startDate = time;
										planExecuteDays = DateUtil.getOffectDay(currentDate, startDate);
									}
									
									
									// On later loads, the first row overwrites
									// consumer.startWeight. On the first load with a single row,
									// count - 1 equals 0, so only firstEndWeight is set.
									if (flag) {
										if (i == 0) {
											consumer.startWeight = bodyRecord.getCurrentWeight();
										}
									} else {
										if (i == 0) {
											firstEndWeight = bodyRecord.getCurrentWeight();
										}else if (i == count-1) {
											firstStartWeight = bodyRecord.getCurrentWeight();
										}
	
										
									}
									// Rows are keyed by PostTime, so a repeated time overwrites
									// the earlier row.
									userBodyRecordMap.put(time, bodyRecord);
									

								}

							} else {
								showShortToast("加载数据失败...");
							}
						}
						
					}
					
					@Override
					public void onFinish() {
						super.onFinish();
						
						// initRecord runs from onFinish only after a successful load.
						if (loaded) {
							initRecord(startTime, endTime);
						}
						DialogUtil.closeLoading();
					}
					
					@Override
					@Deprecated
					public void onFailure(Throwable error) {
						super.onFailure(error);
						DialogUtil.closeLoading();
						showShortToast(getString(R.string.service_error));
					}
				});
	}

	/**
	 * 初始化表
	 * 
	 * @param startTime
	 * @param endTime
	 */
	private void initRecord(String startTime, String endTime) {
		// bodyRecordMap becomes an alias of userBodyRecordMap rather than a separate map.
		HashMap<String, BodyRecord> dataMap = userBodyRecordMap;

		bodyRecordMap = dataMap;
		String start = startDate;
		// The loop steps one day at a time from startDate until it reaches the date seven steps
		// on, giving one record per day.
		String end = DateUtil.getNextDate(startDate, 7);
		// 计划执行天数
		planExecuteDays = DateUtil.getOffectDay(currentDate, startDate);
		float preWeight = globalStartWeight;
		// 得到初始数据
		bodyRecord4Chart.clear();
		while (!end.equals(start)) {
			BodyRecord bodyRecord = bodyRecordMap.get(start);
			// A day with no row gets an empty record, which is then marked as having no reading.
			if (bodyRecord == null) {
				bodyRecord = new BodyRecord();
				bodyRecord.setCurrentTime(start);
			}
			// A zero weight, including one from a placeholder record, is marked -1. planStartTime
			// and the day string are compared as longs, so both must parse, or Long.valueOf
			// throws. If the day is at or after the plan start, the uid also comes from Cookies.
			if (bodyRecord.getCurrentWeight() == 0) {
				long pre1 = Long.valueOf(planStartTime)
						- Long.valueOf(start);
				if (pre1 <= 0) {
					bodyRecord.setUid(Cookies.getUid());
					bodyRecord.setCurrentTime(start);
					bodyRecord.setCurrentWeight(-1);
					if (!flag) {
						firstBodyRecord4Chart.add(bodyRecord);
					}
				} else {
					bodyRecord.setCurrentWeight(-1);
					if (!flag) {
						firstBodyRecord4Chart.add(bodyRecord);
					}
				}
				bodyRecord4Chart.add(bodyRecord);
			} else {
				if (!flag) {
					firstBodyRecord4Chart.add(bodyRecord);
				}
				bodyRecord4Chart.add(bodyRecord);
			}
			start = DateUtil.getNextDate(start, 1);
		}

		// 其他图表的数据
		start = startDate;
		// The measurement window runs from startDate through currentDate inclusive, because end is
		// the day after today.
		end = DateUtil.getNextDate(currentDate, 1);
		
		while (!end.equals(start)) {
			BodyRecord bodyRecord = bodyRecordMap.get(start);
			if (bodyRecord != null) {
				bodyRecord4OtherChart.add(bodyRecord);
			}
			start = DateUtil.getNextDate(start, 1);
		}
		
		// The first pass draws firstBodyRecord4Chart with true; later passes draw bodyRecord4Chart
		// with false. Both use the global range.
		if (!flag) {
			lineLayout.initChart(true, globalStartWeight, globalEndWeight, firstBodyRecord4Chart);	
		}else {
			lineLayout.initChart(false, globalStartWeight, globalEndWeight, bodyRecord4Chart);
		}
		flag=true;
		

	}

	/**
	 * 加载除体重以外的图表信息
	 */
	private void loadDataDailyList() {

		HttpClientUtil.getConsumerDailyList(myApplication.getBaseUserInfo(), consumer,
				new AsyncHttpResponseHandler() {
					@Override
					public void onStart() {
						super.onStart();
						DialogUtil.showLoading(UserKLineActivity.this, "正在加载数据...");
					}

					@Override
					@Deprecated
					public void onSuccess(String content) {
						super.onSuccess(content);

						DialogUtil.closeLoading();
						
						JSONObject jObject = null;
						JSONArray jArray=null;

						showShortToast("加载数载成功...");
						
						
						try
						{
							jObject=new JSONObject(content);
							jArray=jObject.optJSONArray("DailyList");
							
						} catch (JSONException e)
						{
							e.printStackTrace();
						}
						
						if (jObject != null && jArray != null) {
							int result = jObject.optInt("Result");
							if (result == 1) {
								int count = jArray.length();
								for (int i = 0; i < count; i++) {
									JSONObject tempObject=jArray.optJSONObject(i);
									
									BodyRecord bodyRecord = new BodyRecord();
									bodyRecord.setDailyId(tempObject.optInt("DailyId"));
									bodyRecord.setCurrentWeight((float) tempObject.optDouble("Weight"));
									bodyRecord.setCurrentWaist((float) tempObject.optDouble("WaistLine"));
									bodyRecord.setCurrentAss((float) tempObject.optDouble("Ass"));
									bodyRecord.setCurrentHand((float) tempObject.optDouble("Hand"));
									bodyRecord.setCurrentLeg((float) tempObject.optDouble("Leg"));
									bodyRecord.setCurrentFat((float) tempObject.optDouble("Fat"));
									bodyRecord.setMc(tempObject.optInt("MC"));

									// Appended to whatever the list already holds; the
									// switchLayout tap clears it before each fetch.
									bodyRecord4OtherChart.add(bodyRecord);
								}
								otherLineLayout.initValue(bodyRecord4OtherChart, planExecuteDays);

								// Runs only after a successful parse, so a failed fetch leaves the
								// current view in place.
								switchData();
							} else {

								showShortToast("加载数据失败...");
							}
						}
					}

					@Override
					public void onFinish() {
						super.onFinish();
						DialogUtil.closeLoading();
					}

					@Override
					@Deprecated
					public void onFailure(Throwable error) {
						super.onFailure(error);
						DialogUtil.closeLoading();
						showShortToast(getString(R.string.service_error));
					}
				});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_manage_use_kline);

		// 初始化数据
		consumer = getIntent().getParcelableExtra("one");
		// The "one" extra must be present; a null consumer throws here.
		globalStartWeight = consumer.startWeight+3;
		globalEndWeight = consumer.endWeight-1;
		
		userBodyRecordMap = new HashMap<>();
		preBodyRecordMap = new	HashMap<>();

		currentDate = DateUtil.getCurrentDate();

		initView();
		// The first window runs from seven days before today up to today.
		loadData(DateUtil.getPreDate(DateUtil.getCurrentDate(), 7), DateUtil.getCurrentDate());
		initListener();

	}

	private void initView() {
		setTitleBarBackground(Style.green);
		tv_title = (TextView) findViewById(R.id.tv_title);

		// 信息按钮
		setOnClickListener(R.id.btn_preWeek, R.id.btn_customWeek, R.id.btn_global);

		// TitleBar
		titleNameTv = (TextView) findViewById(R.id.titleNameTv);

		lineLayout = (LineLayout) findViewById(R.id.lineLayout);

		ll = (LinearLayout) findViewById(R.id.ll);
		
		
		// 体重，身高数据以外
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
						// bodyRecordMap is non-null only after the first initRecord, so taps made
						// before any data has loaded only change the title.
						if (bodyRecordMap != null) {
							otherLineLayout.initChart(position);
						}
					}
				});
		// The bar's first selection above titled the waist chart; the weight chart shows first.
		tv_title.setText("我的体重轨迹");

		// 【【TitleBar】】
		switchLayout = findViewById(R.id.switchLayout);
		switchTv = (TextView) findViewById(R.id.switchTv);

	}

	private void initListener() {
		switchLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				bodyRecord4OtherChart.clear();
				loadDataDailyList();
				
			}
		});
	}

	/**
	 * 切换数据
	 */
	protected void switchData() {
		isOther = !isOther;
		
		if (isOther) {
			// Selects the waist button, matching the waist title set further down.
			otherSwitchActionBar.switchButton(0);
		}
		// 图表
		otherSwitchActionBar.setVisibility(isOther ? View.VISIBLE : View.GONE);
		ll.setVisibility(isOther?View.GONE:View.VISIBLE);
		
		findViewById(R.id.planTipsIv).setVisibility(isOther?View.GONE:View.VISIBLE);		//图表的小箭头
		findViewById(R.id.planTipsTv).setVisibility(isOther?View.GONE:View.VISIBLE);		//图表的小箭头对应的文字
		
		lineLayout.setVisibility(isOther?View.GONE:View.VISIBLE);
		otherLineLayout.setVisibility(isOther?View.VISIBLE:View.GONE);
		
		if (isOther) {
			switchTv.setText("体重测量数据");
			tv_title.setText("我的腰围轨迹");
			titleNameTv.setText("其他测量数据表");
		} else {
			switchTv.setText("其他测量数据");
			tv_title.setText("我的体重轨迹");
			titleNameTv.setText("每天体重记录表");
		}

	}

	private boolean flag = false;

	@Override
	public void onClick(View v) {
		super.onClick(v);
		
		switch (v.getId()) {
		case R.id.btn_preWeek: // 前七天
			// This uses the consumer's plan range rather than the global one; consumer.startWeight
			// may already have been replaced by a later load.
			lineLayout.initChart(true, consumer.startWeight, consumer.endWeight, firstBodyRecord4Chart);
			break;
		case R.id.btn_customWeek: // 自定义天
			
			// The picker starts from the consumer's postTime and reports back through selectDate.
			WheelHelp.showWheelDatePicker(UserKLineActivity.this, consumer.postTime,	this);

			break;
		case R.id.btn_global: // 全局
			lineLayout.initChart(true,
					globalStartWeight,
					globalEndWeight, firstBodyRecord4Chart);

			break;
		}
	}

	@Override
	public void selectDate(String selectDate) {
		int reslult = DateUtil.getMaxDate(selectDate, DateUtil.getCurrentDate(), "yyMMdd");
		// A comparison result of 1 is rejected with a toast. Any other result reloads a seven-day
		// window starting at the selected date.
		if (reslult == 1) {
			showShortToast("请选择正确的日期。");
			return ;
		}else {

			loadData(selectDate, DateUtil.getNextDate(selectDate, 7));
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 2 && resultCode == RESULT_OK) {
			if (data == null) {
				return;
			} else {
				String startTime = (String) data.getSerializableExtra("startTime");
				String endTime = (String) data.getSerializableExtra("endTime");
			}

		}

	}

}
