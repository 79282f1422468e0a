/*
 * Callback through which a tab item reports the index of the page it stands for when clicked.
 */
package com.jalrevan.home.pdf;

public interface OnTabItemClickListener {

	public void onTabItemClickListener(int index);
	
}
