package com.jalrevan.home.manage;

import com.jalrevan.db.bean.Consumer;

import java.util.Comparator;

/**
 * Orders by registerDay ascending; never returns 0, even for equal days.
 */
public class SortComparatorByRegisterDay implements Comparator<Consumer> {

	@Override
	public int compare(Consumer lc, Consumer rc) {
		int result;
		result = lc.registerDay < rc.registerDay ? -1 : 1;
		return result;
	}

}
