package com.jalrevan.home.manage;

import com.jalrevan.db.bean.Consumer;

import java.util.Comparator;

/**
 * Orders by totalLoss, largest first; totalLoss must parse as a float.
 */
public class SortComparatorByTotalLoss implements Comparator<Consumer> {

	@Override
	public int compare(Consumer lc, Consumer rc) {
		int result;
		float lc_cwl = Float.parseFloat(lc.totalLoss);
		float rc_cwl = Float.parseFloat(rc.totalLoss);
		// When both are zero, larger registerDay comes first.
		if(lc_cwl == 0f && rc_cwl == 0f){
			result = Integer.compare(rc.registerDay, lc.registerDay);
		}else{
			result = Float.compare(rc_cwl, lc_cwl);
		}
		return result;
	}

}
