/*
 * Runs the coach's community dialog end to end: the QR bitmap and the current name, a single
 * rename, and then a join request that the dialog hands to an approval screen. Around the join
 * call, the user held by MyApplication is switched to the consumer, so the request goes out as
 * that account, and then switched back so the dialog resumes as sr. Results are checked on both
 * sides: on the server through BackendServer lookups, and locally through BaseUserInfoDao.
 */
package com.jalrevan.home.mine;

import static com.jalrevan.server.Backend.call;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalrevan.MyApplication;
import com.jalrevan.R;
import com.jalrevan.common.net.HttpClientUtil;
import com.jalrevan.db.bean.BaseUserInfo;
import com.jalrevan.db.dao.BaseUserInfoDao;
import com.jalrevan.server.Backend;
import com.jalrevan.server.BackendServer;

/** The coach's community dialog: its QR code, one rename, and taking in a consumer who asked to join. */
@RunWith(RobolectricTestRunner.class)
public class QRDialogActivityTest {

	@Test
	public void renamesOnceAndApprovesANewMember() throws Exception {
		BaseUserInfo consumer = Accounts.login(0, 0);
		BaseUserInfo sr = Accounts.login(2, 1);
		sr.setId(0); // as right after registration, before any load from the database
		ActivityController<QRDialogActivity> controller = Robolectric.buildActivity(QRDialogActivity.class).setup();
		QRDialogActivity dialog = controller.get();
		// The cast chain throws if the image view holds anything other than a BitmapDrawable, so
		// it also checks the drawable's type.
		assertNotNull(((BitmapDrawable) ((ImageView) dialog.findViewById(R.id.qrIv)).getDrawable()).getBitmap());
		EditText name = (EditText) dialog.findViewById(R.id.cnameTv);
		assertEquals(sr.getCommunityName(), name.getText().toString());

		// Built from the uid so that each run's account gets its own community name.
		String newName = "社区" + sr.getUid();
		// One tap comes before typing and one after; the assertions below expect exactly one
		// rename to have reached the server.
		dialog.findViewById(R.id.changeBt).performClick();
		name.setText(newName);
		dialog.findViewById(R.id.changeBt).performClick();
		Backend.idleUntil(() -> ShadowToast.getLatestToast() != null);
		assertEquals("社区名修改成功！", ShadowToast.getTextOfLatestToast());
		// The hidden button, together with the stored change status of 1 checked below, is what
		// allows only one rename.
		assertEquals(View.GONE, dialog.findViewById(R.id.changeBt).getVisibility());
		assertEquals(newName, BackendServer.find(Backend.start().users, "ID", sr.getUid()).optString("CommunityName"));
		BaseUserInfo stored = BaseUserInfoDao.getInstance().query(sr.getUid());
		assertEquals(newName, stored.getCommunityName());
		assertEquals(1, stored.getChangeStatus());

		// a consumer asks to join; the coach comes back to the dialog
		controller.pause().stop();
		// The join call takes its user from the arguments, but the application's current user is
		// switched as well so that nothing else in the call runs as sr.
		MyApplication.getInstance().setBaseUserInfo(consumer);
		// A Result of 1 is taken as an accepted join request.
		assertEquals(1, call(r -> HttpClientUtil.JoinTheCommunity(consumer, newName, r)).optInt("Result"));
		MyApplication.getInstance().setBaseUserInfo(sr);
		// The dialog was stopped before the request, so this restart is where it looks again and
		// finds the pending join.
		controller.start().resume();
		Backend.idleUntil(dialog::isFinishing);
		// The dialog is torn down before its started intent is read, so the tip screen is the only
		// thing left to inspect.
		controller.pause().stop().destroy();
		Intent tip = shadowOf(dialog).getNextStartedActivity();
		assertEquals(2, tip.getIntExtra("utype", 0));
		CommunityTipActivity approve = Robolectric.buildActivity(CommunityTipActivity.class, tip).setup().get();
		assertEquals("乐纤用户" + consumer.getUname() + "同意加入您的群组：",
				((TextView) approve.findViewById(R.id.tip_title)).getText().toString());
		approve.findViewById(R.id.community_tip_comfirmBt).performClick();
		Backend.idleUntil(approve::isFinishing);
		assertEquals("你已批准用户" + consumer.getUname() + "加入社区！", ShadowToast.getTextOfLatestToast());
		// After approval, the server reports the renamed community as the one the consumer joined.
		assertEquals(newName, call(r -> HttpClientUtil.getJoinCommunityName(consumer, r)).optString("JoinedCommunity"));
	}
}
