/*
 * Shows one of five body measurements at a time in an OtherChart, with a week title and Y scale
 * labels. initValue must run first. It sorts the nonzero readings from each record into indexes 0
 * to 4 (waist, ass, hand, leg, fat getters) and derives a max and min for each index.
 * initChart(position) then passes that index's list and range to the chart, sets the title and
 * fills the labels.
 */
package com.jalrevan.common.view.line;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalrevan.R;
import com.jalrevan.common.util.StringUtil;
import com.jalrevan.db.bean.BodyRecord;

import java.util.ArrayList;
import java.util.HashMap;

public class OtherLineLayout extends LinearLayout {
 
	private OtherChart otherChart;
	/**
	 * All three maps use the indexes 0-4 filled by initValue.
	 */
	private HashMap<Integer, ArrayList<Float>> recordMap = new HashMap<Integer, ArrayList<Float>>();
	private HashMap<Integer, Float> maxMap = new HashMap<Integer, Float>();
	private HashMap<Integer, Float> minMap = new HashMap<Integer, Float>();
	private LinearLayout parentLayout;
	private TextView[] subTextView;

	private TextView titleNameTv;
	private int executeDays;
	private LinearLayout centerLayout;
 
	public OtherLineLayout(Context context) {
		super(context);
		init(context);
	}
 
	public OtherLineLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		LayoutInflater.from(context).inflate(R.layout.line_all_other, this, true);
		
		centerLayout = (LinearLayout)findViewById(R.id.centerLayout);
		otherChart = new OtherChart(context);
		centerLayout.addView(otherChart);
		
		titleNameTv = (TextView)findViewById(R.id.titleNameTv);
		parentLayout = (LinearLayout)findViewById(R.id.parentLayout);
		if(parentLayout != null){
			subTextView = new TextView[parentLayout.getChildCount()];
			for (int i = 0; i < parentLayout.getChildCount(); i++) {
				subTextView[i] = (TextView) parentLayout.getChildAt(i);
			}
		}
	}
 
	
	/**
	 * 将最大值，最小值，数据等都按照位置整理
	 * @param bodyRecords
	 * @param executeDays
	 */
	public void initValue(ArrayList<BodyRecord> bodyRecords, int executeDays){
		this.executeDays = executeDays;
		// Each call replaces the lists and resets each max to 0, so repeated calls do not add up.
		for(int i=0; i<5; i++){
			recordMap.put(i, new ArrayList<Float>());
			maxMap.put(i, 0f);
		}
		float[] values = new float[5];
		for (int i = 0; i < bodyRecords.size(); i++) {
			BodyRecord bodyRecord = bodyRecords.get(i);
			values[0] = bodyRecord.getCurrentWaist();
			values[1] = bodyRecord.getCurrentAss();
			values[2] = bodyRecord.getCurrentHand();
			values[3] = bodyRecord.getCurrentLeg();
			values[4] = bodyRecord.getCurrentFat();
			
			for (int j = 0; j < values.length; j++) {
				// A zero reading counts as not recorded and is left out of both the list and the
				// max.
				if(values[j] == 0){continue;}
				recordMap.get(j).add(values[j]);
				if(values[j] > maxMap.get(j)){
					maxMap.put(j, values[j]);
				}
			}
		}
		for(int i=0; i<5; i++){
			// Each range is max - 10 for lengths and max - 5 for index 4, e.g. a waist max of 80
			// gives a scale of 80 to 70.
			minMap.put(i, maxMap.get(i)-10);
			if(i==4){
				minMap.put(i, maxMap.get(i)-5);
			}
		}
		
	}
	
	/**
	 * 初始化表格框数
	 * @param position
	 */
	public void initChart(int position){

		// Before initValue, or for a position outside 0-4, maxMap.get returns null and unboxing it
		// throws NullPointerException.
		ArrayList<Float> valueList = recordMap.get(position);
		float maxVaule = maxMap.get(position);
		float minVaule = minMap.get(position);
		if(otherChart!=null){
			otherChart.initChart(maxVaule, minVaule, valueList);
		}
		if(valueList != null){
			if(titleNameTv != null){
				// Week number is executeDays / 7 + 1, so days 0-6 are week 1 and day 13 is week 2.
				String titleNameStr = "你的计划进行至第"+(executeDays/7+1)+"周";
				titleNameTv.setText(titleNameStr);
			}
		}
		
		// An index with no readings has max 0, so its labels are left unchanged.
		if(maxVaule == 0 || minVaule == 0){return;}
		if(subTextView == null){return;}
		String[] scale = new String[subTextView.length];
		// With a max of 80 and a min of 70 the step is 2, giving cm, 80, 78, 76, ... across the
		// labels.
		float difValue = (maxVaule-minVaule)/5;
		scale[0] = position == 4?"%":"cm";
		for (int i = 1; i < scale.length; i++) {
			scale[i] = StringUtil.floatToStr(maxVaule-(i-1)*difValue);
		}
		for (int i = 0; i < subTextView.length; i++) {
			subTextView[i].setText(scale[i]);
		}
		
	}
 
}
