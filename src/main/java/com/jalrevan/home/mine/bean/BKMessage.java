/*
 * Holds one message: sender details, content, image as URL or Base64, post time, gif id, type and
 * read state. Instances come only from the nested Builder. You either set fields and call build(),
 * or parse a server JSON object with build(JSONObject). Every field is fixed after construction
 * except the read state, which callers can update.
 */
package com.jalrevan.home.mine.bean;

import org.json.JSONObject;

/** 乐纤消息 */
public class BKMessage {
	/**
	 * Final, so only readState can change after build.
	 */
	private final String id, receiverIDs, senderID, senderName, senderAvatar, content, imageUrl, imgbase64, postTime, gifID;
	private final int messageType;
	private int readState;

	public String getID() {
		return id;
	}

	public String getReceiverIDs() {
		return receiverIDs;
	}

	public String getContent() {
		return content;
	}

	public String getImageBase64() {
		return imgbase64;
	}

	public String getSenderID() {
		return senderID;
	}

	public String getSenderName() {
		return senderName;
	}

	public String getSenderAvatar() {
		return senderAvatar;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public int getReadState() {
		return readState;
	}

	public void setReadState(int s) {
		this.readState = s;
	}

	public String getPostTime() {
		return postTime;
	}

	public String getGifID() {
		return gifID;
	}

	public int getMessageType() {
		return messageType;
	}

	/**
	 * Private, so the Builder is the only way in. The argument order puts readState before
	 * postTime, unlike the field order.
	 */
	private BKMessage(String id, String rids, String sid, String sname, String sa, String content, String imgUrl, String imgbase, int readState, String pt, String gifID, int messageType) {
		this.id = id;
		this.receiverIDs = rids;
		this.senderID = sid;
		this.senderName = sname;
		this.senderAvatar = sa;
		this.content = content;
		this.imageUrl = imgUrl;
		this.imgbase64 = imgbase;
		this.readState = readState;
		this.postTime = pt;
		this.gifID = gifID;
		this.messageType = messageType;
	}

	public static class Builder {
		/**
		 * The builder keeps its values after build, so reusing one carries earlier settings into
		 * the next message.
		 */
		String id, receiverIDs, senderID, senderName, senderAvatar, content, imageUrl, imgbase64, postTime, gifID;
		int messageType;
		int readState;

		public BKMessage build() {
			return new BKMessage(id, receiverIDs, senderID, senderName, senderAvatar, content, imageUrl, imgbase64, readState, postTime, gifID, messageType);
		}

		/**
		 * Overwrites only the parsed fields. receiverIDs and imgbase64 keep whatever setters
		 * stored earlier, or stay null. Absent keys give empty strings and 0 for both ints.
		 */
		public BKMessage build(JSONObject obj) {
			id = obj.optString("MessageID", "");
			senderID = obj.optString("SenderID", "");
			senderName = obj.optString("SenderName", "");
			senderAvatar = obj.optString("SenderAvatar", "");
			content = obj.optString("Content", "");
			imageUrl = obj.optString("ImageUrl", "");
			readState = obj.optInt("ReadState", 0);
			postTime = obj.optString("PostTime", "");
			gifID = obj.optString("GifNo");
			messageType = obj.optInt("MessageType");

			return new BKMessage(id, receiverIDs, senderID, senderName, senderAvatar, content, imageUrl, imgbase64, readState, postTime, gifID, messageType);
		}

		public void setID(String id) {
			this.id = id;
		}

		public void setReceiverIDs(String ids) {
			this.receiverIDs = ids;
		}

		public void setSenderID(String id) {
			this.senderID = id;
		}

		public void setSenderName(String name) {
			this.senderName = name;
		}

		public void setSenderAvatar(String sa) {
			this.senderAvatar = sa;
		}

		public void setContent(String c) {
			this.content = c;
		}

		public void setImageUrl(String imgurl) {
			this.imageUrl = imgurl;
		}

		public void setImageBase64(String sb) {
			this.imgbase64 = sb;
		}

		public void setReadState(int rs) {
			this.readState = rs;
		}

		public void setPostTime(String t) {
			this.postTime = t;
		}

		public void setGifID(String gifID) {
			this.gifID = gifID;
		}

		public void setMessageType(int type) {
			this.messageType = type;
		}
	}
}
