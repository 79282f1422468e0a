/*
 * Stand-in for the WeChat open SDK (share service, not served by any registry): only the members
 * the app calls. The "WeChat app" it plays records each request it is sent and answers it the way
 * WeChat does, by starting the app's <package>.wxapi.WXEntryActivity with the response.
 */
package com.tencent.mm.sdk.openapi;

import java.util.ArrayList;
import java.util.List;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

public class WXAPIFactory {

	/** Extra of the answer intent: the response code. */
	static final String EXTRA_ERR_CODE = "_wxapi_baseresp_errcode";
	static final String EXTRA_TRANSACTION = "_wxapi_baseresp_transaction";

	/** Every request WeChat was sent, in order. */
	public static final List<BaseReq> SENT = new ArrayList<BaseReq>();
	/** The code WeChat answers with (the user's choice there). */
	public static int answer = BaseResp.ErrCode.ERR_OK;

	public static IWXAPI createWXAPI(final Context context, String appId) {
		final Context app = context.getApplicationContext();
		return new IWXAPI() {
			private String registered;

			@Override
			public boolean registerApp(String id) {
				registered = id;
				return true;
			}

			@Override
			public boolean isWXAppInstalled() {
				// Always true in this stub, unlike the SDK, which checks that WeChat is installed.
				return true;
			}

			@Override
			public boolean sendReq(BaseReq req) {
				if (registered == null) {
					return false;
				}
				SENT.add(req);
				Intent intent = new Intent().setComponent(new ComponentName(app.getPackageName(),
						app.getPackageName() + ".wxapi.WXEntryActivity"))
						.putExtra(EXTRA_ERR_CODE, answer).putExtra(EXTRA_TRANSACTION, req.transaction)
						.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				app.startActivity(intent);
				return true;
			}

			@Override
			public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
				if (intent == null || !intent.hasExtra(EXTRA_ERR_CODE)) {
					return false;
				}
				BaseResp resp = new BaseResp();
				resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, BaseResp.ErrCode.ERR_OK);
				resp.transaction = intent.getStringExtra(EXTRA_TRANSACTION);
				handler.onResp(resp);
				return true;
			}
		};
	}
}
