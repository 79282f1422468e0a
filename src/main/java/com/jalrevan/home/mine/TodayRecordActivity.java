/*
 * Hosts four day-record tabs (food, nutrient, sport, total) in one frame, swapping fragments when
 * the SwitchActionBar reports a click. It also holds the selected date, which the fragments read
 * and step through getPreDate and getNextDate, so every tab sees the same day. Group lists for the
 * food, nutrient and sport tabs are built lazily and then handed out as the same instances, which
 * the fragments fill in place. A calendar picker is launched either for one date, which replaces
 * the shared date, or for a range, which is expanded day by day and passed to
 * HistoryTotalActivity.
 */
package com.jalrevan.home.mine;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.jalrevan.BaseActivity;
import com.jalrevan.R;
import com.jalrevan.common.util.DateUtil;
import com.jalrevan.common.util.ViewUtil;
import com.jalrevan.common.view.actionbar.SwitchActionBar;
import com.jalrevan.home.mine.bean.RecordGroup;

import java.util.ArrayList;

public class TodayRecordActivity extends BaseActivity {
	private SwitchActionBar switchActionBar;
	private FragmentManager fragmentManager;
	private TodaySportFragment todaySportFragment;
	public TodayFoodFragment todayFoodFragment;
	private TodayNutrientFragment todayNutrientFragment;
	private TodayTotalFragment todayTotalFragment;
	private ArrayList<RecordGroup> foodRecords;
	private ArrayList<RecordGroup> netrientRecords;
	private ArrayList<RecordGroup> sportRecords;
	private String currentDate;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mine_today_record);
		fragmentManager = getSupportFragmentManager();
		// Starts on today; later changes come from the arrow buttons in the fragments or from the
		// picker result.
		currentDate = DateUtil.getCurrentDate();
		initView();
	}

	private void initView() {
		setTitleBarBackground(Style.green);
		switchActionBar = (SwitchActionBar) findViewById(R.id.switchActionBar);
		// Each index i pairs nors[i] with hovers[i], and the clicked index reaches switchFragment,
		// where 0 to 3 select food, nutrient, sport and total.
		switchActionBar.setSwitchActionBar(ViewUtil.dip2px(this, 80), ViewUtil.dip2px(this, 20), nors, hovers,
				new SwitchActionBar.OnSwitchClickListener() {

					@Override
					public void onClick(int position) {
						switchFragment(position);
					}
				});

	}

	private int[] nors = { R.drawable.btn_bodykey_05_nor, R.drawable.btn_bodykey_06_nor, R.drawable.btn_bodykey_07_nor,
			R.drawable.btn_bodykey_08_nor };
	private int[] hovers = { R.drawable.btn_bodykey_05_hover, R.drawable.btn_bodykey_06_hover, R.drawable.btn_bodykey_07_hover,
			R.drawable.btn_bodykey_08_hover };

	/**
	 * Starts at -1, which no tab uses, so the first switchFragment call with any tab index
	 * commits.
	 */
	private int shownPosition = -1;

	/**
	 * Each fragment is created on first use and kept in its field, so switching back reuses the
	 * same instance and its adapter state instead of a new one.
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
			if (todayFoodFragment == null)
				todayFoodFragment = new TodayFoodFragment();
			transaction.replace(R.id.frameLayout, todayFoodFragment, "todayFoodFragment");
			break;
		case 1:
			if (todayNutrientFragment == null)
				todayNutrientFragment = new TodayNutrientFragment();
			transaction.replace(R.id.frameLayout, todayNutrientFragment, "todayNutrientFragment");
			break;
		case 2:
			if (todaySportFragment == null)
				todaySportFragment = new TodaySportFragment();
			transaction.replace(R.id.frameLayout, todaySportFragment, "todaySportFragment");
			break;
		case 3:
			if (todayTotalFragment == null)
				todayTotalFragment = new TodayTotalFragment();
			transaction.replace(R.id.frameLayout, todayTotalFragment, "todayTotalFragment");
			break;
		}
		transaction.commit();
	}

	/**
	 * The list is built once and the same instance is returned after that, so groups changed by a
	 * fragment keep those changes on the next call. Every group here has 0 as its first argument,
	 * and the second runs from 0 to 4 across the five meal slots.
	 */
	public ArrayList<RecordGroup> getFoodRecords() {
		if (foodRecords == null) {
			foodRecords = new ArrayList<RecordGroup>();

			foodRecords.add(new RecordGroup(0, 0, "早餐", "7:00"));
			foodRecords.add(new RecordGroup(0, 1, "上午加餐", "10:00"));
			foodRecords.add(new RecordGroup(0, 2, "午餐", "12:00"));
			foodRecords.add(new RecordGroup(0, 3, "下午加餐", "15:00"));
			foodRecords.add(new RecordGroup(0, 4, "晚餐", "19:00"));
		}
		return foodRecords;
	}

	/**
	 * Same five slots as the food list, but each group has 1 as its first argument.
	 */
	public ArrayList<RecordGroup> getNetrientRecords() {
		if (netrientRecords == null) {
			netrientRecords = new ArrayList<RecordGroup>();

			netrientRecords.add(new RecordGroup(1, 0, "早餐", "7:00"));
			netrientRecords.add(new RecordGroup(1, 1, "上午加餐", "10:00"));
			netrientRecords.add(new RecordGroup(1, 2, "午餐", "12:00"));
			netrientRecords.add(new RecordGroup(1, 3, "下午加餐", "15:00"));
			netrientRecords.add(new RecordGroup(1, 4, "晚餐", "19:00"));
		}
		return netrientRecords;
	}

	/**
	 * Only four groups, and the second argument skips 1 (0, 2, 3, 4), so no sport group is built
	 * for the slot that the food list numbers 1.
	 */
	public ArrayList<RecordGroup> getSportRecords() {
		if (sportRecords == null) {
			sportRecords = new ArrayList<RecordGroup>();

			sportRecords.add(new RecordGroup(2, 0, "早上", "7:00"));
			sportRecords.add(new RecordGroup(2, 2, "中午", "10:00"));
			sportRecords.add(new RecordGroup(2, 3, "下午", "15:00"));
			sportRecords.add(new RecordGroup(2, 4, "晚上", "19:00"));
		}
		return sportRecords;
	}

	public String getCurrentDate() {
		return currentDate;
	}

	public void setCurrentDate(String currentDate) {
		this.currentDate = currentDate;
	}

	/**
	 * Moves the shared date back one day before returning it, so the calling fragment and any tab
	 * opened later agree on the day.
	 */
	public String getPreDate() {
		currentDate = DateUtil.getPreDate(currentDate);
		return currentDate;
	}

	public String getNextDate() {
		currentDate = DateUtil.getNextDate(currentDate);
		return currentDate;
	}

	public void selectDate() {
		Intent intent = new Intent(this, InputCalendarActivity.class);
		startActivityForResult(intent, 1);
	}

	/**
	 * The isMultiple flag asks the picker for a range, and request code 2 routes its result to the
	 * history branch of onActivityResult.
	 */
	public void selectMultipleDate() {
		Intent intent = new Intent(this, InputCalendarActivity.class);
		intent.putExtra("isMultiple", true);
		startActivityForResult(intent, 2);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the shared field is updated here; the fragments shown reload from getCurrentDate in
		// their onResume, which runs when this activity comes back from the picker.
		if (requestCode == 1 && resultCode == RESULT_OK && data != null) {
			currentDate = (String) data.getSerializableExtra("currentDate");
		} else if (requestCode == 2 && resultCode == RESULT_OK && data != null) {
			Intent intent = new Intent(this, HistoryTotalActivity.class);
			String startTime = (String) data.getSerializableExtra("startTime");
			String endTime = (String) data.getSerializableExtra("endTime");

			// every date from startTime up to and including endTime
			ArrayList<String> dates = new ArrayList<String>();
			// Moving the end one day forward lets the loop stop only after the end date itself is
			// added. For a range of three days S to S+2, the stop value becomes S+3 and the list
			// becomes S, S+1, S+2.
			endTime = DateUtil.getNextDate(endTime);
			while (!endTime.equals(startTime)) {
				dates.add(startTime);
				startTime = DateUtil.getNextDate(startTime);
			}
			intent.putExtra("dates", dates);
			startActivity(intent);
		}

	}

}
