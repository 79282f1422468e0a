package com.jalrevan.common.view.wheel;

import java.util.List;

/**
 * 
 * @description：the strings of a list
 */
public class AbStringWheelAdapter implements AbWheelAdapter {

	private List<String> items;

	public AbStringWheelAdapter(List<String> items) {
		this.items = items;
	}

	@Override
	public String getItem(int index) {
		if (index >= 0 && index < items.size()) {
			return items.get(index);
		}
		return null;
	}

	@Override
	public int getItemsCount() {
		return items.size();
	}

	@Override
	public int getMaximumLength() {
		int max = -1;
		for (String item : items) {
			if (item != null && item.length() > max) {
				max = item.length();
			}
		}
		return max;
	}
}
