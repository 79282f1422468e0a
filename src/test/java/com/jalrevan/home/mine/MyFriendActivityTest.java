/*
 * Logs in a coach and opens friends from MyBodyKeyActivity, where the empty view shows first. It
 * then puts one group and one consumer into the logged-in info in memory, without any backend
 * call. A newly opened screen lists that one consumer by name.
 */
package com.jalrevan.home.mine;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.jalrevan.R;
import com.jalrevan.db.bean.BaseUserInfo;
import com.jalrevan.db.bean.Consumer;
import com.jalrevan.db.bean.ConsumerGroup;

/** My friends: the consumers the app holds for a coach, or a word that there are none. */
@RunWith(RobolectricTestRunner.class)
public class MyFriendActivityTest {

	/**
	 * Each call builds a new MyBodyKeyActivity and friends screen, so the data set between calls
	 * is read when the screen is created.
	 */
	private static MyFriendActivity open() {
		MyBodyKeyActivity plan = Robolectric.buildActivity(MyBodyKeyActivity.class).setup().get();
		plan.findViewById(R.id.myFriendTv).performClick();
		return Robolectric.buildActivity(MyFriendActivity.class, shadowOf(plan).getNextStartedActivity()).setup().get();
	}

	@Test
	public void listsTheConsumersHeldForTheAccount() throws Exception {
		BaseUserInfo sr = Accounts.login(2, 1);
		assertEquals(View.VISIBLE, open().findViewById(R.id.empty).getVisibility());

		ArrayList<ConsumerGroup> groups = new ArrayList<ConsumerGroup>();
		// Group id "0" is the same key that addConsumer is given below.
		groups.add(new ConsumerGroup("0", ConsumerGroup.CONSUMERGROUP_ALL_NAME));
		sr.setConsumerGroupList(groups);
		Consumer consumer = new Consumer();
		consumer.userId = "7";
		consumer.userName = "小林";
		consumer.avatar = "";
		sr.addConsumer("0", consumer);
		MyFriendActivity friends = open();
		ListView list = (ListView) friends.findViewById(R.id.friendLv);
		assertEquals(1, list.getAdapter().getCount());
		assertEquals(View.GONE, friends.findViewById(R.id.empty).getVisibility());
		// The row is built from the adapter and shows the consumer's userName.
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("小林", ((TextView) row.findViewById(R.id.nameTv)).getText().toString());
	}
}
