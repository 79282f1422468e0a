/*
 * A LinearLayout that inflates the same circle layout as the weight dial and looks up its value
 * label. It keeps a float value that getValue and setValue read and write directly, without
 * updating the label or touching the inflated wheel.
 */
package com.jalrevan.common.view.measure;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalrevan.R;

public class MyVerticalHeight extends LinearLayout {

	private TextView valueTv;
	private final float minVaule = 2.0f;
	private final float stepVaule = 0.01f;
	private float value;
	
	public MyVerticalHeight(Context context) {
		super(context);
		init(context);
	}
	
	public MyVerticalHeight(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	
	private void init(Context context) {
		LayoutInflater.from(context).inflate(R.layout.my_circle, this, true);
		valueTv = (TextView) findViewById(R.id.valueTv);
	}

	public float getValue() {
		return value;
	}

	public void setValue(float value) {
		this.value = value;
	}
	
	
}
