/*
 * Shows one day's nutrient records, record type 2, in an expandable list grouped by the activity's
 * nutrient groups. It follows the same flow as the food screen: the activity loads the chosen day,
 * loadingFinish hands back the diet records, initDate sorts them into groups and updateLV
 * refreshes and expands the list. Previous/next taps move the activity's date and reload. loadData
 * is a separate HTTP path for one record time; it clears the held records after each rebuild, so
 * its result is drawn only once.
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

public class UserTodayNutrientFragment extends BaseFragment implements UserTodayRecordActivity.LoadingFinishListener {
	private ArrayList<RecordGroup> records = new ArrayList<RecordGroup>();
	private ExpandableListView nutrientLV;
	private UserRecordAdapter lvAdapter;
	private UserTodayRecordActivity recordActivity;
	private TextView timeTv;
	private ImageView preTimeIv;
	private ImageView nextTimeIv;
	private String currentDate;
	/**
	 * Null before the first load and again after each loadData request ends; initDate then treats
	 * it as an empty list.
	 */
	ArrayList<DietRecord> UrldietRecords ;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The layout is the same one the food screen uses, so the list is found under the foodLv
		// id.
		return inflater.inflate(R.layout.activity_mine_today_food, null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		recordActivity = (UserTodayRecordActivity) mActivity;
        // Date and listener are set before loadData is called, so the callback finds both in
        // place.
        currentDate = recordActivity.getCurrentDate();
        recordActivity.setLoadFinshListener(this);
		initView();
		recordActivity.loadData(currentDate,currentDate);
	}

	private void initView() {
		nutrientLV = (ExpandableListView) mActivity.findViewById(R.id.foodLv);
		nutrientLV.setGroupIndicator(null);		 
		timeTv = (TextView) mActivity.findViewById(R.id.timeTv);
		preTimeIv = (ImageView) mActivity.findViewById(R.id.preTimeIv);
		nextTimeIv = (ImageView) mActivity.findViewById(R.id.nextTimeIv);

		preTimeIv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				  // The activity steps its date back and returns it; the copy kept here labels the
				  // next rebuild.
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
	 * The parameter shadows the field, and every caller passes the field. Each call replaces every
	 * group's children, so records of another day do not remain.
	 */
	public void initDate(String currentDate){
		timeTv.setText(currentDate.substring(4,6)+"月"+currentDate.substring(6,8)+"日");
		// Groups come from the activity; group index i takes records whose TimeType is i + 1.
		records = recordActivity.getNetrientRecords();
		if (UrldietRecords == null) {
			UrldietRecords = new ArrayList<DietRecord>();
		}
		for (int i = 0; i < records.size(); i++) {
			RecordGroup recordGroup = records.get(i);
			recordGroup.setCurrentDate(currentDate);
			
			int count = UrldietRecords.size();
			ArrayList<RecordChild> childs = new ArrayList<RecordChild>();
			for (int j = 0; j < count; j++) {
				DietRecord dietRecord = UrldietRecords.get(j);
				// Only record type 2 is kept; a record with TimeType 1 goes to group index 0, and
				// a TimeType of 0 or above the group count matches no group.
				if (dietRecord.getRecordType() == 2 && i == dietRecord.getTimeType() - 1) {
					// The group shows the time of its first record.
					if (childs.isEmpty()) {
						recordGroup.setTime(dietRecord.getTime());
					}
					RecordChild child = new RecordChild();
					child.setName(dietRecord.getName());
					child.setCount(dietRecord.getCount());
					child.setUnit(dietRecord.getUnit());
					child.setResName(dietRecord.getResName());
					// Unlike the food screen, children get no time of their own; only the group
					// time is set.
					childs.add(child);
				}
			}
			recordGroup.setChilds(childs);
		}
		updateLV();
	}
	
	
	
	/**
	 * Requests the records for one record time rather than a start and end range.
	 */
	public void loadData(String recordTime) {
		HttpClientUtil.getConsumerDataRecord(recordActivity.myApplication.getBaseUserInfo(),recordActivity.consumer ,recordTime, new AsyncHttpResponseHandler() {
			@Override
			public void onStart() {
				super.onStart();
				DialogUtil.showLoading(recordActivity, "正在加载数据");
			}
			@Override
			@Deprecated
			public void onSuccess(int statusCode, String content) {
				super.onSuccess(statusCode, content);
				DialogUtil.closeLoading();
				JSONObject jObject = null;
				JSONArray jArray = null;
				try {
					jObject =new JSONObject(content);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// A body that cannot be parsed, or a missing or zero Result, leaves the held
				// records unchanged.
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
							// RecordTime is not read on this path, so records built here carry no
							// time from the response.
							dietRecords.add(dietRecord);
						}
						UrldietRecords  = dietRecords;
					}
					
				}
			}
			
			@Override
			public void onFinish() {
				super.onFinish();
				
				initDate(currentDate);
				// Clearing after the rebuild means a later initDate without fresh records shows
				// every group empty.
				UrldietRecords = null;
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
	
	private void updateLV() {
		// The adapter is created once over the records list; after that it is only notified of
		// changes.
		if (lvAdapter == null) {
			lvAdapter = new UserRecordAdapter(mActivity, records);
			nutrientLV.setAdapter(lvAdapter);
		} else {
			lvAdapter.notifyDataSetChanged();
		}
		// Only groups that have children are expanded.
		for (int i = 0; i < records.size(); i++) {
			if (nutrientLV != null
					&& records.get(i).getChilds().size() != 0) {
				nutrientLV.expandGroup(i);
			}
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// A null adapter makes updateLV build a new one for the next created view.
		if(lvAdapter!=null){
			lvAdapter = null;
		}
	}

	@Override
	public void loadingFinish(ArrayList<DietRecord> dietRecords,
			ArrayList<BodyRecord> bodyRecords) {
		// A null list from the activity is turned into an empty one by initDate.
		UrldietRecords = dietRecords;
		initDate(currentDate);
	}
}
