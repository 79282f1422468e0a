/*
 * Shares a photo, builds WXEntryActivity from the intent the share started, and reads the toast it
 * shows for each answer code set on WXAPIFactory.
 */
package com.jalrevan.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import android.content.Intent;
import android.graphics.Bitmap;

import com.jalrevan.common.util.WXShareUtil;
import com.tencent.mm.sdk.openapi.BaseResp;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/** A share reaches WeChat, whose answer comes back to WXEntryActivity, which says how it went and closes. */
@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest {

	private static String shareAndAnswer(int answer) {
		// The answer is set before sharing, so the started intent carries this code back to
		// WXEntryActivity.
		WXAPIFactory.answer = answer;
		WXShareUtil.sharePhoto(Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888), true);
		Intent toApp = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class, toApp).setup().get();
		// The screen finishes as soon as it is set up, whatever the answer.
		assertTrue(entry.isFinishing());
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void shareResultIsShownAndTheScreenCloses() {
		WXAPIFactory.SENT.clear();
		assertEquals("分享成功", shareAndAnswer(BaseResp.ErrCode.ERR_OK));
		assertEquals("分享取消", shareAndAnswer(BaseResp.ErrCode.ERR_USER_CANCEL));
		assertEquals("分享拒绝", shareAndAnswer(BaseResp.ErrCode.ERR_AUTH_DENIED));
		// The first of the three shares sent is expected in the timeline scene.
		SendMessageToWX.Req sent = (SendMessageToWX.Req) WXAPIFactory.SENT.get(0);
		assertEquals(SendMessageToWX.Req.WXSceneTimeline, sent.scene);
	}
}
