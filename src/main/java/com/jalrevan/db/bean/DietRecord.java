/*
 * DietRecord is one diet or exercise entry for a user on a date, created from server JSON by
 * build. The numeric icon code given to setResNameId is turned into a drawable name, and getResId
 * resolves that name to a resource id through the application's resources at call time. Apart from
 * toString, the class is plain getters and setters over private fields.
 */
package com.jalrevan.db.bean;

import android.text.TextUtils;

import com.jalrevan.MyApplication;

import org.json.JSONObject;

public class DietRecord {
	private int id;		// id
	private int uid;	// 用户id
	private int recordID;	// 记录id
	private String currentDate;	// 记录日期
	private int recordType;	// 类型, 膳食或运动
	private int timeType;	// 时间类型, 早中晚加,运动
	private String time;	// 时间
	private String name;	// 名称
	private String count;	// 数量
	private String unit;	// 单位
	private String resName; // 图片名
	/**
	 * Icon code 1 to 7. Setting it through setResNameId also sets resName.
	 */
	private int resNameId;	// 图片名id
	/**
	 * Upload status kept as an int flag; build leaves it 0.
	 */
	private int uploaded;	// 是否已上传
	private float weight;		// 体重
	private float waist;		// 腰围
	private long timestamp;		// 时间戳
	private String postTime;	// 发布时间
	private int isDelete;		// 是否删除

	public int getIsDelete() {
		return isDelete;
	}

	public void setIsDelete(int isDelete) {
		this.isDelete = isDelete;
	}

	public String getPostTime() {
		return postTime;
	}

	public void setPostTime(String postTime) {
		this.postTime = postTime;
	}

	public int getRecordID() {
		return recordID;
	}

	public void setRecordID(int recordID) {
		this.recordID = recordID;
	}

	public long getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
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

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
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

	public String getResName() {
		return resName;
	}

	public void setResName(String resName) {
		this.resName = resName;
	}

	public int getUploaded() {
		return uploaded;
	}

	public void setUploaded(int uploaded) {
		this.uploaded = uploaded;
	}

	public int getResNameId() {
		return resNameId;
	}

	public void setResNameId(int resNameId) {
		this.resNameId = resNameId;
		// Codes 1 to 7 replace resName with a fixed drawable name; for example 4 gives
		// "icon_sport_walk". Any other code, such as 0 from a missing "Icon" key, leaves resName
		// as it was.
		switch (resNameId) {
			case 1:
				resName = "icon_food_daican";	// 大餐
				break;
			case 2:
				resName = "icon_food_other";	// 其他食品
				break;
			case 3:
				resName = "icon_nutrient";		// 营养餐
				break;

			case 4:
				resName = "icon_sport_walk";	// 步行运动
				break;
			case 5:
				resName = "icon_sport_office";	// 办公室运动
				break;
			case 6:
				resName = "icon_sport_8";		// 8字形运动
				break;

			// Code 7 maps to "icon_sport_4321".
			case 7:
				resName = "icon_sport_4321";
				break;
		}
	}

	/**
	 * Returns 0 when resName is empty or null. It also returns 0 when getIdentifier finds no
	 * drawable with that name in package com.jalrevan.
	 */
	public int getResId() {
		return TextUtils.isEmpty(getResName()) ? 0 : MyApplication.getInstance().getResources().getIdentifier(getResName(),
				"drawable", "com.jalrevan");
	}

	@Override
	public String toString() {
		return "DietRecord [id=" + id + ", uid=" + uid + ", recordID=" + recordID + ", currentDate=" + currentDate
				+ ", recordType=" + recordType + ", timeType=" + timeType + ", time=" + time + ", name=" + name
				+ ", count=" + count + ", unit=" + unit + ", resName=" + resName + ", resNameId=" + resNameId
				+ ", uploaded=" + uploaded + ", weight=" + weight + ", waist=" + waist + ", timestamp=" + timestamp
				+ ", postTime=" + postTime + ", isDelete=" + isDelete + "]";
	}

	/**
	 * uid comes from the caller and the other values from the JSON keys. A missing key gives 0 or
	 * "". If obj is null the record is returned empty, with uid also 0, because setUid is inside
	 * the null check. id, uploaded, isDelete, weight and waist keep their defaults.
	 */
	public static DietRecord build(int uid, JSONObject obj) {
		DietRecord dr = new DietRecord();
		if (obj != null) {
			dr.setUid(uid);
			dr.setRecordID(obj.optInt("DataRecordId"));
			dr.setRecordType(obj.optInt("RecordType"));
			dr.setTimeType(obj.optInt("TimeType"));
			dr.setCurrentDate(obj.optString("RecordDate"));
			dr.setTime(obj.optString("RecordTime"));
			dr.setName(obj.optString("Title"));
			dr.setCount(obj.optString("Count"));
			dr.setUnit(obj.optString("Unit"));
			// The JSON sends only an icon code; going through setResNameId derives resName. For
			// example "Icon": 3 gives "icon_nutrient".
			dr.setResNameId(obj.optInt("Icon"));
			dr.setTimestamp(obj.optLong("TimeStamp"));
			dr.setPostTime(obj.optString("PostTime"));
		}
		return dr;
	}

}
