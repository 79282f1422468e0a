/*
 * Holds one outgoing message as five public fields: sender id and password, receiver id, content
 * and gif number. toString prints all five.
 */
package com.jalrevan.db.bean;

public class SendMessage {
    public String userId; // 用户id
    public String password; // 用户密码
	public String receiverID; // 接收者ID
	public String content; // 图文消息
	public String gifNo; // gif编号

	@Override
	public String toString() {
		return "SendMessage [userId=" + userId + ", password=" + password
				+ ", receiverID=" + receiverID + ", content=" + content
				+ ", gifNo=" + gifNo + "]";
	}
}
