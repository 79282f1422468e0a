/*
 * Holds one body measurement entry for a user: weight, waist, ass, hand, leg and fat readings, a
 * menstruation flag, a post time and timestamp, and base64 photo and thumbnail strings, plus a
 * sync flag. build fills it from a server JSON object like the sample shown above it. The other
 * methods only read and write the fields.
 */
package com.jalrevan.db.bean;

import java.io.Serializable;

import org.json.JSONObject;

public class BodyRecord implements Serializable {
	private static final long serialVersionUID = 1L;
	
	private int id;              
	private int uid;
	private String currentTime;
	/**
	 * Comes from the server's DailyId key and is separate from id, which build leaves at 0.
	 */
	private int dailyId;
	private float currentWeight;
	private float currentWaist;
	private float currentAss;
	private float currentHand;
	private float currentLeg;
	private float currentFat;
	private String photoBase64;
	private String thumbnailBase64;
	private int mc;           //月经，0:无,1:有
	private int uploaded;     //0:未同步,1：已同步
	/**
	 * Filled from the TimeStamp key, and 0 when that key is absent. toString leaves it out.
	 */
	private long currentTimeStamp;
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
	public void setDailyId(int dailyId){
	    this.dailyId=dailyId;
	}
	public int getDailyId(){
	    return this.dailyId;
	}
	public String getCurrentTime() {
		return currentTime;
	}
	public void setCurrentTime(String currentTime) {
		this.currentTime = currentTime;
	}
	public long getCurrentTimeStamp() {
        return currentTimeStamp;
    }
    public void setCurrentTimeStamp(long currentTimeStamp) {
        this.currentTimeStamp = currentTimeStamp;
    }
	public float getCurrentWeight() {
		return currentWeight;
	}
	public void setCurrentWeight(float currentWeight) {
		this.currentWeight = currentWeight;
	}
	public float getCurrentWaist() {
		return currentWaist;
	}
	public void setCurrentWaist(float currentWaist) {
		this.currentWaist = currentWaist;
	}
	public float getCurrentAss() {
		return currentAss;
	}
	public void setCurrentAss(float currentAss) {
		this.currentAss = currentAss;
	}
	public float getCurrentHand() {
		return currentHand;
	}
	public void setCurrentHand(float currentHand) {
		this.currentHand = currentHand;
	}
	public float getCurrentLeg() {
		return currentLeg;
	}
	public void setCurrentLeg(float currentLeg) {
		this.currentLeg = currentLeg;
	}
	public float getCurrentFat() {
		return currentFat;
	}
	public void setCurrentFat(float currentFat) {
		this.currentFat = currentFat;
	}
	
	public int getMc() {
		return mc;
	}
	public void setMc(int mc) {
		this.mc = mc;
	}
	public int getUploaded() {
		return uploaded;
	}
	public void setUploaded(int uploaded) {
		this.uploaded = uploaded;
	}
	public String getPhotoBase64() {
		return photoBase64;
	}
	public void setPhotoBase64(String photoBase64) {
		this.photoBase64 = photoBase64;
	}
	
	public String getThumbnailBase64() {
		return thumbnailBase64;
	}
	public void setThumbnailBase64(String thumbnailBase64) {
		this.thumbnailBase64 = thumbnailBase64;
	}
		
	/*
	 * {"DailyId":1,"Weight":"58","WaistLine":"68","Ass":"92","Hand":"32",
	 * "Leg":"52","Fat":"20","Photo":"","MC":1,"PostTime":"2014-1-8"}
	 * */
	public static BodyRecord build(int uid, JSONObject jo) {
		BodyRecord r = new BodyRecord();
		
		if(null != jo) {
			r.setUid(uid);
			r.setDailyId(jo.optInt("DailyId"));			
			// The explicit 0 default means a missing or unparsable value becomes 0 rather than
			// NaN. A quoted number such as "58" is parsed to 58.0.
			r.setCurrentWeight((float) jo.optDouble("Weight", 0));
			r.setCurrentWaist((float) jo.optDouble("WaistLine", 0));
			r.setCurrentAss((float) jo.optDouble("Ass", 0));
			r.setCurrentHand((float) jo.optDouble("Hand", 0));
			r.setCurrentLeg((float) jo.optDouble("Leg", 0));
			r.setCurrentFat((float) jo.optDouble("Fat", 0));
			// MC, DailyId and TimeStamp fall back to 0 and the string keys to an empty string when
			// missing. uploaded is not read, so a built record starts at 0, the not-synced value.
			r.setMc(jo.optInt("MC"));
            r.setCurrentTimeStamp(jo.optLong("TimeStamp"));
            r.setCurrentTime(jo.optString("PostTime"));
            r.setPhotoBase64(jo.optString("Photo"));
            r.setThumbnailBase64(jo.optString("Thumbnail"));		
		}
		
		return r;
	}
	
	@Override
	public String toString() {
		// The full base64 photo and thumbnail strings are included, so the output can be very
		// long.
		return "BodyRecord [id=" + id + ", uid=" + uid + ", currentTime="
				+ currentTime + ", dailyId=" + dailyId + ", currentWeight="
				+ currentWeight + ", currentWaist=" + currentWaist
				+ ", currentAss=" + currentAss + ", currentHand=" + currentHand
				+ ", currentLeg=" + currentLeg + ", currentFat=" + currentFat
				+ ", photoBase64=" + photoBase64 + ", thumbnailBase64="
				+ thumbnailBase64 + ", mc=" + mc + ", uploaded=" + uploaded 
				+ "]";
	}
	
}
