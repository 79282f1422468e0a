/*
 * Shows one day's nutrient records in an ExpandableListView, using the food layout and its foodLv
 * id, with date controls driven by the host TodayRecordActivity. The host supplies the date and
 * the group list; initDate fills each group with DietRecordDao rows for that date and group type,
 * and updateLV binds or refreshes the adapter and expands groups that have children. Each onResume
 * reloads from the host's current date.
 */
package com.jalrevan.home.mine;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalrevan.BaseFragment;
import com.jalrevan.R;
import com.jalrevan.db.Cookies;
import com.jalrevan.db.bean.DietRecord;
import com.jalrevan.db.dao.DietRecordDao;
import com.jalrevan.home.mine.bean.RecordChild;
import com.jalrevan.home.mine.bean.RecordGroup;

import java.util.ArrayList;

/**
 * Same as TodayFoodFragment but fed by getNetrientRecords.
 */
public class TodayNutrientFragment extends BaseFragment{

	private RecordAdapter lvAdapter;
	private ArrayList<RecordGroup> records;
	private ExpandableListView nutrientLV;
	private TextView timeTv;
	private ImageView preTimeIv;
	private ImageView nextTimeIv;
	private TodayRecordActivity recordActivity;
	private String currentDate;
	
	public TodayNutrientFragment() {
		records = new ArrayList<RecordGroup>();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Uses the food layout with a null parent; views are looked up through the activity.
		return inflater.inflate(R.layout.activity_mine_today_food,null);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The host must be a TodayRecordActivity, otherwise this cast throws ClassCastException.
		recordActivity = (TodayRecordActivity) mActivity;
		currentDate = recordActivity.getCurrentDate();
		initView();
	}
	
	private void initView() {
		// The list id is foodLv because the layout is shared with TodayFoodFragment.
		nutrientLV = (ExpandableListView)mActivity.findViewById(R.id.foodLv);
		nutrientLV.setGroupIndicator(null);
		timeTv = (TextView) mActivity.findViewById(R.id.timeTv);
		preTimeIv = (ImageView) mActivity.findViewById(R.id.preTimeIv);
		nextTimeIv = (ImageView) mActivity.findViewById(R.id.nextTimeIv);
		timeTv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				recordActivity.selectDate();
			}
		});
		preTimeIv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The host steps its date back and returns it; the rows are then reloaded for that
				// date.
				currentDate = recordActivity.getPreDate();
				initDate(currentDate);
			}
		});
		nextTimeIv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The host steps its date forward and returns it; the rows are then reloaded for
				// that date.
				currentDate = recordActivity.getNextDate();
				initDate(currentDate);
			}
		});
	}
	
	public void initDate(String currentDate) {
		// The month comes from characters 4–5 and the day from 6–7, so a date shorter than 8
		// characters makes substring throw.
		timeTv.setText(new StringBuilder().append(currentDate.substring(4, 6)).append("月").append(currentDate.substring(6, 8)).append("日").toString());
		// The groups come from the host and are mutated in place below.
		records = recordActivity.getNetrientRecords();
		for(int i=0;i<records.size();i++){
			RecordGroup recordGroup = records.get(i);
			recordGroup.setCurrentDate(currentDate);
			// There is one query per group, keyed by uid, date, record type and time type; the
			// cast expects an ArrayList from the DAO.
			ArrayList<DietRecord> dietRecords = (ArrayList<DietRecord>) DietRecordDao.getInstance().queryList(Cookies.getUid(), currentDate, recordGroup.getRecordType(), recordGroup.getTimeType());
			ArrayList<RecordChild> childs = new ArrayList<RecordChild>();
			for(int j=0;j<dietRecords.size();j++){
				DietRecord dietRecord = dietRecords.get(j);
				// When the query returns nothing, setTime is skipped and the group keeps its
				// previous time.
				if(j==0){
					//每个Group只显示第一个Record的时间
					recordGroup.setTime(dietRecord.getTime());
				}
				RecordChild child = new RecordChild();
				child.setName(dietRecord.getName());
				child.setDietRecordID(dietRecord.getRecordID());
				child.setCount(dietRecord.getCount());
				child.setUnit(dietRecord.getUnit());
				child.setResName(dietRecord.getResName());
				childs.add(child);
			}
			recordGroup.setChilds(childs);
		}
		updateLV();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		currentDate = recordActivity.getCurrentDate();
		initDate(currentDate);
	}
	
	@SuppressLint("NewApi")
	private void updateLV(){
		if(lvAdapter==null){
			// The adapter is created on the first call; later calls only notify it of changes.
			lvAdapter = new RecordAdapter(mActivity,records);
			nutrientLV.setAdapter(lvAdapter);
		}else{
			lvAdapter.notifyDataSetChanged();
		}

		for(int i=0;i<records.size();i++){
			// Only groups with children are expanded; groups that are already open and now empty
			// stay open.
			if(nutrientLV!=null&&records.get(i).getChilds().size()!=0){
				nutrientLV.expandGroup(i);
			}
		}
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if(lvAdapter!=null){
			// Releases the adapter so that a recreated view gets a new adapter on its next
			// updateLV.
			lvAdapter = null;
		}
	}
}
