/*
 * Feeds a grid with one animated-image cell per entry of the activity's resIds array, read afresh
 * on every call, so position i always shows resIds[i].
 */
package com.jalrevan.home.download;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.jalrevan.R;

import pl.droidsonroids.gif.GifImageView;

/**
 * The grid of animated expressions, in the order of the activity's resIds.
 */
public class GifAdapter extends BaseAdapter {

	private final GifActivity activity;

	public GifAdapter(GifActivity activity) {
		this.activity = activity;
	}

	@Override
	public int getCount() {
		// The count follows the array's current length, so a replaced array is picked up once the
		// grid rebinds.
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
		// Reuses a recycled cell when one is given and only swaps its image, inflating a new cell
		// just the first time.
		if (convertView == null) {
			convertView = LayoutInflater.from(activity).inflate(R.layout.activity_download_gif_item, parent, false);
		}
		((GifImageView) convertView.findViewById(R.id.gifView)).setImageResource(getItem(position));
		return convertView;
	}
}
