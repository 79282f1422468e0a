/*
 * Tests for password recovery that start from the login screen and walk through each screen by
 * following the intent the previous one started. The tap() helper fills fields, taps a view and
 * waits until either a new screen starts or a toast appears, and it returns null when only a toast
 * came. Both tests first make one failed request with an unknown user. They then check that the
 * server's stored password hash has changed, and finish by logging in with the new password.
 */
package com.jalrevan.home.splash;

import static com.jalrevan.server.Backend.call;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.jalrevan.R;
import com.jalrevan.common.net.HttpClientUtil;
import com.jalrevan.common.util.StringUtil;
import com.jalrevan.db.Cookies;
import com.jalrevan.home.HomeActivity;
import com.jalrevan.home.mine.MyBodyKeyActivity;
import com.jalrevan.server.Backend;
import com.jalrevan.server.BackendServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Password recovery from the login screen, by SMS code and by e-mail. */
@RunWith(RobolectricTestRunner.class)
public class ForgetPasswordActivityTest {

	/**
	 * The server is started once per JVM, so every test reads the same lastCode and users; the
	 * accounts stay apart only because each test registers a fresh one.
	 */
	private final BackendServer server = Backend.start();

	/** Types into the fields by id, taps the view and waits for the toast or the next screen. */
	private static Intent tap(Activity activity, int button, Object... idsAndTexts) {
		// The varargs come in pairs, an Integer view id followed by its String text; an odd count
		// or a wrong type throws.
		for (int i = 0; i < idsAndTexts.length; i += 2) {
			((EditText) activity.findViewById((Integer) idsAndTexts[i])).setText((String) idsAndTexts[i + 1]);
		}
		ShadowToast.reset();
		activity.findViewById(button).performClick();
		Intent[] next = new Intent[1];
		// A lambda can't assign a local variable, so a one-slot array carries the started intent
		// out; if the toast comes first, the slot stays null.
		Backend.idleUntil(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null
				|| ShadowToast.getLatestToast() != null);
		return next[0];
	}

	private static <T extends Activity> T open(Class<T> cls, Intent intent) {
		// The target class is checked before the screen is built, so a wrong navigation fails here
		// with both class names shown.
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	private ForgetPasswordActivity openForget() {
		LoginActivity login = LoginActivityTest.openLogin();
		return open(ForgetPasswordActivity.class, tap(login, R.id.forgetTv));
	}

	@Test
	public void smsCodeSetsTheNewPasswordThenLoginByMobile() throws Exception {
		String[] account = LoginActivityTest.account("oldpass");
		ForgetPasswordActivity forget = openForget();
		// The name is real but the phone 13900000000 doesn't belong to it, and the request is
		// refused with a toast and no new screen.
		assertNull(tap(forget, R.id.toMessageComfirmBt, R.id.nameEt, account[0], R.id.phoneEt, "13900000000"));
		assertEquals("用户不存在！", ShadowToast.getTextOfLatestToast());
		MsgPWComfirmActivity confirm = open(MsgPWComfirmActivity.class,
				tap(forget, R.id.toMessageComfirmBt, R.id.phoneEt, account[1]));

		// Appending 9 to the server's last code makes a code that doesn't match, so no screen
		// opens.
		assertNull(tap(confirm, R.id.goForwardBt, R.id.codeEt, server.lastCode + "9", R.id.pwEt, "newpass"));
		assertEquals("验证码过期！", ShadowToast.getTextOfLatestToast());
		LoginByPhoneActivity byPhone = open(LoginByPhoneActivity.class,
				tap(confirm, R.id.goForwardBt, R.id.codeEt, server.lastCode));
		// The new hash is already on the server before any login is tried.
		assertEquals(StringUtil.md5("newpass"), BackendServer.find(server.users, "UserName", account[0]).optString("Password"));

		// The old password no longer works for a mobile login.
		assertNull(tap(byPhone, R.id.loginBtn, R.id.phoneEt, account[1], R.id.pwEt, "oldpass"));
		assertEquals("登陆失败，请稍候再试！", ShadowToast.getTextOfLatestToast());
		open(HomeActivity.class, tap(byPhone, R.id.loginBtn, R.id.pwEt, "newpass"));
		// After a login by phone, Cookies holds the account's uid and the MD5 of the new password
		// as its key.
		assertEquals(account[3], String.valueOf(Cookies.getUid()));
		assertEquals(StringUtil.md5("newpass"), Cookies.getKey());
	}

	@Test
	public void emailLinkSetsTheNewPasswordThenLogin() throws Exception {
		String[] account = LoginActivityTest.account("oldpass");
		ForgetPasswordActivity forget = openForget();
		// Prefixing nobody makes an address that no account has.
		assertNull(tap(forget, R.id.toEmailComfirmBt, R.id.emailEt, "nobody" + account[2]));
		assertEquals("用户不存在！", ShadowToast.getTextOfLatestToast());
		EmailPWComfirmActivity sent = open(EmailPWComfirmActivity.class,
				tap(forget, R.id.toEmailComfirmBt, R.id.emailEt, account[2]));

		// The user follows the link in the mail, whose page sets the new password with its code.
		assertEquals(1, call(r -> HttpClientUtil.modifyPWbyCode(server.lastCode, StringUtil.md5("newpass"), r))
				.optInt("Result"));
		// Once the code has set the password, goForwardBt leads back to the login screen.
		LoginActivity login = open(LoginActivity.class, tap(sent, R.id.goForwardBt));
		open(MyBodyKeyActivity.class, LoginActivityTest.login(login, account[2], "newpass"));
	}
}
