/*
 * Shows the user's consumers as a ranked list, sorted by total loss at first, and lets the user
 * switch the ranking between week loss and total loss with the two header labels. It also builds
 * two popup windows, one for a type choice and one for a time choice. Their items record the
 * choice in the type and time fields and close both popups. The bottom label opens the
 * single-consumer selection screen, passing the adapter's current sort type along.
 */
package com.jalrevan.home.manage;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.jalrevan.ActivityManager;
import com.jalrevan.BaseActivity;
import com.jalrevan.R;

/**
 * 排名
 */
public class SortActivity extends BaseActivity {
	private TextView typeTv;
	private TextView timeTv;
	private TextView sendTv;

	private ListView sortLV;
	private SortAdapter sortAdapter;

	private PopupWindow typePopupWindow;
	private View type4AllLayout;
	private View type4TimeLayout;

	private PopupWindow timePopupWindow;
	private TextView aWeekAgoTv;
	private TextView oneMonthAgoTv;
	private TextView twoMonthAgoTv;
	private TextView threeMonthAgoTv;

	/**
	 * Popup choices set only through selectPopup: type is 0 or 1 and time is 0 to 3; both start at
	 * 0.
	 */
	private int type;
	private int time;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_manage_mymanage_sort);
		initView();
	}

	private void initView() {
		setTitleBarBackground(Style.darkblue);
		sortLV = (ListView) findViewById(R.id.sortLV);

		sortAdapter = new SortAdapter(SortActivity.this);
		sortLV.setAdapter(sortAdapter);
		// The adapter copies the list, so the sorts below do not reorder the application's
		// consumer list.
		sortAdapter.refreshData(myApplication.getBaseUserInfo().getAllConsumers());

		// The default ranking is by total loss, which sets the adapter's sort type to 2 before the
		// list is first shown.
		sortAdapter.sortByTotalLoss();

		typeTv = (TextView) findViewById(R.id.typeTv);
		timeTv = (TextView) findViewById(R.id.timeTv);
		sendTv = (TextView) findViewById(R.id.bottomTv);
		typeTv.setOnClickListener(this);
		timeTv.setOnClickListener(this);
		sendTv.setOnClickListener(this);

		View typePopupView = super.getLayoutInflater().inflate(R.layout.popupwindow_manage_sort_type, null);
		// The final argument makes the popup focusable, so it receives key events and its key
		// listener below can run.
		typePopupWindow = new PopupWindow(typePopupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		type4AllLayout = typePopupView.findViewById(R.id.type4AllLayout);
		type4TimeLayout = typePopupView.findViewById(R.id.type4TimeLayout);
		type4AllLayout.setOnClickListener(this);
		type4TimeLayout.setOnClickListener(this);
		typePopupWindow.setTouchable(true);
		typePopupWindow.setOutsideTouchable(true);
		typePopupWindow.getContentView().setFocusable(true);
		typePopupWindow.getContentView().setFocusableInTouchMode(true);
		// A non-null background, here an empty bitmap drawable, is what lets touches outside the
		// popup dismiss it.
		typePopupWindow.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));

		typePopupWindow.getContentView().setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Only the first press of the menu key closes the popup; returning true consumes
				// that press, while all other keys are passed on.
				if ((keyCode == KeyEvent.KEYCODE_MENU) && (event.getRepeatCount() == 0) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
					if (typePopupWindow != null && typePopupWindow.isShowing()) {
						typePopupWindow.dismiss();
					}
					return true;
				}
				return false;
			}
		});

		View timePopupView = super.getLayoutInflater().inflate(R.layout.popupwindow_manage_sort_time, null);
		aWeekAgoTv = (TextView) timePopupView.findViewById(R.id.aWeekAgoTv);
		oneMonthAgoTv = (TextView) timePopupView.findViewById(R.id.oneMonthAgoTv);
		twoMonthAgoTv = (TextView) timePopupView.findViewById(R.id.twoMonthAgoTv);
		threeMonthAgoTv = (TextView) timePopupView.findViewById(R.id.threeMonthAgoTv);
		aWeekAgoTv.setOnClickListener(this);
		oneMonthAgoTv.setOnClickListener(this);
		twoMonthAgoTv.setOnClickListener(this);
		threeMonthAgoTv.setOnClickListener(this);
		timePopupWindow = new PopupWindow(timePopupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		timePopupWindow.setTouchable(true);
		timePopupWindow.setOutsideTouchable(true);
		timePopupWindow.getContentView().setFocusable(true);
		timePopupWindow.getContentView().setFocusableInTouchMode(true);
		timePopupWindow.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));
		// Same menu-key handling as the type popup.
		timePopupWindow.getContentView().setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if ((keyCode == KeyEvent.KEYCODE_MENU) && (event.getRepeatCount() == 0) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
					if (timePopupWindow != null && timePopupWindow.isShowing()) {
						timePopupWindow.dismiss();
					}
					return true;
				}
				return false;
			}
		});
	}

	@Override
	public void onClick(View v) {
		// The base handler runs first; ids not matched below are ignored here.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.bottomTv:
			// Sends 1 after a week-loss sort or 2 after a total-loss sort; since a sort runs
			// during setup, 0 is never sent from this screen.
			ActivityManager.toSingleConsumerSelectedActivity(this, this.sortAdapter.getSortType());
			break;
		case R.id.typeTv:
			this.sortAdapter.sortByWeekLoss();
			break;
		case R.id.timeTv:
			this.sortAdapter.sortByTotalLoss();
			break;
		case R.id.aWeekAgoTv:
			// Time items keep the current type and replace only time; the type items below keep
			// time and replace only type.
			selectPopup(type, 0);
			break;
		case R.id.oneMonthAgoTv:
			selectPopup(type, 1);
			break;
		case R.id.twoMonthAgoTv:
			selectPopup(type, 2);
			break;
		case R.id.threeMonthAgoTv:
			selectPopup(type, 3);
			break;
		case R.id.type4AllLayout:
			selectPopup(0, time);
			break;
		case R.id.type4TimeLayout:
			selectPopup(1, time);
			break;
		}
	}

	/**
	 * Stores both choices, then dismisses whichever popup is showing.
	 */
	private void selectPopup(int selectType, int selectTime) {
		this.type = selectType;
		this.time = selectTime;
		if (typePopupWindow != null && typePopupWindow.isShowing()) {
			typePopupWindow.dismiss();
		}
		if (timePopupWindow != null && timePopupWindow.isShowing()) {
			timePopupWindow.dismiss();
		}
	}
}
