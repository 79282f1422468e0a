/*
 * Shows the sport records for the host activity's current date as an expandable list of time-slot
 * groups, reusing the food layout. On resume and after each previous/next click, it takes the
 * activity's shared sport groups, stamps each one with the date, and fills its children from
 * DietRecordDao using the group's record type and time type. It then refreshes the adapter and
 * expands the groups that have entries. Date changes go through TodayRecordActivity, so this tab
 * and the others stay on the same day.
 */
package com.jalrevan.home.mine;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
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

public class TodaySportFragment extends BaseFragment {

	private ArrayList<RecordGroup> records = new ArrayList<RecordGroup>();
	private RecordAdapter lvAdapter;
	private TodayRecordActivity recordActivity;
	private String currentDate;
	private ExpandableListView sporttLV;
	private TextView timeTv;
	private ImageView preTimeIv, nextTimeIv;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The root is inflated without a parent, and the views are later found through
		// mActivity.findViewById, so lookups work only once this view is attached to the activity.
		return inflater.inflate(R.layout.activity_mine_today_food, null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Requires the host to be TodayRecordActivity, or the cast throws ClassCastException.
		recordActivity = (TodayRecordActivity) mActivity;
		currentDate = recordActivity.getCurrentDate();
		initView();
	}

	private void initView() {
		sporttLV = (ExpandableListView) mActivity.findViewById(R.id.foodLv);
		sporttLV.setGroupIndicator(null);
		timeTv = (TextView) mActivity.findViewById(R.id.timeTv);
		preTimeIv = (ImageView) mActivity.findViewById(R.id.preTimeIv);
		nextTimeIv = (ImageView) mActivity.findViewById(R.id.nextTimeIv);

		timeTv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				recordActivity.selectDate();
			}
		});
		preTimeIv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The activity moves its shared date first, and the returned value then drives the
				// reload.
				currentDate = recordActivity.getPreDate();
				initDate(currentDate);
			}
		});
		nextTimeIv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				currentDate = recordActivity.getNextDate();
				initDate(currentDate);
			}
		});
	}

	public void initDate(String currentDate) {
		// Needs at least eight characters: characters 4–5 are shown as the month and 6–7 as the
		// day. A shorter string throws StringIndexOutOfBoundsException.
		timeTv.setText(currentDate.substring(4, 6) + "月" + currentDate.substring(6, 8) + "日");
		// Returns the activity's cached list, so the loop below changes the same group objects
		// that the adapter already holds.
		records = recordActivity.getSportRecords();

		for (int i = 0; i < records.size(); i++) {
			RecordGroup recordGroup = records.get(i);
			recordGroup.setCurrentDate(currentDate);

			ArrayList<DietRecord> dietRecords = (ArrayList<DietRecord>) DietRecordDao.getInstance().queryList(
					Cookies.getUid(), currentDate, recordGroup.getRecordType(), recordGroup.getTimeType());
			ArrayList<RecordChild> childs = new ArrayList<RecordChild>();
			for (int j = 0; j < dietRecords.size(); j++) {
				DietRecord dietRecord = dietRecords.get(j);

				// The first record's time replaces the group's time; a group with no records keeps
				// whatever time it already had.
				if (j == 0) {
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

	private void updateLV() {
		// The adapter is bound once per view; notifyDataSetChanged is enough afterwards because
		// records is the same list instance each time.
		if (lvAdapter == null) {
			lvAdapter = new RecordAdapter(mActivity, records);
			sporttLV.setAdapter(lvAdapter);
		} else {
			lvAdapter.notifyDataSetChanged();
		}

		// Only groups with at least one child are expanded, so empty time slots show just their
		// header.
		for (int i = 0; i < records.size(); i++) {
			if (sporttLV != null && records.get(i).getChilds().size() != 0) {
				sporttLV.expandGroup(i);
			}
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Dropping the adapter makes a recreated view build a new one and attach it to its new
		// ExpandableListView.
		if (lvAdapter != null) {
			lvAdapter = null;
		}
	}
}
