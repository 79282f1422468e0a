/*
 * Adapts a list of consumer groups to a list view. Each group's name is shown in one inflated row,
 * and each row's position doubles as its item id.
 */
package com.jalrevan.adapter;

import java.util.ArrayList;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalrevan.R;
import com.jalrevan.db.bean.ConsumerGroup;

/**
 * The consumer groups to move a consumer to, one row each in list order.
 */
public class ConsumerAdapter extends BaseAdapter {

	private final Context context;
	private final ArrayList<ConsumerGroup> groups;

	public ConsumerAdapter(Context context, ArrayList<ConsumerGroup> groups) {
		this.context = context;
		this.groups = groups;
	}

	@Override
	public int getCount() {
		// A null list shows as an empty list rather than failing.
		return groups == null ? 0 : groups.size();
	}

	@Override
	public ConsumerGroup getItem(int position) {
		// Has no bounds check of its own, so a position outside the list throws.
		return groups.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflated against the parent to get its layout params but not attached, because the
			// list view attaches rows itself; recycled rows skip inflation.
			convertView = LayoutInflater.from(context).inflate(R.layout.item_consumermove, parent, false);
		}
		((TextView) convertView.findViewById(R.id.tv_consumerName)).setText(getItem(position).groupName);
		return convertView;
	}
}
