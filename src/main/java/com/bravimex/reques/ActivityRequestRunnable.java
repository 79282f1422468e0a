/*
 * Runs one HTTP request for a BaseRequestActivity and hands the outcome back through a Handler.
 * run() checks connectivity, gets the response string from sendHtthReuqest, and posts it as
 * msg.obj, or posts null when there is no network. handleMessage first calls RequestTask's
 * cancelHttpRequest for this requestCode. Then, unless the activity is finishing, it parses the
 * body as JSON and calls onRequestSuccess, or it shows a toast and calls onRequestFailure.
 */
package com.bravimex.reques;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.widget.Toast;

import com.bravimex.base.BaseRequestActivity;
import com.bravimex.base.BaseRequestTabActivity;
import com.bravimex.http.HTTPRequestMethod;
import com.bravimex.http.HttpClientRequest;
import com.bravimex.util.Network;
import com.valtevex.R;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityRequestRunnable implements Runnable, SendRequest {
    private BaseRequestActivity baseRequestActivity = null;
    private String requestCode;
    private String uri;
    /**
     * Every constructor overwrites this default with its SSLFlag argument.
     */
    private boolean sslFlag = true;
    /**
     * Constructors without a method argument leave this at 0. sendHtthReuqest then takes whichever
     * HTTPRequestMethod branch equals 0, and if neither does, it returns null.
     */
    private int requestMethod = 0;
    private HttpEntity httpEntity = null;
    private Header[] mHttpHeader = null;

    public ActivityRequestRunnable(BaseRequestActivity baseRequestActivity,
                                   String requestCode, String uri, HttpEntity httpEntity,
                                   boolean SSLFlag, int requestMethod) {
        this.baseRequestActivity = baseRequestActivity;
        this.requestCode = requestCode;
        this.uri = uri;
        this.sslFlag = SSLFlag;
        this.requestMethod = requestMethod;
        this.httpEntity = httpEntity;
    }

    public ActivityRequestRunnable(BaseRequestActivity baseRequestActivity,
                                   String requestCode, String uri, HttpEntity httpEntity,
                                   Header[] httpHeader, boolean SSLFlag, int requestMethod) {
        this.baseRequestActivity = baseRequestActivity;
        this.requestCode = requestCode;
        this.uri = uri;
        this.sslFlag = SSLFlag;
        this.requestMethod = requestMethod;
        this.httpEntity = httpEntity;
        this.mHttpHeader = httpHeader;
    }

    public ActivityRequestRunnable(BaseRequestActivity baseRequestActivity, String requestCode, String uri, boolean SSLFlag) {
        this.baseRequestActivity = baseRequestActivity;
        this.requestCode = requestCode;
        this.uri = uri;
        this.sslFlag = SSLFlag;
    }

    public ActivityRequestRunnable(BaseRequestActivity baseRequestActivity, String requestCode, String uri, Header[] httpHeader, boolean SSLFlag) {
        this.baseRequestActivity = baseRequestActivity;
        this.requestCode = requestCode;
        this.uri = uri;
        this.sslFlag = SSLFlag;
        this.mHttpHeader = httpHeader;
    }

    // Only the SSL flag is taken over; the other fields keep their current values.
    public ActivityRequestRunnable(BaseRequestTabActivity baseRequestTabActivity,
                                   String code, String requestUri, HttpEntity entity,
                                   Header httpHeader[], boolean SSLFlag, int method) {
        this.baseRequestActivity = baseRequestActivity;
        this.requestCode = requestCode;
        this.uri = uri;
        this.sslFlag = SSLFlag;
        this.requestMethod = requestMethod;
        this.httpEntity = httpEntity;
        this.mHttpHeader = mHttpHeader;
    }

    // Only the SSL flag is taken over; the other fields keep their current values.
    public ActivityRequestRunnable(BaseRequestTabActivity baseRequestTabActivity, String code, String requestUri, Header httpHeader[], boolean SSLFlag) {
        this.baseRequestActivity = baseRequestActivity;
        this.requestCode = requestCode;
        this.uri = uri;
        this.sslFlag = SSLFlag;
        this.requestMethod = requestMethod;
        this.httpEntity = httpEntity;
    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            // Runs before the finishing check, so this call is made for every message, including
            // ones whose result is then dropped.
            RequestTask.getInstance().cancelHttpRequest(baseRequestActivity, requestCode);
            boolean status = true;
            // A null body comes either from no network or from a null result of sendHtthReuqest.
            // Both take the failure branch, and msg.what is never read.
            if (msg.obj == null) {
                status = false;
            }
            if (!baseRequestActivity.isFinishing()) {
                if (status) {
                    JSONObject json = null;
                    try {
                        // When the body is not valid JSON, the exception is only printed and json
                        // stays null. onRequestSuccess still runs, with status true and a null
                        // object.
                        json = new JSONObject(String.valueOf(msg.obj));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // requestCode must be a decimal integer string. For example, "12" gives 12,
                    // while a non-numeric code makes parseInt throw here.
                    baseRequestActivity.onRequestSuccess(Integer.valueOf(Integer.parseInt(requestCode)), status, json);
                } else {
                    Toast.makeText(baseRequestActivity, baseRequestActivity.getString(R.string.network_connect_failed_prompt), Toast.LENGTH_SHORT).show();
                    baseRequestActivity.onRequestFailure(Integer.parseInt(requestCode), status);
                }
            }
        }
    };

    @Override
    public void run() {
        android.os.Message msg = handler.obtainMessage();
        if (Network.isNetworkAvailable(baseRequestActivity)) {
            msg.what = 0X01;
            // The response string is returned synchronously, so run() holds its thread for the
            // whole request.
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
        // POST sends httpEntity as the body, while GET uses only uri, headers and the SSL flag.
        // Any other value leaves result null.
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
