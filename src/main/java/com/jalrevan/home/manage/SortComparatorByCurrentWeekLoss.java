/*
 * Orders consumers by this week's loss, parsed from its string, largest first; when both are zero,
 * the larger registerDay comes first. A non-numeric loss throws NumberFormatException.
 */
package com.jalrevan.home.manage;

import com.jalrevan.db.bean.Consumer;

import java.util.Comparator;

public class SortComparatorByCurrentWeekLoss implements Comparator<Consumer> {

	@Override
	public int compare(Consumer lc, Consumer rc) {
		int result;
		float lc_cwl = Float.parseFloat(lc.currentWeekLoss);
		float rc_cwl = Float.parseFloat(rc.currentWeekLoss);
		if(lc_cwl == 0f && rc_cwl == 0f){
			result = Integer.compare(rc.registerDay, lc.registerDay);
		}else{
			result = Float.compare(rc_cwl, lc_cwl);
		}
		return result;
	}

}
