/*
 * Shows one day's food records, record type 1, in an expandable list grouped by the hosting
 * UserTodayRecordActivity's food groups. On creation and on each previous/next tap the fragment
 * asks the activity to load that day. The activity's loadingFinish callback hands back the diet
 * records, which initDate sorts into the groups before updateLV refreshes and expands the list.
 * loadData is a second path that fetches the records itself over HTTP and rebuilds through
 * initDate when the request ends. UrldietRecords, records and currentDate carry state between
 * these callbacks.
 */
package com.jalrevan.home.manage;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.jalrevan.BaseFragment;
import com.jalrevan.R;
import com.jalrevan.common.net.HttpClientUtil;
import com.jalrevan.common.util.DialogUtil;
import com.jalrevan.db.bean.BodyRecord;
import com.jalrevan.db.bean.DietRecord;
import com.jalrevan.home.mine.bean.RecordChild;
import com.jalrevan.home.mine.bean.RecordGroup;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserTodayFoodFragment extends BaseFragment implements UserTodayRecordActivity.LoadingFinishListener {
	private ArrayList<RecordGroup> records = new ArrayList<RecordGroup>();
	private ExpandableListView foodLV;
	private UserRecordAdapter lvAdapter;
	private UserTodayRecordActivity recordActivity;
	private TextView timeTv;
	/**
	 * initDate reads characters 4–5 of this value as the month and 6–7 as the day, so it needs at
	 * least 8 characters or substring throws.
	 */
	private String  currentDate;
	private ImageView preTimeIv;
	private ImageView nextTimeIv;
	/**
	 * Latest diet records from either loading path; null until the first load, in which case
	 * initDate uses an empty list.
	 */
	ArrayList<DietRecord> UrldietRecords ;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.activity_mine_today_food, null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// mActivity must be a UserTodayRecordActivity, or this cast throws ClassCastException.
		recordActivity = (UserTodayRecordActivity) mActivity;
		// Registered before loadData is called, so the listener is in place when the load is
		// issued.
		recordActivity.setLoadFinshListener(this);
		currentDate = recordActivity.getCurrentDate();
		// Views are bound before any load is started, because initDate writes to timeTv and
		// updateLV to foodLV.
		initView();
		// The same date as start and end asks for a single day.
		recordActivity.loadData(currentDate,currentDate);
	}

	private void initView() {
		foodLV = (ExpandableListView) mActivity.findViewById(R.id.foodLv);
		foodLV.setGroupIndicator(null);
		timeTv = (TextView) mActivity.findViewById(R.id.timeTv);
		preTimeIv = (ImageView) mActivity.findViewById(R.id.preTimeIv);
		nextTimeIv = (ImageView) mActivity.findViewById(R.id.nextTimeIv);
		
		timeTv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
			}
		});
		
		preTimeIv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				  // The activity steps its own date back and returns it; the fragment keeps a copy
				  // so the next rebuild labels the right day.
				  currentDate = recordActivity.getPreDate();
					recordActivity.loadData(currentDate ,currentDate );
			}
		});
		
		nextTimeIv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				  currentDate = recordActivity.getNextDate();
				  recordActivity.loadData(currentDate ,currentDate );
			}
		});
	}
	
	/**
	 * The parameter shadows the field, and every caller passes the field. Each call rebuilds the
	 * children of every group, so entries from an earlier day do not carry over.
	 */
	public void initDate(String currentDate){
		timeTv.setText(currentDate.substring(4,6)+"月"+currentDate.substring(6,8)+"日");
		// Group index i collects the records whose TimeType is i + 1.
		records = recordActivity.getFoodRecords();
		if (UrldietRecords == null) {
			UrldietRecords = new ArrayList<DietRecord>();
		}
		
		for (int i = 0; i < records.size(); i++) {
			RecordGroup recordGroup = records.get(i);
			recordGroup.setCurrentDate(currentDate);
			ArrayList<RecordChild> childs = new ArrayList<RecordChild>();
			int count = UrldietRecords.size();
			for (int j = 0; j < count; j++) {
				DietRecord dietRecord = UrldietRecords.get(j);
				
				// A record with TimeType 3 lands in group index 2; a TimeType of 0 or above the
				// group count matches no group and is not shown.
				if (dietRecord.getRecordType() == 1 && i == dietRecord.getTimeType() - 1) {
					// The group shows the time of its first record.
					if (childs.isEmpty()) {
						recordGroup.setTime(dietRecord.getTime());
					}
					RecordChild child = new RecordChild();
					child.setName(dietRecord.getName());
					child.setCount(dietRecord.getCount());
					child.setUnit(dietRecord.getUnit());
					child.setResName(dietRecord.getResName());
					child.setTime(dietRecord.getTime());
					childs.add(child);
				}
			}
			// A fresh list replaces the group's previous children, even when it is empty.
			recordGroup.setChilds(childs);
		}
		
		updateLV();  
		
	}
	
	private void updateLV() {
		// The adapter is built once over the records list; later calls only notify it of changes.
		if (lvAdapter == null) {
			lvAdapter = new UserRecordAdapter(mActivity, records);
			foodLV.setAdapter(lvAdapter);
		} else {
			lvAdapter.notifyDataSetChanged();
		}
		// Only groups with children are expanded; empty groups are left as they are.
		for (int i = 0; i < records.size(); i++) {
			if (foodLV != null
					&& records.get(i).getChilds().size() != 0) {
				foodLV.expandGroup(i);
			}
		}
	}
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Clearing the adapter makes updateLV attach a new one to the list view of the next
		// created view.
		if(lvAdapter!=null){
			lvAdapter = null;
		}
	}

	public void loadData(String startTime,String endTime) {
		HttpClientUtil.getConsumerDailyAndDataRecord(recordActivity.myApplication.getBaseUserInfo(),recordActivity.consumer ,startTime,endTime , new AsyncHttpResponseHandler() {
			@Override
			public void onStart() {
				super.onStart();
				DialogUtil.showLoading(recordActivity, "正在加载数据");
			}
			@Override
			@Deprecated
			public void onSuccess(int statusCode, String content) {
				super.onSuccess(statusCode, content);
				System.out.println(content);
				DialogUtil.closeLoading();
				JSONObject jObject = null;
				JSONArray jArray = null;
				try {
					// A body that is not a JSON object leaves jObject null, so the held records
					// stay unchanged.
					jObject =new JSONObject(content);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// optInt gives 0 for a missing Result, so a missing or zero Result is treated as
				// no data.
				if(jObject!=null&&jObject.optInt("Result")!=0){
					ArrayList<DietRecord> dietRecords = new ArrayList<DietRecord>();
					try {
						jArray = new JSONArray(jObject.optString("DataRecordList"));
					} catch (JSONException e) {
						e.printStackTrace();
					}
					if(jArray!=null){
						int count = jArray.length();
						for(int i=0;i<count;i++){
							DietRecord dietRecord = new DietRecord();
							JSONObject object = jArray.optJSONObject(i);
							dietRecord.setId(object.optInt("DataRecordId"));
							dietRecord.setRecordType(object.optInt("RecordType"));
							dietRecord.setTimeType(object.optInt("TimeType"));
							dietRecord.setName(object.optString("Title"));
							dietRecord.setCount(object.optString("Count"));
							dietRecord.setUnit(object.optString("Unit"));
							dietRecord.setResNameId(object.optInt("Icon"));
							dietRecord.setTime(object.optString("RecordTime"));
							dietRecords.add(dietRecord);
						}
						// The held list is replaced only after every entry of the array has been
						// read.
						UrldietRecords  = dietRecords;
					}
					
				}
			}
			
			@Override
			public void onFinish() {
				super.onFinish();
				
				// onFinish runs after success and failure alike, so the list is redrawn either way
				// with whatever records are held.
				initDate(currentDate);
				
			}

			@Override
			@Deprecated
			public void onFailure(Throwable error) {
				super.onFailure(error);
				DialogUtil.closeLoading();
				Toast.makeText(recordActivity, recordActivity.getString(R.string.service_error),Toast.LENGTH_SHORT).show();
			}
		});

	}
	@Override
	public void loadingFinish(ArrayList<DietRecord> dietRecords,
			ArrayList<BodyRecord> bodyRecords) {
		// Records handed back by the activity replace the held list; if they are null, initDate
		// uses an empty list.
		UrldietRecords = dietRecords;
		initDate(currentDate);
	}
}
