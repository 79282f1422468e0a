/*
 * Orders consumers by total loss parsed from its string, largest first, so index 0 holds the
 * largest loss. An unparsable value throws NumberFormatException while sorting.
 */
package com.jalrevan.home.manage;

import com.jalrevan.db.bean.Consumer;

import java.util.Comparator;

public class SortComparatorByTotalLoss implements Comparator<Consumer> {

	@Override
	public int compare(Consumer lc, Consumer rc) {
		int result;
		float lc_tl = Float.parseFloat(lc.totalLoss);
		float rc_tl = Float.parseFloat(rc.totalLoss);
		// When both are zero, larger registerDay comes first.
		if(lc_tl == 0f && rc_tl == 0f){
			result = Integer.compare(rc.registerDay, lc.registerDay);
		}else{
			result = Float.compare(rc_tl, lc_tl);
		}
		return result;
	}

}
