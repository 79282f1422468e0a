/*
 * Supplies lazily built, cached picker options for food entries: one food name, six units, and a
 * count list per unit. getCounts is parallel to getUnits. Cups take thirds from 0 to 5, the next
 * three units take halves up to 5, and grams and millilitres take 0 to 1000 in steps of 50. The
 * default unit and count lists are built anew on each call.
 */
package com.jalrevan.home.mine.bean;

import java.util.ArrayList;

public class Food {

	private ArrayList<String> names;// 食物
	private ArrayList<String> units;// 单位
	private ArrayList<String> count01;// 值01
	private ArrayList<String> count02;// 值02
	private ArrayList<String> count03;// 值03

	/**
	 * Index i holds the choices for units index i.
	 */
	private ArrayList<ArrayList<String>> counts;// 值

	public ArrayList<String> getNames() {
		if (names == null) {
			names = new ArrayList<String>();
			names.add("代餐");
		}
		return names;
	}

	public ArrayList<String> getUnits() {
		if (units == null) {
			units = new ArrayList<String>();
			units.add("杯");
			units.add("个");
			units.add("块");
			units.add("只");
			units.add("克");
			units.add("毫升");
		}
		return units;
	}

	public ArrayList<String> getDefaultUnits() {
		ArrayList<String> defaultunits = new ArrayList<String>();
		defaultunits.add("包");
		return defaultunits;
	}

	/** (0~5)*3 */
	private ArrayList<String> getCount01() {
		if (count01 == null) {
			count01 = new ArrayList<String>();
			count01.add("0");
			// Produces 16 entries after "0". i=1 gives "1/3", i=3 gives "1", i=4 gives "1+1/3",
			// and i=15 gives "5".
			for (int i = 1; i < 16; i++) {
				if (i % 3 == 0) {
					count01.add(i / 3 + "");
				} else {
					count01.add((i / 3 == 0 ? i % 3 + "/3" : (i / 3) + "+" + (i % 3) + "/3"));
				}
			}
		}
		return count01;
	}

	/** 0~5 */
	private ArrayList<String> getCount02() {
		if (count02 == null) {
			count02 = new ArrayList<String>();
			count02.add("0");
			for (int i = 1; i < 11; i++) {
				if (i % 2 == 0) {
					count02.add(i / 2 + "");
				} else {
					// Odd halves stay improper: i=3 gives "3/2", not "1+1/2". i=10 gives "5".
					count02.add(i + "/2");
				}
			}
		}
		return count02;
	}

	/** 0~1000,间隔50 */
	private ArrayList<String> getCount03() {
		if (count03 == null) {
			count03 = new ArrayList<String>();
			count03.add("0");
			for (int i = 1; i < 21; i++) {
				// 21 entries in all, "0" through "1000".
				count03.add(i * 50 + "");
			}
		}
		return count03;
	}

	/** 食物数量 */
	public ArrayList<ArrayList<String>> getCounts() {
		if (counts == null) {
			counts = new ArrayList<ArrayList<String>>();
			counts.add(getCount01());
			counts.add(getCount02());
			// All three slots hold the same cached list instance, so changing one changes all.
			counts.add(getCount02());
			counts.add(getCount02());
			counts.add(getCount03());
			counts.add(getCount03());
		}
		return counts;
	}

	/** 纳入餐单数量0~20个 */
	public ArrayList<ArrayList<String>> getDefaultCounts() {
		// Fresh lists on every call, unlike the cached getters. The 21 entries run from "0" to
		// "20".
		ArrayList<ArrayList<String>> defaultCount = new ArrayList<ArrayList<String>>();
		ArrayList<String> defaultCounts = new ArrayList<String>();
		for (int i = 0; i < 21; i++) {
			defaultCounts.add(i + "");
		}
		defaultCount.add(defaultCounts);
		return defaultCount;
	}
}
