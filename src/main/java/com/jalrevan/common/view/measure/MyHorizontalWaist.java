/*
 * A LinearLayout holding a value label field, fixed minimum and step constants and a float value.
 * Its constructors only run the LinearLayout setup, so nothing is inflated and the label stays
 * null.
 */
package com.jalrevan.common.view.measure;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalrevan.R;

public class MyHorizontalWaist extends LinearLayout {

	private TextView valueTv;
	private final float minVaule = 2.0f;
	private final float stepVaule = 0.01f;
	private float value;
	
	public MyHorizontalWaist(Context context) {
		super(context);
	}
	
	public MyHorizontalWaist(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	private void init(Context context) {
		LayoutInflater.from(context).inflate(R.layout.my_circle, this, true);
		valueTv = (TextView) findViewById(R.id.valueTv);
	}
	
	
}
