/*
 * Drives the coach's group screen against the in-process backend: a coach with two clients logs in
 * through Coach, and the client list's button_02 leads to GroupActivity. The single test checks
 * each step twice, on screen through the expandable list's adapter and the rows found by row, and
 * in the backend's stored JSON for groups and users. The field lv is set inside the test, so row
 * works only after that.
 */
package com.jalrevan.home.manage;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.jalrevan.R;
import com.jalrevan.db.bean.BaseUserInfo;
import com.jalrevan.db.bean.Consumer;
import com.jalrevan.db.bean.ConsumerGroup;
import com.jalrevan.server.Backend;
import com.jalrevan.server.BackendServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** The coach's groups: create and delete one, move a client into it and out again. */
@RunWith(RobolectricTestRunner.class)
public class GroupActivityTest {

	/**
	 * Null until the test assigns it; row reads it on every call.
	 */
	private ExpandableListView lv;

	/** The shown row whose tag_first is a group of that name or a client of that id. */
	private View row(String key) {
		// Runs pending main-looper work first, so rows of a group that was just expanded or
		// reloaded are laid out as children before the search.
		shadowOf(Looper.getMainLooper()).idle();
		for (int i = 0; i < lv.getChildCount(); i++) {
			Object tag = lv.getChildAt(i).getTag(R.id.tag_first);
			// Only the children laid out now are searched. A group header carries a ConsumerGroup
			// and a client row a Consumer, so one key string can match either kind; && binds
			// tighter than ||, so each instanceof guards its own cast.
			if (tag instanceof ConsumerGroup && key.equals(((ConsumerGroup) tag).groupName)
					|| tag instanceof Consumer && key.equals(((Consumer) tag).userId)) {
				return lv.getChildAt(i);
			}
		}
		throw new AssertionError("no row " + key);
	}

	@Test
	public void createGroupMoveClientInAndOutDeleteGroup() throws Exception {
		BackendServer server = Backend.start();
		BaseUserInfo coach = Coach.login("教练", new float[][] { { 70, 69 }, { 70, 68 } });
		MyManageActivity manage = Coach.manage();
		manage.findViewById(R.id.button_02).performClick();
		GroupActivity activity = CoachClients.next(manage);
		lv = (ExpandableListView) activity.findViewById(R.id.groupLV);
		ExpandableListAdapter adapter = lv.getExpandableListAdapter();

		// The first attempt confirms the name dialog with the field left empty, which must end in
		// the empty-name toast and create no group.
		activity.findViewById(R.id.bottomTv).performClick();
		assertEquals("分组名不可以为空", Coach.toast(() -> ShadowAlertDialog.getLatestAlertDialog()
				.getButton(DialogInterface.BUTTON_POSITIVE).performClick()));
		activity.findViewById(R.id.bottomTv).performClick();
		AlertDialog input = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(input).getView()).setText(" 一组 ");
		assertEquals("创建分组成功。。。", Coach.toast(() -> input.getButton(DialogInterface.BUTTON_POSITIVE).performClick()));
		// Two groups means the new one plus group 0, which holds a header row and both clients
		// after the reload.
		Backend.idleUntil(() -> adapter.getGroupCount() == 2);
		// The coach's group is found by its owner id, SrId; its GroupId is compared with the
		// client's later.
		JSONObject group = BackendServer.find(server.groups, "SrId", coach.getUid());
		assertEquals("一组", group.optString("GroupName"));
		assertEquals("header and both clients after the reload", 3, adapter.getChildrenCount(0));

		String client = coach.getAllConsumers().get(0).userId;
		lv.expandGroup(0);
		// row is called again for the move button rather than reusing a view, because it idles the
		// looper and looks the child up afresh.
		row(client).performClick();
		assertEquals("换组成功。。。", Coach.toast(() -> {
			row(client).findViewById(R.id.btn_consumerManage_item_move).performClick();
			// The move dialog's list is read through find; item 1 is the group the client ends up
			// in, as the GroupId check confirms.
			find(ShadowDialog.getLatestDialog()).performItemClick(null, 1, 1);
		}));
		// The same user object is asserted again after the removal, so the assertion relies on the
		// store changing this object in place.
		JSONObject user = BackendServer.find(server.users, "ID", client);
		assertEquals(group.optString("GroupId"), user.optString("GroupId"));
		// Two children in group 1: its header and the moved client.
		assertEquals(2, adapter.getChildrenCount(1));

		// Group 1 is expanded so that the moved client's row is among the visible children.
		lv.collapseGroup(0);
		lv.expandGroup(1);
		assertEquals("删除成功。。。", Coach.toast(() -> row(client).findViewById(R.id.btn_consumerManage_item_delete)
				.performClick()));
		// Removing the client from the group stores its GroupId as "0", and only the header row
		// remains.
		assertEquals("0", user.optString("GroupId"));
		assertEquals(1, adapter.getChildrenCount(1));

		// The long-click listener is called directly with the group's header row; the dialog's
		// NEGATIVE button is the one that deletes.
		lv.getOnItemLongClickListener().onItemLongClick(lv, row("一组"), 0, 0);
		assertEquals("删除分组成功。。。", Coach.toast(() -> ShadowAlertDialog.getLatestAlertDialog()
				.getButton(DialogInterface.BUTTON_NEGATIVE).performClick()));
		Backend.idleUntil(() -> adapter.getGroupCount() == 1);
		assertEquals(0, BackendServer.all(server.groups, "SrId", coach.getUid()).size());
	}

	/**
	 * Takes the first child of the dialog's android.R.id.content as its list; the cast fails if
	 * the dialog's layout holds anything else first.
	 */
	private static ListView find(Dialog dialog) {
		return (ListView) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
	}
}
