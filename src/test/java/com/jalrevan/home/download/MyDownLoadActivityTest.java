/*
 * Opens the download centre through home's handler for button 4 before each test. It then drives
 * the card Gallery and its spinner, the viewers each card opens, and the dialogs that save files
 * and send share requests. Saved files are compared byte for byte with the drawable resources they
 * came from. Share requests are read from WXAPIFactory.SENT, a list that keeps growing across
 * tests, so each check notes the list's size first and waits for the next entry. Background work
 * is waited on with Backend.idleUntil.
 */
package com.jalrevan.home.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.Gallery;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalrevan.R;
import com.jalrevan.common.util.FileUtil;
import com.jalrevan.home.HomeActivity;
import com.jalrevan.home.pdf.PDFReaderActivity;
import com.jalrevan.home.pdf.PDFTypeEnum;
import com.jalrevan.server.Backend;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXEmojiObject;
import com.tencent.mm.sdk.openapi.WXImageObject;
import com.tencent.mm.sdk.openapi.WXWebpageObject;

import uk.co.senab.photoview.PhotoView;

/**
 * The download centre from home: cards and spinner move together, each card opens its item, and
 * the pictures, expressions and promo dialogs it opens show, save and share.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MyDownLoadActivityTest {

	/**
	 * Rebuilt by openFromHome before every test.
	 */
	private MyDownLoadActivity download;
	private Gallery gallery;

	@Before
	public void openFromHome() {
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		home.onHomeBtnsClickListener(4);
		download = Robolectric.buildActivity(MyDownLoadActivity.class, shadowOf(home).getNextStartedActivity())
				.setup().get();
		gallery = (Gallery) download.findViewById(R.id.grllery1);
	}

	/** Shows card i and taps its button; gives the screen it starts, if any. */
	private Intent open(int i) {
		// The looper is idled after setSelection, so the chosen card is in place before its button
		// is looked up.
		gallery.setSelection(i);
		ShadowLooper.idleMainLooper();
		gallery.getSelectedView().findViewById(R.id.mydownload_page_title_btn).performClick();
		// Cards 5 and 6 are checked for a dialog instead, and callers ignore the return value
		// there.
		return shadowOf(download).getNextStartedActivity();
	}

	/** The bytes of the file, or of the resource when the file is null. */
	private byte[] bytes(File file, int resId) throws IOException {
		// try-with-resources closes whichever stream was opened. resId is ignored whenever a file
		// is given, so callers pass 0 in that case.
		try (InputStream in = file != null ? new FileInputStream(file) : download.getResources().openRawResource(resId)) {
			return in.readAllBytes();
		}
	}

	private static void tapDialogButton(int id) {
		// Always acts on the newest dialog, so calls must follow the order in which the dialogs
		// open.
		ShadowDialog.getLatestDialog().findViewById(id).performClick();
	}

	/** Waits for the share request WeChat gets after the first `before` ones. */
	private static SendMessageToWX.Req shared(int before) {
		// The entry at index `before` is the first request added after the caller noted the size.
		// With 2 already sent, it waits for a third request and returns SENT.get(2).
		Backend.idleUntil(() -> WXAPIFactory.SENT.size() > before);
		return (SendMessageToWX.Req) WXAPIFactory.SENT.get(before);
	}

	/** Waits for the alert a save ends with and gives its message. */
	private static String alert() {
		Backend.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		String message = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
		// Reset so that the next alert() waits for a new dialog instead of returning this one
		// again.
		ShadowAlertDialog.reset();
		return message;
	}

	@Test
	public void cardsAndSpinnerMoveTogetherAndEachCardOpensItsItem() {
		CustomSinnper spinner = (CustomSinnper) download.findViewById(R.id.spinner1);
		// Before any choice, the spinner shows the first card's title.
		assertEquals(download.getString(R.string.mydownload_title1), spinner.getText().toString());
		spinner.performClick();
		assertTrue(spinner.popup.isShowing());
		ViewGroup list = (ViewGroup) spinner.popup.getContentView();
		// Child 6, written 2 * 3, selects gallery position 3, as the next assertion shows.
		list.getChildAt(2 * 3).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals(3, gallery.getSelectedItemPosition());
		assertEquals(download.getString(R.string.mydownload_title4), spinner.getText().toString());
		assertEquals(download.getString(R.string.mydownload_text4),
				((TextView) gallery.getSelectedView().findViewById(R.id.title_view)).getText().toString());
		// The link works both ways: moving the gallery to card 5 changes the spinner to the sixth
		// title.
		gallery.setSelection(5);
		ShadowLooper.idleMainLooper();
		assertEquals(download.getString(R.string.mydownload_title6), spinner.getText().toString());

		Intent guide = open(0);
		assertEquals(PDFReaderActivity.class.getName(), guide.getComponent().getClassName());
		assertEquals(PDFTypeEnum.ZHINANSHU, guide.getSerializableExtra("type"));
		// The expected "which" extra, indexed by card. Entries 0 and 2 are never read, because
		// card 0 opens the PDF guide and card 2 opens GifActivity.
		int[] which = { 0, 1, 0, 2, 3 };
		for (int i = 1; i < 5; i++) {
			Intent item = open(i);
			if (i == 2) {
				assertEquals(GifActivity.class.getName(), item.getComponent().getClassName());
			} else {
				assertEquals(ImageViewActivity.class.getName(), item.getComponent().getClassName());
				assertEquals(which[i], item.getIntExtra("which", 0));
			}
		}
		// Cards 5 and 6 each open a promo dialog, told apart by their play button ids.
		for (int i = 5; i < 7; i++) {
			open(i);
			assertTrue(ShadowDialog.getLatestDialog().findViewById(i == 5 ? R.id.download_page5_bottomdialog_videoplay_Btn
					: R.id.download_page6_bottomdialog_videoplay_Btn) != null);
		}
	}

	@Test
	public void promoDialogsPlayShareAndGetTheApp() {
		// Registers mp4 so the play intent can carry the video/mp4 type; Robolectric's MimeTypeMap
		// starts with no mappings.
		shadowOf(MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("mp4", "video/mp4");
		// Rows are the two promo dialogs. Columns are play, share, get-app and close, in the order
		// the loop uses them.
		int[][] ids = {
				{ R.id.download_page5_bottomdialog_videoplay_Btn, R.id.download_page5_bottomdialog_videoshare_Btn,
						R.id.download_page5_bottomdialog_boku_btn, R.id.download_page5_bottomdialog_withdraw },
				{ R.id.download_page6_bottomdialog_videoplay_Btn, R.id.download_page6_bottomdialog_videoshare_Btn,
						R.id.download_page6_bottomdialog_boku_btn, R.id.download_page6_bottomdialog_withdraw } };
		String[] videos = { "4321.mp4", "tuiguang.mp4" };
		String[] titles = { "入门版进阶版功能及亮点介绍", "介绍轻松管理体重五大功能及轻松管理四大亮点" };
		for (int p = 0; p < 2; p++) {
			open(5 + p);
			Dialog promo = ShadowDialog.getLatestDialog();
			promo.findViewById(ids[p][0]).performClick();
			Intent play = shadowOf(download).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, play.getAction());
			assertTrue(play.getDataString().endsWith("/Video/" + videos[p]));
			assertEquals("video/mp4", play.getType());

			promo.findViewById(ids[p][2]).performClick();
			// Both promo dialogs link to the same app download.
			assertEquals("http://apps.example/boku/boku.apk", shadowOf(download).getNextStartedActivity().getDataString());

			promo.findViewById(ids[p][1]).performClick();
			int sent = WXAPIFactory.SENT.size();
			// Share opens a menu whose button 1 targets the timeline. The request arrives later,
			// hence the wait in shared(sent).
			tapDialogButton(R.id.dialog_button_1);
			SendMessageToWX.Req req = shared(sent);
			assertEquals(SendMessageToWX.Req.WXSceneTimeline, req.scene);
			assertEquals(titles[p], req.message.description);
			assertTrue(((WXWebpageObject) req.message.mediaObject).webpageUrl.endsWith(videos[p]));

			promo.findViewById(ids[p][3]).performClick();
			assertFalse(promo.isShowing());
		}
	}

	@Test
	public void picturesShowSaveAndShareToWeChat() throws IOException {
		// Cards 1, 3 and 4 open ImageViewActivity, and res and names line up with them by index.
		int[] cards = { 1, 3, 4 };
		int[] res = { R.drawable.bg_splash, R.drawable.yezi, R.drawable.yumi };
		String[] names = { "乐纤主题.jpg", download.getString(R.string.mydownload_title4) + ".png",
				download.getString(R.string.mydownload_title5) + ".png" };
		for (int i = 0; i < 3; i++) {
			ImageViewActivity viewer = Robolectric.buildActivity(ImageViewActivity.class, open(cards[i])).setup().get();
			PhotoView photo = (PhotoView) viewer.findViewById(R.id.imageView);
			assertTrue(((BitmapDrawable) photo.getDrawable()).getBitmap().getWidth() > 0);

			viewer.findViewById(R.id.rightButton).performClick();
			tapDialogButton(R.id.dialog_button_2);
			assertEquals("保存成功", alert());
			File saved = FileUtil.newFile("Image", names[i]);
			// The saved file must match the raw drawable byte for byte.
			assertArrayEquals(bytes(null, res[i]), bytes(saved, 0));

			int sent = WXAPIFactory.SENT.size();
			viewer.findViewById(R.id.rightButton).performClick();
			// Button 0 is tapped twice, first for share and then for the first target, which the
			// scene check shows is a chat session.
			tapDialogButton(R.id.dialog_button_0);
			tapDialogButton(R.id.dialog_button_0);
			SendMessageToWX.Req req = shared(sent);
			assertEquals(SendMessageToWX.Req.WXSceneSession, req.scene);
			assertTrue(req.message.mediaObject instanceof WXImageObject);
		}
	}

	@Test
	public void expressionsPickSaveAndShare() throws IOException {
		GifActivity gifs = Robolectric.buildActivity(GifActivity.class, open(2)).setup().get();
		GridView grid = (GridView) gifs.findViewById(R.id.download_dynamicexpression_GV);
		// There are 16 expressions. Position 4 is the fifth, so it is drawn from g5 and saved
		// under the name numbered 5.
		assertEquals(16, grid.getAdapter().getCount());
		grid.performItemClick(grid.getChildAt(4), 4, 4);
		ImageView shown = (ImageView) ShadowDialog.getLatestDialog().findViewById(R.id.gifView);
		assertEquals(R.drawable.g5, shadowOf(shown.getDrawable()).getCreatedFromResId());

		tapDialogButton(R.id.dialog_button_2);
		assertEquals("保存成功", alert());
		File saved = FileUtil.newFile("Gif", "动态表情5.gif");
		assertArrayEquals(bytes(null, R.drawable.g5), bytes(saved, 0));
		// The first four bytes must read GIF8, so the saved file keeps its GIF header.
		assertEquals("GIF8", new String(bytes(saved, 0), 0, 4, "US-ASCII"));

		int sent = WXAPIFactory.SENT.size();
		grid.performItemClick(grid.getChildAt(4), 4, 4);
		tapDialogButton(R.id.dialog_button_0);
		tapDialogButton(R.id.dialog_button_2); // 返回 reopens the first menu
		tapDialogButton(R.id.dialog_button_0);
		tapDialogButton(R.id.dialog_button_1);
		SendMessageToWX.Req req = shared(sent);
		assertEquals(SendMessageToWX.Req.WXSceneTimeline, req.scene);
		assertEquals(saved.getAbsolutePath(), ((WXEmojiObject) req.message.mediaObject).emojiPath);

		// Cleared so that the wait below sees only the mail intent.
		shadowOf(gifs).clearNextStartedActivities();
		grid.performItemClick(grid.getChildAt(4), 4, 4);
		// Button 1 of the first menu sends by mail. That intent is started later, hence the
		// idleUntil before reading it.
		tapDialogButton(R.id.dialog_button_1);
		Backend.idleUntil(() -> shadowOf(gifs).peekNextStartedActivity() != null);
		Intent mail = shadowOf(gifs).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertEquals(Uri.fromFile(saved), mail.getParcelableExtra(Intent.EXTRA_STREAM));
	}
}
