/*
 * Checks the side menu as HomeActivity and MyBodyKeyActivity show it, for a consumer (identity 0,
 * role 0) and for a coach (identity 2, role 1), both logged in through Accounts. The second test
 * runs the whole join flow. An unknown number gives a toast, and the coach's community name leads
 * to CommunityTipActivity. The coach then confirms through HttpClientUtil, and pausing and
 * resuming home makes it refresh the row. Clicking the row again quits. Backend.idleUntil waits
 * for replies that arrive asynchronously.
 */
package com.jalrevan.home.mine;

import static com.jalrevan.server.Backend.call;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalrevan.R;
import com.jalrevan.common.net.HttpClientUtil;
import com.jalrevan.db.bean.BaseUserInfo;
import com.jalrevan.home.HomeActivity;
import com.jalrevan.home.manage.MyManage4ClientActivity;
import com.jalrevan.home.register.user.UserInforMationActivity;
import com.jalrevan.server.Backend;

/** The sliding menu: the user, the community row by role, the badge, its links, joining and quitting. */
@RunWith(RobolectricTestRunner.class)
public class MenuFragmentTest {

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * Gives null when the click starts nothing. Because the intent is removed from the shadow, the
	 * next check starts clean.
	 */
	private static String opened(Activity a, int id) {
		a.findViewById(id).performClick();
		Intent next = shadowOf(a).getNextStartedActivity();
		return next == null ? null : next.getComponent().getClassName();
	}

	@Test
	public void showsTheUserByRoleAndOpensEachScreen() throws Exception {
		BaseUserInfo consumer = Accounts.login(0, 0);
		Activity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		// A consumer sees the client community row with the join text, while the coach row and the
		// message frame stay hidden.
		assertEquals(consumer.getUname(), text(home, R.id.nameTv));
		assertEquals(View.VISIBLE, home.findViewById(R.id.myBBSLayout4Client).getVisibility());
		assertEquals(View.GONE, home.findViewById(R.id.myBBSLayout).getVisibility());
		assertEquals(View.GONE, home.findViewById(R.id.myCommunityMsgFrame).getVisibility());
		assertEquals("加入社区", text(home, R.id.myBBSName2));
		assertEquals(MyBodyKeyActivity.class.getName(), opened(home, R.id.myBodyKeyTv));
		assertEquals(MyInfoActivity.class.getName(), opened(home, R.id.myInfoTv));
		assertEquals(UserInforMationActivity.class.getName(), opened(home, R.id.infoModify));
		assertEquals(MyFriendActivity.class.getName(), opened(home, R.id.myFriendTv));
		assertEquals(MyAlarmActivity.class.getName(), opened(home, R.id.myAlarmTv));
		assertEquals(MySettingActivity.class.getName(), opened(home, R.id.mySettingTv));
		assertEquals(AppInfoActivity.class.getName(), opened(home, R.id.aboutTv));

		// This login replaces the consumer. The unread count is set on the returned info before
		// the screen is built, and the badge then reads "3".
		BaseUserInfo sr = Accounts.login(2, 1);
		sr.setUnreadMsg(3);
		MyBodyKeyActivity plan = Robolectric.buildActivity(MyBodyKeyActivity.class).setup().get();
		assertEquals(View.VISIBLE, plan.findViewById(R.id.myBBSLayout).getVisibility());
		assertEquals(View.GONE, plan.findViewById(R.id.myBBSLayout4Client).getVisibility());
		assertEquals("我的社区：" + sr.getCommunityName(), text(plan, R.id.myBBSName));
		assertNotNull(((BitmapDrawable) ((ImageView) plan.findViewById(R.id.qrIv)).getDrawable()).getBitmap());
		assertEquals(View.VISIBLE, plan.findViewById(R.id.msgToastView).getVisibility());
		assertEquals("3", text(plan, R.id.msgToastView));
		// For this account myBodyKeyTv starts nothing. The coach row opens QRDialogActivity, and
		// both the message row and the badge open MyManage4ClientActivity. Clicking the badge also
		// hides it.
		assertNull(opened(plan, R.id.myBodyKeyTv));
		assertEquals(QRDialogActivity.class.getName(), opened(plan, R.id.myBBSLayout));
		assertEquals(MyManage4ClientActivity.class.getName(), opened(plan, R.id.myCommunityMsgTv));
		assertEquals(MyManage4ClientActivity.class.getName(), opened(plan, R.id.msgToastView));
		assertEquals(View.GONE, plan.findViewById(R.id.msgToastView).getVisibility());
	}

