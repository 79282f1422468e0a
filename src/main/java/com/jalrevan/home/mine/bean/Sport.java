/*
 * Supplies cached picker data for exercise entries: four activity names, one unit (minutes) and
 * one list of durations. Every lazy getter builds its list once, and getCounts wraps the single
 * duration list shared by all activities.
 */
package com.jalrevan.home.mine.bean;

import java.util.ArrayList;

public class Sport {

	private ArrayList<String> names;// 运动
	private ArrayList<String> units;// 时间单位
	private ArrayList<String> count01;// 值01

	private ArrayList<ArrayList<String>> counts;// 值

	public ArrayList<String> getNames() {
		if (names == null) {
			names = new ArrayList<String>();
			names.add("步行");
			names.add("办公室操");
			names.add("八段");
			names.add("4321操");
		}
		return names;
	}

	public ArrayList<String> getUnits() {
		if (units == null) {
			units = new ArrayList<String>();
			units.add("分钟");
		}
		return units;
	}

	/** 0~495,间隔5 */
	private ArrayList<String> getCount01() {
		if (count01 == null) {
			count01 = new ArrayList<String>();
			// 100 entries; i=99 gives 495.
			for (int i = 0; i < 100; i++) {
				count01.add(i * 5 + "");
			}
		}
		return count01;
	}

	/** 运动时长 */
	public ArrayList<ArrayList<String>> getCounts() {
		if (counts == null) {
			counts = new ArrayList<ArrayList<String>>();
			counts.add(getCount01());
		}
		return counts;
	}
}
