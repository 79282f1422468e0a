/*
 * Holds one serializable diet or exercise entry: name, count and unit as strings, an icon resource
 * name with a derived numeric id, a time and a record id. Setting the icon name also sets the
 * numeric id for known names. getResId turns the name into a drawable id at runtime.
 */
package com.jalrevan.home.mine.bean;

import android.text.TextUtils;

import com.jalrevan.MyApplication;

import java.io.Serializable;

public class RecordChild implements Serializable {

	private static final long serialVersionUID = 1L;

	protected int dietRecordID;
	protected boolean isDefault;
	protected String name, count, unit, resName;
	protected int resNameId;
	protected String time;

	public int getDietRecordID() {
		return dietRecordID;
	}

	public void setDietRecordID(int dietRecordID) {
		this.dietRecordID = dietRecordID;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public RecordChild() {
		// Count starts at "0". The three-argument constructor instead leaves resName and time
		// null, resNameId 0 and isDefault false.
		this.count = "0";
	}

	public RecordChild(String name, String count, String unit) {
		this.name = name;
		this.count = count;
		this.unit = unit;
	}

	public String getResName() {
		return resName;
	}

	public void setResName(String resName) {
		// Eight known names set resNameId, for example "icon_nutrient" gives 3. Null or unknown
		// names leave the previous id unchanged.
		this.resName = resName;
		if (resName != null) {
			if (resName.equals("icon_food_daican")) {
				setResNameId(1);
			} else if (resName.equals("icon_food_other")) {
				setResNameId(2);
			} else if (resName.equals("icon_nutrient")) {
				setResNameId(3);
			} else if (resName.equals("icon_sport_walk")) {
				setResNameId(4);
			} else if (resName.equals("icon_sport_office")) {
				setResNameId(5);
			} else if (resName.equals("icon_sport_8")) {
				setResNameId(6);
			} else if (resName.equals("icon_sport_4321")) {
				setResNameId(7);
			} else if (resName.equals("icon_sport_other")) {
				// Maps to 0, the same as the field's default.
				setResNameId(0);
			}
		}
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCount() {
		return count;
	}

	public void setCount(String count) {
		this.count = count;
	}

	public String getUnit() {
		return unit;
	}

	public void setUnit(String unit) {
		this.unit = unit;
	}

	public boolean isDefault() {
		return isDefault;
	}

	public void setDefault(boolean isDefault) {
		this.isDefault = isDefault;
	}

	public int getResNameId() {
		return resNameId;
	}

	/**
	 * Does not touch resName, so the two can disagree after a direct call.
	 */
	public void setResNameId(int resNameId) {
		this.resNameId = resNameId;
	}

	@Override
	public String toString() {
		// Leaves out dietRecordID, resNameId and time.
		return "RecordChild [name=" + name + ", count=" + count + ", unit=" + unit + ", resName=" + resName + ", isDefault=" + isDefault + "]";
	}

	/**
	 * Looks up the drawable by name in the com.jalrevan package. An empty name gives 0, as does a
	 * name with no matching resource.
	 */
	public int getResId() {
		return TextUtils.isEmpty(getResName()) ? 0 : MyApplication.getInstance().getResources().getIdentifier(getResName(), "drawable", "com.jalrevan");
	}
}
