/*
 * Shows up to five image buttons as a tab bar in which the selected button shows its hover image.
 * Each setSwitchActionBar call supplies the icons and listener and hides the unused slots. A click
 * goes through onClick, which maps the view id to an index, and then switchButton, which resets
 * each used button to its normal image, puts the hover image on the chosen one and reports the
 * index to the listener. length, nors and hovers are shared state set by setSwitchActionBar, and
 * switchButton relies on them being set first.
 */
package com.jalrevan.common.view.actionbar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.jalrevan.R;

public class SwitchActionBar extends LinearLayout implements View.OnClickListener {

	private LinearLayout linearLayout;
	/**
	 * Slots 0 to 4 map to button_01 to button_05, so any icon array passed in must have at most
	 * five entries.
	 */
	private ImageView[] imageViews = new ImageView[5];

	private OnSwitchClickListener onSwitchClickListener;
	private int[] nors = new int[5];
	private int[] hovers = new int[5];
	private int length;

	public SwitchActionBar(Context context) {
		super(context);
		init(context);
	}

	public SwitchActionBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public void setOnSwitchClickListener(OnSwitchClickListener onSwitchClickListener) {
		this.onSwitchClickListener = onSwitchClickListener;
	}

	private void init(Context context) {
		LayoutInflater.from(context).inflate(R.layout.base_activity_bottombar_switch, this, true);
		initView();
	}

	private void initView() {
		linearLayout = (LinearLayout) findViewById(R.id.linearLayout);
		imageViews[0] = (ImageView) findViewById(R.id.button_01);
		imageViews[1] = (ImageView) findViewById(R.id.button_02);
		imageViews[2] = (ImageView) findViewById(R.id.button_03);
		imageViews[3] = (ImageView) findViewById(R.id.button_04);
		imageViews[4] = (ImageView) findViewById(R.id.button_05);
		for (int i = 0; i < imageViews.length; i++) {
			if (imageViews[i] != null) {
				imageViews[i].setOnClickListener(this);
			}
		}
	}

	public void setSwitchActionBar(int[] resIs, OnSwitchClickListener onSwitchClickListener) {

		this.length = resIs.length;
		this.nors = resIs;
		// The same ids serve as both normal and hover images, so a click changes nothing visible,
		// and no button is selected until switchButton runs.
		this.hovers = resIs;
		this.onSwitchClickListener = onSwitchClickListener;

		for (int i = 0; i < length; i++) {
			imageViews[i].setVisibility(View.VISIBLE);
			imageViews[i].setImageResource(resIs[i]);
		}

		for (int i = length; i < 5; i++) {
			imageViews[i].setVisibility(View.GONE);
		}
	}

	public void setSwitchActionBar(int[] norResIs, int[] hoverResIs, OnSwitchClickListener onSwitchClickListener) {

		this.length = norResIs.length;
		this.nors = norResIs;
		this.hovers = hoverResIs;
		this.onSwitchClickListener = onSwitchClickListener;

		for (int i = 0; i < length; i++) {
			imageViews[i].setVisibility(View.VISIBLE);
		}

		for (int i = length; i < 5; i++) {
			imageViews[i].setVisibility(View.GONE);
		}

		// Selects the first button, which also fires the listener with index 0 right away.
		switchButton(0);
	}

	public void setSwitchActionBar(int height, int padding, int[] norResIs, int[] hoverResIs, OnSwitchClickListener onSwitchClickListener) {
		// The cast assumes that linearLayout's parent in the inflated layout is a LinearLayout.
		LayoutParams params = (LayoutParams) linearLayout.getLayoutParams();
		params.height = height;
		linearLayout.setLayoutParams(params);
		linearLayout.setPadding(padding, 0, padding, 0);
		setSwitchActionBar(norResIs, hoverResIs, onSwitchClickListener);
	}

	public void setSwitchActionBar(int height, int padding, int[] resIds, OnSwitchClickListener onSwitchClickListener) {
		LayoutParams params = (LayoutParams) linearLayout.getLayoutParams();
		params.height = height;
		linearLayout.setLayoutParams(params);
		linearLayout.setPadding(padding, 0, padding, 0);
		setSwitchActionBar(resIds, onSwitchClickListener);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_01:
			switchButton(0);
			break;
		case R.id.button_02:
			switchButton(1);
			break;
		case R.id.button_03:
			switchButton(2);
			break;
		case R.id.button_04:
			switchButton(3);
			break;
		case R.id.button_05:
			switchButton(4);
			break;
		}
	}

	public void switchButton(int identity) {
		// Resets buttons 0 to length - 1 first so the previous selection loses its hover image.
		// identity should be below length, because nors and hovers are only that long.
		for (int i = 0; i < length; i++) {
			if (imageViews[i] != null) {
				imageViews[i].setImageResource(nors[i]);
			}
		}
		if (imageViews[identity] != null) {
			imageViews[identity].setImageResource(hovers[identity]);
		}
		if (onSwitchClickListener != null) {
			onSwitchClickListener.onClick(identity);
		}
	}

	public interface OnSwitchClickListener {
		public void onClick(int index);
	}

}
