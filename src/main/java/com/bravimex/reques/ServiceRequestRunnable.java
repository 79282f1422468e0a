/*
 * Runs one HTTP request for a BaseRequestService on a worker thread and hands the outcome back
 * through a Handler. run checks connectivity, calls sendHtthReuqest and posts the response string.
 * The handler clears the RequestTask entry and then calls onRequestSuccess with the parsed JSON,
 * or calls onRequestFailure when there was no network or no response.
 */
package com.bravimex.reques;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;

import com.bravimex.base.BaseRequestService;
import com.bravimex.http.HTTPRequestMethod;
import com.bravimex.http.HttpClientRequest;
import com.bravimex.util.Network;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.json.JSONException;
import org.json.JSONObject;

public class ServiceRequestRunnable implements Runnable,SendRequest{
	
	private BaseRequestService baseRequestService = null;
	private String requestCode ;
	private String uri ;
	private boolean sslFlag = true;
	/**
	 * The two constructors without a method parameter leave this at 0, and run passes it to
	 * sendHtthReuqest unchanged.
	 */
	private int requestMethod = 0;
	private HttpEntity httpEntity = null;
	private Header[] mHttpHeader = null;
	
	public ServiceRequestRunnable(BaseRequestService baseRequestService, String requestCode,String uri,HttpEntity httpEntity,boolean sslFlag,int requestMethod ){
		this.baseRequestService = baseRequestService;
		this.requestCode = requestCode;
		this.uri = uri;
		this.sslFlag = sslFlag;
		this.httpEntity = httpEntity;
		this.requestMethod = requestMethod;
	}
	
	public ServiceRequestRunnable(BaseRequestService baseRequestService, String requestCode,String uri,HttpEntity httpEntity,Header[] mHttpHeader,boolean sslFlag,int requestMethod ){
		this.baseRequestService = baseRequestService;
		this.requestCode = requestCode;
		this.uri = uri;
		this.sslFlag = sslFlag;
		this.requestMethod = requestMethod;
		this.httpEntity = httpEntity;
		this.mHttpHeader = mHttpHeader;
		
	}
	public ServiceRequestRunnable(BaseRequestService baseRequestService, String requestCode,String uri,boolean sslFlag ){
		this.baseRequestService = baseRequestService;
		this.requestCode = requestCode;
		this.uri = uri;
		this.sslFlag = sslFlag;
	}
	
	public ServiceRequestRunnable(BaseRequestService baseRequestService, String requestCode,String uri,Header[] mHttpHeader,boolean sslFlag ){
		this.baseRequestService = baseRequestService;
		this.requestCode = requestCode;
		this.uri = uri;
		this.sslFlag = sslFlag;
		this.mHttpHeader = mHttpHeader;
	}
	
	@Override
	public void run() {
		
		Message msg = handler.obtainMessage();
		if(Network.isNetworkAvailable(baseRequestService)){
			msg.what = 1;
			msg.obj = sendHtthReuqest(requestMethod);
		}else{
			msg.what = 0;
			msg.obj = null;
		}
		handler.sendMessage(msg);
	}
	
	/**
	 * As a field initializer, this Handler binds to the Looper of the thread that constructs the
	 * runnable. That thread must have a Looper, and handleMessage runs there, not on the worker.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler(){
		
		@Override
		public void handleMessage(android.os.Message msg) {
			
			// The entry is removed first, whatever the outcome.
			RequestTask.getInstance().cancelHttpRequest(baseRequestService, requestCode);
			boolean status = true;
			// Only msg.obj is checked, so a null response body fails the same way as having no
			// network.
			if(msg.obj == null){
				status = false;
			}
			if(status){
				JSONObject json = null;
				try {
					json = new JSONObject(String.valueOf(msg.obj));
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// requestCode must be a decimal integer string. For example, "12" becomes 12, and
				// anything else throws NumberFormatException here.
				baseRequestService.onRequestSuccess(Integer.valueOf(Integer.parseInt(requestCode)),Boolean.valueOf(status),json);
			}else{
				// There is no finishing check and no Toast here, so the service always gets its
				// callback.
				baseRequestService.onRequestFailure(Integer.parseInt(requestCode),status);
			}
			
		};
	};

	@Override
	public String sendHtthReuqest(int requestMethod) {
		
		String result = null;
		// Any code other than GET_METHOD or POST_METHOD returns null, which the handler reports as
		// a failure.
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
