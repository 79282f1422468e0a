package com.jalrevan.home.mine;

import static com.jalrevan.server.Backend.call;

import org.json.JSONObject;

import com.jalrevan.MyApplication;
import com.jalrevan.common.net.HttpClientUtil;
import com.jalrevan.common.util.DesUtil;
import com.jalrevan.common.util.StringUtil;
import com.jalrevan.db.bean.BasePlan;
import com.jalrevan.db.bean.BaseUserInfo;
import com.jalrevan.server.Backend;

/** Test accounts: registered on the backend stand-in and logged in as the login screen does. */
public final class Accounts {

	public static final String PASSWORD = "123456";

	private Accounts() {
	}

	/** A new account with a unique name, phone and e-mail and a running plan, logged in. */
	public static BaseUserInfo login(int identity, int role) throws Exception {
		// Calls below go to the backend, so it is started first.
		Backend.start();
		// Up to nine digits, shared by name, phone and e-mail so each call gets fresh ones, e.g. n
		// = 42 gives phone "13000000042".
		long n = System.nanoTime() % 1000000000L;
		BaseUserInfo bui = new BaseUserInfo();
		bui.setUname("u" + n);
		// The MD5 hash is stored and the same hash is sent at login.
		bui.setPassword(StringUtil.md5(PASSWORD));
		bui.setPhone("13" + String.format("%09d", n));
		bui.setEmail("u" + n + "@mail.example");
		bui.setIdentity(identity);
		bui.setRole(role);
		bui.setBirth("19900101");
		bui.setProvince("广东");
		bui.setCity("广州");
		BasePlan plan = new BasePlan();
		plan.setStartWeight(80f);
		plan.setStartHeight(1.7f);
		plan.setStartWaist(90f);
		plan.setPlanWeight(70f);
		plan.setStartTime("20240101");
		plan.setEndTime("20990101");
		call(r -> HttpClientUtil.register(bui, plan, r));
		// The login call takes the DES-encrypted name with the already hashed password.
		JSONObject reply = call(r -> HttpClientUtil.login(DesUtil.encrypt(bui.getUname()), bui.getPassword(), r));
		// Fills the app's user state from the reply, as a real login does.
		MyApplication.getInstance().initUserInfo(reply);
		return MyApplication.getInstance().getBaseUserInfo();
	}
}
