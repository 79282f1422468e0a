/*
 * A smaller weight dial built like the full one: a WheelMenu cut into 360 divisions moves a float
 * value, starting at 50, by 0.1 per division, clamps it to 0 to 200 and shows it in a label. It
 * also passes each new value to an optional OnValueChangeListener and lets the caller switch touch
 * input off through setRunable, which forwards the flag to the wheel. Its front image is decoded
 * here at reduced size rather than through the shared image helper.
 */
package com.jalrevan.common.view.measure;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalrevan.R;
import com.jalrevan.common.util.StringUtil;

public class MyCircleWeightMini extends LinearLayout {

	private ImageView frontIv;
	private WheelMenu wheelMenu;
	private TextView valueTv;
	private float currentValue = 50.0f;
	private int lastPosition = 0;
	private float minValue = 0.0f;
	private float maxValue = 200.0f;
	private float stepValue = 0.1f;
	private OnValueChangeListener onValueChangeListener;
	private boolean runable;
	
	private Bitmap circle_front;
	
	public MyCircleWeightMini(Context context) {
		super(context);
		init(context);
	}
	
	public MyCircleWeightMini(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	
	private void init(Context context) {
		LayoutInflater.from(context).inflate(R.layout.my_circle_mini, this, true);
		
		frontIv = (ImageView) findViewById(R.id.frontIv);
		
		valueTv = (TextView) findViewById(R.id.valueTv);
		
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
				currentValue += subPosition*stepValue;
				currentValue = Math.max(minValue, Math.min(maxValue, currentValue));
				valueTv.setText(StringUtil.floatToStr(currentValue));
				lastPosition = selectedPosition;
				// Called after the label update, with the clamped value, even when the step was 0
				// or the value sat at a bound.
				if(onValueChangeListener != null) {
					onValueChangeListener.onValueChange(currentValue);
				}
			}
		});
		final BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
        // Decodes at half width and half height, a quarter of the pixels, with 2-byte RGB_565
        // pixels.
        opts.inSampleSize = 2;
        opts.inPreferredConfig = Bitmap.Config.RGB_565;
        // False at decode time, so decodeStream returns real pixels rather than only the bounds.
        opts.inJustDecodeBounds = false;
        opts.inInputShareable = true;
        opts.inPurgeable = true;
		wheelMenu.setWheelImage(R.drawable.bg_circle_mini);
		circle_front = BitmapFactory.decodeStream(getResources().openRawResource(R.drawable.bg_circle_front_mini), null, opts);
		frontIv.setImageBitmap(circle_front);
	}
	
	public float getValue() {
		return currentValue;
	}
	
	public void setValue(float value) {
	}
	
	/**
	 * The bitmaps stay set on their image views after recycling, so call this only when the view
	 * will no longer be drawn.
	 */
	public void clearBitmap() {
		
		Bitmap bmp = wheelMenu.getWheelImage();
		if(wheelMenu != null && bmp != null && !bmp.isRecycled()) {
			bmp.recycle();
		}
		
		if(circle_front != null && !circle_front.isRecycled()) {
			circle_front.recycle();
			circle_front = null;
		}
	}

	public OnValueChangeListener getOnValueChangeListener() {
		return onValueChangeListener;
	}

	public void setOnValueChangeListener(OnValueChangeListener onValueChangeListener) {
		this.onValueChangeListener = onValueChangeListener;
	}

	public boolean isRunable() {
		return runable;
	}

	/**
	 * Stored here and forwarded to the wheel, whose touch listener ignores every event while this
	 * is false.
	 */
	public void setRunable(boolean runable) {
		this.runable = runable;
		if(wheelMenu != null) {
			wheelMenu.setRunable(runable);
		}
	}

	/**
	 * Receives the clamped value after every wheel callback.
	 */
	public static interface OnValueChangeListener {
		public void onValueChange(float value);
	}
	
}
