/*
 * Stand-in for the WeChat open SDK (share service, not served by any registry): only the members
 * the app calls. The "WeChat app" it plays records each request it is sent and answers it the way
 * WeChat does, by starting the app's <package>.wxapi.WXEntryActivity with the response.
 */
package com.tencent.mm.sdk.openapi;

/** WeChat's answer to a request. */
public class BaseResp {

	public static class ErrCode {
		public static final int ERR_OK = 0;
		public static final int ERR_USER_CANCEL = -2;
		public static final int ERR_AUTH_DENIED = -4;
	}

	public int errCode;
	public String transaction;
}
