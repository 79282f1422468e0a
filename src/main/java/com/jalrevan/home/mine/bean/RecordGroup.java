/*
 * Groups RecordChild entries that share one record type, time type and time, together with a date.
 * It is serializable and carries its child list directly, so callers edit the entries through the
 * list it returns.
 */
package com.jalrevan.home.mine.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class RecordGroup implements Serializable {

	private String currentDate;
	private int recordType, timeType;
	private String timeTypeName, time;
	/**
	 * Starts empty so getChilds is non-null until setChilds stores a null.
	 */
	private ArrayList<RecordChild> childs = new ArrayList<RecordChild>();

	public RecordGroup() {
	}

	public RecordGroup(int recordType, int timeType, String timeTypeName, String time) {
		this.recordType = recordType;
		this.timeType = timeType;
		this.timeTypeName = timeTypeName;
		this.time = time;
	}

	public String getCurrentDate() {
		return currentDate;
	}

	public void setCurrentDate(String currentDate) {
		this.currentDate = currentDate;
	}

	public int getRecordType() {
		return recordType;
	}

	public void setRecordType(int recordType) {
		this.recordType = recordType;
	}

	public int getTimeType() {
		return timeType;
	}

	public void setTimeType(int timeType) {
		this.timeType = timeType;
	}

	public String getTimeTypeName() {
		return timeTypeName;
	}

	public void setTimeTypeName(String timeTypeName) {
		this.timeTypeName = timeTypeName;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public ArrayList<RecordChild> getChilds() {
		return childs;
	}

	/**
	 * Stores the caller's list itself, so later changes to that list show up here.
	 */
	public void setChilds(ArrayList<RecordChild> items) {
		this.childs = items;
	}

	@Override
	public String toString() {
		return "RecordGroup [currentDate=" + currentDate + ", recordType=" + recordType + ", timeType=" + timeType + ", timeTypeName=" + timeTypeName + ", time=" + time + ", childs=" + childs + "]";
	}
}
