/*
 * Consumer holds one client's profile, body measurements and weight-loss figures as public fields.
 * It can travel between Android components as a Parcel, be filled from a server JSON object, or be
 * printed for logging. writeToParcel and the Parcel constructor share one fixed field order, which
 * acts as the wire format. The two json2Constants methods set only a subset of the fields: userId,
 * registerDay, registerDate, groupId and the loss fields come only from the Parcel or the full
 * constructor. isOpen is neither parceled nor read from JSON.
 */
package com.jalrevan.db.bean;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

/**
 * 客户
 * 
 */
public class Consumer implements Parcelable {
	public String userId;       // 用户id
	public String userName;     // 用户UserName
	public String avatar;       // 用户Avatar
	public int registerDay;     // 已登记几天
	public String registerDate; // 登记日期
	public String groupId;      // 分组id
	public String currentWeekLoss;      // 本周减重
	public String lastWeekLoss;         // 上周减重
	public String lastMonthLoss;        // 上月减重
	public String lastTwoMonthLoss;     // 上上月减重
	public String lastThreeMonthLoss;   // 上上上月减重
	public String totalLoss;            // 总共减重
	public int sex;             // 性别
	public String birthday;     // 出生日期
	public int role;            // 身份
	public int identity;        // 角色
	public String ass;          // 臀围
	public String hand;         // 手臂围
	public String leg;          // 腿部围
	public String fat;          // 脂肪率 单位%
	public String postTime;     // 身体数据修改时间
	public float startWeight;   // 启动时体重
	public float endWeight;     // 目标体重
	public float height;        // 身高 单位cm
	public float weight;        // 体重 单位kg
	public float waistLine;     // 腰围 单位cm
	public int mc;              // 膳食计划

	/**
	 * A Consumer rebuilt from a Parcel always has false here, because writeToParcel and the Parcel
	 * constructor skip this field.
	 */
	public boolean isOpen = false; // 默认关闭

	@Override
	public int describeContents() {
		// No field is a file descriptor, so no special content flags are reported.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// A Parcel carries no field names, so this sequence and its types must match the Parcel
		// constructor exactly. A new field must be added at the same position in both.
		dest.writeString(userId);
		dest.writeString(userName);
		dest.writeString(avatar);

		dest.writeInt(registerDay);
		dest.writeString(registerDate);
		dest.writeString(groupId);
		dest.writeString(currentWeekLoss);
		dest.writeString(lastWeekLoss);
		dest.writeString(lastMonthLoss);
		dest.writeString(lastTwoMonthLoss);
		dest.writeString(lastThreeMonthLoss);

		dest.writeString(totalLoss);
		dest.writeInt(sex);
		dest.writeString(birthday);
		dest.writeInt(role);
		dest.writeInt(identity);
		dest.writeString(ass);
		dest.writeString(hand);

		dest.writeString(leg);
		dest.writeString(fat);
		dest.writeString(postTime);
		// The five measurements go out as floats and are read back with readFloat at the same
		// positions.
		dest.writeFloat(startWeight);
		dest.writeFloat(endWeight);
		dest.writeFloat(height);
		dest.writeFloat(weight);

		dest.writeFloat(waistLine);
		dest.writeInt(mc);
	}

	/**
	 * json2Constants(JSONObject) starts from this constructor, so every field it does not set
	 * stays null or 0.
	 */
	public Consumer() {

	}

	/**
	 * Each read mirrors one write in writeToParcel. Reading one field out of order would shift
	 * every later field, for example putting registerDate's string into groupId.
	 */
	public Consumer(Parcel souParcel) {
		userId = souParcel.readString();
		userName = souParcel.readString();
		avatar = souParcel.readString();

		registerDay = souParcel.readInt();
		registerDate = souParcel.readString();
		groupId = souParcel.readString();
		currentWeekLoss = souParcel.readString();
		lastWeekLoss = souParcel.readString();
		lastMonthLoss = souParcel.readString();
		lastTwoMonthLoss = souParcel.readString();
		lastThreeMonthLoss = souParcel.readString();

		totalLoss = souParcel.readString();
		sex = souParcel.readInt();
		birthday = souParcel.readString();
		role = souParcel.readInt();
		identity = souParcel.readInt();
		ass = souParcel.readString();
		hand = souParcel.readString();

		leg = souParcel.readString();
		fat = souParcel.readString();
		postTime = souParcel.readString();
		startWeight = souParcel.readFloat();
		endWeight = souParcel.readFloat();
		height = souParcel.readFloat();
		weight = souParcel.readFloat();

		waistLine = souParcel.readFloat();
		mc = souParcel.readInt();
	}

	/**
	 * Android uses this CREATOR to turn a Parcel back into a Consumer, or into an array of them.
	 */
	public static final Parcelable.Creator<Consumer> CREATOR = new Parcelable.Creator<Consumer>() {
		@Override
		public Consumer[] newArray(int size) {
			return new Consumer[size];
		}

		@Override
		public Consumer createFromParcel(Parcel source) {
			return new Consumer(source);
		}
	};

