/*
 * Performs one HTTP request for a BaseRequestFragment and returns the raw response string through
 * a Handler. run() checks connectivity via the fragment's activity and posts the string from
 * sendHtthReuqest, or null, as msg.obj. handleMessage calls RequestTask's cancelHttpRequest for
 * this code. It then delivers the result only while the fragment is visible and not hidden.
 */
package com.bravimex.reques;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.widget.Toast;

import com.bravimex.base.BaseRequestFragment;
import com.bravimex.http.HTTPRequestMethod;
import com.bravimex.http.HttpClientRequest;
import com.bravimex.util.Network;
import com.valtevex.R;

import org.apache.http.Header;
import org.apache.http.HttpEntity;

public class FragmentRequestRunnable implements Runnable, SendRequest {
    private BaseRequestFragment baseRequestFragment;
    private String requestCode;
    private String uri;
    private boolean sslFlag = true;
    private HttpEntity httpEntity = null;
    /**
     * Left at 0 by the constructors without a method argument, so the branch taken depends on
     * which HTTPRequestMethod constant is 0.
     */
    private int requestMethod = 0;
    private Header[] mHttpHeader = null;

    public FragmentRequestRunnable(BaseRequestFragment baseRequestFragment,
                                   String requestCode, String uri, HttpEntity httpEntity,
                                   boolean SSLFlag, int requestMethod) {
        this.baseRequestFragment = baseRequestFragment;
        this.requestCode = requestCode;
        this.uri = uri;
        this.sslFlag = SSLFlag;
        this.httpEntity = httpEntity;
        this.requestMethod = requestMethod;
    }

    public FragmentRequestRunnable(BaseRequestFragment baseRequestFragment,
                                   String requestCode, String uri, HttpEntity httpEntity,
                                   Header[] httpHeader, boolean SSLFlag, int requestMethod) {
        this.baseRequestFragment = baseRequestFragment;
        this.requestCode = requestCode;
        this.uri = uri;
        this.sslFlag = SSLFlag;
        this.requestMethod = requestMethod;
        this.httpEntity = httpEntity;
        this.mHttpHeader = httpHeader;
    }

    public FragmentRequestRunnable(BaseRequestFragment baseRequestFragment,
                                   String requestCode, String uri, boolean SSLFlag) {
        this.baseRequestFragment = baseRequestFragment;
        this.requestCode = requestCode;
        this.uri = uri;
        this.sslFlag = SSLFlag;
    }

    public FragmentRequestRunnable(BaseRequestFragment baseRequestFragment, String requestCode, String uri, Header[] httpHeader, boolean SSLFlag) {
        this.baseRequestFragment = baseRequestFragment;
        this.requestCode = requestCode;
        this.uri = uri;
        this.sslFlag = SSLFlag;
        this.mHttpHeader = httpHeader;
    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            RequestTask.getInstance().cancelHttpRequest(baseRequestFragment, requestCode);
            boolean status = true;
            if (msg.obj == null) {
                status = false;
            }
            // A hidden or invisible fragment gets neither callback nor toast, and the result is
            // discarded after the cancel call.
            if (!baseRequestFragment.isHidden() && baseRequestFragment.isVisible()) {
                if (status) {
                    // Unlike the activity runnables, the body is passed as an unparsed string, so
                    // the fragment does any JSON parsing itself.
                    String json = String.valueOf(msg.obj);
                    baseRequestFragment.onRequestSuccess(Integer.valueOf(Integer.parseInt(requestCode)), status, json);
                } else {
                    // Failure covers both no network and a null result from sendHtthReuqest.
                    Toast.makeText(baseRequestFragment.getActivity(), baseRequestFragment.getActivity().getString(R.string.network_connect_failed_prompt), Toast.LENGTH_SHORT).show();
                    baseRequestFragment.onRequestFailure(Integer.parseInt(requestCode), status);
                }
            }
        }

    };

    @Override
    public void run() {
        android.os.Message msg = handler.obtainMessage();
        // Connectivity is checked against the fragment's activity, read when run() executes.
        if (Network.isNetworkAvailable(baseRequestFragment.getActivity())) {
            msg.what = 0X01;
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
        // POST sends httpEntity, GET sends only uri and headers, and any other method value
        // returns null.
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
