/*
 * The callback child pages use to ask their parent switcher to show the page at a given index.
 */
package com.jalrevan.home.method;

/**
 * ViewPager切换接口
 */
public interface OnPagerSelectedListener {
	public void onPagerSelected(int position);
}