	/**
	 * Sets every parceled field; isOpen keeps its default of false.
	 */
	public Consumer(String userId, String userName, String avatar, int registerDay, String registerDate,
			String groupId, String currentWeekLoss, String lastWeekLoss, String lastMonthLoss,
			String lastTwoMonthLoss, String lastThreeMonthLoss, String totalLoss, int sex, String birthday, int role,
			int identity, String ass, String hand, String leg, String fat, String postTime, float startWeight,
			float endWeight, float height, float weight, float waistLine, int mc) {
		this.userId = userId;
		this.userName = userName;
		this.avatar = avatar;
		this.registerDay = registerDay;
		this.registerDate = registerDate;
		this.groupId = groupId;
		this.currentWeekLoss = currentWeekLoss;
		this.lastWeekLoss = lastWeekLoss;
		this.lastMonthLoss = lastMonthLoss;
		this.lastTwoMonthLoss = lastTwoMonthLoss;
		this.lastThreeMonthLoss = lastThreeMonthLoss;
		this.totalLoss = totalLoss;
		this.sex = sex;
		this.birthday = birthday;
		this.role = role;
		this.identity = identity;
		this.ass = ass;
		this.hand = hand;
		this.leg = leg;
		this.fat = fat;
		this.postTime = postTime;
		this.startWeight = startWeight;
		this.endWeight = endWeight;
		this.height = height;
		this.weight = weight;
		this.waistLine = waistLine;
		this.mc = mc;
	}

	/**
	 * Updates the given consumer in place and returns the same object. Fields outside this list,
	 * such as userId and groupId, keep their old values. If either argument is null, nothing
	 * changes and the consumer argument, possibly null, is returned. A missing key gives optString
	 * "" and optInt 0.
	 */
	public static Consumer json2Constants(JSONObject jObject, Consumer consumer) {
		if (jObject != null && consumer != null) {
			consumer.userName = jObject.optString("UserName");
			consumer.avatar = jObject.optString("Avatar");
			consumer.sex = jObject.optInt("Sex");
			consumer.birthday = jObject.optString("Birthday");
			consumer.role = jObject.optInt("Role");
			consumer.identity = jObject.optInt("Identity");
			consumer.postTime = jObject.optString("PostTime");
			// optDouble returns NaN for a missing or non-numeric key, so without "StartWeight"
			// startWeight becomes Float.NaN rather than 0.
			consumer.startWeight = (float) jObject.optDouble("StartWeight");
			consumer.endWeight = (float) jObject.optDouble("EndWeight");
			consumer.height = (float) jObject.optDouble("Height");
			consumer.weight = (float) jObject.optDouble("Weight");
			consumer.waistLine = (float) jObject.optDouble("WaistLine");
			consumer.ass = jObject.optString("Ass");
			consumer.hand = jObject.optString("Hand");
			consumer.leg = jObject.optString("Leg");
			consumer.fat = jObject.optString("Fat");
			consumer.mc = jObject.optInt("MC");
		}
		return consumer;
	}

	/**
	 * Same key mapping as the two-argument overload, but on a new Consumer, so both mappings must
	 * be kept in step. A null jObject yields a Consumer with all-default fields.
	 */
	public static Consumer json2Constants(JSONObject jObject) {
		Consumer consumer = new Consumer();
		if (jObject != null) {
			consumer.userName = jObject.optString("UserName");
			consumer.avatar = jObject.optString("Avatar");
			consumer.sex = jObject.optInt("Sex");
			consumer.birthday = jObject.optString("Birthday");
			consumer.role = jObject.optInt("Role");
			consumer.identity = jObject.optInt("Identity");
			consumer.postTime = jObject.optString("PostTime");
			consumer.startWeight = (float) jObject.optDouble("StartWeight");
			consumer.endWeight = (float) jObject.optDouble("EndWeight");
			consumer.height = (float) jObject.optDouble("Height");
			consumer.weight = (float) jObject.optDouble("Weight");
			consumer.waistLine = (float) jObject.optDouble("WaistLine");
			consumer.ass = jObject.optString("Ass");
			consumer.hand = jObject.optString("Hand");
			consumer.leg = jObject.optString("Leg");
			consumer.fat = jObject.optString("Fat");
			consumer.mc = jObject.optInt("MC");
		}
		return consumer;
	}

	@Override
	public String toString() {
		// Lists every parceled field, but not isOpen.
		return "Consumer [userId=" + userId + ", userName=" + userName + ", avatar=" + avatar + ", registerDay="
				+ registerDay + ", registerDate=" + registerDate + ", groupId=" + groupId + ", currentWeekLoss="
				+ currentWeekLoss + ", lastWeekLoss=" + lastWeekLoss + ", lastMonthLoss=" + lastMonthLoss
				+ ", lastTwoMonthLoss=" + lastTwoMonthLoss + ", lastThreeMonthLoss=" + lastThreeMonthLoss
				+ ", totalLoss=" + totalLoss + ", sex=" + sex + ", birthday=" + birthday + ", role=" + role
				+ ", identity=" + identity + ", ass=" + ass + ", hand=" + hand + ", leg=" + leg + ", fat=" + fat
				+ ", postTime=" + postTime + ", startWeight=" + startWeight + ", endWeight=" + endWeight + ", height="
				+ height + ", weight=" + weight + ", waistLine=" + waistLine + ", mc=" + mc + "]";
	}

}
