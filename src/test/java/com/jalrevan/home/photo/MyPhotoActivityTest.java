/*
 * Tests the body-photo screen opened from home. It writes a fresh user, PNG files and Photo rows
 * straight into the local stores, then drives the cover-flow strip with synthetic touch events.
 * Picked photos are dragged onto the slot list below, and the resulting sheet is checked for date
 * order, for sharing to WeChat and for saving to storage. The fields photos and flow are set by
 * openAs and then used by the drag, touch and day helpers. settle advances the simulated clock so
 * the strip's animations finish between events, while until polls for work done off the main
 * thread.
 */
package com.jalrevan.home.photo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalrevan.MyApplication;
import com.jalrevan.R;
import com.jalrevan.common.util.DateUtil;
import com.jalrevan.common.util.FileUtil;
import com.jalrevan.common.view.fancycoverflow.FancyCoverFlow;
import com.jalrevan.db.Cookies;
import com.jalrevan.db.bean.BasePlan;
import com.jalrevan.db.bean.BaseUserInfo;
import com.jalrevan.db.bean.Photo;
import com.jalrevan.db.dao.BaseUserInfoDao;
import com.jalrevan.db.dao.PhotoDao;
import com.jalrevan.home.HomeActivity;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXImageObject;

import java.io.File;
import java.io.FileOutputStream;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * Body photos from home: the weight records' photos in a strip, dragged onto slots, made into a
 * sheet in date order, shared to WeChat and saved.
 */
@RunWith(RobolectricTestRunner.class)
public class MyPhotoActivityTest {

	/**
	 * Set by openAs; the screen whose strip, slots and buttons the helpers act on.
	 */
	private MyPhotoActivity photos;
	/**
	 * The strip inside photos; every touch and drag is dispatched to it.
	 */
	private FancyCoverFlow flow;

