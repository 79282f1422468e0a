/*
 * Sends HTTP requests through one shared instance, created on the first getInstance call, to the
 * shared HttpConnector, and returns the response string it gives back. Each overload takes a URI
 * plus headers, a body entity, or both. In the last two overloads SSLFlag decides which
 * HttpConnector overload receives the call.
 */
package com.bravimex.http;

import org.apache.http.Header;
import org.apache.http.HttpEntity;

public class HttpClientRequest {
    /**
     * Stays null until getInstance first runs; after that, each getInstance call returns this same
     * object.
     */
    private static HttpClientRequest httpClientRequest = null;

    public static HttpClientRequest getInstance() {
        if (httpClientRequest == null)
            httpClientRequest = new HttpClientRequest();
        return httpClientRequest;
    }

    public String sendHttpRequest(String mUri, Header[] mHttpHeader, boolean SSLFlag) {
        String mResponse = null;
        if (SSLFlag)
            mResponse = HttpConnector.getInstance().sendRequest(mUri, mHttpHeader, SSLFlag);
        else
            mResponse = HttpConnector.getInstance().sendRequest(mUri, mHttpHeader, SSLFlag);
        return mResponse;
    }

    public String sendHttpRequest(String mUri, HttpEntity mHttpEntity, boolean SSLFlag) {
        String mResponse = null;
        // When SSLFlag is false the flag is not passed on, so HttpConnector's two-argument
        // overload handles the request.
        if (SSLFlag)
            mResponse = HttpConnector.getInstance().sendRequest(mUri, mHttpEntity, SSLFlag);
        else
            mResponse = HttpConnector.getInstance().sendRequest(mUri, mHttpEntity);
        return mResponse;
    }

    public String sendHttpRequest(String mUri, HttpEntity mHttpEntity, Header[] mHttpHeader, boolean SSLFlag) {
        String mResponse = null;
        // A false SSLFlag goes to the three-argument overload without the flag, as in the
        // entity-only method.
        if (SSLFlag)
            mResponse = HttpConnector.getInstance().sendRequest(mUri, mHttpEntity, mHttpHeader, SSLFlag);
        else
            mResponse = HttpConnector.getInstance().sendRequest(mUri, mHttpEntity, mHttpHeader);
        return mResponse;
    }
}
