/*
 * Runs one HTTP request for a BaseRequestSlidingFragmentActivity and hands the result back through
 * a Handler. The constructors store the URI, request code, optional headers, entity and SSL flag.
 * run checks connectivity, calls sendHtthReuqest, and posts the response string (or null) as a
 * Message. handleMessage then calls RequestTask's cancelHttpRequest for this code. Unless the
 * activity is finishing, it passes the parsed JSON to onRequestSuccess, or shows a toast and calls
 * onRequestFailure.
 */
package com.bravimex.reques;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.bravimex.base.BaseRequestSlidingFragmentActivity;
import com.bravimex.http.HTTPRequestMethod;
import com.bravimex.http.HttpClientRequest;
import com.bravimex.util.Network;
import com.valtevex.R;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.json.JSONException;
import org.json.JSONObject;

public class SlidingFragmentActivityRequestRunnable implements Runnable,
		SendRequest {

	private BaseRequestSlidingFragmentActivity baseRequestSlidingFragmentActivity;
	private String requestCode;
	private String uri;
	private boolean sslFlag = true;
	/**
	 * Constructors that take no method leave this at 0 and httpEntity at null; sendHtthReuqest
	 * matches the value against the HTTPRequestMethod constants.
	 */
	private int requestMethod = 0;
	private HttpEntity httpEntity;
	private Header[] mHttpHeader = null;

	/**
	 * The Handler is built when the runnable is constructed, so it binds to the constructing
	 * thread's Looper and the activity callbacks run on that thread; building it on a thread
	 * without a Looper throws.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {

		public void handleMessage(android.os.Message msg) {

			RequestTask.getInstance().cancelHttpRequest(
					baseRequestSlidingFragmentActivity, requestCode);

			boolean status = true;

			// A null result covers both the offline case from run and a request that returned no
			// body, so both take the failure path.
			if (msg.obj == null)
				status = false;

			// Results are dropped when the activity is finishing, so
			// neither callback fires in that case.
			if (!baseRequestSlidingFragmentActivity.isFinishing()) {
				if (status) {
					JSONObject json = null;
					// If the body is not valid JSON the exception is only printed and
					// onRequestSuccess still fires, with json null and status true.
					try {
						json = new JSONObject(String.valueOf(msg.obj));

					} catch (JSONException e) {
						e.printStackTrace();
					}

					// requestCode must be a decimal integer string here and in onRequestFailure,
					// otherwise parseInt throws NumberFormatException on the Handler's thread.
					baseRequestSlidingFragmentActivity.onRequestSuccess(
							Integer.valueOf(Integer.parseInt(requestCode)),
							status, json);

				} else {
					Toast.makeText(
							baseRequestSlidingFragmentActivity,
							baseRequestSlidingFragmentActivity
									.getString(R.string.network_connect_failed_prompt),
							Toast.LENGTH_SHORT).show();
					baseRequestSlidingFragmentActivity.onRequestFailure(
							Integer.parseInt(requestCode), status);
				}
			}
		};
	};

	/**
	 * 
	 * @param mBaseRequestActivity
	 * @param code
	 *            传入请求code
	 * @param httpurl
	 *            传入请求url
	 * @param mEntity
	 *            传入post请求模式体
	 * @param isSsl
	 *            是否为https传输协议
	 * @param method
	 *            此处 0 为get请求 1为post方式
	 */
	public SlidingFragmentActivityRequestRunnable(
			BaseRequestSlidingFragmentActivity mBaseRequestActivity,
			String code, String httpurl, HttpEntity mEntity, boolean isSsl,
			int method) {
		this.baseRequestSlidingFragmentActivity = mBaseRequestActivity;
		this.requestCode = code;
		this.uri = httpurl;
		this.sslFlag = isSsl;
		this.httpEntity = mEntity;
		this.requestMethod = method;
	}

	/**
	 * @param mBaseRequestActivity
	 * @param code
	 *            传入请求code
	 * @param httpurl
	 *            传入请求url
	 * @param mEntity
	 *            传入post请求模式体
	 * @param HttpHeader
	 *            传入Header
	 * @param SSLFlag
	 *            是否为https传输协议
	 * @param method
	 *            此处 0 为get请求 1为post方式
	 */
	public SlidingFragmentActivityRequestRunnable(
			BaseRequestSlidingFragmentActivity mBaseRequestActivity,
			String code, String httpurl, HttpEntity mEntity,
			Header[] HttpHeader, boolean SSLFlag, int method) {
		this.baseRequestSlidingFragmentActivity = mBaseRequestActivity;
		this.requestCode = code;
		this.uri = httpurl;
		this.sslFlag = SSLFlag;
		this.requestMethod = method;
		this.httpEntity = mEntity;
		this.mHttpHeader = HttpHeader;
	}

	/**
	 * @param mBaseRequestActivity
	 * @param code
	 *            传入请求code
	 * @param httpurl
	 *            传入请求url
	 * @param isSsl
	 *            是否为https传输协议
	 */
	public SlidingFragmentActivityRequestRunnable(
			BaseRequestSlidingFragmentActivity mBaseRequestActivity,
			String code, String httpurl, boolean isSsl) {
		this.baseRequestSlidingFragmentActivity = mBaseRequestActivity;
		this.requestCode = code;
		this.uri = httpurl;
		this.sslFlag = isSsl;
	}

	/**
	 * @param mBaseRequestActivity
	 * @param code
	 *            传入请求code
	 * @param httpurl
	 *            传入请求url
	 * @param HttpHeader
	 *            传入请求头
	 * @param SSLFlag
	 *            是否为https传输协议
	 */
	public SlidingFragmentActivityRequestRunnable(
			BaseRequestSlidingFragmentActivity mBaseRequestActivity,
			String code, String httpurl, Header[] HttpHeader,
			boolean SSLFlag) {
		this.baseRequestSlidingFragmentActivity = mBaseRequestActivity;
		this.requestCode = code;
		this.uri = httpurl;
		this.sslFlag = SSLFlag;
		this.mHttpHeader = HttpHeader;
	}

	@Override
	public void run() {
		Message msg = handler.obtainMessage();

		// msg.what records whether the network was reachable, but handleMessage reads only
		// msg.obj.
		if (Network.isNetworkAvailable(baseRequestSlidingFragmentActivity)) {
			msg.what = 1;
			msg.obj = sendHtthReuqest(requestMethod);
		} else {
			msg.what = 0;
			msg.obj = null;
		}

		// Sending the message rather than calling the activity directly moves the result onto the
		// Handler's thread.
		handler.sendMessage(msg);
	}

	@Override
	public String sendHtthReuqest(int method) {
		String result = null;

		// Any method value other than the GET and POST constants matches no case and returns null,
		// which the Handler reports as a failure; the GET branch sends no entity.
		switch (method) {
		case HTTPRequestMethod.GET_METHOD:
			result = HttpClientRequest.getInstance().sendHttpRequest(uri,
					mHttpHeader, sslFlag);
			break;
		case HTTPRequestMethod.POST_METHOD:
			result = HttpClientRequest.getInstance().sendHttpRequest(uri,
					httpEntity, mHttpHeader, sslFlag);
			break;
		}
		return result;
	}
}
