/*
 * Shows a consumer's records for one day under four switchable tabs, each backed by a lazily
 * created fragment. It fetches diet and body records over HTTP for a date range and hands the
 * result to the one registered LoadingFinishListener when the request ends. The listener sees null
 * lists unless the response parsed fully. The current date string is kept here and shared:
 * fragments step it back and forward, and the calendar picker either sets it or turns a chosen
 * range into a day-by-day list for the history screen. A fragment must register as listener before
 * it calls loadData, or the result goes to the previous listener.
 */
package com.jalrevan.home.manage;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.jalrevan.BaseActivity;
import com.jalrevan.R;
import com.jalrevan.common.net.HttpClientUtil;
import com.jalrevan.common.util.DateUtil;
import com.jalrevan.common.util.DialogUtil;
import com.jalrevan.common.util.ViewUtil;
import com.jalrevan.common.view.actionbar.SwitchActionBar;
import com.jalrevan.db.bean.BodyRecord;
import com.jalrevan.db.bean.Consumer;
import com.jalrevan.db.bean.DietRecord;
import com.jalrevan.home.mine.InputCalendarActivity;
import com.jalrevan.home.mine.bean.RecordGroup;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 今日数据界面
 */
public class UserTodayRecordActivity extends BaseActivity {
	
	private SwitchActionBar switchActionBar;

	/**
	 * Each tab fragment is created on the first switch to its position and reused on later
	 * switches.
	 */
	public UserTodayFoodFragment usertodayFoodFragment;
	private UserTodayNutrientFragment usertodayNutrientFragment;
	private UserTodaySportFragment usertodaySportFragment;
	private UserTodayTotalFragment usertodayTotalFragment;
	private FragmentManager fragmentManager;
	/**
	 * Read from the "one" intent extra; sent with every request and passed on to the history
	 * screen.
	 */
	public Consumer consumer;
	/**
	 * These hold only the last fully parsed result: onStart sets both to null, and only a complete
	 * parse assigns them again.
	 */
	ArrayList<DietRecord> dietRecords;
	ArrayList<BodyRecord> bodyRecords;
	
