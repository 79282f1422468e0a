/*
 * Compares Consumer records by the integer registerDay, smallest first; unlike the loss
 * comparators, it parses no strings.
 */
package com.jalrevan.home.manage;

import com.jalrevan.db.bean.Consumer;

import java.util.Comparator;

/**
 * Orders by registerDay ascending.
 */
public class SortComparatorByRegisterDay implements Comparator<Consumer> {

	@Override
	public int compare(Consumer lc, Consumer rc) {
		return Integer.compare(lc.registerDay, rc.registerDay);
	}

}
