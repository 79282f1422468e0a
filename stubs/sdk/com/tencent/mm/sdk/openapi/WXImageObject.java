/*
 * Stand-in for the WeChat open SDK (share service, not served by any registry): only the members
 * the app calls. The "WeChat app" it plays records each request it is sent and answers it the way
 * WeChat does, by starting the app's <package>.wxapi.WXEntryActivity with the response.
 */
package com.tencent.mm.sdk.openapi;

import android.graphics.Bitmap;

public class WXImageObject implements WXMediaMessage.IMediaObject {
	public final Bitmap bitmap;

	public WXImageObject(Bitmap bitmap) {
		this.bitmap = bitmap;
	}
}