    /**
     * Group lists, one per tab, built once by their getters; the same instances are returned every
     * time, so changes fragments make to the groups persist.
     */
    private ArrayList<RecordGroup> foodRecords;
    private ArrayList<RecordGroup> netrientRecords;
    private ArrayList<RecordGroup> sportRecords;
	/**
	 * The shared date. getPreDate and getNextDate move it as well as return it;
	 * UserTodaySportFragment reads characters 4–5 and 6–7 as month and day.
	 */
	private String currentDate;
	/**
	 * Only one listener is held; each setLoadFinshListener call replaces the previous one.
	 */
	public LoadingFinishListener listener;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_manage_user_today_record);
		consumer= getIntent().getParcelableExtra("one");
		fragmentManager = getSupportFragmentManager();
		currentDate=DateUtil.getCurrentDate();
		initView();
	}

	
	private void initView() {
		setTitleBarBackground(Style.green);
		switchActionBar = (SwitchActionBar) findViewById(R.id.switchActionBar);
		// The tab sizes are converted from dp to pixels. Tab position i uses nors[i] and hovers[i]
		// and maps to case i in switchFragment.
		switchActionBar.setSwitchActionBar(ViewUtil.dip2px(this, 80),
			    ViewUtil.dip2px(this, 20), nors, hovers,
				new SwitchActionBar.OnSwitchClickListener() {
					@Override
					public void onClick(int position) {
						switchFragment(position);
					}
				});
	}
	public void setLoadFinshListener(LoadingFinishListener listener){
		this.listener=listener;
	}
	
	/**读取数据*/
	public void loadData(String dateStart,String dateEnd){
	    HttpClientUtil.getConsumerDailyAndDataRecord(myApplication.getBaseUserInfo(), consumer, dateStart, dateEnd, new AsyncHttpResponseHandler(){
	    	@Override
	    	public void onStart() {
	    		super.onStart();
	    		// Clearing the fields here means a failed or unparsable response reaches the
	    		// listener as null, not as the previous day's data.
	    		DialogUtil.showLoading(UserTodayRecordActivity.this, "正在加载数据");
	    		UserTodayRecordActivity.this.dietRecords = null;
	    		UserTodayRecordActivity.this.bodyRecords = null;
	    	}
	    	
	    	@Deprecated
	    	@Override
	    	public void onSuccess(int statusCode, String content) {
	    		super.onSuccess(statusCode, content);
	    		DialogUtil.closeLoading();
	    		JSONObject jObject = null;
				try {
					jObject = new JSONObject(content);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// If the body cannot be parsed or Result is 0, nothing is stored for this request.
				// onFinish then passes null to the listener.
				if (jObject == null || jObject.optInt("Result") == 0) {
					return;
				}
				// Lists are filled in locals and copied to the fields only after both arrays
				// parse, so the fields never hold a partial result.
				ArrayList<DietRecord> dietRecords = new ArrayList<DietRecord>();
				ArrayList<BodyRecord> bodyRecords = new ArrayList<BodyRecord>();
				JSONArray jArray =null;
				try {
					jArray = new JSONArray(jObject.optString("DataRecordList"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
				JSONArray bodyArray =null;
				try {
					bodyArray = new JSONArray(jObject.optString("DailyList"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// If either list is missing, both fields stay null from onStart.
				if (jArray == null || bodyArray == null) {
					return;
				}
				int count = jArray.length();
				for (int i = 0; i < count; i++) {
					DietRecord dietRecord = new DietRecord();
					JSONObject object = jArray.optJSONObject(i);
					dietRecord.setId(object.optInt("DataRecordId"));
					dietRecord.setRecordType(object.optInt("RecordType"));
					// TimeType is stored as sent, while UserTodaySportFragment.loadData stores it
					// minus 1.
					dietRecord.setTimeType(object.optInt("TimeType"));
					dietRecord.setName(object.optString("Title"));
					dietRecord.setCount(object.optString("Count"));
					dietRecord.setUnit(object.optString("Unit"));
					dietRecord.setResNameId(object.optInt("Icon"));
					dietRecord.setTime(object.optString("RecordTime"));
					dietRecords.add(dietRecord);
				}
				for (int i = 0; i < bodyArray.length(); i++) {
					BodyRecord bodyRecord = new BodyRecord();
					// optDouble yields NaN when the key is missing, so weight or waist can be NaN
					// after the cast.
					bodyRecord.setCurrentWeight((float) bodyArray.optJSONObject(i).optDouble("Weight"));
					bodyRecord.setCurrentWaist((float) bodyArray.optJSONObject(i).optDouble("Waist"));
					bodyRecords.add(bodyRecord);
				}
				UserTodayRecordActivity.this.dietRecords = dietRecords;
				UserTodayRecordActivity.this.bodyRecords = bodyRecords;
	    	}

			@Override
			public void onFinish() {
				super.onFinish();
				// onFinish runs after both success and failure, so the listener is told on every
				// request with whatever the fields hold.
				if (listener != null)
					listener.loadingFinish(dietRecords, bodyRecords);
			}
	    });
	}

	/**
	 * Starts at -1 so that the first switch to any position goes ahead.
	 */
	private int shownPosition = -1;

	/**
	 * Replaces the content of frameLayout with the tab's fragment. A position outside 0–3 commits
	 * an empty transaction but is still recorded as shown.
	 */
	public void switchFragment(int position) {
		// The support library in use replaces a shown fragment with itself by removing it.
		if (position == shownPosition) {
			return;
		}
		shownPosition = position;
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		switch (position) {
		case 0:
			if (usertodayFoodFragment == null) {
				usertodayFoodFragment = new UserTodayFoodFragment();
			}
			transaction.replace(R.id.frameLayout, usertodayFoodFragment,
					"todayFoodFragment");
			break;
		case 1:
			if (usertodayNutrientFragment == null) {
				usertodayNutrientFragment = new UserTodayNutrientFragment();
			}
			transaction.replace(R.id.frameLayout, usertodayNutrientFragment,
					"todayNutrientFragment");
			break;
		case 2:
			if (usertodaySportFragment == null) {
				usertodaySportFragment = new UserTodaySportFragment();
			}
			transaction.replace(R.id.frameLayout, usertodaySportFragment,
					"todaySportFragment");
			break;
		case 3:
			if (usertodayTotalFragment == null) {
				usertodayTotalFragment = new UserTodayTotalFragment();
			}
			transaction.replace(R.id.frameLayout, usertodayTotalFragment,
					"todayTotalFragment");
			break;
		}
		transaction.commit();
	}
	
    /**
     * Built on the first call only. The food and nutrient lists have five groups each, and the
     * sport list has four.
     */
    public ArrayList<RecordGroup> getFoodRecords(){
    	if (foodRecords==null) {
    		foodRecords=new ArrayList<RecordGroup>();
			foodRecords.add(new RecordGroup(1, 1, "早餐", "9:00"));
			foodRecords.add(new RecordGroup(1, 2, "上午加餐", "11:00"));
			foodRecords.add(new RecordGroup(1, 3, "午餐", "12:30"));
			foodRecords.add(new RecordGroup(1, 4, "下午加餐", "16:00"));
			foodRecords.add(new RecordGroup(1, 5, "晚餐", "18:30"));
		}
    	return foodRecords;
    }
    
    public ArrayList<RecordGroup> getNetrientRecords(){
    	if (netrientRecords==null) {
    		netrientRecords=new ArrayList<RecordGroup>();
    		netrientRecords.add(new RecordGroup(2, 1, "早餐", "9:00"));
    		netrientRecords.add(new RecordGroup(2, 2, "上午加餐", "11:00"));
    		netrientRecords.add(new RecordGroup(2, 3, "午餐", "12:30"));
    		netrientRecords.add(new RecordGroup(2, 4, "下午加餐", "16:00"));
    		netrientRecords.add(new RecordGroup(2, 5, "晚餐", "18:30"));
		}
    	return netrientRecords;
    }

    public ArrayList<RecordGroup> getSportRecords(){
    	if(sportRecords==null){
    		sportRecords=new ArrayList<RecordGroup>();
    		sportRecords.add(new RecordGroup(3, 1, "早上", "9:00"));
    		sportRecords.add(new RecordGroup(3, 3, "中午", "12:30"));
    		sportRecords.add(new RecordGroup(3, 4, "下午", "16:00"));
    		sportRecords.add(new RecordGroup(3, 5, "晚上", "18:30"));
    	}
    	return sportRecords;
    }

    
	public String getCurrentDate() {
		return currentDate;
	}
	/**将指定日期设为当前日期（注意格式）*/
	public void setCurrentDate(String currentDate) {
		this.currentDate = currentDate;
	}
	
	/**获取前一天时间字符串*/
    public String getPreDate() {
    	// This changes the shared date, not just returns the previous day.
    	currentDate = DateUtil.getPreDate(currentDate);
    	return currentDate;
    }
    /**获取后一天时间字符串*/
    public String getNextDate() {
    	currentDate = DateUtil.getNextDate(currentDate);
    	return currentDate;
    }
    
    /**
     * 选择日期
     */
	public void selectDate() {
		Intent intent = new Intent(this, InputCalendarActivity.class);
		// Request code 1: the result only replaces currentDate, and nothing is reloaded here.
		startActivityForResult(intent, 1);
	}
	
	/**
	 * 选择日期以查看历史数据
	 */
	public void selectMultipleDate() {
		Intent intent = new Intent(this, InputCalendarActivity.class);
		intent.putExtra("isMultiple", true);
		startActivityForResult(intent, 2);
	}
	
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	super.onActivityResult(requestCode, resultCode, data);
    	// The picked date arrives as a serializable extra and replaces the shared date.
    	if (requestCode == 1 && resultCode == RESULT_OK && data != null) {
    		currentDate = (String) data.getSerializableExtra("currentDate");
    	}else if (requestCode == 2 && resultCode == RESULT_OK && data != null) {
    		Intent intent=new Intent(this,UserHistoryTotalActivity.class);
    		String startTime=(String) data.getSerializableExtra("startTime"); 
			String endTime=(String) data.getSerializableExtra("endTime"); 
			ArrayList<String> dates=new ArrayList<String>();
			// Collects every day from startTime through endTime inclusive by stepping until the
			// day after endTime. For a three-day range, nextTime is the fourth day, and three
			// dates are added. startTime must not be later than endTime, or the loop never meets
			// nextTime.
			String nextTime=DateUtil.getNextDate(endTime);
			String preTime=startTime;
			while (!nextTime.equals(preTime)) {
				dates.add(preTime);
				preTime=DateUtil.getNextDate(preTime);
			}
			// The history screen gets the day list as "one" and the consumer as "two".
			intent.putExtra("one", dates);
			intent.putExtra("two", consumer);
			startActivity(intent);
		} 
    }
    
    
	/**
	 * Four entries each, one per tab position 0–3.
	 */
	private int[] nors = { R.drawable.btn_bodykey_05_nor,
			R.drawable.btn_bodykey_06_nor, R.drawable.btn_bodykey_07_nor,
			R.drawable.btn_bodykey_08_nor };
	private int[] hovers = { R.drawable.btn_bodykey_05_hover,
			R.drawable.btn_bodykey_06_hover, R.drawable.btn_bodykey_07_hover,
			R.drawable.btn_bodykey_08_hover };

	public interface LoadingFinishListener {
		public void loadingFinish(ArrayList<DietRecord> dietRecords,
				ArrayList<BodyRecord> bodyRecords);
	}

}
