/*
 * Saves today's body record for a new consumer, opens the profile from MyBodyKeyActivity, and
 * checks the figures. It then toggles the role. The checkbox starts CheckValtevexSSOActivity for a
 * result. A cancelled result leaves the box unchecked. An OK result, with an openID set, makes the
 * account identity 2 and role 1 both on the backend and in BaseUserInfoDao. A third click sets the
 * role back to 0 with no sign-in check started.
 */
package com.jalrevan.home.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.TextView;

import com.jalrevan.CheckValtevexSSOActivity;
import com.jalrevan.R;
import com.jalrevan.common.util.DateUtil;
import com.jalrevan.db.bean.BaseUserInfo;
import com.jalrevan.db.bean.BodyRecord;
import com.jalrevan.db.dao.BaseUserInfoDao;
import com.jalrevan.db.dao.BodyRecordDao;
import com.jalrevan.server.Backend;
import com.jalrevan.server.BackendServer;

/** My profile: the user's figures in their own fields, and the switch to coach and back. */
@RunWith(RobolectricTestRunner.class)
public class MyInfoActivityTest {

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void showsTheGirthsAndSwitchesToCoachThroughTheSignInCheck() throws Exception {
		BaseUserInfo bui = Accounts.login(0, 0);
		BodyRecord today = new BodyRecord();
		today.setUid(bui.getUid());
		// Dated today and stored before the screen is built. Each girth appears with one decimal,
		// for example 55f as "55.0".
		today.setCurrentTime(DateUtil.getCurrentDate());
		today.setCurrentWeight(79f);
		today.setCurrentAss(101f);
		today.setCurrentHand(31f);
		today.setCurrentLeg(55f);
		today.setCurrentFat(28f);
		BodyRecordDao.getInstance().addOrUpdate(today);
		MyBodyKeyActivity plan = Robolectric.buildActivity(MyBodyKeyActivity.class).setup().get();
		plan.findViewById(R.id.myInfoTv).performClick();
		MyInfoActivity info = Robolectric.buildActivity(MyInfoActivity.class, shadowOf(plan).getNextStartedActivity())
				.setup().get();
		assertEquals(bui.getUname(), text(info, R.id.nameTv));
		assertTrue(text(info, R.id.sexOtherTv).endsWith("消费者"));
		assertEquals("55.0", text(info, R.id.thighSizeIv));
		assertEquals("31.0", text(info, R.id.armSizeIv));
		assertEquals("101.0", text(info, R.id.hipsSizeIv));
		assertEquals("28.0", text(info, R.id.fatIv));

		CheckBox role = (CheckBox) info.findViewById(R.id.cb_toggleRole);
		role.performClick();
		// receiveResult delivers this intent's result to the profile as if the sign-in check had
		// returned.
		Intent check = shadowOf(info).getNextStartedActivityForResult().intent;
		assertEquals(CheckValtevexSSOActivity.class.getName(), check.getComponent().getClassName());
		shadowOf(info).receiveResult(check, Activity.RESULT_CANCELED, null);
		assertFalse(role.isChecked());

		role.performClick();
		check = shadowOf(info).getNextStartedActivityForResult().intent;
		// The openID is set on the logged-in info before the OK result is delivered.
		bui.setOpenID("openid-" + bui.getUid()); // what the sign-in check stores
		shadowOf(info).receiveResult(check, Activity.RESULT_OK, null);
		Backend.idleUntil(() -> "角色切换成功".equals(ShadowToast.getTextOfLatestToast()));
		// Looks up the user's backend record by ID in the users that Backend.start() returns.
		JSONObject onServer = BackendServer.find(Backend.start().users, "ID", bui.getUid());
		assertEquals(2, onServer.optInt("Identity"));
		assertEquals(1, onServer.optInt("Role"));
		BaseUserInfo stored = BaseUserInfoDao.getInstance().query(bui.getUid());
		assertEquals(2, stored.getIdentity());
		assertEquals(1, stored.getRole());
		// After the switch, the local record carries the community name that the backend holds for
		// the account.
		assertEquals(onServer.optString("CommunityName"), stored.getCommunityName());
		assertTrue(role.isChecked());
		assertTrue(text(info, R.id.sexOtherTv).endsWith("营销人员"));

		// Clears old toasts so the wait reacts only to the toast from switching back.
		ShadowToast.reset();
		role.performClick();
		Backend.idleUntil(() -> ShadowToast.getLatestToast() != null);
		assertEquals(0, onServer.optInt("Role"));
		assertEquals(0, BaseUserInfoDao.getInstance().query(bui.getUid()).getRole());
	}
}
