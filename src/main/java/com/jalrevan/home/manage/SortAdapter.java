/*
 * Backs the ranked consumer list. It holds its own copy of the data, reorders that copy in place
 * with one of two comparators, and binds each row with its 1-based rank, avatar, name,
 * registration days and both loss values. Each sort method also records which ordering it applied,
 * readable through getSortType.
 */
package com.jalrevan.home.manage;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalrevan.R;
import com.jalrevan.common.net.ImageLoadUtil;
import com.jalrevan.common.view.CircleImageView;
import com.jalrevan.db.bean.Consumer;

import java.util.ArrayList;
import java.util.Collections;

public class SortAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<Consumer> data;
	/**
	 * 0 until a sort runs, then 1 for week loss or 2 for total loss.
	 */
	private int sortType;

	public SortAdapter(Context context) {
		this.data = new ArrayList<Consumer>();
		this.sortType = 0;
		this.context = context;
	}

	public void refreshData(ArrayList<Consumer> data) {
		// Clearing and then copying keeps a single list instance owned by the adapter; a null
		// argument leaves it empty.
		this.data.clear();
		if (data != null) {
			this.data.addAll(data);
		}
		notifyDataSetChanged();
	}

	public void sortByWeekLoss() {
		this.sortType = 1;
		SortComparatorByCurrentWeekLoss scbcw = new SortComparatorByCurrentWeekLoss();
		// Sorts the adapter's copy in place and redraws; ranks follow the new order because they
		// come from row positions.
		Collections.sort(this.data, scbcw);
		notifyDataSetChanged();
	}

	public void sortByTotalLoss() {
		this.sortType = 2;
		SortComparatorByTotalLoss scbtl = new SortComparatorByTotalLoss();
		Collections.sort(this.data, scbtl);
		notifyDataSetChanged();
	}

	public int getSortType() {
		return this.sortType;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Positions double as ids, so an item's id changes after every sort.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = null;
		Holder holder = null;
		Consumer consumer = data.get(position);
		if (consumer != null) {
			// Recycled rows reuse the cached holder; new rows are inflated and cached once.
			if (convertView != null) {
				holder = (Holder) convertView.getTag();
			} else {
				convertView = View.inflate(context, R.layout.activity_manage_sort_item, null);

				holder = new Holder();
				holder.sortTv = (TextView) convertView.findViewById(R.id.sortTv);
				holder.avatarView = (CircleImageView) convertView.findViewById(R.id.avatarButton);
				holder.nameView = (TextView) convertView.findViewById(R.id.nameView);
				holder.joinDayView = (TextView) convertView.findViewById(R.id.joinDayView);
				holder.reduceWeightView = (TextView) convertView.findViewById(R.id.reduceWeightView);
				holder.reduceTotalView = (TextView) convertView.findViewById(R.id.reduceTotalView);
				convertView.setTag(holder);
			}

			// The rank is the position plus one, so the first row reads 1; the addition happens
			// before the string join.
			holder.sortTv.setText(position + 1 + "");
			ImageLoadUtil.loadImage(holder.avatarView, "http://images.example" + consumer.avatar, ImageLoadUtil.ImageStyle.CIRCLE_MEMBER);
			holder.nameView.setText(consumer.userName);
			holder.joinDayView.setText(consumer.registerDay + "");
			holder.reduceWeightView.setText(consumer.currentWeekLoss);
			holder.reduceTotalView.setText(consumer.totalLoss);
			view = convertView;
		}
		return view;
	}

	class Holder {
		private TextView sortTv;
		private CircleImageView avatarView;
		private TextView nameView;
		private TextView joinDayView;
		private TextView reduceWeightView;
		private TextView reduceTotalView;
	}
}
