/*
 * Checks the coach's client list as CoachClients builds it, with 王 and 李 and with 王 in the group
 * 一组, opened from home's manage button. Each row is read back through the adapter as the name's
 * first character, the days since joining and the total loss, so a row can be compared as one
 * string. The profile test follows the list to 王's details and to the next screen.
 */
package com.jalrevan.home.manage;

import static com.jalrevan.home.manage.CoachClients.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.jalrevan.R;
import com.jalrevan.common.util.DateUtil;
import com.jalrevan.db.bean.Consumer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The coach's client list from home, its group filter, and a client's profile. */
@RunWith(RobolectricTestRunner.class)
public class MyManageActivityTest {

	private static String row(ListView list, int position) {
		// The row is built by the adapter rather than taken from the list's children.
		View row = list.getAdapter().getView(position, null, list);
		// Registered names carry a numeric tag after them, so only the first character is kept.
		return ((android.widget.TextView) row.findViewById(R.id.tv_userName)).getText().toString().substring(0, 1) + " "
				+ ((android.widget.TextView) row.findViewById(R.id.tv_registerDay)).getText() + " "
				+ ((android.widget.TextView) row.findViewById(R.id.tv_totalLoss)).getText();
	}

	@Test
	public void listsClientsWithUnreadBadge() throws Exception {
		MyManageActivity manage = CoachClients.manage();
		ListView list = (ListView) manage.findViewById(R.id.manageLv);
		assertEquals(2, list.getAdapter().getCount());
		// 李 joined 10 days ago and last weighed 65 against a start of 70, so 70 - 65 = 5.00; 王
		// joined 30 days ago and last weighed 68.5, so 1.50.
		assertEquals("李 10 5.00", row(list, 0));
		assertEquals("王 30 1.50", row(list, 1));
		// the two join requests are unread
		assertEquals(View.VISIBLE, manage.findViewById(R.id.msgToastView).getVisibility());
		assertEquals("2", text(manage, R.id.msgToastView));
	}

	@Test
	public void filtersByGroup() throws Exception {
		MyManageActivity manage = CoachClients.manage();
		manage.findViewById(R.id.rightBt).performClick();
		// The filter menu has two items, all clients at 0 and the one group 一组 at 1.
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		ListView menu = (ListView) ((ViewGroup) popup.getContentView()).getChildAt(0);
		assertEquals(2, menu.getAdapter().getCount());
		menu.performItemClick(null, 1, 1);
		ListView list = (ListView) manage.findViewById(R.id.manageLv);
		assertEquals("一组", text(manage, R.id.rightBt));
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("王 30 1.50", row(list, 0));
		// The menu view from the first opening is reused for the second click.
		manage.findViewById(R.id.rightBt).performClick();
		menu.performItemClick(null, 0, 0);
		assertEquals("全部", text(manage, R.id.rightBt));
		assertEquals(2, list.getAdapter().getCount());
	}

	@Test
	public void showsProfile() throws Exception {
		UserInfoActivity info = CoachClients.profile();
		assertTrue(text(info, R.id.nameTv).startsWith("王"));
		// The join date is yyyyMMdd and is shown as yy/MM/dd after two spaces.
		String joined = DateUtil.getPreDate(CoachClients.TODAY, 30);
		assertEquals("加入时间  " + joined.substring(2, 4) + "/" + joined.substring(4, 6) + "/" + joined.substring(6),
				text(info, R.id.joinTimeTv));
		assertEquals("男 | " + DateUtil.getoffectYear("19900101") + "岁 | 消费者", text(info, R.id.sexOtherTv));
		assertEquals("1.70", text(info, R.id.heightTv));
		// 70.0 matches the plan's start weight and the first weigh-in, not the last of 68.5; the
		// waist of 76.5 is the fifth daily entry, 80.5 minus 4.
		assertEquals("70.0", text(info, R.id.weightTv));
		assertEquals("76.5", text(info, R.id.waistlineTv));
		// 70 / 1.7² = 70 / 2.89 ≈ 24.22, shown as 24.2.
		assertEquals("24.2", text(info, R.id.bmiIv));
		info.findViewById(R.id.submitTv).performClick();
		// The submit button hands the client on as the Parcelable extra named one.
		assertEquals("王", ((Consumer) shadowOf(info).getNextStartedActivity()
				.getParcelableExtra("one")).userName.substring(0, 1));
	}
}
