/*
 * Runs the marketing-account check across three activities: a caller starts
 * CheckValtevexSSOActivity for a result, that activity starts the SDK's LoginActivity, and a
 * successful login's hand-back intent reaches the check again through newIntent. The check helper
 * plays each step, including cancelling with Back or first switching language, then passes the
 * check's result code to the caller. The tests then look at what the caller did with that answer,
 * on the profile screen and during registration.
 */
package com.jalrevan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.bravimex.stub.SignInServer;
import com.bravimex.valtevex.LoginActivity;
import com.jalrevan.db.bean.BaseUserInfo;
import com.jalrevan.db.dao.BaseUserInfoDao;
import com.jalrevan.home.mine.Accounts;
import com.jalrevan.home.mine.MyInfoActivity;
import com.jalrevan.home.register.user.PhotoActivity;
import com.jalrevan.server.Backend;
import com.jalrevan.server.BackendServer;

/**
 * The marketing-account check as the app runs it: a caller starts the check, the SDK's login screen
 * asks the sign-in server, and its hand-back reaches the check through its own Uri; the caller acts
 * on the answer. Back on the login screen cancels; its language switch opens it again.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN")
public class CheckValtevexSSOActivityTest {

	/** The login screen the check opened. */
	private static LoginActivity openLogin(CheckValtevexSSOActivity sso) {
		// Builds the login screen from the intent the check activity last started.
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class,
				shadowOf(sso).getNextStartedActivity()).setup().get();
		// With phone-state permission denied the screen signs in without device IDs.
		shadowOf(login.getSystemService(TelephonyManager.class)).setReadPhoneStatePermission(false);
		// After this drain, a later read of the login's started activities sees only what it
		// starts from now on.
		while (shadowOf(login).getNextStartedActivity() != null) {
			// earlier starts share the queue; only the hand-back counts
		}
		return login;
	}

	private static void check(Activity caller, String account) throws Exception {
		check(caller, account, false);
	}

	/**
	 * Runs the check the caller started, first switching the login screen to English if asked;
	 * with an account, signs in, else backs out.
	 */
	private static void check(Activity caller, String account, boolean toEnglish) throws Exception {
		// Restarts the sign-in server for each check with the account every test uses.
		SignInServer.start("10086003", "pass123");
		// Keeps the caller's start intent, against which the result is delivered at the end.
		Intent start = shadowOf(caller).getNextStartedActivityForResult().intent;
		ActivityController<CheckValtevexSSOActivity> sso = Robolectric.buildActivity(CheckValtevexSSOActivity.class,
				start).setup();
		LoginActivity first = openLogin(sso.get());
		if (toEnglish) {
			first.findViewById(com.valtevex.R.id.tv_en).performClick();
			assertTrue(first.isFinishing());
			// Runs the work posted when the first login finished; pausing and resuming the check
			// then lets it notice the closed login, and it opens a new one instead of finishing.
			shadowOf(Looper.getMainLooper()).idle();
			sso.pause().resume();
			assertFalse(sso.get().isFinishing());
			first = openLogin(sso.get());
			assertEquals("Log in", ((Button) first.findViewById(com.valtevex.R.id.text_phone_code)).getText().toString());
		}
		LoginActivity login = first;
		if (account == null) {
			// Back cancels: the login finishes with no hand-back, and the pause and resume let the
			// check notice and finish.
			login.onKeyUp(android.view.KeyEvent.KEYCODE_BACK, null);
			assertTrue(login.isFinishing());
			sso.pause().resume();
		} else {
			((EditText) login.findViewById(com.valtevex.R.id.amyada)).setText(account);
			((EditText) login.findViewById(com.valtevex.R.id.amypw)).setText("pass123");
			login.findViewById(com.valtevex.R.id.text_phone_code).performClick();
			// Waits until the login has queued its hand-back, since the sign-in reply arrives from
			// a background call.
			Backend.idleUntil(() -> shadowOf(login).peekNextStartedActivity() != null);
			Intent handBack = shadowOf(login).getNextStartedActivity();
			// The hand-back has to resolve, through its Uri, to the check activity itself.
			assertEquals(CheckValtevexSSOActivity.class.getName(), caller.getPackageManager()
					.resolveActivity(handBack, 0).activityInfo.name);
			// The check is already running, so the hand-back arrives as a new intent.
			sso.newIntent(handBack);
		}
		assertTrue(sso.get().isFinishing());
		// Forwards the check's result code, with no data, to the caller as the system would on
		// finish.
		shadowOf(caller).receiveResult(start, shadowOf(sso.get()).getResultCode(), null);
	}

	@Test
	public void profileRoleSwitchMakesTheAccountACoachAndStoresTheOpenId() throws Exception {
		// Signs in a saved account whose uid is used to read back the stored openID.
		BaseUserInfo bui = Accounts.login(0, 0);
		MyInfoActivity info = Robolectric.buildActivity(MyInfoActivity.class).setup().get();
		CheckBox role = (CheckBox) info.findViewById(R.id.cb_toggleRole);

		role.performClick();
		check(info, null);
		assertFalse(role.isChecked());
		// Cancelling leaves the box unchecked and stores no openID; valueOf and replace make null
		// and empty compare alike.
		assertEquals("", String.valueOf(BaseUserInfoDao.getInstance().query(bui.getUid()).getOpenID()).replace("null", ""));

		role.performClick();
		check(info, "10086003");
		// The role switch request is asynchronous, so the test waits for its toast before reading
		// the server's user record.
		Backend.idleUntil(() -> "角色切换成功".equals(ShadowToast.getTextOfLatestToast()));
		JSONObject onServer = BackendServer.find(Backend.start().users, "ID", bui.getUid());
		// Success stores Identity 2 and Role 1 on the server and the openid returned by the
		// sign-in server locally.
		assertEquals(2, onServer.optInt("Identity"));
		assertEquals(1, onServer.optInt("Role"));
		assertEquals("99999999", BaseUserInfoDao.getInstance().query(bui.getUid()).getOpenID());
		assertTrue(role.isChecked());
	}

	@Test
	public void registrationIdentityComesFromTheCheck() throws Exception {
		// Registration starts from a blank user, so the identity checked below can only come from
		// the check.
		MyApplication.getInstance().setBaseUserInfo(new BaseUserInfo());
		PhotoActivity photo = Robolectric.buildActivity(PhotoActivity.class).setup().get();
		TextView roleTv = (TextView) photo.findViewById(R.id.roleTv);

		photo.findViewById(R.id.roleTv).performClick();
		android.app.Dialog menu = org.robolectric.shadows.ShadowDialog.getLatestDialog();
		// The second menu button starts the check.
		menu.findViewById(R.id.dialog_button_2).performClick();
		check(photo, null);
		// A cancelled check leaves the prompt text in place.
		assertEquals("请选择身份", roleTv.getText().toString());

		photo.findViewById(R.id.roleTv).performClick();
		org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.dialog_button_2).performClick();
		check(photo, "10086003");
		assertEquals("营销人员", roleTv.getText().toString());
		assertEquals(2, MyApplication.getInstance().getBaseUserInfo().getIdentity());
		assertEquals("99999999", MyApplication.getInstance().getBaseUserInfo().getOpenID());
	}

	@Test
	public void languageSwitchOpensTheLoginAgainAndTheCheckGoesOn() throws Exception {
		Accounts.login(0, 0);
		MyInfoActivity info = Robolectric.buildActivity(MyInfoActivity.class).setup().get();
		CheckBox role = (CheckBox) info.findViewById(R.id.cb_toggleRole);

		role.performClick();
		// Switches the login to English before signing in; the check outlives the reopened login
		// and the role switch still succeeds.
		check(info, "10086003", true);
		Backend.idleUntil(() -> "角色切换成功".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(role.isChecked());
	}
}
