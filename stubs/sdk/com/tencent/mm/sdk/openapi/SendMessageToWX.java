/*
 * Stand-in for the WeChat open SDK (share service, not served by any registry): only the members
 * the app calls. The "WeChat app" it plays records each request it is sent and answers it the way
 * WeChat does, by starting the app's <package>.wxapi.WXEntryActivity with the response.
 */
package com.tencent.mm.sdk.openapi;

public class SendMessageToWX {

	public static class Req extends BaseReq {
		public static final int WXSceneSession = 0;
		public static final int WXSceneTimeline = 1;

		public WXMediaMessage message;
		public int scene;
	}
}
