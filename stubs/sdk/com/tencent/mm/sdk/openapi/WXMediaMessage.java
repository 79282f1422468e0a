/*
 * Stand-in for the WeChat open SDK (share service, not served by any registry): only the members
 * the app calls. The "WeChat app" it plays records each request it is sent and answers it the way
 * WeChat does, by starting the app's <package>.wxapi.WXEntryActivity with the response.
 */
package com.tencent.mm.sdk.openapi;

/** A message to share: a media object with its title, description and thumbnail. */
public class WXMediaMessage {

	/** The shared content. */
	public interface IMediaObject {
	}

	public IMediaObject mediaObject;
	public String title;
	public String description;
	public byte[] thumbData;

	public WXMediaMessage() {
	}

	public WXMediaMessage(IMediaObject mediaObject) {
		this.mediaObject = mediaObject;
	}
}
