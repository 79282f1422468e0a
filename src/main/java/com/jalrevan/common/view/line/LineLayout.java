/*
 * Hosts a Chart inside a horizontal scroll view inflated from line_all, next to a column of
 * TextViews that show the Y scale. initChart passes the mode, range and records on to the Chart.
 * After 100 ms it scrolls the view and resizes the centre layout to suit the mode, then fills the
 * scale labels. While global mode is set, touches on the scroll view are consumed, so the chart
 * cannot be scrolled.
 */
package com.jalrevan.common.view.line;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalrevan.R;
import com.jalrevan.common.util.StringUtil;
import com.jalrevan.db.bean.BodyRecord;

import java.util.ArrayList;

public class LineLayout extends LinearLayout {

	private HorizontalScrollView horizontalScrollView;

	private LinearLayout centerLayout;
	private Chart chart;
	private ArrayList<BodyRecord> records = new ArrayList<BodyRecord>();
	private float maxYScale;
	private float minYScale;
	private LinearLayout parentLayout;
	private TextView[] subTextView;

	private TextView titleNameTv;
	private boolean isGlobal;
	
 
	public LineLayout(Context context) {
		super(context);
		init(context);
	}
 
	public LineLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
 
	}

	private void init(Context context) {
		LayoutInflater.from(context).inflate(R.layout.line_all, this, true);
		
		horizontalScrollView = (HorizontalScrollView)findViewById(R.id.horizontalScrollView);
		centerLayout = (LinearLayout)findViewById(R.id.centerLayout);
		
		chart = new Chart(context);
		centerLayout.addView(chart);
		
		// Scrolls to the right end 100 ms after construction, so the newest columns are shown
		// first.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				horizontalScrollView.fullScroll(HorizontalScrollView.FOCUS_RIGHT);//滚动到右侧
			}
		}, 100);
		
		titleNameTv = (TextView)findViewById(R.id.titleNameTv);
		parentLayout = (LinearLayout)findViewById(R.id.parentLayout);
		if(parentLayout != null){
			// Every child of parentLayout is cast to TextView, so any other child type throws
			// ClassCastException here.
			subTextView = new TextView[parentLayout.getChildCount()];
			for (int i = 0; i < parentLayout.getChildCount(); i++) {
				subTextView[i] = (TextView) parentLayout.getChildAt(i);
			}
		}
	
		horizontalScrollView.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				
				// Returning true consumes the touch, so the scroll view does not scroll in global
				// mode; in detail mode it scrolls normally.
				return isGlobal;
			}
		});

	}

	/**
	 * 初始化表格框数
	 * @param isGlobal
	 * @param maxYScale
	 * @param minYScale
	 * @param bodyRecords
	 */
	public void initChart(boolean isGlobal,float maxYScale, float minYScale, ArrayList<BodyRecord> bodyRecords){
		this.isGlobal = isGlobal;
		this.maxYScale = maxYScale;
		this.minYScale = minYScale;
		this.records = bodyRecords;
		
		if(chart!=null){
			chart.initChart(isGlobal, maxYScale, minYScale, bodyRecords);
		}
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				// Reads the field when it runs, so if initChart is called twice within 100 ms, the
				// latest mode decides both runnables.
				if(LineLayout.this.isGlobal){
					//水平滚动到左侧
					horizontalScrollView.fullScroll(HorizontalScrollView.FOCUS_LEFT);
					// The centre layout gets a fixed 100 px width in global mode and wraps its
					// content in detail mode.
					centerLayout.setLayoutParams(new FrameLayout.LayoutParams(100,LayoutParams.WRAP_CONTENT));
				}else{
					horizontalScrollView.fullScroll(HorizontalScrollView.FOCUS_RIGHT);//滚动到右侧
					centerLayout.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT));
				}
			}
		}, 100);
		if(records != null){
			  
		}
		
		// A zero max or min leaves the scale labels as they were.
		if(maxYScale == 0 || minYScale == 0){return;}
		if(subTextView == null){return;}
		String[] scale = new String[subTextView.length];
		// The first label holds the unit and the rest step down by a fifth of the range: with 65
		// and 40 and seven labels the result is kg, 65, 60, 55, 50, 45, 40.
		float difValue = (maxYScale-minYScale)/5;
		scale[0] = "kg";
		for (int i = 1; i < scale.length; i++) {
			scale[i] = StringUtil.floatToStr(maxYScale-(i-1)*difValue);
		}
		for (int i = 0; i < subTextView.length; i++) {
			subTextView[i].setText(scale[i]);
		}
	}
 
	/**
	 * Forwarded only once a chart and a record list exist.
	 */
	public void setPosition(int startPosition, int endPosition) {
		if(chart == null){return;}
		if(records == null){return;}
		chart.setPosition(startPosition, endPosition);
	}
 
}
