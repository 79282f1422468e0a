package com.jalrevan.home.photo;

import java.io.Serializable;

/**
 * A photo picked for the comparison sheet: its address and its day (yyyyMMdd as a number).
 */
public class SelectedPhoto implements Serializable {

	private static final long serialVersionUID = 1L;

	private String url;
	/**
	 * This equals year×10000 + month×100 + day, so a later day always gives a larger number.
	 */
	private int time;

	public SelectedPhoto(String url, int time) {
		this.url = url;
		this.time = time;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public int getTime() {
		return time;
	}

	public void setTime(int time) {
		this.time = time;
	}
}
