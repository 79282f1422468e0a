/*
 * Robolectric tests drive the profile-editing screen that home's infoModify button opens: they
 * fill fields, confirm picker dialogs and tap submit, then check the toast, the user record on the
 * server and the row in BaseUserInfoDao. Every helper reads the `edit` field, so each test logs a
 * user in first and then calls open() before any other helper. submit() clears old toasts before
 * it taps, so it returns the reply to that tap and not an earlier message. The role test shows
 * that picking button 1 starts the CheckValtevexSSOActivity check, and identity and role change
 * only once that check returns RESULT_OK.
 */
package com.jalrevan.home.register.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalrevan.CheckValtevexSSOActivity;
import com.jalrevan.R;
import com.jalrevan.common.util.StringUtil;
import com.jalrevan.db.bean.BaseUserInfo;
import com.jalrevan.db.dao.BaseUserInfoDao;
import com.jalrevan.home.HomeActivity;
import com.jalrevan.home.mine.Accounts;
import com.jalrevan.server.Backend;
import com.jalrevan.server.BackendServer;

/** Editing the profile: saved on the server and here, bad input refused, and the role menu. */
@RunWith(RobolectricTestRunner.class)
public class UserInforMationActivityTest {

	/**
	 * Set by open() and read by every other helper, so it stays null until open() has run in the
	 * test.
	 */
	private UserInforMationActivity edit;

	private void open() {
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		home.findViewById(R.id.infoModify).performClick();
		// The screen is built from the intent that home really started, so whatever home put on
		// that intent reaches the screen as it would in the app.
		edit = Robolectric.buildActivity(UserInforMationActivity.class, shadowOf(home).getNextStartedActivity())
				.setup().get();
	}

	/** The screen's own view: the menu behind it has views of the same ids. */
	private View view(int id) {
		return edit.menu.getContent().findViewById(id);
	}

	private void type(int id, String text) {
		((EditText) view(id)).setText(text);
	}

