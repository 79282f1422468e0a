/*
 * Walks registration screen by screen against a local backend and a stub sign-in server. Each step
 * is filled in, forward taps it on, and next builds the screen it opened, checking the class.
 * choosePhoto plays the gallery and crop apps, and passSignIn drives the marketing-account check
 * and hands its result back to the screen that asked for it. The full test ends by reading the
 * stored user and plan back from the server, the local database, Cookies and the application; the
 * other test changes the photo on the type step for a marketing registrant.
 */
package com.jalrevan.home.register.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.bravimex.stub.SignInServer;
import com.jalrevan.CheckValtevexSSOActivity;
import com.jalrevan.MyApplication;
import com.jalrevan.R;
import com.jalrevan.common.util.CityUtil;
import com.jalrevan.common.util.DateUtil;
import com.jalrevan.common.util.StringUtil;
import com.jalrevan.db.Cookies;
import com.jalrevan.db.bean.BaseUserInfo;
import com.jalrevan.db.dao.BasePlanDao;
import com.jalrevan.db.dao.BaseUserInfoDao;
import com.jalrevan.home.HomeActivity;
import com.jalrevan.home.register.plan.PlanActivityTest;
import com.jalrevan.home.splash.LoginActivity;
import com.jalrevan.home.splash.LoginActivityTest;
import com.jalrevan.server.Backend;
import com.jalrevan.server.BackendServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Registration from the login screen, step by step, up to home logged in. */
@RunWith(RobolectricTestRunner.class)
public class TreatyActivityTest {

	/**
	 * Later asserts read the stored users and plans from this backend.
	 */
	private final BackendServer server = Backend.start();

