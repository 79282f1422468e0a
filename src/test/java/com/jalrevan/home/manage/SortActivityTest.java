/*
 * Drives the coach's client ranking end to end against a local backend. A coach with three clients
 * opens the ranking, switches its sort keys, picks clients, builds the ranking picture and sends
 * it; the first client then logs in, finds the message and opens the picture full screen. A second
 * test sorts a long seeded list with many ties through the three comparators. The package helpers
 * Coach and CoachClients do the logins and build each next screen from the one that started it.
 */
package com.jalrevan.home.manage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.jalrevan.MyApplication;
import com.jalrevan.R;
import com.jalrevan.db.bean.Consumer;
import com.jalrevan.server.Backend;
import com.jalrevan.server.BackendServer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Random;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import uk.co.senab.photoview.PhotoView;

/** The ranking: by this week's and total loss, sent as an image that the client opens full screen. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SortActivityTest {

	/**
	 * Takes the third character of each client's name in adapter order, so a ranking reads as a
	 * short string such as ABC.
	 */
	private static String names(ListAdapter adapter) {
		StringBuilder names = new StringBuilder();
		for (int i = 0; i < adapter.getCount(); i++) {
			names.append(((Consumer) adapter.getItem(i)).userName.charAt(2));
		}
		return names.toString();
	}

	@Test
	public void rankSendImageAndClientViewsIt() throws Exception {
		BackendServer server = Backend.start();
		Coach.login("教练", new float[][] { { 66, 65 }, { 70, 67 }, { 70, 70 } });
		MyManageActivity manage = Coach.manage();
		manage.findViewById(R.id.button_01).performClick();
		SortActivity sort = CoachClients.next(manage);
		// The adapter is fetched once and read after each switch, so the switches reorder its data
		// in place.
		ListAdapter ranking = ((ListView) sort.findViewById(R.id.sortLV)).getAdapter();
		assertEquals("total loss 5, 3, 0", "ABC", names(ranking));
		sort.findViewById(R.id.typeTv).performClick();
		assertEquals("week loss 3, 1, 0", "BAC", names(ranking));
		sort.findViewById(R.id.timeTv).performClick();
		assertEquals("ABC", names(ranking));
		sort.findViewById(R.id.typeTv).performClick();

		sort.findViewById(R.id.bottomTv).performClick();
		SingleConsumerSelectedActivity pick = CoachClients.next(sort);
		ExpandableListView clients = (ExpandableListView) pick.findViewById(R.id.messageLV);
		// Expanding group 0 and idling lays its rows out; in the flattened list the group header
		// is child 0, so child 1 is the group's first row.
		clients.expandGroup(0);
		shadowOf(Looper.getMainLooper()).idle();
		clients.getChildAt(1).findViewById(R.id.selectAllClient).performClick();
		pick.findViewById(R.id.bottomTv).performClick();
		SortCanvasBuildActivity build = CoachClients.next(pick);
		LinearLayout rows = (LinearLayout) build.findViewById(R.id.canvasView).findViewById(R.id.sortLV);
		// There is one row per client, and the first row's loss shows with two decimals.
		assertEquals(3, rows.getChildCount());
		assertEquals("3.00", ((TextView) rows.getChildAt(0).findViewById(R.id.reduceWeightView)).getText().toString());
		assertEquals("发送成功。。。", Coach.toast(build.findViewById(R.id.rightButton)::performClick));
		Consumer a = MyApplication.getInstance().getBaseUserInfo().getAllConsumers().get(0);
		// The message to the first client in the coach's list carries GifNo 0 and an ImageUrl
		// whose uploaded file is not empty.
		JSONObject sent = BackendServer.find(server.messages, "ReceiverID", a.userId);
		assertEquals("0", sent.optString("GifNo"));
		assertTrue(server.files.get(sent.optString("ImageUrl")).length > 0);

		// From here the same process acts as that client.
		Coach.logIn(a.userName);
		MyManage4ClientActivity inbox = Robolectric.buildActivity(MyManage4ClientActivity.class).setup().get();
		ListView messages = (ListView) inbox.findViewById(R.id.messageLV);
		// Waits on the backend until the inbox lists its single message.
		Backend.idleUntil(() -> messages.getChildCount() == 1);
		View image = messages.getChildAt(0).findViewById(R.id.imageView);
		assertEquals(View.VISIBLE, image.getVisibility());
		image.performClick();
		ActivityController<PhotoViewActivity> photo = Robolectric.buildActivity(PhotoViewActivity.class,
				shadowOf(inbox).getNextStartedActivity()).setup();
		PhotoView view = (PhotoView) photo.get().findViewById(R.id.photoView);
		Backend.idleUntil(() -> view.getDrawable() != null);
		assertEquals(View.GONE, photo.get().findViewById(R.id.progressBar).getVisibility());
		// to the background and back: the picture is still there to draw
		photo.pause().stop().restart().start().resume();
		assertFalse(((BitmapDrawable) view.getDrawable()).getBitmap().isRecycled());
	}

	/** Equal keys compare as equal: a long list with ties sorts, by loss, then zero losses by days. */
	@Test
	public void comparatorsSortLongListsWithTies() {
		// The fixed seed gives the same list on every run; days 0 to 3, week losses 0 to 2 and
		// total losses -1 to 1 give many ties.
		Random random = new Random(0);
		ArrayList<Consumer> list = new ArrayList<Consumer>();
		for (int i = 0; i < 100; i++) {
			Consumer c = new Consumer();
			c.registerDay = random.nextInt(4);
			c.currentWeekLoss = String.valueOf(random.nextInt(3));
			c.totalLoss = String.valueOf(random.nextInt(3) - 1);
			list.add(c);
		}
		// Collections.sort is stable, so after this sort, zero-loss ties would stay in ascending
		// day order; the later checks pass only if the loss comparators themselves put larger days
		// first. With 100 items it merges runs instead of only insertion-sorting (lists under 32),
		// so a comparator that breaks its contract on ties can throw here.
		Collections.sort(list, new SortComparatorByRegisterDay());
		for (int i = 1; i < list.size(); i++) {
			assertTrue(list.get(i - 1).registerDay <= list.get(i).registerDay);
		}
		check(list, new SortComparatorByCurrentWeekLoss(), true);
		// This sort starts from the week-loss order, not the day order.
		check(list, new SortComparatorByTotalLoss(), false);
	}

	private static void check(ArrayList<Consumer> list, Comparator<Consumer> comparator, boolean week) {
		Collections.sort(list, comparator);
		for (int i = 1; i < list.size(); i++) {
			Consumer l = list.get(i - 1), r = list.get(i);
			// The flag picks which loss string is parsed, matching the field the comparator under
			// test ranks by.
			float ll = Float.parseFloat(week ? l.currentWeekLoss : l.totalLoss);
			float rl = Float.parseFloat(week ? r.currentWeekLoss : r.totalLoss);
			// Losses must not rise; equal non-zero losses may come in any order, and equal zero
			// losses need the larger day first: days 3 then 1 pass, 1 then 3 fail.
			assertTrue(ll > rl || ll == rl && (ll != 0 || l.registerDay >= r.registerDay));
		}
	}
}