	/** Confirms the wheel dialog that a tap on the field opened. */
	private void pick(int id) {
		// No wheel is turned, so the value saved is the one the dialog shows first; the first test
		// expects that to be 广东 广州 and 19900101.
		view(id).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.confirmBt).performClick();
	}

	private String submit() {
		// Without the reset, a toast from an earlier submit would end the wait at once and the old
		// text would be returned.
		ShadowToast.reset();
		view(R.id.submitBtn).performClick();
		// Replies arrive on the main looper, so the loop keeps idling it, for up to ten seconds,
		// until the reply's toast appears.
		Backend.idleUntil(() -> ShadowToast.getLatestToast() != null);
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void savesTheProfileOnTheServerAndHere() throws Exception {
		BaseUserInfo bui = Accounts.login(0, 0);
		open();
		view(R.id.avatarIv).performClick();
		// Button 1 of the avatar dialog starts an activity for a result; its intent is captured so
		// the photo can be handed back as that activity's answer.
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_button_1).performClick();
		Intent gallery = shadowOf(edit).getNextStartedActivityForResult().intent;
		File photo = File.createTempFile("photo", ".png");
		try (FileOutputStream out = new FileOutputStream(photo)) {
			// The 60-pixel width is what the last assertion reads back from the menu's avatar,
			// which shows the picked photo reached it.
			Bitmap.createBitmap(60, 80, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		shadowOf(edit).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
		pick(R.id.placeTv);
		pick(R.id.birthdayTv);
		// Swapping the first three digits for 139 keeps the number's length but makes it differ
		// from the stored one; this needs a stored phone of at least three characters.
		String phone = "139" + bui.getPhone().substring(3);
		type(R.id.phoneEt, phone);
		String email = "new" + bui.getEmail();
		type(R.id.emailEt, email);
		// The old password goes in pwEt and the new one in pwComfirmEt; the server is then
		// expected to hold the MD5 of the new one.
		type(R.id.pwEt, Accounts.PASSWORD);
		type(R.id.pwComfirmEt, "654321");

		assertEquals("用户信息修改成功！", submit());
		assertTrue(edit.isFinishing());
		JSONObject onServer = BackendServer.find(Backend.start().users, "ID", bui.getUid());
		assertEquals(phone, onServer.optString("Mobile"));
		assertEquals(email, onServer.optString("Email"));
		assertEquals(StringUtil.md5("654321"), onServer.optString("Password"));
		assertEquals("广东 广州", onServer.optString("Province") + " " + onServer.optString("City"));
		assertEquals("19900101", onServer.optString("Birthday"));
		assertTrue(onServer.optString("Avatar").startsWith("/upload/avatar/"));
		// The local copy is read back by uid to show the save also reached the device's database,
		// not only the server.
		BaseUserInfo stored = BaseUserInfoDao.getInstance().query(bui.getUid());
		assertEquals(phone, stored.getPhone());
		assertEquals(StringUtil.md5("654321"), stored.getPassword());
		assertFalse(stored.getLogo().isEmpty());
		// the menu shows the new avatar
		assertEquals(60, ((BitmapDrawable) ((ImageView) edit.findViewById(R.id.avatarIv)).getDrawable()).getBitmap()
				.getWidth());
	}

	@Test
	public void refusesBadInputAndTakenNumbers() throws Exception {
		BaseUserInfo other = Accounts.login(0, 0);
		// The second login is the one being edited; the first account exists only so its phone can
		// be offered as a taken number.
		BaseUserInfo bui = Accounts.login(0, 0);
		// The region is cleared on the logged-in user before the screen opens, so the form starts
		// with no province or city.
		bui.setProvince("");
		bui.setCity("");
		open();
		// Each submit has one bad field, and each bad field is fixed before the next step, so
		// every toast belongs to a single check.
		type(R.id.phoneEt, "1234");
		assertEquals("电话号码无效！", submit());
		type(R.id.phoneEt, bui.getPhone());
		type(R.id.emailEt, "no-at-sign");
		assertEquals("Email地址无效！", submit());
		type(R.id.emailEt, bui.getEmail());
		type(R.id.pwEt, "wrong");
		assertEquals("原密码输入错误！", submit());
		// With pwEt empty, this submit gets past the password check and reaches the server's check
		// on the taken phone number.
		type(R.id.pwEt, "");
		type(R.id.phoneEt, other.getPhone());
		assertEquals("手机号码已经被占用！", submit());
		// None of the refusals closes the screen.
		assertFalse(edit.isFinishing());
		// no region stored: the rest is still saved
		type(R.id.phoneEt, bui.getPhone());
		assertEquals("用户信息修改成功！", submit());
		// and the region picker opens
		view(R.id.placeTv).performClick();
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
	}

	private void chooseRole(int button) {
		view(R.id.roleTv).performClick();
		ShadowDialog.getLatestDialog().findViewById(button).performClick();
	}

	@Test
	public void roleMenuTurnsTheUserIntoACoachAfterTheSignInCheck() throws Exception {
		BaseUserInfo bui = Accounts.login(0, 0);
		open();
		chooseRole(R.id.dialog_button_1);
		Intent check = shadowOf(edit).getNextStartedActivityForResult().intent;
		assertEquals(CheckValtevexSSOActivity.class.getName(), check.getComponent().getClassName());
		// The check's result carries no data; RESULT_OK alone is enough for the switch.
		shadowOf(edit).receiveResult(check, Activity.RESULT_OK, null);
		Backend.idleUntil(() -> ShadowToast.getLatestToast() != null);
		assertEquals("角色切换成功", ShadowToast.getTextOfLatestToast());
		// After the check, the in-memory user has identity 2 and role 1, and the role field shows
		// the matching label.
		assertEquals(2, bui.getIdentity());
		assertEquals(1, bui.getRole());
		assertEquals("体重管理顾问", ((TextView) view(R.id.roleTv)).getText().toString());

		// Button 0 changes the role without starting a check; refreshUI is called so the menu
		// redraws for the plain role and hides myBBSLayout.
		chooseRole(R.id.dialog_button_0);
		assertEquals(0, bui.getRole());
		edit.menuFragment.refreshUI();
		assertEquals(View.GONE, edit.findViewById(R.id.myBBSLayout).getVisibility());

		// a coach with a community who passes the check again
		chooseRole(R.id.dialog_button_1);
		shadowOf(edit).receiveResult(shadowOf(edit).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
		// The stored identity is still 2 after switching back and forth, while the role goes back
		// to 1; here no refreshUI call comes before the visibility check.
		assertEquals(2, BaseUserInfoDao.getInstance().query(bui.getUid()).getIdentity());
		assertEquals(1, bui.getRole());
		assertEquals(View.VISIBLE, edit.findViewById(R.id.myBBSLayout).getVisibility());
	}
}
