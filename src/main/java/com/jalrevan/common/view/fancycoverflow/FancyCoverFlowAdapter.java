package com.jalrevan.common.view.fancycoverflow;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * Adapter of a FancyCoverFlow: subclasses give each cover through getCoverFlowItem.
 */
public abstract class FancyCoverFlowAdapter extends BaseAdapter {

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Every view the Gallery asks for comes from getCoverFlowItem, with convertView passed as
		// reusableView.
		return getCoverFlowItem(position, convertView, parent);
	}

	/**
	 * The view of the cover at position; reusableView is an earlier view of this adapter, or null.
	 */
	public abstract View getCoverFlowItem(int position, View reusableView, ViewGroup parent);
}
