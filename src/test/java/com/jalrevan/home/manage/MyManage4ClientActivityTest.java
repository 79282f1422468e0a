/*
 * Follows a join request from the coach's unread badge, through the inbox, to its approval, and
 * checks the backend's message store between steps. The coach logs in with one client already
 * taken in, a second client asks to join, and the coach logs in again so the login reply carries
 * the new request. Both screens are kept as ActivityControllers, so pause and resume can replay
 * their refresh on return.
 */
package com.jalrevan.home.manage;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.jalrevan.MyApplication;
import com.jalrevan.R;
import com.jalrevan.db.bean.BaseUserInfo;
import com.jalrevan.home.mine.CommunityTipActivity;
import com.jalrevan.server.Backend;
import com.jalrevan.server.BackendServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The coach's inbox: reading marks the messages read and drops the badge; a join request is approved. */
@RunWith(RobolectricTestRunner.class)
public class MyManage4ClientActivityTest {

	@Test
	public void readInboxAndApproveJoinRequest() throws Exception {
		BackendServer server = Backend.start();
		BaseUserInfo coach = Coach.login("教练", new float[][] { { 70, 69 } });
		BaseUserInfo asking = Coach.ask("新客户");
		// The first login came before this request was sent, so the app's user info is loaded
		// again to include it.
		Coach.logIn(coach.getUname());
		ActivityController<MyManageActivity> manage = Robolectric.buildActivity(MyManageActivity.class).setup();
		TextView badge = (TextView) manage.get().findViewById(R.id.msgToastView);
		assertEquals(View.VISIBLE, badge.getVisibility());
		assertEquals("both join requests", "2", badge.getText().toString());

		manage.get().findViewById(R.id.myCommunityMsgTv).performClick();
		ActivityController<MyManage4ClientActivity> inbox = Robolectric.buildActivity(MyManage4ClientActivity.class,
				shadowOf(manage.get()).getNextStartedActivity()).setup();
		ListView messages = (ListView) inbox.get().findViewById(R.id.messageLV);
		JSONObject request = BackendServer.find(server.messages, "SenderID", asking.getUid());
		// Opening the inbox both lists the two requests and marks them read: the stored ReadState
		// turns 1 and the app's unread count drops to 0.
		Backend.idleUntil(() -> messages.getChildCount() == 2 && request.optInt("ReadState") == 1);
		assertEquals(0, MyApplication.getInstance().getBaseUserInfo().getUnreadMsg());
		View row = messages.getChildAt(0);
		assertEquals(View.VISIBLE, row.findViewById(R.id.msg_unhandle_mark).getVisibility());

		// Clicking the first row opens a confirm dialog, and its confirm button starts
		// CommunityTipActivity.
		messages.performItemClick(row, 0, 0);
		ShadowDialog.getLatestDialog().findViewById(R.id.bt_confirm).performClick();
		CommunityTipActivity tip = CoachClients.next(inbox.get());
		// Cleared so that the approval toast is the latest one.
		ShadowToast.reset();
		tip.findViewById(R.id.community_tip_comfirmBt).performClick();
		Backend.idleUntil(() -> tip.isFinishing());
		assertEquals("你已批准用户" + asking.getUname() + "加入社区！", ShadowToast.getTextOfLatestToast());
		// Pause then resume makes the inbox reload; the request is then stored with MessageType 1
		// and its row's unhandled mark is gone.
		inbox.pause().resume();
		Backend.idleUntil(() -> request.optInt("MessageType") == 1
				&& messages.getChildAt(0).findViewById(R.id.msg_unhandle_mark).getVisibility() == View.GONE);

		// Resuming the client list hides the badge and reloads it with two clients, the one from
		// login and the one just approved.
		manage.pause().resume();
		assertEquals(View.GONE, badge.getVisibility());
		ListView clients = (ListView) manage.get().findViewById(R.id.manageLv);
		Backend.idleUntil(() -> clients.getAdapter().getCount() == 2);
	}
}
