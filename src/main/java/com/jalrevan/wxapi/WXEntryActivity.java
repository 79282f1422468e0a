/*
 * Receives the share SDK's callback intent: onCreate registers with the SDK and hands the intent
 * to handleIntent, which calls onReq or onResp on this activity. onResp toasts the share outcome
 * and finishes.
 */
package com.jalrevan.wxapi;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Toast;

import com.jalrevan.common.util.WXShareUtil;
import com.tencent.mm.sdk.openapi.BaseReq;
import com.tencent.mm.sdk.openapi.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler{

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WXShareUtil.registerToWX(this);
		WXShareUtil.wxapi.handleIntent(getIntent(), this);
	}
	
	@Override
	public void onReq(BaseReq arg0) {
		
	}

	@Override
	public void onResp(BaseResp resp) {
		// Any other error code gets no toast, but the activity still finishes.
		switch (resp.errCode) {
		case BaseResp.ErrCode.ERR_AUTH_DENIED:
			showToast("分享拒绝");
			break;
		case BaseResp.ErrCode.ERR_OK:
			showToast("分享成功");
			break;
		case BaseResp.ErrCode.ERR_USER_CANCEL:
			showToast("分享取消");
			break;
		}
		finish();
	}
	
	 public void showToast(String msg){
    	Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

}
