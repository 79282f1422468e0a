/*
 * Sends coach messages through a pick screen and a compose screen, then checks them in the
 * backend's message store and, after logging in as the receiver, in the client's inbox. pickScreen
 * logs in a coach with two clients and opens the pick screen with the client list's third button.
 * compose selects the first client and opens the compose screen; it can run again on the same pick
 * screen once a send has finished it.
 */
package com.jalrevan.home.manage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.jalrevan.MyApplication;
import com.jalrevan.R;
import com.jalrevan.db.bean.Consumer;
import com.jalrevan.server.Backend;
import com.jalrevan.server.BackendServer;

import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A text from a template and a gif message to one client, who reads them in the inbox. */
@RunWith(RobolectricTestRunner.class)
public class SimpleSendMessageActivityTest {

	/** Picks the first client and opens the message screen for that client. */
	private static SimpleSendMessageActivity compose(SimpleMessageActivity pick) throws Exception {
		// Group 0 is expanded and the looper run so its rows exist; child 1 is then the first row
		// below the header, and its select control is clicked.
		ExpandableListView clients = (ExpandableListView) pick.findViewById(R.id.messageLV);
		clients.expandGroup(0);
		shadowOf(Looper.getMainLooper()).idle();
		clients.getChildAt(1).findViewById(R.id.selectAllClient).performClick();
		pick.findViewById(R.id.bottomTv).performClick();
		return CoachClients.next(pick);
	}

	/** Logs a coach with two clients in and opens the pick screen from the client list. */
	private static SimpleMessageActivity pickScreen() throws Exception {
		Coach.login("教练", new float[][] { { 70, 69 }, { 70, 68 } });
		MyManageActivity manage = Coach.manage();
		manage.findViewById(R.id.button_03).performClick();
		return CoachClients.next(manage);
	}

	@Test
	public void sendTemplateTextAndGifToOneClient() throws Exception {
		BackendServer server = Backend.start();
		SimpleMessageActivity pick = pickScreen();
		// With nobody selected, the bottom button only shows a toast and opens nothing.
		assertEquals("您还没有选择接收者！", Coach.toast(pick.findViewById(R.id.bottomTv)::performClick));
		Consumer client = MyApplication.getInstance().getBaseUserInfo().getAllConsumers().get(0);

		SimpleSendMessageActivity send = compose(pick);
		// An empty message is refused before any template is chosen.
		assertEquals("请输入内容", Coach.toast(send.findViewById(R.id.bottomTv)::performClick));
		ExpandableListView templates = (ExpandableListView) send.findViewById(R.id.ELV01);
		// The templates come from the backend, so the toggle is pressed only once the adapter
		// exists.
		Backend.idleUntil(() -> templates.getExpandableListAdapter() != null);
		send.findViewById(R.id.CBL01).performClick();
		assertEquals(View.VISIBLE, templates.getVisibility());
		templates.expandGroup(0);
		shadowOf(Looper.getMainLooper()).idle();
		// Child 1 is the first template under group 0's header; clicking it copies its text into
		// the message field, where the send reads it.
		TextView template = (TextView) templates.getChildAt(1).findViewById(R.id.contentView);
		templates.getChildAt(1).performClick();
		String text = ((EditText) send.findViewById(R.id.messageEt)).getText().toString();
		assertEquals(template.getText().toString(), text);
		assertEquals("发送成功。。。", Coach.toast(send.findViewById(R.id.bottomTv)::performClick));
		// A successful send finishes the compose screen, which is why compose is called again on
		// the same pick screen.
		assertTrue(send.isFinishing());

		send = compose(pick);
		((RadioGroup) send.findViewById(R.id.rg)).check(R.id.rb_gif);
		GridView gifs = (GridView) send.findViewById(R.id.gridView);
		assertEquals(View.VISIBLE, send.findViewById(R.id.gifLayout).getVisibility());
		shadowOf(Looper.getMainLooper()).idle();
		// Position 2 is stored as GifNo 3 and shown as gif3, so gif numbers count from 1.
		gifs.performItemClick(gifs.getChildAt(2), 2, 2);
		((EditText) send.findViewById(R.id.messageEt)).setText("加油");
		assertEquals("发送成功。。。", Coach.toast(send.findViewById(R.id.bottomTv)::performClick));
		// The messages to the client in store order: the template text first, then the gif
		// message.
		List<JSONObject> sent = BackendServer.all(server.messages, "ReceiverID", client.userId);
		assertEquals(text, sent.get(0).optString("Content"));
		assertEquals("3", sent.get(1).optString("GifNo"));

		// Logging in as the client replaces the app's user, so the inbox built next is the
		// client's.
		Coach.logIn(client.userName);
		MyManage4ClientActivity inbox = Robolectric.buildActivity(MyManage4ClientActivity.class).setup().get();
		ListView messages = (ListView) inbox.findViewById(R.id.messageLV);
		Backend.idleUntil(() -> messages.getChildCount() == 2);
		// Row 0 holds the gif message, the later of the two sends, so the inbox lists them in
		// reverse store order.
		View gifRow = messages.getChildAt(0);
		assertEquals("加油", ((TextView) gifRow.findViewById(R.id.contentView)).getText().toString());
		assertEquals(R.drawable.gif3, shadowOf(((ImageView) gifRow.findViewById(R.id.gifImageView))
				.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void aGifGoesWithoutText() throws Exception {
		BackendServer server = Backend.start();
		// A fresh coach and clients; the message field is left empty.
		SimpleSendMessageActivity send = compose(pickScreen());
		((RadioGroup) send.findViewById(R.id.rg)).check(R.id.rb_gif);
		shadowOf(Looper.getMainLooper()).idle();
		GridView gifs = (GridView) send.findViewById(R.id.gridView);
		// The gif at position 0, stored as GifNo 1, is sent with no text.
		gifs.performItemClick(gifs.getChildAt(0), 0, 0);
		assertEquals("发送成功。。。", Coach.toast(send.findViewById(R.id.bottomTv)::performClick));
		String client = MyApplication.getInstance().getBaseUserInfo().getAllConsumers().get(0).userId;
		assertEquals("1", BackendServer.all(server.messages, "ReceiverID", client).get(0).optString("GifNo"));
	}
}
