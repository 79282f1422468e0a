/*
 * Builds a ranking board. A header shows the span from seven days ago to today. insertData sorts
 * the given consumers, shows the top twenty as rows, and appends the target consumer with its true
 * rank when it falls outside them. Each row is an inner SortItem view filled by setConsumer. The
 * list passed to insertData is sorted in place, so the caller's order changes too.
 */
package com.jalrevan.home.manage;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalrevan.R;
import com.jalrevan.common.net.ImageLoadUtil;
import com.jalrevan.common.util.DateUtil;
import com.jalrevan.common.view.CircleImageView;
import com.jalrevan.db.bean.Consumer;

import java.util.ArrayList;
import java.util.Collections;

public class SortCanvasView extends LinearLayout {

	private Context context;
	private TextView dateTv;
	private LinearLayout sortLV;

	public SortCanvasView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	public SortCanvasView(Context context) {
		super(context);
		init(context, null);
	}

	/**
	 * Must run before insertData, since it inflates the layout that supplies sortLV; both
	 * constructors call it. The DateUtil strings are read as yyyyMMdd and reformatted to month and
	 * day for the label.
	 */
	public void init(Context context, AttributeSet attrs) {
		this.context = context;
		LayoutInflater.from(context).inflate(R.layout.view_sort_canvas, this);
		dateTv = (TextView) findViewById(R.id.dateTv);
		sortLV = (LinearLayout) findViewById(R.id.sortLV);
		String currentDate = DateUtil.getCurrentDate();
		String startDate = DateUtil.getPreDate(currentDate, 7);
		dateTv.setText("日期 : "
				+ DateUtil.formatDateString(startDate, "yyyyMMdd", "MM月dd")
				+ " ~ "
				+ DateUtil.formatDateString(currentDate, "yyyyMMdd", "MM月dd"));
	}

	public void insertData(ArrayList<Consumer> ds,int sortType,Consumer target) {
		// Clearing first lets repeated calls replace the rows instead of stacking them.
		sortLV.removeAllViews();
		// 1: sort by this week's loss, 2: sort by total loss
		if (sortType == 1) {
			Collections.sort(ds, new SortComparatorByCurrentWeekLoss());
		} else if (sortType == 2) {
			Collections.sort(ds, new SortComparatorByTotalLoss());
		}
		// Any sortType other than 1 or 2 keeps ds in the order it arrived.
		int size;
		ArrayList<Consumer> cache = new ArrayList<>();
		// Only the first 20 entries are drawn; size is capped at that count.
		size = ds.size();
		if (size > 20) {
			for (int i = 0; i < 20; i++) {
				cache.add(ds.get(i));
			}
			size = 20;
		} else {
			cache.addAll(ds);
		}
		// cache collects the top 20 plus target when target is not among them, and the rows below
		// are built from cache.
		int targetRank = size;
		// Example: with 25 sorted entries and the target at index 22, isIn is false, the loop sets
		// targetRank to 22, and its row reads 23. If no entry in ds matches, targetRank stays at
		// size and the row shows size + 1.
		boolean isIn = CheckAndAddTarget(cache, target);
		if(!isIn){
			cache.add(target);
			for (int i = size; i < ds.size(); i++) {
				if (target.userId.equals(ds.get(i).userId)) {
					targetRank = i;
				}
			}
		}
		// Rows come from cache, whose first size entries follow the sort above; an appended target
		// shows its position in ds.
		for (int i = 0; i < cache.size(); i++) {
			SortItem view = new SortItem(context);
			view.setConsumer(cache.get(i), i < size ? i : targetRank);
			sortLV.addView(view);
		}
	}
	
	/**
	 * Reports whether any entry has the target's userId. It only reads the list and never adds to
	 * it.
	 */
	private boolean CheckAndAddTarget(ArrayList<Consumer> ds,Consumer target){
		boolean isIn = false;
		int size = ds.size();
		for (int i = 0; i < size; i++) {
			if(target.userId.equals(ds.get(i).userId)){
				isIn = true;
			}
		}
		return isIn;
	}

	class SortItem extends LinearLayout {

		private TextView sortTv;
		private CircleImageView avatarView;
		private TextView nameView;
		private TextView joinDayView;
		private TextView reduceWeightView;
		private TextView reduceTotalView;

		public SortItem(Context context) {
			super(context);
			initView(context);
		}

		public void initView(Context context) {
			LayoutInflater.from(context).inflate(R.layout.activity_manage_sort_item, this);
			sortTv = (TextView) findViewById(R.id.sortTv);
			avatarView = (CircleImageView) findViewById(R.id.avatarButton);
			nameView = (TextView) findViewById(R.id.nameView);
			joinDayView = (TextView) findViewById(R.id.joinDayView);
			reduceWeightView = (TextView) findViewById(R.id.reduceWeightView);
			reduceTotalView = (TextView) findViewById(R.id.reduceTotalView);
		}

		/**
		 * sort is zero-based, so rank 0 shows as 1. The avatar path is appended to a fixed image
		 * host, and both loss values are shown as their stored strings.
		 */
		public void setConsumer(Consumer consumer, int sort) {
			sortTv.setText(sort + 1 + "");
			ImageLoadUtil.loadImage(avatarView, "http://images.example" + consumer.avatar,ImageLoadUtil.ImageStyle.CIRCLE_MEMBER);
			nameView.setText(consumer.userName);
			joinDayView.setText(consumer.registerDay+"");
			reduceWeightView.setText(consumer.currentWeekLoss);
			reduceTotalView.setText(consumer.totalLoss);
		}
	}

}
