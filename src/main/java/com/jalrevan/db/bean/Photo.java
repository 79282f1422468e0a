/*
 * Holds one body-shape photo record as a plain data object: the owning uid, its day, a network
 * address and a local path for the picture, and an uploaded flag kept as an int. Only the default
 * constructor exists, so every field stays 0 or null until its setter runs.
 */
package com.jalrevan.db.bean;

/**
 * 体型照片，currentTime 为 yyyyMMdd
 */
public class Photo {
	private int id;
	private int uid;
	private String currentTime;
	private String netUrl;
	private String localPath;
	private int uploaded;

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
	public String getCurrentTime() {
		return currentTime;
	}
	public void setCurrentTime(String currentTime) {
		this.currentTime = currentTime;
	}
	public String getNetUrl() {
		return netUrl;
	}
	public void setNetUrl(String netUrl) {
		this.netUrl = netUrl;
	}
	public String getLocalPath() {
		return localPath;
	}
	public void setLocalPath(String localPath) {
		this.localPath = localPath;
	}
	public int getUploaded() {
		return uploaded;
	}
	public void setUploaded(int uploaded) {
		this.uploaded = uploaded;
	}
}
