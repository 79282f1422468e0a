/*
 * Runs one HTTP request for a BaseRequestSlidingActivity off the calling thread and reports the
 * result back through a Handler created with the runnable. run checks connectivity with the
 * activity as context, runs sendHtthReuqest and posts the string. The handler releases the
 * RequestTask entry and then, unless the activity is finishing, calls onRequestSuccess with parsed
 * JSON. On a null result it shows a Toast and calls onRequestFailure instead.
 */
package com.bravimex.reques;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.bravimex.base.BaseRequestSlidingActivity;
import com.bravimex.http.HTTPRequestMethod;
import com.bravimex.http.HttpClientRequest;
import com.bravimex.util.Network;
import com.valtevex.R;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.json.JSONException;
import org.json.JSONObject;

public class SlidingActivityRequestRunnable  implements Runnable,SendRequest{
	
	private BaseRequestSlidingActivity baseRequestSlidingActivity = null;
	private String requestCode ;
	private String uri ;
	private boolean sslFlag = true;
	/**
	 * Left at 0 by the constructors that take no method parameter, and run passes this value to
	 * sendHtthReuqest as it is.
	 */
	private int requestMethod = 0;
	private HttpEntity httpEntity = null;
	private Header[] mHttpHeader = null;
	
	public SlidingActivityRequestRunnable(BaseRequestSlidingActivity baseRequestActivity, String requestCode,String uri,HttpEntity httpEntity,boolean sslFlag,int requestMethod ){
		this.baseRequestSlidingActivity = baseRequestActivity;
		this.requestCode = requestCode;
		this.uri = uri;
		this.sslFlag = sslFlag;
		this.requestMethod = requestMethod;
		this.httpEntity = httpEntity;
	}
	
	public SlidingActivityRequestRunnable(BaseRequestSlidingActivity baseRequestActivity, String requestCode,String uri,HttpEntity httpEntity,Header[] mHttpHeader,boolean sslFlag,int requestMethod ){
		this.baseRequestSlidingActivity = baseRequestActivity;
		this.requestCode = requestCode;
		this.uri = uri;
		this.sslFlag = sslFlag;
		this.requestMethod = requestMethod;
		this.httpEntity = httpEntity;
		this.mHttpHeader = mHttpHeader;
	}
	/**
	 * With no headers and no entity, only the URI and the SSL flag are set.
	 */
	public SlidingActivityRequestRunnable(BaseRequestSlidingActivity baseRequestSlidingActivity, String requestCode,String uri,boolean sslFlag ){
		this.baseRequestSlidingActivity = baseRequestSlidingActivity;
		this.requestCode = requestCode;
		this.uri = uri;
		this.sslFlag = sslFlag;
	}
	
	public SlidingActivityRequestRunnable(BaseRequestSlidingActivity baseRequestActivity, String requestCode,String uri,Header[] mHttpHeader,boolean sslFlag ){
		this.baseRequestSlidingActivity = baseRequestActivity;
		this.requestCode = requestCode;
		this.uri = uri;
		this.sslFlag = sslFlag;
		this.mHttpHeader = mHttpHeader;
	}
	
	@Override
	public void run() {
		
		// On the worker thread, the network call blocks until HttpClientRequest returns, and only
		// then is the message sent.
		Message msg = handler.obtainMessage();
		if(Network.isNetworkAvailable(baseRequestSlidingActivity)){
			msg.what = 1;
			msg.obj = sendHtthReuqest(requestMethod);
		}else{
			msg.what = 0;
			msg.obj = null;
		}
		handler.sendMessage(msg);
	}
	
	/**
	 * The handler is created when the runnable is constructed, so it runs on that thread's Looper,
	 * which RequestTask's caller must provide.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler(){
		
		@Override
		public void handleMessage(android.os.Message msg) {
			// The entry is released even if the activity is finishing and no callback follows.
			RequestTask.getInstance().cancelHttpRequest( baseRequestSlidingActivity,requestCode);
			boolean status = true;
			// A null response and no network both arrive as a null msg.obj and take the failure
			// path.
			if(msg.obj == null){
				status = false;
			}

			// Callbacks are skipped for a finishing activity, so it never sees a result after it
			// starts closing.
			if (!baseRequestSlidingActivity.isFinishing()) {

				if(status){
					JSONObject json = null;
					try {
						json = new JSONObject(String.valueOf(msg.obj));
					} catch (JSONException e) {
						// Invalid JSON is only printed; json stays null and is passed on as a
						// success.
						e.printStackTrace();
					}
					// requestCode goes through Integer.parseInt, so "7" becomes 7 and text that is
					// not numeric throws NumberFormatException.
					baseRequestSlidingActivity.onRequestSuccess(Integer.valueOf(Integer.parseInt(requestCode)),Boolean.valueOf(status),json);
				}else{
					// The Toast text comes from the activity's string resources, so the activity
					// must still be usable as a Context here.
					Toast.makeText(baseRequestSlidingActivity, baseRequestSlidingActivity.getString(R.string.network_connect_failed_prompt), Toast.LENGTH_SHORT).show();
					baseRequestSlidingActivity.onRequestFailure(Integer.parseInt(requestCode),status);
				}
			}
		};
	};

	@Override
	public String sendHtthReuqest(int requestMethod) {
		
		String result = null;
		// A method code that is neither GET_METHOD nor POST_METHOD leaves result null, and the
		// handler reports that as a failure.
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
