/*
 * Feeds a grid with one image cell per entry of the activity's resIds, showing the selection mark
 * only on the cell whose position equals the activity's gifPosition.
 */
package com.jalrevan.home.manage;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.jalrevan.R;

/**
 * The animated expressions to send, in the order of the activity's resIds; the picked one is
 * marked.
 */
public class TemplateGifAdapter extends BaseAdapter {

	private final SimpleSendMessageActivity activity;

	public TemplateGifAdapter(SimpleSendMessageActivity activity) {
		this.activity = activity;
	}

	@Override
	public int getCount() {
		return activity.resIds.length;
	}

	@Override
	public Integer getItem(int position) {
		return activity.resIds[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(activity).inflate(R.layout.activity_manage_template_gif, parent, false);
		}
		((ImageView) convertView.findViewById(R.id.gifView)).setImageResource(getItem(position));
		// The mark is decided only when a cell is bound, so after gifPosition changes the grid
		// must rebind, for example through notifyDataSetChanged, for the mark to move.
		convertView.findViewById(R.id.selected_view).setVisibility(
				position == activity.gifPosition ? View.VISIBLE : View.GONE);
		return convertView;
	}
}
