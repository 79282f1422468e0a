/*
 * Serves a fixed list of prebuilt views as pager pages, adding a view to the pager when its page
 * is needed and removing it when the page is dropped.
 */
package com.jalrevan.home.brand;

import java.util.ArrayList;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

/**
 * The brand pages, one view each, in list order.
 */
public class MyBrandAdapter extends PagerAdapter {

	private final ArrayList<View> list;

	public MyBrandAdapter(ArrayList<View> list) {
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the view itself as the page key, so an identity test is all that
		// is needed.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = list.get(position);
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
