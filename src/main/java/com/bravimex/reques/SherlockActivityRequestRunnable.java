/*
 * Runs one HTTP request for a BaseRequestSherlockActivity on a worker thread and returns the
 * result on the thread that built the runnable. run posts the response string, or null when the
 * activity reports no network, to the handler. The handler first removes the RequestTask entry. It
 * then calls back only while the activity is not finishing: parsed JSON goes to onRequestSuccess,
 * and a null result shows the connection-failed Toast and then calls onRequestFailure.
 */
package com.bravimex.reques;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.bravimex.base.BaseRequestSherlockActivity;
import com.bravimex.http.HTTPRequestMethod;
import com.bravimex.http.HttpClientRequest;
import com.bravimex.util.Network;
import com.valtevex.R;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.json.JSONException;
import org.json.JSONObject;

public class SherlockActivityRequestRunnable implements Runnable,SendRequest{
	
	private BaseRequestSherlockActivity baseRequestSherlockActivity = null;
	private String requestCode ;
	private String uri ;
	private boolean sslFlag = true;
	/**
	 * Stays 0 for both constructors that take no method parameter, including the one RequestTask
	 * uses for GET.
	 */
	private int requestMethod = 0;
	private HttpEntity httpEntity = null;
	private Header[] mHttpHeader = null;
	
	public SherlockActivityRequestRunnable(BaseRequestSherlockActivity baseRequestActivity, String requestCode,String uri,HttpEntity httpEntity,boolean sslFlag,int requestMethod ){
		this.baseRequestSherlockActivity = baseRequestActivity;
		this.requestCode = requestCode;
		this.uri = uri;
		this.sslFlag = sslFlag;
		this.requestMethod = requestMethod;
		this.httpEntity = httpEntity;
	}
	
	public SherlockActivityRequestRunnable(BaseRequestSherlockActivity baseRequestActivity, String requestCode,String uri,HttpEntity httpEntity,Header[] mHttpHeader,boolean sslFlag,int requestMethod ){
		this.baseRequestSherlockActivity = baseRequestActivity;
		this.requestCode = requestCode;
		this.uri = uri;
		this.sslFlag = sslFlag;
		this.requestMethod = requestMethod;
		this.httpEntity = httpEntity;
		this.mHttpHeader = mHttpHeader;
	}
	/**
	 * This constructor leaves mHttpHeader null, so no extra headers are sent.
	 */
	public SherlockActivityRequestRunnable(BaseRequestSherlockActivity baseRequestSherlockActivity, String requestCode,String uri,boolean sslFlag ){
		this.baseRequestSherlockActivity = baseRequestSherlockActivity;
		this.requestCode = requestCode;
		this.uri = uri;
		this.sslFlag = sslFlag;
	}
	
	public SherlockActivityRequestRunnable(BaseRequestSherlockActivity baseRequestActivity, String requestCode,String uri,Header[] mHttpHeader,boolean sslFlag ){
		this.baseRequestSherlockActivity = baseRequestActivity;
		this.requestCode = requestCode;
		this.uri = uri;
		this.sslFlag = sslFlag;
		this.mHttpHeader = mHttpHeader;
	}
	
	@Override
	public void run() {
		
		// The message comes from the handler's pool, and its what field is set here but is not
		// read by handleMessage.
		Message msg = handler.obtainMessage();
		if(Network.isNetworkAvailable(baseRequestSherlockActivity)){
			msg.what = 1;
			msg.obj = sendHtthReuqest(requestMethod);
		}else{
			msg.what = 0;
			msg.obj = null;
		}
		handler.sendMessage(msg);
	}
	
	/**
	 * This handler binds to the constructing thread's Looper, so the activity's callbacks and the
	 * Toast run there.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler(){
		
		@Override
		public void handleMessage(android.os.Message msg) {
			// Clearing the entry comes before the finishing check, so it also happens when the
			// activity is closing.
			RequestTask.getInstance().cancelHttpRequest( baseRequestSherlockActivity,requestCode);
			boolean status = true;
			if(msg.obj == null){
				status = false;
			}

			// A finishing activity gets no callback and no Toast, and the response is dropped.
			if (!baseRequestSherlockActivity.isFinishing()) {

				if(status){
					JSONObject json = null;
					try {
						json = new JSONObject(String.valueOf(msg.obj));
					} catch (JSONException e) {
						// On a parse error json stays null, yet the success path below still runs.
						e.printStackTrace();
					}
					// requestCode is parsed as an int, for example "3" gives 3, so a code that is
					// not numeric throws here.
					baseRequestSherlockActivity.onRequestSuccess(Integer.valueOf(Integer.parseInt(requestCode)),Boolean.valueOf(status),json);
				}else{
					// The failure Toast appears both when there is no network and when the request
					// returned null.
					Toast.makeText(baseRequestSherlockActivity, baseRequestSherlockActivity.getString(R.string.network_connect_failed_prompt), Toast.LENGTH_SHORT).show();
					baseRequestSherlockActivity.onRequestFailure(Integer.parseInt(requestCode),status);
				}
			}
		};
	};

	@Override
	public String sendHtthReuqest(int requestMethod) {
		
		String result = null;
		// An unknown method code sends nothing and yields null, which is reported as a failure.
		switch (requestMethod) {
		case HTTPRequestMethod.GET_METHOD:
			result = HttpClientRequest.getInstance().sendHttpRequest(uri,mHttpHeader,sslFlag);
			break; 
		case HTTPRequestMethod.POST_METHOD:
			result =  HttpClientRequest.getInstance().sendHttpRequest(uri, httpEntity,mHttpHeader, sslFlag);
			break;
		default:
			break;
		}
		
		return result;
	}

}