	/** Logs a user in with a plan from 120 days ago (or none), with a photo on each given day back. */
	private void openAs(boolean plan, int... daysBack) throws Exception {
		// Derived from nanoTime so that each run gets a new uid, with the modulo keeping the value
		// within int range.
		int uid = (int) (System.nanoTime() % 100000000);
		BaseUserInfo bui = new BaseUserInfo();
		bui.setUid(uid);
		bui.setUname("照片" + uid);
		BaseUserInfoDao.getInstance().add(bui);
		Cookies.setUid(uid);
		Cookies.setKey(uid, "key");
		MyApplication.getInstance().setBaseUserInfo(bui);
		BasePlan basePlan = new BasePlan();
		basePlan.setStartTime(DateUtil.getPreDate(DateUtil.getCurrentDate(), 120));
		MyApplication.getInstance().setBasePlan(plan ? basePlan : null);
		for (int days : daysBack) {
			// Each file is named after the uid and the number of days back, so files from
			// different days do not collide.
			File file = new File(MyApplication.getInstance().getFilesDir(), uid + "_" + days + ".png");
			FileOutputStream out = new FileOutputStream(file);
			// A blank 150 by 190 bitmap is enough to give each record an image file.
			Bitmap.createBitmap(150, 190, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
			// as InputWeightActivity keeps the photo of a weight record
			Photo photo = new Photo();
			photo.setUid(uid);
			// Dated that many days before today, so the photos line up from oldest to newest.
			photo.setCurrentTime(DateUtil.getPreDate(DateUtil.getCurrentDate(), days));
			photo.setLocalPath(file.getAbsolutePath());
			PhotoDao.getInstance().add(photo);
		}
		// External storage is marked mounted, which the save step at the end of the test needs.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		// Button 5 on home is the one that starts the photo screen.
		home.onHomeBtnsClickListener(5);
		photos = Robolectric.buildActivity(MyPhotoActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
		flow = (FancyCoverFlow) photos.findViewById(R.id.fancyCoverFlow);
		settle();
	}

	/** Runs the main looper with the clock moving, so that the strip comes to rest. */
	private static void settle() {
		ShadowLooper looper = shadowOf(Looper.getMainLooper());
		// At most 500 steps of 10 ms each, which is about five simulated seconds; it stops earlier
		// once the main looper is idle.
		for (int i = 0; i < 500 && !looper.isIdle(); i++) {
			SystemClock.sleep(10);
			looper.runOneTask();
		}
	}

	private static void until(BooleanSupplier done) throws InterruptedException {
		// Uses real sleeps so that background threads can progress, then asserts once, so a
		// timeout fails the test.
		for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
			Thread.sleep(10);
			ShadowLooper.idleMainLooper();
		}
		assertTrue(done.getAsBoolean());
	}

	private void touch(int action, float x, float y) {
		// Down and event time are the same, since each call sends a single event.
		long t = SystemClock.uptimeMillis();
		flow.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
		// Lets 50 simulated ms pass between events, so that the strip sees them as a gesture
		// rather than one instant.
		SystemClock.sleep(50);
		settle();
	}

	/** Drags the cover at x down out of the strip, moving aside, and drops it over the slot at slotX. */
	private void drag(float x, float slotX) {
		float y = flow.getHeight() / 2f;
		touch(MotionEvent.ACTION_DOWN, x, y);
		for (int i = 1; i <= 4; i++) {
			// Four equal steps, each a quarter of the way toward slotX and a quarter strip height
			// further down: from x 100 to slot 10, the x values are 77.5, 55, 32.5 and 10.
			touch(MotionEvent.ACTION_MOVE, x + (slotX - x) * i / 4, y + flow.getHeight() * i / 4f);
		}
		View slots = photos.findViewById(R.id.hListView);
		// The drop point is the middle of the slot list below the strip, given in the strip's own
		// coordinates.
		touch(MotionEvent.ACTION_UP, slotX, flow.getHeight() + slots.getHeight() / 2f);
	}

	private String day() {
		return ((TextView) photos.findViewById(R.id.currentDayView)).getText().toString();
	}

	@Test
	public void picksMakeASheetInDateOrderThatIsSharedAndSaved() throws Exception {
		openAs(true, 100, 40, 5);
		assertEquals(3, flow.getCount());
		String[] dates = { DateUtil.getPreDate(DateUtil.getCurrentDate(), 100),
				DateUtil.getPreDate(DateUtil.getCurrentDate(), 40) };
		// The screen starts on the oldest photo; the label is its day of month with the leading
		// zero dropped.
		assertEquals(Integer.parseInt(dates[0].substring(6)) + "日", day());
		float centre = flow.getWidth() / 2f;
		// Dragging from the centre to the centre puts the centred, oldest photo into the slot
		// below the centre.
		drag(centre, centre);
		// a tap on the next cover brings it to the centre; it goes to the first slot
		touch(MotionEvent.ACTION_DOWN, flow.getWidth() - 10, flow.getHeight() / 2f);
		touch(MotionEvent.ACTION_UP, flow.getWidth() - 10, flow.getHeight() / 2f);
		// The tap moved the selection from 0 to 1, and the drag below leaves it there.
		assertEquals(1, flow.getSelectedItemPosition());
		drag(centre, 10);
		assertEquals(1, flow.getSelectedItemPosition());

		photos.findViewById(R.id.submitTv).performClick();
		final PhotoShareActivity sheet = Robolectric.buildActivity(PhotoShareActivity.class,
				shadowOf(photos).getNextStartedActivity()).setup().get();
		final LinearLayout rows = (LinearLayout) sheet.findViewById(R.id.fakeListView);
		// The sheet fills its rows off the main thread, so the test polls until both rows are
		// there.
		until(() -> rows.getChildCount() == 2);
		for (int i = 0; i < 2; i++) {
			// Row order follows the photo dates, oldest first, whatever order the slots were
			// filled in.
			assertEquals(dates[i], ((TextView) rows.getChildAt(i).findViewById(R.id.photoTimeTv)).getText());
			assertNotNull(((ImageView) rows.getChildAt(i).findViewById(R.id.photo_icon)).getDrawable());
		}

		WXAPIFactory.SENT.clear();
		sheet.findViewById(R.id.rightButton).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_button_0).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_button_0).performClick();
		until(() -> !WXAPIFactory.SENT.isEmpty());
		SendMessageToWX.Req sent = (SendMessageToWX.Req) WXAPIFactory.SENT.get(0);
		// The shared message carries an image object and goes to a single chat, not the timeline.
		assertTrue(sent.message.mediaObject instanceof WXImageObject);
		assertEquals(SendMessageToWX.Req.WXSceneSession, sent.scene);

		sheet.findViewById(R.id.rightButton).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_button_2).performClick();
		until(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
		assertEquals("保存成功", shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
		// The saved sheet is a .jpg file in the Image folder, named with the same prefix as the
		// user name.
		assertTrue(FileUtil.newFile("Image", "").listFiles((dir, name) -> name.startsWith("照片") && name.endsWith(".jpg")).length > 0);

		// a month back from the second photo's day leaves only the first
		photos.findViewById(R.id.btnDateLeft).performClick();
		settle();
		// After the date change, only the oldest photo is left in the strip.
		assertEquals(1, flow.getCount());
	}

	@Test
	public void aUserWithoutAPlanSeesNoPhotos() throws Exception {
		openAs(false, 3);
		// Photos were stored, but without a plan the strip stays empty.
		assertEquals(0, flow.getCount());
		// Dragging over an empty strip and submitting must not throw, and neither may building the
		// empty sheet.
		drag(flow.getWidth() / 2f, 10);
		photos.findViewById(R.id.submitTv).performClick();
		Robolectric.buildActivity(PhotoShareActivity.class, shadowOf(photos).getNextStartedActivity()).setup();
	}
}
