/*
 * A weight dial: it inflates a layout holding a rotating WheelMenu, a front image and a value
 * label, and turns each position the wheel reports into a change of a float value kept between 0
 * and 200. The wheel is cut into 360 divisions worth 0.1 each, so one full turn moves the value by
 * 36.0. setValue and getValue write and read that value directly, and clearBitmap frees both dial
 * bitmaps when the view is finished with.
 */
package com.jalrevan.common.view.measure;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalrevan.R;
import com.jalrevan.common.util.ImageUtil;
import com.jalrevan.common.util.StringUtil;

public class MyCircleWeight extends LinearLayout {

	private ImageView frontIv;
	private WheelMenu wheelMenu;
	private TextView valueTv;
	/**
	 * Starts at 0 and changes only through the wheel listener and setValue.
	 */
	private float currentValue;
	private int lastPosition = 0;
	private float minValue = 0.0f;
	private float maxValue = 200.0f;
	private float stepValue = 0.1f;
	
	Bitmap circle_front;
	
	public MyCircleWeight(Context context) {
		super(context);
		init(context);
	}
	
	public MyCircleWeight(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	
	private void init(Context context) {
		LayoutInflater.from(context).inflate(R.layout.my_circle, this, true);
		
		frontIv = (ImageView) findViewById(R.id.frontIv);
		float densityScale = context.getResources().getDisplayMetrics().density;
		
		valueTv = (TextView) findViewById(R.id.valueTv);
		valueTv.setText(StringUtil.floatToStr(currentValue));
		
		wheelMenu = (WheelMenu) findViewById(R.id.wheelMenu);
		wheelMenu.setDivCount(360);
		wheelMenu.setWheelChangeListener(new WheelMenu.WheelChangeListener() {
			@Override
			public void onSelectionChange(int selectedPosition) {
				// compensate for the wheel wrapping around the 0/360 boundary
				if(selectedPosition - lastPosition > 300) {
					lastPosition = lastPosition + 360;
				} else if(selectedPosition - lastPosition < -300) {
					lastPosition = lastPosition - 360;
				}
				int subPosition = selectedPosition - lastPosition;
				currentValue = Math.max(minValue, Math.min(maxValue, currentValue + subPosition*stepValue));
				valueTv.setText(StringUtil.floatToStr(currentValue));
				// Stored only after the step is taken, so the next callback measures from this
				// position.
				lastPosition = selectedPosition;
			}
		});
		wheelMenu.setWheelImage(R.drawable.bg_circle2);
		circle_front = ImageUtil.readResource(context, R.drawable.bg_circle_front);
		frontIv.setImageBitmap(circle_front);
	}
	
	public float getValue() {
		return currentValue;
	}
	
	/**
	 * Leaves lastPosition alone, so later wheel steps add to this value from wherever the wheel
	 * now stands.
	 */
	public void setValue(float value) {
		currentValue = value;
		valueTv.setText(StringUtil.floatToStr(value));
	}
	
	/**
	 * The bitmaps stay set on their image views after recycling, so call this only once the view
	 * will no longer be drawn; the isRecycled checks make a second call do nothing.
	 */
	public void clearBitmap() {
		
		Bitmap bmp = wheelMenu.getWheelImage();
		if(bmp != null && !bmp.isRecycled()) {
			bmp.recycle();
		}
		
		if(circle_front != null && !circle_front.isRecycled()) {
			circle_front.recycle();
			circle_front = null;
		}
	}
}
