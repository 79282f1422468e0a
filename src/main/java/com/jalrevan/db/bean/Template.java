/*
 * Holds one message template entry as a plain data object: its type, the group it belongs to with
 * that group's name, and one child entry whose text is childName. Nothing links entries of the
 * same group except equal group values.
 */
package com.jalrevan.db.bean;

/**
 * 消息模板：类型、分组及其中的一条内容
 */
public class Template {
	private int id;
	private int type;
	private int group;
	private String groupName;
	private int child;
	private String childName;

	public Template() {
	}

	/**
	 * Leaves id at 0 until setId is called.
	 */
	public Template(int type, int group, String groupName, int child, String childName) {
		this.type = type;
		this.group = group;
		this.groupName = groupName;
		this.child = child;
		this.childName = childName;
	}

	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	public int getGroup() {
		return group;
	}
	public void setGroup(int group) {
		this.group = group;
	}
	public String getGroupName() {
		return groupName;
	}
	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}
	public int getChild() {
		return child;
	}
	public void setChild(int child) {
		this.child = child;
	}
	public String getChildName() {
		return childName;
	}
	public void setChildName(String childName) {
		this.childName = childName;
	}
}
