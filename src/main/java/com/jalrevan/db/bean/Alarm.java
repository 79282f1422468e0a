/*
 * Holds one reminder alarm as a plain data object: a time of day given by hour and minute, a
 * label, an on/off status and the owning uid, plus a row id and an alarmId. No ranges are checked,
 * so an hour outside 0 to 23 is stored as given.
 */
package com.jalrevan.db.bean;

/**
 * 提醒闹钟，status 1 为开启
 */
public class Alarm {
	private int id;
	private int uid;
	private int alarmId;
	private int hour;
	private int minute;
	private String label;
	private int status;

	public Alarm() {
	}

	/**
	 * Leaves id at 0; the row id is set afterwards through setId.
	 */
	public Alarm(int uid, int alarmId, int hour, int minute, String label, int status) {
		this.uid = uid;
		this.alarmId = alarmId;
		this.hour = hour;
		this.minute = minute;
		this.label = label;
		this.status = status;
	}

	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public int getUid() {
		return uid;
	}
	public void setUid(int uid) {
		this.uid = uid;
	}
	public int getAlarmId() {
		return alarmId;
	}
	public void setAlarmId(int alarmId) {
		this.alarmId = alarmId;
	}
	public int getHour() {
		return hour;
	}
	public void setHour(int hour) {
		this.hour = hour;
	}
	public int getMinute() {
		return minute;
	}
	public void setMinute(int minute) {
		this.minute = minute;
	}
	public String getLabel() {
		return label;
	}
	public void setLabel(String label) {
		this.label = label;
	}
	public int getStatus() {
		return status;
	}
	public void setStatus(int status) {
		this.status = status;
	}
}
