/*
 * Callback carrying the ViewSwitcher child index to display.
 */
package com.jalrevan.home.brand;

public interface OnProductSwitchListener {
	public void onProductSwitchListener(int position);
}
