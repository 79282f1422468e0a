/*
 * Builds cached picker data for nutrient supplements on first use: names, usage tips, a unit list
 * per name, and one count list for every item. Each getter fills its list once and then returns
 * the same instance. Each named item offers a single unit, while the final "other" entry offers
 * four.
 */
package com.jalrevan.home.mine.bean;

import java.util.ArrayList;

/**
 * Picker data for nutrient supplements. names, tips and units are parallel lists of 16 entries,
 * so an addition must go at the same index in each.
 */
public class Nutrient {

	private ArrayList<String> names;// 营养素
	private ArrayList<String> tips;// 建议

	/**
	 * Holds "0" to "3" and is shared by every item; there is no per-item count list.
	 */
	private ArrayList<String> counts;
	private ArrayList<String> unit01;// 值01
	private ArrayList<String> unit02;// 值02
	private ArrayList<String> unit03;// 值03

	private ArrayList<ArrayList<String>> units;// 值

	public ArrayList<String> getNames() {
		if (names == null) {
			names = new ArrayList<String>();
			names.add("纽崔莱®多种植物蛋白粉");
			names.add("纽崔莱®倍立健®片");
			names.add("纽崔莱®维生素C片");
			names.add("纽崔莱®小麦胚芽油营养胶囊");
			names.add("纽崔莱®果蔬高纤咀嚼片");
			names.add("纽崔莱®钙镁片");
			names.add("纽崔莱®铁质叶酸片");
			names.add("纽崔莱®银杏苁蓉片");
			names.add("纽崔莱®茶族软胶囊");
			names.add("纽崔莱®松果菊健体片");
			names.add("纽崔莱®越橘益视胶囊");
			names.add("纽崔莱®天然类胡萝卜素胶囊");
			names.add("纽崔莱®薄荷香蒜片");
			names.add("纽崔莱®深海鲑鱼油胶囊");
			names.add("纽崔莱®天然B族维生素片");
			names.add("其他");
		}
		return names;
	}

	public ArrayList<String> getCounts() {
		if (counts == null) {
			counts = new ArrayList<String>();
			for (int i = 0; i < 4; i++) {
				counts.add(i + "");
			}
		}
		return counts;
	}

	public ArrayList<String> getTips() {
		if (tips == null) {
			tips = new ArrayList<String>();
			tips.add("每日1次，每次10克");
			tips.add("每日2次，每次各1片，以水食用");
			tips.add("每日1~2片，随餐食用");
			tips.add("每日1粒");
			tips.add("每日3片，每片请随约100ml清水嚼食");
			tips.add("每日3片，随餐用水食用");
			tips.add("每日1~3次，每次1片");
			tips.add("每日2次，每次1片，随餐食用");
			tips.add("每日2粒，餐后食用");
			tips.add("每日3次，每次1片，连续食用不超过两周");
			tips.add("每日2粒，随餐食用");
			tips.add("每日3粒，随餐食用");
			tips.add("每日2片，随餐食用");
			tips.add("每日2次，每次1粒，随餐食用");
			tips.add("每日1片，用水食用");
			// The "other" entry's tip is a single space, not empty.
			tips.add(" ");
		}
		return tips;
	}

	/** 勺 */
	private ArrayList<String> getUnit01() {
		if (unit01 == null) {
			unit01 = new ArrayList<String>();
			unit01.add("勺");
		}
		return unit01;
	}

	/** 片 */
	private ArrayList<String> getUnit02() {
		if (unit02 == null) {
			unit02 = new ArrayList<String>();
			unit02.add("片");
		}
		return unit02;
	}

	/** 粒 */
	private ArrayList<String> getUnit03() {
		if (unit03 == null) {
			unit03 = new ArrayList<String>();
			unit03.add("粒");
		}
		return unit03;
	}

	/** 各营养素的数量单位，与名称一一对应 */
	public ArrayList<ArrayList<String>> getUnits() {
		if (units == null) {
			units = new ArrayList<ArrayList<String>>();
			// Order follows getNames: index 0 gets 勺, indexes 1 and 2 get 片, index 3 gets 粒, and
			// so on through 15 fixed entries.
			units.add(getUnit01());
			units.add(getUnit02());
			// Repeated getUnit02 calls return one cached list, so entries with the same unit share
			// an instance.
			units.add(getUnit02());
			units.add(getUnit03());
			units.add(getUnit02());
			units.add(getUnit02());
			units.add(getUnit02());
			units.add(getUnit02());
			units.add(getUnit03());
			units.add(getUnit02());
			units.add(getUnit03());
			units.add(getUnit03());
			units.add(getUnit02());
			units.add(getUnit03());
			units.add(getUnit02());
			// The 16th entry, matching "其他", gets its own list with four unit choices.
			ArrayList<String> unit = new ArrayList<String>();
			unit.add("粒");
			unit.add("片");
			unit.add("勺");
			unit.add("包");
			units.add(unit);
		}
		return units;
	}
}
