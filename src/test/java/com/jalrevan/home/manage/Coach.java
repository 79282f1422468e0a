package com.jalrevan.home.manage;

import static com.jalrevan.server.Backend.call;

import com.jalrevan.MyApplication;
import com.jalrevan.common.net.HttpClientUtil;
import com.jalrevan.common.util.DateUtil;
import com.jalrevan.common.util.DesUtil;
import com.jalrevan.db.bean.BaseUserInfo;
import com.jalrevan.db.bean.BodyRecord;
import com.jalrevan.server.Backend;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/**
 * Test helper: a coach (identity 2, role 1) logged in as the app does, whose clients registered,
 * asked to join the community and were taken in.
 */
final class Coach {

	private Coach() {
	}

	static JSONObject register(String name, int identity, int role) throws Exception {
		// The backend is started before the register call reaches it.
		Backend.start();
		// Appends a number taken from System.nanoTime(), and CoachClients.register appends
		// another, so repeated names such as 教练 register as distinct users.
		return CoachClients.register(name + System.nanoTime() % 10000, identity, role, CoachClients.TODAY);
	}

	/** A client of the logged-in coach asks to join; the coach is left to take the client in. */
	static BaseUserInfo ask(String name) throws Exception {
		BaseUserInfo client = BaseUserInfo.build(register(name, 0, 0));
		call(r -> HttpClientUtil.JoinTheCommunity(client, MyApplication.getInstance().getBaseUserInfo()
				.getCommunityName(), r));
		return client;
	}

	/** A new coach logs in; each client joins, weighing 70 kg ten days ago and today as given. */
	static BaseUserInfo login(String name, float[][] weights) throws Exception {
		// The coach must be the app's user before the loop, because ask() sends each client's join
		// request to that user's community.
		MyApplication.getInstance().initUserInfo(register(name, 2, 1));
		for (int i = 0; i < weights.length; i++) {
			// Clients are named 客户A, 客户B and so on, one per row of weights.
			BaseUserInfo client = ask("客户" + (char) ('A' + i));
			call(r -> HttpClientUtil.confirmNewConsumers(MyApplication.getInstance().getBaseUserInfo(), 1,
					String.valueOf(client.getUid()), r));
			for (int d = 0; d < 2; d++) {
				BodyRecord rec = new BodyRecord();
				rec.setUid(client.getUid());
				// Day 0 is ten days before today and day 1 is today, so { 70, 69 } records a 1 kg
				// loss.
				rec.setCurrentTime(DateUtil.getPreDate(DateUtil.getCurrentDate(), d == 0 ? 10 : 0));
				rec.setCurrentWeight(weights[i][d]);
				call(r -> HttpClientUtil.dailyAddOrUpdate(rec, r));
			}
		}
		return MyApplication.getInstance().getBaseUserInfo();
	}

	/** Logs the user of that name in again, as the login screen does. */
	static void logIn(String name) throws Exception {
		// The name must be the full registered one with its suffixes, as getUname() gives it.
		MyApplication.getInstance().initUserInfo(call(r -> HttpClientUtil.login(DesUtil.encrypt(name), CoachClients.PW, r)));
	}

	/** Opens the coach's client list (home's manage button) and waits for it to load. */
	static MyManageActivity manage() {
		MyManageActivity manage = Robolectric.buildActivity(MyManageActivity.class).setup().get();
		// A non-null group list shows the list's load reply has come back.
		Backend.idleUntil(() -> MyApplication.getInstance().getBaseUserInfo().getConsumerGroupList() != null);
		return manage;
	}

	/** The toast the click leads to, once the reply it waits for has come. */
	static String toast(Runnable click) {
		// Clearing first keeps an earlier toast from ending the wait.
		ShadowToast.reset();
		click.run();
		Backend.idleUntil(() -> ShadowToast.getLatestToast() != null);
		return ShadowToast.getTextOfLatestToast();
	}
}
