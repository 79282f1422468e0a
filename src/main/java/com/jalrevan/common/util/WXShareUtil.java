/*
 * Wraps an image, an emoji file or a web page in a WeChat media message, attaches a small JPEG
 * thumbnail, and sends it as a request to a chat or to the timeline. All calls share the static
 * wxapi handle. registerToWX creates and registers it, and send does so with the application
 * context when no handle exists yet. Each request's transaction joins a type tag with the current
 * time in milliseconds.
 */
package com.jalrevan.common.util;

import java.io.ByteArrayOutputStream;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.jalrevan.MyApplication;
import com.jalrevan.R;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXEmojiObject;
import com.tencent.mm.sdk.openapi.WXImageObject;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXWebpageObject;

/**
 * Shares pictures, expressions and web pages to WeChat, to a friend or to the timeline.
 */
public class WXShareUtil {

	private static final String APP_ID = "wxjalrevan";
	/**
	 * Side in pixels of the square thumbnail every message carries.
	 */
	private static final int THUMB_SIZE = 120;

	/**
	 * Replaced by each registerToWX call, so the last registration wins.
	 */
	public static IWXAPI wxapi;

	public static void registerToWX(Context context) {
		wxapi = WXAPIFactory.createWXAPI(context, APP_ID);
		wxapi.registerApp(APP_ID);
	}

	public static boolean isInstalledWX(Context context) {
		// Registers again on every check, replacing any handle made earlier.
		registerToWX(context);
		return wxapi.isWXAppInstalled();
	}

	public static void sharePhoto(Bitmap bitmap, boolean toTimeline) {
		WXMediaMessage msg = new WXMediaMessage(new WXImageObject(bitmap));
		msg.thumbData = thumb(bitmap);
		send("img", msg, toTimeline);
	}

	public static void shareEmoji(String path, Bitmap bitmap, boolean toTimeline) {
		WXEmojiObject emoji = new WXEmojiObject();
		emoji.emojiPath = path;
		WXMediaMessage msg = new WXMediaMessage(emoji);
		msg.thumbData = thumb(bitmap);
		send("emoji", msg, toTimeline);
	}

	/** Shares the link of video number photoNum, with the app's icon as its thumbnail. */
	public static void shareWebPage(int photoNum, String url, String title, String description, boolean toTimeline) {
		WXWebpageObject page = new WXWebpageObject();
		page.webpageUrl = url;
		WXMediaMessage msg = new WXMediaMessage(page);
		msg.title = title;
		msg.description = description;
		// Decodes the launcher icon afresh on each call for the link's thumbnail.
		msg.thumbData = thumb(BitmapFactory.decodeResource(MyApplication.getInstance().getResources(),
				R.drawable.ic_launcher));
		// The photo number goes into the transaction tag, so different videos get different tags.
		send("webpage" + photoNum, msg, toTimeline);
	}

	private static void send(String type, WXMediaMessage msg, boolean toTimeline) {
		if (wxapi == null) {
			registerToWX(MyApplication.getInstance());
		}
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		// The tag followed by milliseconds, such as "img" plus the time. Two sends of one type in
		// the same millisecond get the same transaction.
		req.transaction = type + System.currentTimeMillis();
		req.message = msg;
		// Timeline posts publicly, and session sends to a chosen chat.
		req.scene = toTimeline ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
		wxapi.sendReq(req);
	}

	private static byte[] thumb(Bitmap bitmap) {
		// With no bitmap the message goes without a thumbnail.
		if (bitmap == null) {
			return null;
		}
		// Scaled to exactly 120×120 whatever the aspect ratio, so non-square images are stretched.
		Bitmap thumb = Bitmap.createScaledBitmap(bitmap, THUMB_SIZE, THUMB_SIZE, true);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		thumb.compress(Bitmap.CompressFormat.JPEG, 90, out);
		return out.toByteArray();
	}
}
