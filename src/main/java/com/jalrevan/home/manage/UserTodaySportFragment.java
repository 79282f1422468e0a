/*
 * Shows the sport records of the host activity's current date as expandable groups, one per time
 * of day, taken from the activity's shared sport group list. Once the activity exists, it
 * registers itself as the activity's load listener and requests the day. The arrow buttons step
 * the shared date and request again. Each result arrives in loadingFinish, which stores the
 * records and calls initDate. initDate files records of type 3 into the groups by TimeType, then
 * refreshes the list view and expands groups that have children. Views are looked up through the
 * activity, so the fragment's layout must already be attached.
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

public class UserTodaySportFragment extends BaseFragment implements UserTodayRecordActivity.LoadingFinishListener {
	private ExpandableListView sporttLV;
	private TextView timeTv;
	private ImageView preTimeIv,nextTimeIv;
	
	/**
	 * A local copy of the activity's date, refreshed only by the arrow clicks; a date set by the
	 * calendar picker does not reach it.
	 */
	private String currentDate;
	/**
	 * After initDate, this refers to the activity's shared sport list, so the adapter and the
	 * activity see the same groups.
	 */
	private ArrayList<RecordGroup> records=new ArrayList<RecordGroup>();
	/**
	 * Filled by loadingFinish or by this fragment's loadData, and read by initDate. It is null
	 * before the first result and after a failed activity load.
	 */
	ArrayList<DietRecord> UrldietRecords;
	private UserRecordAdapter lvAdapter;
	private UserTodayRecordActivity recordActivity;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.activity_mine_today_food, null);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The host must be UserTodayRecordActivity, or this cast throws.
		recordActivity=(UserTodayRecordActivity) mActivity;
		currentDate = recordActivity.getCurrentDate();
		// Registering before the request makes this fragment the one that receives its result.
		recordActivity.setLoadFinshListener(this);
		initView();
		recordActivity.loadData(currentDate,currentDate);
	}

	private void initView() {
		sporttLV = (ExpandableListView) mActivity.findViewById(R.id.foodLv);
		sporttLV.setGroupIndicator(null);

		timeTv = (TextView) mActivity.findViewById(R.id.timeTv);
		preTimeIv = (ImageView) mActivity.findViewById(R.id.preTimeIv);
		nextTimeIv = (ImageView) mActivity.findViewById(R.id.nextTimeIv);

		
		preTimeIv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				currentDate = recordActivity.getPreDate();
				recordActivity.loadData(currentDate, currentDate);
			}
		});

		nextTimeIv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				currentDate = recordActivity.getNextDate();
				recordActivity.loadData(currentDate, currentDate);
			}
		});
	}
	
	/**
	 * Characters 4–5 and 6–7 of date become the month and the day, so date must have at least 8
	 * characters. UrldietRecords must be non-null here.
	 */
	public void initDate(String date) {
		timeTv.setText(new StringBuilder().append(date.substring(4, 6)).append("月")
				.append(date.substring(6, 8)).append("日").toString());
		
		records=recordActivity.getSportRecords();
		for (int i = 0; i < records.size(); i++) {
			RecordGroup record = records.get(i);
			record.setCurrentDate(date);
			ArrayList<RecordChild> recordChilds = new ArrayList<RecordChild>();
			int count = UrldietRecords.size();
			for (int j = 0; j < count; j++) {
				DietRecord dr = UrldietRecords.get(j);
				// A record belongs to the group of its TimeType (1, 3, 4 or 5).
				if (dr.getRecordType() == 3
						&& record.getTimeType() == dr.getTimeType()) {
					// The group shows the time of its first record.
					if (recordChilds.isEmpty()) {
						record.setTime(dr.getTime());
					}
					RecordChild recordChild = new RecordChild();
					recordChild.setName(dr.getName());
					recordChild.setCount(dr.getCount());
					recordChild.setUnit(dr.getUnit());
					recordChild.setResName(dr.getResName());
					recordChilds.add(recordChild);
				}
			}
			// Children are rebuilt on every call, so records from the date shown before are
			// dropped.
			record.setChilds(recordChilds);
		}
		updateLV();
	}
	
	/**读取数据*/
	public void loadData(String dateStart){
	    // Fetches one day's records with its own handler and rebuilds the groups in onFinish. It
	    // does not go through the activity's listener.
	    HttpClientUtil.getConsumerDataRecord(recordActivity.myApplication.getBaseUserInfo(),recordActivity.consumer, dateStart, new AsyncHttpResponseHandler(){
	    	@Override
	    	public void onStart() {
	    		super.onStart();
	    		DialogUtil.showLoading(recordActivity, "正在加载数据");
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
				if (jObject == null || jObject.optInt("Result") == 0) {
					return;
				}
				ArrayList<DietRecord> dietRecords = new ArrayList<DietRecord>();
				JSONArray jArray =null;
				try {
					jArray = new JSONArray(jObject.optString("DataRecordList"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
				if (jArray == null) {
					return;
				}
				int count = jArray.length();
				for (int i = 0; i < count; i++) {
					DietRecord dietRecord = new DietRecord();
					JSONObject object = jArray.optJSONObject(i);
					dietRecord.setId(object.optInt("DataRecordId"));
					dietRecord.setRecordType(object.optInt("RecordType"));
					// TimeType is stored minus 1, unlike in the activity's loadData.
					dietRecord.setTimeType(object.optInt("TimeType")-1);
					dietRecord.setName(object.optString("Title"));
					dietRecord.setCount(object.optString("Count"));
					dietRecord.setUnit(object.optString("Unit"));
					dietRecord.setResNameId(object.optInt("Icon"));
					dietRecords.add(dietRecord);
				}
				UrldietRecords=dietRecords;
	    	}

			@Override
			public void onFinish() {
				super.onFinish();
				// The groups are rebuilt even after a failure, using whatever UrldietRecords held
				// before.
				initDate(currentDate);
			}
	    	
	    	@Deprecated
			@Override
			public void onFailure(Throwable error) {
				super.onFailure(error);
				DialogUtil.closeLoading();
				Toast.makeText(recordActivity, recordActivity.getString(R.string.service_error),
						Toast.LENGTH_SHORT).show();
			}
	    });
	}
	private void updateLV() {
		if (lvAdapter == null) {
			// The adapter keeps the list it was built with. This works because initDate always
			// assigns the same shared list, so notifyDataSetChanged covers later changes.
			lvAdapter = new UserRecordAdapter(mActivity, records);
			sporttLV.setAdapter(lvAdapter);
		} else {
			lvAdapter.notifyDataSetChanged();
		}
		int size = records.size();
		// Groups with children are expanded; groups without children are left in whatever state
		// they were in.
		for (int i = 0; i < size; i++) {
			if (sporttLV != null
					&& records.get(i).getChilds().size() != 0) {
				sporttLV.expandGroup(i);
			}
		}
	}
	
    @Override
    public void onDestroyView() {
    	super.onDestroyView();
    	// Dropping the adapter makes the next updateLV build a new one for the recreated list
    	// view.
    	if (lvAdapter != null) {
			lvAdapter = null;
		}
    }

	@Override
	public void loadingFinish(ArrayList<DietRecord> dietRecords,
			ArrayList<BodyRecord> bodyRecords) {
		// Called by the activity when its request ends. dietRecords is null if that response did
		// not parse fully.
		this.UrldietRecords=dietRecords;
		initDate(currentDate);
	}
}
