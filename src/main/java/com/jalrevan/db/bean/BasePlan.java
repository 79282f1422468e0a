/*
 * Holds one weight plan for a user: starting height, weight and waist, a target weight, a start
 * and end time, and flags for whether the plan was stopped and whether it has been synced. The
 * static build fills a new instance from a server JSON object and pulls the start time back to the
 * current date when it lies later than that date. The getters and setters only read and write the
 * fields.
 */
package com.jalrevan.db.bean;

import com.jalrevan.common.util.DateUtil;

import java.io.Serializable;

import org.json.JSONObject;

public class BasePlan implements Serializable{
	private static final long serialVersionUID = 1L;

	private int id;
	private int uid;             //瘦身计划对应的UID
	private float startHeight;   //开始时的身高
	private float startWeight;   //开始时的体重
	private float startWaist;    //开始时的腰围
	private int planType;        //0代表减，1代表增
	private float planWeight;    //目标体重
	private String startTime;
	private String endTime;
	private int stopped;	     //0:计划还在进行，1：计划已经被终止
	private int uploaded;        //0:数据没有与后台同步完成，1：数据已经与后台同步
	/**
	 * Set only from the PlanWeek key in build, and toString leaves it out.
	 */
	private int planWeek;
	
	public int getPlanWeek() {
		return planWeek;
	}
	public void setPlanWeek(int planWeek) {
		this.planWeek = planWeek;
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
	public float getStartHeight() {
		return startHeight;
	}
	public void setStartHeight(float startHeight) {
		this.startHeight = startHeight;
	}
	public float getStartWeight() {
		return startWeight;
	}
	public void setStartWeight(float startWeight) {
		this.startWeight = startWeight;
	}
	public float getStartWaist() {
		return startWaist;
	}
	public void setStartWaist(float startWaist) {
		this.startWaist = startWaist;
	}
	public int getPlanType() {
		return planType;
	}
	public void setPlanType(int planType) {
		this.planType = planType;
	}
	public float getPlanWeight() {
		return planWeight;
	}
	public void setPlanWeight(float planWeight) {
		this.planWeight = planWeight;
	}
	public String getStartTime() {
		return startTime;
	}
	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}
	public String getEndTime() {
		return endTime;
	}
	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}	
	public int getStopped() {
		return stopped;
	}
	public void setStopped(int stopped) {
		this.stopped = stopped;
	}
	public int getUploaded() {
		return uploaded;
	}
	public void setUploaded(int uploaded) {
		this.uploaded = uploaded;
	}
	
	/**
	 * Missing keys give 0 for the optInt fields but NaN for the optDouble fields, because the
	 * single-argument optDouble defaults to NaN. stopped is not read from the JSON and keeps its
	 * default 0.
	 */
	public static BasePlan build(int uid, JSONObject jo) {
		BasePlan plan = new BasePlan();
				
		plan.setUid(uid);
		plan.setId(uid);
		plan.setPlanType(jo.optInt("PlanType"));
		plan.setStartHeight((float)jo.optDouble("Height"));
		plan.setStartWaist((float)jo.optDouble("Waist"));
		plan.setStartWeight((float)jo.optDouble("StartWeight"));
		plan.setPlanWeight((float)jo.optDouble("EndWeight"));
		String startTime = jo.optString("StartTime");
		String currentTime = DateUtil.getCurrentDate();
		// Both strings are parsed as whole numbers and compared numerically, so StartTime must be
		// digits only. A missing key yields an empty string, and parseInt then throws
		// NumberFormatException out of build.
		int s = Integer.parseInt(startTime);
		int c = Integer.parseInt(currentTime);
		// 开始日期不能晚于当前日期
		if(s > c) {
			// Example: a parsed start of 150 against a current value of 120 makes the stored start
			// the current date string.
			startTime = currentTime;
		}
		plan.setStartTime(startTime);
		plan.setEndTime(jo.optString("EndTime"));
		plan.setUploaded(jo.optInt("Uploaded"));
		plan.setPlanWeek(jo.optInt("PlanWeek"));
		
		return plan;
	}
	
	@Override
	public String toString() {
		return "BasePlan [id=" + id + ", uid=" + uid + ", startHeight="
				+ startHeight + ", startWeight=" + startWeight + ", startWaist="
				+ startWaist + ", planType=" + planType + ", planWeight="
				+ planWeight + ", startTime=" + startTime + ", endTime="
				+ endTime + ", stopped=" + stopped + ", uploaded=" + uploaded
				+ "]";
	}
		
}
