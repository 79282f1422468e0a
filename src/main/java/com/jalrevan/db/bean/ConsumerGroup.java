/*
 * ConsumerGroup pairs a group id with its display name and can be passed between components as a
 * Parcel. Two groups are equal when both id and name match. The constants describe a pseudo-group
 * labelled "全部" with id "0".
 */
package com.jalrevan.db.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 分组类
 */
public class ConsumerGroup implements Parcelable {
	/**
	 * Name and id of the "全部" entry that stands for all groups.
	 */
	public static final String CONSUMERGROUP_ALL_NAME = "全部";
	public static final String CONSUMERGROUP_ALL_ID = "0";

	public String groupId;    // 分组id
	public String groupName;  // 分组名称

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(groupId);
		dest.writeString(groupName);
	}

	public ConsumerGroup() {

	}

	public ConsumerGroup(Parcel parcel) {
		groupId = parcel.readString();
		groupName = parcel.readString();
	}

	public static final Parcelable.Creator<ConsumerGroup> CREATOR = new Parcelable.Creator<ConsumerGroup>() {
		@Override
		public ConsumerGroup[] newArray(int size) {
			return new ConsumerGroup[size];
		}

		@Override
		public ConsumerGroup createFromParcel(Parcel source) {
			// Reads id then name, the same order writeToParcel writes them. This works because
			// Java evaluates arguments left to right.
			return new ConsumerGroup(source.readString(), source.readString());
		}
	};

	public ConsumerGroup(String groupId, String groupName) {
		this.groupId = groupId;
		this.groupName = groupName;
	}

	@Override
	public String toString() {
		return "ConsumerGroup [groupId=" + groupId + ", groupName=" + groupName + "]";
	}

	@Override
	public boolean equals(Object o) {
		if (o != null && o instanceof ConsumerGroup) {
			ConsumerGroup group = (ConsumerGroup) o;
			// Since && binds tighter than ||, this is true when both fields match, or when o is
			// this same instance.
			return groupId.equals(group.groupId) && groupName.equals(group.groupName) || super.equals(o);
		}
		return false;
	}
}
