/*
 * Performs one HTTP request for a BaseRequestFragmentActivity and returns the result through a
 * Handler. run() checks connectivity and stores the string from sendHtthReuqest in msg.obj, or
 * stores null when offline. handleMessage calls RequestTask's cancelHttpRequest for this code. If
 * the activity is not finishing, it then passes a parsed JSONObject to onRequestSuccess, or toasts
 * and calls onRequestFailure.
 */
package com.bravimex.reques;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.widget.Toast;

import com.bravimex.base.BaseRequestFragmentActivity;
import com.bravimex.http.HTTPRequestMethod;
import com.bravimex.http.HttpClientRequest;
import com.bravimex.util.Network;
import com.valtevex.R;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.json.JSONException;
import org.json.JSONObject;

public class FragmentActivityRequestRunnable implements Runnable, SendRequest {
    private BaseRequestFragmentActivity baseRequestFragmentActivity;
    private String requestCode;
    private String uri;
    private boolean sslFlag = true;
    /**
     * Stays 0 for the two constructors without a method argument, so the request form then depends
     * on which HTTPRequestMethod constant is 0.
     */
    private int requestMethod = 0;
    private HttpEntity httpEntity;
    private Header[] mHttpHeader = null;

    public FragmentActivityRequestRunnable(BaseRequestFragmentActivity baseRequestFragmentActivity,
                                           String requestCode, String uri, HttpEntity httpEntity, boolean sslFlag, int requestMethod) {
        this.baseRequestFragmentActivity = baseRequestFragmentActivity;
        this.requestCode = requestCode;
        this.uri = uri;
        this.sslFlag = sslFlag;
        this.httpEntity = httpEntity;
        this.requestMethod = requestMethod;
    }

    public FragmentActivityRequestRunnable(BaseRequestFragmentActivity baseRequestFragmentActivity,
                                           String requestCode, String uri, HttpEntity httpEntity,
                                           Header[] httpHeader, boolean SSLFlag, int requestMethod) {
        this.baseRequestFragmentActivity = baseRequestFragmentActivity;
        this.requestCode = requestCode;
        this.uri = uri;
        this.sslFlag = SSLFlag;
        this.requestMethod = requestMethod;
        this.httpEntity = httpEntity;
        this.mHttpHeader = httpHeader;
    }

    public FragmentActivityRequestRunnable(BaseRequestFragmentActivity baseRequestFragmentActivity, String requestCode, String uri, boolean SSLFlag) {
        this.baseRequestFragmentActivity = baseRequestFragmentActivity;
        this.requestCode = requestCode;
        this.uri = uri;
        this.sslFlag = SSLFlag;
    }

    public FragmentActivityRequestRunnable(BaseRequestFragmentActivity baseRequestFragmentActivity, String requestCode, String uri, Header[] httpHeader, boolean SSLFlag) {
        this.baseRequestFragmentActivity = baseRequestFragmentActivity;
        this.requestCode = requestCode;
        this.uri = uri;
        this.sslFlag = SSLFlag;
        this.mHttpHeader = httpHeader;
    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            // Called before the finishing check, so it happens even when no callback follows.
            RequestTask.getInstance().cancelHttpRequest(baseRequestFragmentActivity, requestCode);
            boolean status = true;
            // Null means no network, or a null result such as an unmatched method. Both lead to
            // the toast and onRequestFailure.
            if (msg.obj == null) {
                status = false;
            }
            if (!baseRequestFragmentActivity.isFinishing()) {
                if (status) {
                    JSONObject json = null;
                    try {
                        // A parse error is only printed, leaving json null, and the success
                        // callback is still made with status true.
                        json = new JSONObject(String.valueOf(msg.obj));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Throws NumberFormatException if requestCode is not a decimal integer string,
                    // e.g. "7" works and "a7" does not.
                    baseRequestFragmentActivity.onRequestSuccess(Integer.valueOf(Integer.parseInt(requestCode)), status, json);
                } else {
                    Toast.makeText(baseRequestFragmentActivity, baseRequestFragmentActivity.getString(R.string.network_connect_failed_prompt), Toast.LENGTH_SHORT).show();
                    baseRequestFragmentActivity.onRequestFailure(Integer.parseInt(requestCode), status);
                }
            }
        }

    };

    @Override
    public void run() {
        android.os.Message msg = handler.obtainMessage();
        if (Network.isNetworkAvailable(baseRequestFragmentActivity)) {
            msg.what = 0X01;
            // The response is fetched synchronously on the thread executing run().
            msg.obj = sendHtthReuqest(requestMethod);
        } else {
            msg.what = 0X00;
            msg.obj = null;
        }
        handler.sendMessage(msg);
    }

    @Override
    public String sendHtthReuqest(int method) {
        String result = null;
        // Only POST passes httpEntity, and an unknown method yields null.
        switch (method) {
            case HTTPRequestMethod.POST_METHOD:
                result = HttpClientRequest.getInstance().sendHttpRequest(uri, httpEntity, mHttpHeader, sslFlag);
                break;
            case HTTPRequestMethod.GET_METHOD:
                result = HttpClientRequest.getInstance().sendHttpRequest(uri, mHttpHeader, sslFlag);
                break;
            default:
                break;
        }
        return result;
    }
}
