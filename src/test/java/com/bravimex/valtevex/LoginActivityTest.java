/*
 * Drives the SDK's login screen end to end under Robolectric: a plain host activity asks the SDK
 * to log in, the LoginActivity it started is built from that intent, and the test types an account
 * and password and presses the login button. The sign-in server answers through a background call,
 * so submit idles the main looper until the progress dialog closes before the toast, finish state
 * and hand-back intent are checked.
 */
package com.bravimex.valtevex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.widget.Button;
import android.widget.EditText;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.bravimex.auth.A3rdSDK;
import com.bravimex.configure.Params;
import com.bravimex.stub.SignInServer;
import com.valtevex.R;

/** The SDK's login screen on a Chinese phone against the sign-in stand-in, started as the app starts it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN")
public class LoginActivityTest {

	/**
	 * The return address passed to login; a successful login starts an intent whose data is this
	 * Uri.
	 */
	private static final Uri BACK = Uri.parse("jalrevan-sso://valtevex");

	private Activity app;

	/**
	 * Runs before each test, so every test gets a new server with one account, a freshly
	 * initialised SDK and a new host activity.
	 */
	@Before
	public void setUp() throws Exception {
		SignInServer.start("10086001", "pass123");
		A3rdSDK.init("jalrevan", "app secret");
		app = Robolectric.buildActivity(Activity.class).setup().get();
	}

	/**
	 * Each call consumes the next activity the host started, so it is called once per login
	 * request; the screen is built from the intent the SDK actually made.
	 */
	private LoginActivity open() {
		A3rdSDK.getInstance().login(app, BACK, null);
		return Robolectric.buildActivity(LoginActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
	}

	private void submit(LoginActivity login, String account, String password) throws InterruptedException {
		((EditText) login.findViewById(R.id.amyada)).setText(account);
		((EditText) login.findViewById(R.id.amypw)).setText(password);
		// The login button's id is text_phone_code; the language test reads its label.
		login.findViewById(R.id.text_phone_code).performClick();
		Dialog progress = ShadowDialog.getLatestDialog();
		// Waits at most 500 rounds of 20 ms, about 10 s; when no progress dialog was shown, as
		// with refused empty input, it returns at once.
		for (int i = 0; progress != null && progress.isShowing() && i < 500; i++) {
			Thread.sleep(20);
			// Idling runs the reply the background call posted to the main thread.
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	@Test
	public void rightPasswordHandsTheTokenBackToTheApp() throws Exception {
		// Android 10 and later keep the device IDs from apps
		shadowOf(app.getSystemService(TelephonyManager.class)).setReadPhoneStatePermission(false);
		LoginActivity login = open();
		submit(login, "10086001", "pass123");

		assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
		assertTrue(login.isFinishing());
		Intent back = shadowOf(login).getNextStartedActivity();
		assertEquals(BACK, back.getData());
		// The result comes back as a byte array extra that SDK's parseParams decodes; the openid
		// checked is the one the server returns for this account.
		Params params = A3rdSDK.getInstance().parseParams(back.getByteArrayExtra(A3rdSDK.KEY_VALTEVEX_DATA));
		assertEquals("99999999", params.getOpenid());
		assertFalse(new JSONObject(params.getToken()).getString("token").isEmpty());
	}

	@Test
	public void wrongPasswordShowsTheServersMessageAndStays() throws Exception {
		LoginActivity login = open();
		submit(login, "10086001", "pass124");

		// The toast carries the server's text for a failed login, and no hand-back is started.
		assertEquals("账号或密码错误", ShadowToast.getTextOfLatestToast());
		assertFalse(login.isFinishing());
		assertNull(shadowOf(login).getNextStartedActivity());
	}

	@Test
	public void emptyAccountOrPasswordIsRefusedBeforeAnyCall() throws Exception {
		LoginActivity login = open();
		submit(login, "", "pass123");
		assertEquals("请输入账号", ShadowToast.getTextOfLatestToast());
		submit(login, "10086001", "");
		assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());

		// No progress dialog ever appeared, which shows neither attempt reached the server.
		assertNull(ShadowDialog.getLatestDialog());
		assertFalse(login.isFinishing());
	}

	@Test
	public void languageSwitchChangesTheTexts() {
		LoginActivity login = open();
		login.findViewById(R.id.tv_en).performClick();
		// Switching language finishes the screen, so each later check opens a new one, and the
		// chosen language carries over to it.
		assertTrue(login.isFinishing());
		assertEquals("Log in", ((Button) open().findViewById(R.id.text_phone_code)).getText().toString());

		open().findViewById(R.id.tv_cn).performClick();
		assertEquals("登录", ((Button) open().findViewById(R.id.text_phone_code)).getText().toString());
	}
}
