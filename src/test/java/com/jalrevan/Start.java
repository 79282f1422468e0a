/*
 * Starts the BackendServer and a SignInServer, then resolves the launcher activity from the
 * package manager. From there a loop builds each activity, lets the main looper run, and hands the
 * activity to show, which draws it to a PNG and prints the texts that collect gathers. The next
 * activity comes from the intent the current one started. On GuideActivity it clicks skipTv before
 * reading that intent.
 */
package com.jalrevan;

import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bravimex.stub.SignInServer;
import com.jalrevan.home.splash.GuideActivity;
import com.jalrevan.server.BackendServer;

/**
 * The start command (see README): starts the stand-in servers, then the manifest's launcher
 * activity under Robolectric, and follows the screens it opens as the phone would; each screen
 * reached is saved as target/screens/NN-Name.png and its texts are printed. On the first-run
 * guide it taps "skip", as a user who wants the app does.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

	@Test
	public void start() throws Exception {
		BackendServer.start();
		// The sign-in account and password come from the system properties signin.account and
		// signin.password, with these defaults when they are unset.
		SignInServer.start(System.getProperty("signin.account", "10000001"),
				System.getProperty("signin.password", "valtevex1"));
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage("com.jalrevan");
		Class<? extends Activity> next = Class.forName(RuntimeEnvironment.getApplication().getPackageManager()
				.resolveActivity(launch, 0).activityInfo.name).asSubclass(Activity.class);
		// The loop stops when a screen starts nothing, or after nine screens (n runs 1 to 9), so
		// screens that keep starting one another cannot loop forever.
		for (int n = 1; next != null && n < 10; n++) {
			Activity activity = Robolectric.buildActivity(next).setup().get();
			// Idling the main looper for three seconds runs work posted with delays up to that
			// long before the screen is captured.
			ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
			show(n, activity);
			if (activity instanceof GuideActivity) {
				activity.findViewById(R.id.skipTv).performClick();
			}
			// Robolectric records started intents instead of launching them; a null here means
			// this screen started nothing, which ends the loop.
			Intent started = shadowOf(activity).getNextStartedActivity();
			next = started == null ? null : Class.forName(started.getComponent().getClassName()).asSubclass(Activity.class);
		}
	}

	private static void show(int n, Activity activity) throws Exception {
		View root = activity.getWindow().getDecorView();
		// The bitmap takes the decor view's size from the layout that setup performed, so the
		// picture matches what is on screen.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		// %02d pads the counter, so the third screen becomes 03-Name.png and files sort in the
		// order they were reached.
		File file = new File("target/screens", String.format("%02d-%s.png", n, activity.getClass().getSimpleName()));
		// Creates target/screens on first use; on later calls the folder already exists.
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		StringBuilder texts = new StringBuilder();
		collect(root, texts);
		System.out.println("== " + activity.getClass().getSimpleName() + " (" + file + ")" + texts);
	}

	private static void collect(View view, StringBuilder texts) {
		// An invisible or gone view is skipped together with all of its children.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		// Only non-empty texts are printed, each on its own line indented by three spaces.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			texts.append("\n   ").append(((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), texts);
			}
		}
	}
}
