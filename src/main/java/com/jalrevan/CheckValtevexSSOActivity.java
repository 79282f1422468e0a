package com.jalrevan;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;

import com.bravimex.auth.A3rdSDK;
import com.bravimex.configure.Params;
import com.jalrevan.common.util.StringUtil;
import com.jalrevan.db.bean.BaseUserInfo;
import com.jalrevan.db.dao.BaseUserInfoDao;

/**
 * Checks a marketing account through the bundled sign-in SDK: starts its login screen, which hands
 * the result back to this activity's own Uri; the OpenID is stored on the user and the caller gets
 * RESULT_OK, or RESULT_CANCELED when the login screen closes without a result. A language switch
 * on the login screen closes it too: the check then opens it again in the new language.
 */
public class CheckValtevexSSOActivity extends Activity {

	private static final String APP_ID = "jalrevan";
	private static final String APP_SECRET = "jalrevan-sso-secret";
	/** Matches this activity's VIEW filter in the manifest. */
	private static final Uri BACK_URI = Uri.parse("jalrevan-sso://check");

	/** What the login screen sends as it closes for a language switch. */
	private static final String SWITCH_LANGUAGE = "com.bravimex.switchLanguage.language";

	private boolean loginShown;
	private boolean loginPending;

	private final BroadcastReceiver languageSwitched = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The new login screen starts at the next resume, which, as at the start, is not a close of it.
			loginShown = false;
			loginPending = true;
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered before the login starts, so a switch sent while the login is shown is not
		// missed.
		registerReceiver(languageSwitched, new IntentFilter(SWITCH_LANGUAGE));
		A3rdSDK.init(APP_ID, APP_SECRET);
		A3rdSDK.getInstance().login(this, BACK_URI, null);
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(languageSwitched);
		super.onDestroy();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// An intent without SDK data, such as a plain relaunch, changes nothing and keeps the
		// check open.
		byte[] data = intent.getByteArrayExtra(A3rdSDK.KEY_VALTEVEX_DATA);
		if (data == null) {
			return;
		}
		Params params = A3rdSDK.getInstance().parseParams(data);
		// An empty token counts as a failed login; the OpenID is stored only together with a
		// token.
		if (StringUtil.isNotEmpty(params.getToken())) {
			// The in-memory user and its database row are both updated, so they agree.
			BaseUserInfo bui = MyApplication.getInstance().getBaseUserInfo();
			bui.setOpenID(params.getOpenid());
			BaseUserInfoDao.getInstance().update(bui);
			setResult(RESULT_OK);
		} else {
			setResult(RESULT_CANCELED);
		}
		finish();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The first resume follows the start of the login; a later one without a result means
		// the login screen was closed.
		if (loginShown && !isFinishing()) {
			setResult(RESULT_CANCELED);
			finish();
		}
		// Set on every resume, so the next resume without a result ends the check.
		loginShown = true;
		if (loginPending) {
			loginPending = false;
			// loginShown is already true again, so when this new login screen closes without a
			// result, the next resume cancels.
			A3rdSDK.getInstance().login(this, BACK_URI, null);
		}
	}
}