	/** The screen the app opened last, from an activity or the application. */
	public static <T extends Activity> T next(Class<T> cls) {
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		// Asserting the class makes the test fail at the step that went to the wrong screen.
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** Taps forward on the step's bottom bar; waits for a reply when the step asks the server. */
	public static void forward(Activity step, boolean asks) {
		while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
			// only what this step opens counts
		}
		// Clearing toasts makes any toast after the tap this step's answer.
		ShadowToast.reset();
		step.findViewById(R.id.goForwardBt).performClick();
		if (asks) {
			// The server's answer shows either as a toast (refused) or a started screen
			// (accepted), so either ends the wait.
			Backend.idleUntil(() -> ShadowToast.getLatestToast() != null
					|| shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		}
	}

	/** Taps the view of that id in the dialog shown last. */
	public static void inDialog(int id) {
		ShadowDialog.getLatestDialog().findViewById(id).performClick();
	}

	private static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	/** Picks a photo in the gallery app and crops it, as those apps answer. */
	private static void choosePhoto(Activity photo) throws Exception {
		photo.findViewById(R.id.photoIv).performClick();
		// Button 1 of the photo dialog is the gallery.
		inDialog(R.id.dialog_button_1);
		// Only the empty file's Uri is handed back as the pick; the picture itself is written for
		// the crop step.
		File picked = File.createTempFile("picked", ".jpg");
		shadowOf(photo).receiveResult(shadowOf(photo).getNextStartedActivity(), Activity.RESULT_OK,
				new Intent().setData(Uri.fromFile(picked)));
		Intent crop = shadowOf(photo).getNextStartedActivity();
		// The crop request names where the cropped picture goes; a 30×30 JPEG is written there, so
		// the result needs no data.
		FileOutputStream out = new FileOutputStream(((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		Bitmap.createBitmap(30, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		shadowOf(photo).receiveResult(crop, Activity.RESULT_OK, null);
	}

	/** Passes the marketing-account check on the sign-in server; the check answers the caller. */
	private static void passSignIn(Activity caller) {
		try {
			// The stub accepts this account and password.
			SignInServer.start("10086002", "pass123");
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		// The caller started the check for a result, and the result is later delivered against
		// this same intent.
		Intent check = shadowOf(caller).getNextStartedActivityForResult().intent;
		ActivityController<CheckValtevexSSOActivity> sso = Robolectric.buildActivity(CheckValtevexSSOActivity.class, check)
				.setup();
		com.bravimex.valtevex.LoginActivity login = Robolectric.buildActivity(com.bravimex.valtevex.LoginActivity.class,
				shadowOf(sso.get()).getNextStartedActivity()).setup().get();
		shadowOf(login.getSystemService(TelephonyManager.class)).setReadPhoneStatePermission(false);
		while (shadowOf(login).getNextStartedActivity() != null) {
			// only the hand-back counts
		}
		((EditText) login.findViewById(com.valtevex.R.id.amyada)).setText("10086002");
		((EditText) login.findViewById(com.valtevex.R.id.amypw)).setText("pass123");
		// Tapping the code button sends the account to the stub; the wait ends when the login
		// screen starts its hand-back.
		login.findViewById(com.valtevex.R.id.text_phone_code).performClick();
		Backend.idleUntil(() -> shadowOf(login).peekNextStartedActivity() != null);
		// The hand-back reaches the running check screen as a new intent, and the check then has
		// its result code.
		sso.newIntent(shadowOf(login).getNextStartedActivity());
		shadowOf(caller).receiveResult(check, shadowOf(sso.get()).getResultCode(), null);
	}

	@Test
	public void marketingRegistrantChangesThePhotoOnTheTypeStep() throws Exception {
		File logo = File.createTempFile("logo", ".jpg");
		BaseUserInfo user = new BaseUserInfo();
		user.setIdentity(2);
		user.setLogo(logo.getPath()); // the password step asks for a photo
		MyApplication.getInstance().setBaseUserInfo(user);
		PermissionActivity permission = Robolectric.buildActivity(PermissionActivity.class).setup().get();
		choosePhoto(permission);
		permission.findViewById(R.id.typeTv).performClick();
		inDialog(R.id.dialog_button_0);
		forward(permission, false);
		next(GenderActivity.class);
		// Going on stores the new photo: the logo now points at a different, non-empty file.
		assertNotEquals(logo.getPath(), user.getLogo());
		assertTrue(new File(user.getLogo()).length() > 0);
	}

	@Test
	public void registerEveryStepThenHomeIsLoggedIn() throws Exception {
		// account gives an existing account's name, phone and email, used below to trigger each
		// taken-field check.
		String[] taken = LoginActivityTest.account("secret1");
		String tag = String.valueOf(System.nanoTime() % 100000000);
		String name = "user" + tag;
		LoginActivity login = LoginActivityTest.openLogin();
		LoginActivityTest.openLogin();
		login.findViewById(R.id.registerBt).performClick();

		TreatyActivity treaty = next(TreatyActivity.class);
		treaty.findViewById(R.id.agreeLayout).performClick();
		// The agreement starts checked: the first tap clears it and forward then opens nothing,
		// and the second tap checks it again.
		forward(treaty, false);
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
		treaty.findViewById(R.id.agreeLayout).performClick();
		forward(treaty, false);

		PhotoActivity photo = next(PhotoActivity.class);
		choosePhoto(photo);
		photo.findViewById(R.id.areaTv).performClick();
		// two login screens and this step have read the regions: each of the 34 is there once
		assertEquals(34, CityUtil.getProvinceList().size());
		inDialog(R.id.confirmBt);
		assertEquals("北京 北京", ((TextView) photo.findViewById(R.id.areaTv)).getText().toString());
		photo.findViewById(R.id.roleTv).performClick();
		inDialog(R.id.dialog_button_0);
		type(photo, R.id.nameTv, taken[0]);
		forward(photo, true);
		// The taken name is refused with a toast and the step stays.
		assertEquals("昵称已被占用", ShadowToast.getTextOfLatestToast());
		type(photo, R.id.nameTv, name);
		forward(photo, true);

		PasswordActivity password = next(PasswordActivity.class);
		// 137 plus the tag padded to eight digits makes eleven digits; tag 42 gives 13700000042.
		String phone = "137" + String.format("%08d", Long.parseLong(tag));
		String[][] tries = { { taken[1], "e" + tag + "@mail.example", "手机号码已被占用" },
				{ phone, taken[2], "邮箱已被占用" } };
		type(password, R.id.passwordEt, "secret9");
		// First a taken phone with a fresh email, then a fresh phone with a taken email; each is
		// refused with its own toast.
		for (String[] t : tries) {
			type(password, R.id.phoneEt, t[0]);
			type(password, R.id.emailEt, t[1]);
			forward(password, true);
			assertEquals(t[2], ShadowToast.getTextOfLatestToast());
		}
		// The phone field still holds the fresh number from the second try.
		type(password, R.id.emailEt, "e" + tag + "@mail.example");
		forward(password, true);

		GenderActivity gender = next(GenderActivity.class);
		((RadioGroup) gender.findViewById(R.id.sexRadioGroup)).check(R.id.male);
		gender.findViewById(R.id.ageTv).performClick();
		// The age dialog's default is confirmed, and the server later stores it as 19900101.
		inDialog(R.id.confirmBt);
		forward(gender, false);

		// enterPlan fills in the plan and gives the start and end weights; on the preview the
		// waist reads 129.9, and toggling the role there goes through the marketing-account check
		// before home opens.
		float[] weights = PlanActivityTest.enterPlan(10, preview -> {
			assertEquals("129.9", ((TextView) preview.findViewById(R.id.waistlineTv)).getText().toString());
			preview.findViewById(R.id.cb_toggleRole).performClick();
			passSignIn(preview);
		});
		HomeActivity home = next(HomeActivity.class);

		JSONObject user = BackendServer.find(server.users, "UserName", name);
		int uid = user.optInt("ID");
		assertEquals(phone, user.optString("Mobile"));
		assertEquals(1, user.optInt("Sex"));
		assertEquals("19900101", user.optString("Birthday"));
		assertEquals("北京", user.optString("City"));
		assertEquals(StringUtil.md5("secret9"), user.optString("Password"));
		// Identity 2 and role 1 follow from the role toggle and the passed check.
		assertEquals(2, user.optInt("Identity"));
		assertEquals(1, user.optInt("Role"));
		assertEquals(String.valueOf(uid), user.optString("CommunityName"));
		assertEquals("99999999", user.optString("OpenID"));
		// The newest plan on the server is this user's.
		assertEquals(weights[0], server.plans.get(server.plans.size() - 1).optDouble("StartWeight"), 0.01);
		assertEquals(weights[1], server.plans.get(server.plans.size() - 1).optDouble("EndWeight"), 0.01);
		assertEquals(uid, server.plans.get(server.plans.size() - 1).optInt("UserId"));
		assertEquals(129.9, server.plans.get(server.plans.size() - 1).optDouble("Waist"), 0.01);
		assertEquals(name, BaseUserInfoDao.getInstance().query(uid).getUname());
		assertEquals(DateUtil.getCurrentDate(), BasePlanDao.getInstance().query(uid).getStartTime());
		assertEquals(uid, Cookies.getUid());
		assertEquals(StringUtil.md5("secret9"), Cookies.getKey());
		assertEquals(uid, MyApplication.getInstance().getBaseUserInfo().getUid());
		// Home buttons 0 and 7 open the dashboard and the client management screen.
		home.onHomeBtnsClickListener(0);
		assertEquals(".home.mine.MyBodyKeyActivity",
				shadowOf(home).getNextStartedActivity().getComponent().getShortClassName());
		home.onHomeBtnsClickListener(7);
		assertEquals(".home.manage.MyManageActivity",
				shadowOf(home).getNextStartedActivity().getComponent().getShortClassName());
	}
}
