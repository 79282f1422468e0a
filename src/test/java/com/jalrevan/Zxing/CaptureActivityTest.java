/*
 * Drives the QR scan path from the home screen to the join screen. A QR code of a community name
 * is drawn and turned by frame into an NV21 preview buffer. That buffer is handed to the camera
 * preview callback of the CaptureActivity opened from the home screen's dialog. The test then
 * checks the intent CaptureActivity starts for CommunityTipActivity.
 */
package com.jalrevan.Zxing;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.hardware.Camera;

import com.jalrevan.R;
import com.jalrevan.Zxing.decoding.EncodingHandler;
import com.jalrevan.db.bean.BaseUserInfo;
import com.jalrevan.home.HomeActivity;
import com.jalrevan.home.mine.Accounts;
import com.jalrevan.home.mine.CommunityTipActivity;
import com.jalrevan.server.Backend;

/** Scanning a coach's QR code in a camera preview frame opens the join screen of that community. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CaptureActivityTest {

	/** The QR code of the text on a white preview frame (NV21: luminance, then chroma at 128). */
	private static byte[] frame(String text, Camera.Size size) throws Exception {
		Bitmap picture = Bitmap.createBitmap(size.width, size.height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(picture);
		canvas.drawColor(Color.WHITE);
		// The code takes three quarters of the shorter side and is centred; for a 640x480 preview,
		// side is 360 and it is drawn at (140, 60).
		int side = Math.min(size.width, size.height) * 3 / 4;
		canvas.drawBitmap(EncodingHandler.createQRCode(text, side), (size.width - side) / 2, (size.height - side) / 2, null);
		// NV21 holds width*height luminance bytes followed by half as many interleaved chroma
		// bytes; filling everything with 128 leaves the chroma neutral, so only the luminance
		// carries the code.
		byte[] nv21 = new byte[size.width * size.height * 3 / 2];
		java.util.Arrays.fill(nv21, (byte) 128);
		for (int y = 0; y < size.height; y++) {
			for (int x = 0; x < size.width; x++) {
				// The picture is black and white only, so the green channel alone gives each
				// pixel's grey level.
				nv21[y * size.width + x] = (byte) Color.green(picture.getPixel(x, y));
			}
		}
		return nv21;
	}

	@Test
	public void scannedCommunityOpensItsJoinScreen() throws Exception {
		// This account supplies the community name and coach name the scan is expected to report;
		// the second login is made after it.
		BaseUserInfo sr = Accounts.login(2, 1);
		Accounts.login(0, 0);
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		home.findViewById(R.id.myBBSLayout4Client).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.to_qrscan_btn).performClick();
		CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class,
				shadowOf(home).getNextStartedActivity()).setup().get();
		// The camera is read from the activity by reflection, and its preview size sets the
		// frame's size so the buffer matches what the callback expects.
		Camera camera = ReflectionHelpers.getField(capture, "camera");
		shadowOf(camera).invokePreviewCallback(frame(sr.getCommunityName(), camera.getParameters().getPreviewSize()));
		// Decoding and the lookup that follows finish after the callback returns, so the test
		// waits until the capture screen is finishing.
		Backend.idleUntil(capture::isFinishing);
		Intent tip = shadowOf(capture).getNextStartedActivity();
		assertEquals(CommunityTipActivity.class.getName(), tip.getComponent().getClassName());
		// The join screen receives the community name under "cname" and the coach's name under
		// "srname".
		assertEquals(sr.getCommunityName(), tip.getStringExtra("cname"));
		assertEquals(sr.getUname(), tip.getStringExtra("srname"));
	}
}
