/*
 * Login tests that register real accounts on the shared backend through account() and then drive
 * the home and login screens. openLogin() logs out, and login() taps the button and waits for a
 * toast when one doesn't appear at once. The tests check what the app holds after a success, the
 * local body record being uploaded, the toasts for refused input, and that a logout survives a
 * simulated process restart. ForgetPasswordActivityTest reuses account(), openLogin() and login().
 */
package com.jalrevan.home.splash;

import static com.jalrevan.server.Backend.call;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.jalrevan.MyApplication;
import com.jalrevan.R;
import com.jalrevan.common.net.HttpClientUtil;
import com.jalrevan.common.util.DateUtil;
import com.jalrevan.common.util.StringUtil;
import com.jalrevan.db.Cookies;
import com.jalrevan.db.bean.BasePlan;
import com.jalrevan.db.bean.BaseUserInfo;
import com.jalrevan.db.bean.BodyRecord;
import com.jalrevan.db.dao.BodyRecordDao;
import com.jalrevan.home.HomeActivity;
import com.jalrevan.home.mine.MyBodyKeyActivity;
import com.jalrevan.home.mine.MyInfoActivity;
import com.jalrevan.server.Backend;
import com.jalrevan.server.BackendServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Logging in from home by nickname, mobile or e-mail, the checks made before any call, and logging out. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

	/**
	 * Each instance gets the same once-per-JVM server; dailies and users are read from it
	 * directly.
	 */
	private final BackendServer server = Backend.start();

	/** Registers an account on the server; gives its nickname, mobile, e-mail and uid. */
	public static String[] account(String password) throws Exception {
		// The helper is static and may run before any test instance has created the server, so it
		// starts the server itself.
		Backend.start();
		// The tag has at most eight digits, and padding it to eight keeps the phone at eleven,
		// e.g. tag 1234567 gives 13801234567; tags taken at different times keep accounts on the
		// shared server apart.
		String tag = String.valueOf(System.nanoTime() % 100000000);
		BaseUserInfo bui = new BaseUserInfo();
		bui.setUname("林" + tag);
		bui.setPassword(StringUtil.md5(password));
		bui.setPhone("138" + String.format("%08d", Long.parseLong(tag)));
		bui.setEmail("l" + tag + "@mail.example");
		bui.setBirth("19880808");
		BasePlan plan = new BasePlan();
		plan.setStartWeight(72f);
		plan.setPlanWeight(66f);
		plan.setStartTime(DateUtil.getCurrentDate());
		// The plan runs 84 days from today.
		plan.setEndTime(DateUtil.getNextDate(DateUtil.getCurrentDate(), 84));
		// call() blocks until the reply is in; optInt gives 0 if the reply has no UserId.
		int uid = call(r -> HttpClientUtil.register(bui, plan, r)).optInt("UserId");
		return new String[] { bui.getUname(), bui.getPhone(), bui.getEmail(), String.valueOf(uid) };
	}

	/** Home, logged out: "my body key" opens the login screen. */
	public static LoginActivity openLogin() {
		// Logging out first makes the home screen's button 0 lead to the login screen rather than
		// the plan.
		MyApplication.getInstance().loginOut();
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		home.onHomeBtnsClickListener(0);
		Intent next = shadowOf(home).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(LoginActivity.class, next).setup().get();
	}

	/** Types the name and password and taps "log in"; gives the screen it opens, or null. */
	public static Intent login(LoginActivity login, String name, String password) {
		((EditText) login.findViewById(R.id.nameTv)).setText(name);
		((EditText) login.findViewById(R.id.passwordEt)).setText(password);
		ShadowToast.reset();
		login.findViewById(R.id.loginBt).performClick();
		// Some taps show a toast at once, and then there is nothing to wait for; otherwise the
		// main looper runs until the reply's toast arrives.
		if (ShadowToast.getLatestToast() == null) {
			Backend.idleUntil(() -> ShadowToast.getLatestToast() != null);
		}
		// Null when the tap started no screen, which is how the tests see a refused login.
		return shadowOf(login).getNextStartedActivity();
	}

	@Test
	public void rightPasswordOpensThePlanWithUserLoadedAndRecordsSynced() throws Exception {
		String[] account = account("secret1");
		int uid = Integer.parseInt(account[3]);
		// The record is only added locally, so the upload checked at the end can only have come
		// from the logins.
		BodyRecord offline = new BodyRecord();
		offline.setUid(uid);
		offline.setCurrentTime(DateUtil.getCurrentDate());
		offline.setCurrentWeight(71.5f);
		BodyRecordDao.getInstance().add(offline);

		// Indices 0, 1 and 2 are the nickname, mobile and e-mail, so each way of logging in is
		// tried with the same password.
		for (int i = 0; i < 3; i++) {
			LoginActivity login = openLogin();
			Intent next = login(login, account[i], "secret1");
			assertEquals(MyBodyKeyActivity.class.getName(), next.getComponent().getClassName());
			assertTrue(login.isFinishing());
			assertEquals(uid, MyApplication.getInstance().getBaseUserInfo().getUid());
			assertEquals(account[0], MyApplication.getInstance().getBaseUserInfo().getUname());
			assertEquals(account[1], MyApplication.getInstance().getBaseUserInfo().getPhone());
			// The loaded plan's target weight is the 66 sent at registration.
			assertEquals(66f, MyApplication.getInstance().getBasePlan().getPlanWeight(), 0.01f);
			Activity plan = Robolectric.buildActivity(MyBodyKeyActivity.class, next).setup().get();
			assertFalse(plan.isFinishing());
		}
		// The record is uploaded in the background, so the test waits for its row to appear on the
		// server.
		Backend.idleUntil(() -> BackendServer.find(server.dailies, "UserId", uid) != null);
		assertEquals(71.5, BackendServer.find(server.dailies, "UserId", uid).optDouble("Weight"), 0.01);
		assertEquals(1, BodyRecordDao.getInstance().query(uid, DateUtil.getCurrentDate()).getUploaded());
	}

	@Test
	public void wrongPasswordStaysAndBadInputIsRefusedBeforeAnyCall() throws Exception {
		String[] account = account("secret1");
		LoginActivity login = openLogin();
		assertNull(login(login, account[0], "secret2"));
		assertEquals("登录失败，请查检帐号及密码是否正确", ShadowToast.getTextOfLatestToast());
		assertFalse(login.isFinishing());
		// A failed login leaves no key in Cookies.
		assertTrue(StringUtil.isEmpty(Cookies.getKey()));

		// Each row is a name, a password and the toast expected for it.
		String[][] refused = { { "", "secret1", "昵称/手机号/邮箱 不能为空" }, { account[0], "", "密码不能为空" },
				{ account[0], "12345", "密码不少于6位数" } };
		for (String[] input : refused) {
			assertNull(login(login, input[0], input[1]));
			assertEquals(input[2], ShadowToast.getTextOfLatestToast());
		}
		assertFalse(login.isFinishing());
	}

	@Test
	public void logOutFromMyProfileStaysLoggedOutAfterRestart() throws Exception {
		String[] account = account("secret1");
		login(openLogin(), account[0], "secret1");
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		home.findViewById(R.id.myInfoTv).performClick();
		MyInfoActivity info = Robolectric.buildActivity(MyInfoActivity.class, shadowOf(home).getNextStartedActivity())
				.setup().get();
		// a new plan begun and left: a registration after the logout must not add it instead
		info.findViewById(R.id.submitTv).performClick();
		// Confirming starts the new plan.
		ShadowDialog.getLatestDialog().findViewById(R.id.bt_confirm).performClick();
		info.findViewById(R.id.exitTv).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.bt_confirm).performClick();
		assertTrue(info.isFinishing());
		// After the logout, the flag for adding a plan is off.
		assertFalse(MyApplication.isAddProject());
		assertLoggedOut(Robolectric.buildActivity(HomeActivity.class, shadowOf(info).getNextStartedActivity()).setup().get());

		// a restart: the process's caches are gone, what is stored stays
		Cookies.uid = 0;
		Cookies.key = null;
		MyApplication.getInstance().onCreate();
		assertLoggedOut(Robolectric.buildActivity(HomeActivity.class).setup().get());
	}

	private static void assertLoggedOut(HomeActivity home) {
		// A logged-out home hides the avatar, holds a user with uid 0, and sends button 0 to the
		// login screen.
		assertEquals(View.GONE, home.findViewById(R.id.avatarButton).getVisibility());
		assertEquals(0, MyApplication.getInstance().getBaseUserInfo().getUid());
		home.onHomeBtnsClickListener(0);
		assertEquals(LoginActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
	}
}
