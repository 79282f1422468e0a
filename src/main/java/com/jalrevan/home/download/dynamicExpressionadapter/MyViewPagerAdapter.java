/*
 * Shows a map of prebuilt grids as pager pages, fetching page i by the key i and adding or
 * removing that grid as the pager asks.
 */
package com.jalrevan.home.download.dynamicExpressionadapter;

import java.util.Map;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

/**
 * Pages of expression grids; page i is the grid the map holds under i.
 */
public class MyViewPagerAdapter extends PagerAdapter {

	private final Map<Integer, GridView> pages;

	public MyViewPagerAdapter(Context context, Map<Integer, GridView> pages) {
		this.pages = pages;
	}

	@Override
	public int getCount() {
		return pages.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// The keys must run from 0 to size minus 1: a missing key yields null here, and adding a
		// null child to the container throws.
		GridView page = pages.get(position);
		container.addView(page);
		return page;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