	/** Types a community number into the join dialog and gives the screen it opened, if any. */
	private static Intent typeNumber(Activity home, String number) {
		// Clears old toasts so the wait below reacts only to this attempt's toast.
		ShadowToast.reset();
		home.findViewById(R.id.myBBSLayout4Client).performClick();
		// The other dialog views are looked up from the root view of the input field.
		View dialog = ShadowDialog.getLatestDialog().findViewById(R.id.cname_input_edit).getRootView();
		((EditText) dialog.findViewById(R.id.cname_input_edit)).setText(number);
		dialog.findViewById(R.id.to_commuinity_tip_btn).performClick();
		// Waits for either an error toast or a started screen. Peeking leaves the intent in place,
		// so the return line still receives it.
		Backend.idleUntil(() -> ShadowToast.getLatestToast() != null || shadowOf(home).peekNextStartedActivity() != null);
		return shadowOf(home).getNextStartedActivity();
	}

	@Test
	public void consumerJoinsByNumberSeesTheCommunityAndQuits() throws Exception {
		BaseUserInfo sr = Accounts.login(2, 1);
		BaseUserInfo consumer = Accounts.login(0, 0);
		ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
		HomeActivity home = controller.get();

		// The nanoTime suffix makes a name no community has. No screen starts, and the toast says
		// the community does not exist.
		assertNull(typeNumber(home, "no-such-" + System.nanoTime()));
		assertEquals("不存在该社区！", ShadowToast.getTextOfLatestToast());

		// Typing the coach's community name gives a tip intent carrying `cname` and `srname`.
		Intent tip = typeNumber(home, sr.getCommunityName());
		assertEquals(sr.getCommunityName(), tip.getStringExtra("cname"));
		assertEquals(sr.getUname(), tip.getStringExtra("srname"));
		CommunityTipActivity join = Robolectric.buildActivity(CommunityTipActivity.class, tip).setup().get();
		assertEquals("您同意加入社区管理员" + sr.getUname() + "的群组:", text(join, R.id.tip_title));
		join.findViewById(R.id.community_tip_comfirmBt).performClick();
		// Confirming sends the request and finishes the tip screen, then shows the sent toast.
		Backend.idleUntil(join::isFinishing);
		assertEquals("请求已发送，请稍后！", ShadowToast.getTextOfLatestToast());

		// the coach takes the consumer in
		assertEquals(1, call(r -> HttpClientUtil.confirmNewConsumers(sr, 1, String.valueOf(consumer.getUid()), r))
				.optInt("Result"));
		// Pausing and resuming makes home reload the joined community. The wait lasts until the
		// row starts with the quit text.
		controller.pause().resume();
		Backend.idleUntil(() -> text(home, R.id.myBBSName2).startsWith("退出社区"));
		assertEquals("退出社区：" + sr.getCommunityName(), text(home, R.id.myBBSName2));

		// Now that the consumer has joined, the same row quits. After the success toast the row
		// says join again, and the backend reports an empty JoinedCommunity.
		home.findViewById(R.id.myBBSLayout4Client).performClick();
		Backend.idleUntil(() -> "退出社区成功！".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("加入社区", text(home, R.id.myBBSName2));
		assertEquals("", call(r -> HttpClientUtil.getJoinCommunityName(consumer, r)).optString("JoinedCommunity"));
	}
}
