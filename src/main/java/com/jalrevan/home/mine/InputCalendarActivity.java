/*
 * Lets the user pick one date, or a start and end date, on a calendar grid and returns the choice
 * to the caller through setResult. onCreate reads the isMultiple, isPlan, minDate and maxDate
 * extras, builds the views, attaches the listeners and fills the month list. Grid taps update
 * firstDate and secondDate, the arrow buttons page through monthList by currentMonthIndex, and the
 * submit view checks the choice and finishes. The result reuses the launching Intent, carrying
 * startTime and endTime in range mode or currentDate otherwise.
 */
package com.jalrevan.home.mine;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalrevan.BaseActivity;
import com.jalrevan.R;
import com.jalrevan.common.util.DateUtil;
import com.jalrevan.common.util.DialogUtil;
import com.jalrevan.common.util.StringUtil;
import com.jalrevan.common.view.calendar.CalendarView;
import com.jalrevan.common.view.calendar.OnItemClickListener;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class InputCalendarActivity extends BaseActivity {
	

	private CalendarView mCalendarView = null;
	
	/**
	 * Each month is stored as the year, a hyphen and the month text from StringUtil.strFormat2:
	 * all twelve months of last year, then this year from month 1 up to one past the current
	 * month.
	 */
	private List<String> monthList = null;
	
	/**
	 * Position in monthList of the month shown; the arrow handlers keep it within 0 to size minus
	 * 1.
	 */
	private int currentMonthIndex = 0;

	private TextView monthText = null;
	private String currentMonth = null;
	
	/**
	 * Both start as today's date, so a submit with no taps returns today.
	 */
	private String firstDate,secondDate;
	/**
	 * Counts taps in range mode: starting at 1, the first tap sets secondDate, the second sets
	 * firstDate, and so on alternately.
	 */
	private int selectTime = 1;
	Button leftBtn ;
	Button rightBtn ;

	TextView submitTv ;
	private boolean isMultiple ;
	private boolean isPlan;
	private LinearLayout multipleLayout ;
	private TextView tipsTv;
	private String tipsStr;
	private TextView startTimeIv,endTimeTv;
	private String minDate;
	private String maxDate;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_calendar);
		firstDate=DateUtil.getCurrentDate();
		secondDate=DateUtil.getCurrentDate();
		isMultiple = getIntent().getBooleanExtra("isMultiple",false);
		isPlan = getIntent().getBooleanExtra("isPlan",false);
		minDate = getIntent().getStringExtra("minDate");
		maxDate = getIntent().getStringExtra("maxDate");
		// initView must run before initListener, because the listeners are attached to views that
		// initView looks up and creates.
		initView();
		initListener();
		initDate();
		
		
	}
	
	private void initView(){
		setTitleBarBackground(Style.green);
		leftBtn = (Button) findViewById(R.id.leftBtn);
		rightBtn = (Button) findViewById(R.id.rightBtn);
		submitTv = (TextView) findViewById(R.id.submitTv);
		LinearLayout mLinearLayout = (LinearLayout) findViewById(R.id.layout01);
		mCalendarView = new CalendarView(this);
		mLinearLayout.addView(mCalendarView);
		multipleLayout = (LinearLayout)findViewById(R.id.multipleLayout);
		tipsTv = (TextView)findViewById(R.id.tipsTv);
		startTimeIv = (TextView)findViewById(R.id.startTimeTv);
		endTimeTv = (TextView)findViewById(R.id.endTimeTv);
		startTimeIv.setVisibility(View.GONE);
		endTimeTv.setVisibility(View.GONE);
		// INVISIBLE rather than GONE keeps the layout's space reserved in single-date mode.
		multipleLayout.setVisibility(isMultiple?View.VISIBLE:View.INVISIBLE);
		// tipsStr is set only in range mode, which is the only mode that shows it in an alert.
		if(isMultiple&&!isPlan){
			tipsStr="请选择起始日期和终止日期(7天以内)";
		}else if(isMultiple&&isPlan){
			tipsStr="请选择起始日期和终止日期("+minDate+"至今天)";
		}
		tipsTv.setText(tipsStr);
	}
	
	private void initDate(){
		Calendar calendar = Calendar.getInstance();
		monthList = new ArrayList<String>();
		int curYear = calendar.get(Calendar.YEAR);
		int curMonth = calendar.get(Calendar.MONTH)+1;
		int preYear=curYear - 1;
		for (int i = 1; i <=12 ; i++) {
			String month = StringUtil.strFormat2(String.valueOf(i));
			String str=preYear+"-"+month;
			monthList.add(str);
		}
		for (int i = 1; i <= curMonth+1; i++) {
			String month = StringUtil.strFormat2(String.valueOf(i));
			String str = curYear+"-"+month;
			monthList.add(str);
		}
		
		// With May as the current month, the list holds 12 plus 6 entries, so the index is 16,
		// this year's May.
		currentMonthIndex = monthList.size() - 2;
		currentMonth = monthList.get(currentMonthIndex);
		monthText = (TextView)findViewById(R.id.monthText);
		monthText.setText(currentMonth);
		mCalendarView.setFirstDate(firstDate);
	}
	
	private void initListener(){
		
		
		submitTv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(isMultiple&&!isPlan){
					// Offsets of 7 or more in either direction are refused. Offsets from -6 to -1
					// swap the two dates before they are returned.
					int offectDays = DateUtil.getOffectDay(secondDate, firstDate);
					if(offectDays>=7||offectDays<=-7){
						DialogUtil.showAlertDialog(InputCalendarActivity.this, tipsStr);
						return;
					}
					if(offectDays>=-6&&offectDays<0){
						String temp=firstDate;
						firstDate=secondDate;
						secondDate=temp;
					}
					Intent data=getIntent();
					data.putExtra("startTime", firstDate);
					data.putExtra("endTime", secondDate);
					setResult(RESULT_OK, data);
					finish();
				}else if(isMultiple&&isPlan){
					int offectDays = DateUtil.getOffectDay(secondDate, firstDate);
					// A negative offset swaps the dates. firstDate is then checked against minDate
					// and secondDate against maxDate. Failing either check shows the tip and
					// leaves the activity open.
					if(offectDays<0){
						String temp=firstDate;
						firstDate=secondDate;
						secondDate=temp;
					}
					
					int minMins = DateUtil.getOffectDay(firstDate, minDate);
					if(minMins<0){
						DialogUtil.showAlertDialog(InputCalendarActivity.this, tipsStr);
						return;
					}
					int maxMins = DateUtil.getOffectDay(secondDate, maxDate);
					if(maxMins>0){
						DialogUtil.showAlertDialog(InputCalendarActivity.this, tipsStr);
						return;
					}
					
					Intent data=getIntent();
					data.putExtra("startTime", firstDate);
					data.putExtra("endTime", secondDate);
					setResult(RESULT_OK, data);
					finish();
				}else{
					// Single-date mode returns only firstDate.
					Intent data =getIntent();
					data.putExtra("currentDate", firstDate);
					setResult(RESULT_OK, data);
					finish();
				}
			
			}
		});
		//监听所选中的日期
		mCalendarView.setOnItemClickListener(new OnItemClickListener() {
			
			public void onClick(int position) {
				String date = mCalendarView.getStrDateAtPosition(position);
				if(isMultiple){
					// Once the first tap has set secondDate, selectTime is 2, so the next tap sets
					// firstDate.
					if(selectTime%2==0){
						firstDate=date;
					}else{
						secondDate=date;
					}
						selectTime++;
						mCalendarView.setFirstDate(firstDate);
						mCalendarView.setSecondDate(secondDate);
						startTimeIv.setText(firstDate);
						endTimeTv.setText(secondDate);
				}else{
					firstDate=date;
					mCalendarView.setFirstDate(firstDate);
					startTimeIv.setText(firstDate);
				}
			}
		});
		

		
		leftBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The index is decremented first and restored if it falls below 0, so pressing at
				// the first month does nothing.
				currentMonthIndex = currentMonthIndex-1;
				if (currentMonthIndex >= 0) {
					currentMonth = monthList.get(currentMonthIndex);
					monthText.setText(currentMonth);
					String yearmonth[] = currentMonth.split("-");
					Calendar cal_select = Calendar.getInstance();
					cal_select.set(Calendar.YEAR, Integer.parseInt(yearmonth[0]));
					// Calendar.MONTH is zero-based, hence the minus one. The day is set to 1 so
					// the grid is built from the first of the chosen month.
					cal_select.set(Calendar.MONTH, Integer.parseInt(yearmonth[1]) - 1);
					cal_select.set(Calendar.DATE, 1);
					mCalendarView.rebuildCalendar(cal_select);
				} else {
					currentMonthIndex = currentMonthIndex + 1;
				}
			}
		});
		
		rightBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The index is incremented first and restored if it reaches the list size, so
				// pressing at the last month does nothing.
				currentMonthIndex = currentMonthIndex+1;
				if (currentMonthIndex < monthList.size()) {
					currentMonth = monthList.get(currentMonthIndex);
					monthText.setText(currentMonth);
					String yearmonth[] = currentMonth.split("-");
					Calendar cal_select = Calendar.getInstance();
					cal_select.set(Calendar.YEAR, Integer.parseInt(yearmonth[0]));
					cal_select.set(Calendar.MONTH, Integer.parseInt(yearmonth[1]) - 1);
					cal_select.set(Calendar.DATE, 1);
					mCalendarView.rebuildCalendar(cal_select);
				} else {
					currentMonthIndex = currentMonthIndex - 1;
				}
			}
		});
	}

}
