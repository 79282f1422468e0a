/*
 * One test opens the sport screen from home button 3 and walks through four exercises with the
 * arrow on each page. For each exercise it opens the bottom button's dialog and checks the intent
 * that a dialog button starts: a video, a PDF reader of type BADUANZI, a download and an audio
 * file. The sport field is shared by the helpers. The last step shares the audio and polls
 * WXAPIFactory.SENT until a request is recorded.
 */
package com.jalrevan.home.sport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.jalrevan.R;
import com.jalrevan.home.HomeActivity;
import com.jalrevan.home.pdf.PDFReaderActivity;
import com.jalrevan.home.pdf.PDFTypeEnum;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXWebpageObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** The sport square from home: four exercises, each with its tips or demonstrations, played and shared. */
@RunWith(RobolectricTestRunner.class)
public class MySportActivityTest {

	/**
	 * Set in the test before any helper runs.
	 */
	private MySportActivity sport;

	/** Taps the bottom button and gives the dialog it opens. */
	private Dialog openDialog(String name) {
		// The name is checked first, so a dialog is only opened for the exercise expected on this
		// page.
		assertEquals(name, ((TextView) sport.findViewById(R.id.sportname_text)).getText().toString());
		sport.findViewById(R.id.welcomeTv).performClick();
		return ShadowDialog.getLatestDialog();
	}

	/** Taps the button in the dialog and gives the address the screen opens. */
	private Intent tap(Dialog dialog, int id) {
		dialog.findViewById(id).performClick();
		// Null when the button started no screen.
		return shadowOf(sport).getNextStartedActivity();
	}

	/** Goes to the next exercise with the arrow on the current page. */
	private void next() {
		ViewPager pager = (ViewPager) sport.findViewById(R.id.sportViewpager);
		int page = pager.getCurrentItem();
		// The pager keeps neighbouring pages as children too; the current one is the child whose
		// left edge is page times the pager width, e.g. page 2 with width 480 gives 960.
		for (int i = 0; i < pager.getChildCount(); i++) {
			if (pager.getChildAt(i).getLeft() == page * pager.getWidth()) {
				pager.getChildAt(i).findViewById(R.id.sport_guideRightBt).performClick();
				break;
			}
		}
		// A second of idling lets the page scroll finish before the new current item is read.
		ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
		assertEquals(page + 1, pager.getCurrentItem());
	}

	@Test
	public void exercisesPlayAndShare() throws Exception {
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		home.onHomeBtnsClickListener(3);
		sport = Robolectric.buildActivity(MySportActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();

		Dialog tips = openDialog("步行");
		assertNotNull(tips.findViewById(R.id.tiexintiesiRl));
		// The withdraw button closes the tips dialog.
		tips.findViewById(R.id.sport_tieshi_dialog_withdraw).performClick();
		assertFalse(tips.isShowing());

		next();
		Intent video = tap(openDialog("办公室塑形操"), R.id.demonstration2_download_btn3);
		assertEquals(Intent.ACTION_VIEW, video.getAction());
		// The video is opened with ACTION_VIEW and the video/mp4 type.
		assertEquals("http://media.sportapp.example/Video/Sxc_2.mp4", video.getDataString());
		assertEquals("video/mp4", video.getType());

		next();
		Dialog baduanjin = openDialog("八段锦");
		assertNotNull(((android.widget.ImageView) baduanjin.findViewById(R.id.demonstration2_iv1_gif)).getDrawable());
		Intent pages = tap(baduanjin, R.id.demonstration2_download_btn);
		assertEquals(PDFReaderActivity.class.getName(), pages.getComponent().getClassName());
		// The PDF reader gets the BADUANZI type as a serializable extra.
		assertEquals(PDFTypeEnum.BADUANZI, pages.getSerializableExtra("type"));

		next();
		Dialog gym = openDialog("乐纤4321健康操");
		assertEquals("http://downloads.example/app/app.apk", tap(gym, R.id.demonstration3_download_topButton1).getDataString());
		Intent audio = tap(gym, R.id.demonstration3_download_line3_btn3);
		assertEquals("audio/mpeg", audio.getType());
		// the shared audio is the one played, sent to a friend as a web page
		WXAPIFactory.SENT.clear();
		gym.findViewById(R.id.demonstration3_download_line3_btn4).performClick();
		// Button 0 of the share dialog is expected to send to a single chat.
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_button_0).performClick();
		// The share is sent off the main thread, so the loop sleeps and idles for up to 500 × 10
		// ms, about five seconds, until a request is recorded.
		for (int i = 0; i < 500 && WXAPIFactory.SENT.isEmpty(); i++) {
			Thread.sleep(10);
			ShadowLooper.idleMainLooper();
		}
		SendMessageToWX.Req sent = (SendMessageToWX.Req) WXAPIFactory.SENT.get(0);
		assertEquals(SendMessageToWX.Req.WXSceneSession, sent.scene);
		// The web page shared is the same address as the audio that was played.
		assertEquals(audio.getDataString(), ((WXWebpageObject) sent.message.mediaObject).webpageUrl);
		assertEquals("下肢运动", sent.message.description);
		// An image file named 乐纤运动.jpg is written while sharing.
		assertTrue(new java.io.File(com.jalrevan.common.util.FileUtil.newFile("Image", "乐纤运动.jpg").getPath()).exists());
	}
}
