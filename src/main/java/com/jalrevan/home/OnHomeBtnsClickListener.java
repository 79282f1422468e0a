/*
 * Callback for a click on a home button, with an int passed to identify the source.
 */
package com.jalrevan.home;

public interface OnHomeBtnsClickListener {
	public void onHomeBtnsClickListener(int who);
}
