/*
 * Shows weight-loss progress as a row of 21 ticks between a start weight and a plan weight. init
 * inflates the layout and adds the ticks. setPlanValue sets the two end labels and must run before
 * setCurrentWeight, which turns the current weight into a tick count through calculateProgress and
 * repaints the ticks through setProgress.
 */
package com.jalrevan.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalrevan.R;
import com.jalrevan.common.util.StringUtil;

import java.util.ArrayList;

public class MyRatingBar extends LinearLayout {

	private LinearLayout ratingLayout;
	private ArrayList<ImageView> views = new ArrayList<ImageView>();
	private TextView startTv;
	private TextView endTv;
	private float startWeight;
	private float planWeight;

	public MyRatingBar(Context context) {
		super(context);
		init(context);
	}

	public MyRatingBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		LayoutInflater.from(context).inflate(R.layout.my_ratingbar, this, true);
		ratingLayout = (LinearLayout) findViewById(R.id.ratingLayout);
		startTv = (TextView) findViewById(R.id.startTv);
		endTv = (TextView) findViewById(R.id.endTv);

		// Ticks 0, 5, 10, 15 and 20 get weight 60 and the full icon, and the rest get 24 and the
		// mini icon, so the row shows four large sections.
		for (int i = 0; i < 21; i++) {
			int weight = i%5==0?60:24;
			ImageView view = new ImageView(context);
			view.setImageResource(i%5==0?R.drawable.icon_rating_unselect:R.drawable.icon_rating_unselect_mini);
			LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, weight);
			ratingLayout.addView(view, params);
			views.add(view);
		}
	}

	/**
	 * 设置进度条进度(0~20格)
	 * 
	 * @param progress 已选中的格数
	 */
	private void setProgress(int progress) {
		for (int i = 0; i < (progress + 1); i++) {
			views.get(i).setImageResource(i%5==0?R.drawable.icon_rating_selected:R.drawable.icon_rating_selected_mini);
		}
		// Lights ticks 0 through progress inclusive, so progress 0 still lights the first tick and
		// 20 lights all 21. progress must stay within 0 to 20, the range of views.
		for (int i = 0; i < 21; i++) {
			if (i < (progress + 1)) {
				views.get(i).setImageResource(i%5==0?R.drawable.icon_rating_selected:R.drawable.icon_rating_selected_mini);
			} else {
				views.get(i).setImageResource(i%5==0?R.drawable.icon_rating_unselect:R.drawable.icon_rating_unselect_mini);
			}
		}
	}

	public void setPlanValue(float startWeight, float planWeight) {
		setStartWeight(startWeight);
		setPlanWeight(planWeight);
	}

	public void setCurrentWeight(float currentWeight) {
		int progress = calculateProgress(currentWeight);
		setProgress(progress);
	}

	private void setStartWeight(float startWeight) {
		this.startWeight = startWeight;
		startTv.setText(StringUtil.floatToStr(this.startWeight) + "kg");
	}

	private void setPlanWeight(float planWeight) {
		this.planWeight = planWeight;
		endTv.setText(StringUtil.floatToStr(this.planWeight) + "kg");
	}

	private int calculateProgress(float currentWeight) {
		int currentProgress = 0;
		// A weight at or above the start, or a weight of exactly 0, leaves progress at 0.
		if (currentWeight >= startWeight || currentWeight == 0) {

		} else {
			if (currentWeight <= planWeight) {
				currentProgress = 20;
			} else {
				// Each tick is worth (start - plan) / 20 kg. With start 60, plan 50 and current
				// 55, this gives 5 / 0.5 = 10 ticks, truncated toward zero.
				currentProgress = (int) ((startWeight - currentWeight)/((startWeight - planWeight)/20f));
			}
		}
		return currentProgress;
	}

}
