/*
 * Sends one HTTP request per call and returns the response body as a string, or null on any
 * failure. Every sendRequest overload goes through getResponseResult. It picks GET when no entity
 * is given and POST otherwise, attaches any headers, and builds a fresh plain or SSL client.
 * getResponse keeps the response only for status 200. The body is then read fully, decrypted with
 * AES.decrypt using a key derived from MOBILEUUID, decompressed with ZLIBUtil.decompress and
 * decoded as UTF-8. The stream and decoded bytes live in instance fields that every call on the
 * shared instance reuses.
 */
package com.bravimex.http;

import com.bravimex.configure.ZLIBUtil;
import com.bravimex.util.AES;
import com.bravimex.util.UserInfoConstant;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.SocketTimeoutException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.ParseException;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;

public class HttpConnector {

    private static final int CONNECTION_TIMEOUT = 10 * 1000;		// 连接超时
    private static final int SCOKET_TIMEOUT = 30 * 1000;			// 通信超时

    /**
     * Created by the first getInstance call and returned by every later one.
     */
    private static HttpConnector httpConnector = null;
    /**
     * These are fields, not locals, so each getResponseResult call overwrites what the previous
     * call on this instance left here.
     */
    InputStream is = null;
    /**
     * Computed once, when the instance is built, from the first eight characters of MOBILEUUID
     * plus a fixed suffix. MOBILEUUID must therefore hold at least eight characters, or substring
     * throws and construction fails.
     */
    String key = UserInfoConstant.MOBILEUUID.substring(0, 8) + "ad.W2_";
    byte[] decodeBytes = null;

    public static HttpConnector getInstance() {
        if (httpConnector == null)
            httpConnector = new HttpConnector();
        return httpConnector;
    }

    private HttpUriRequest getHttpPost(String url, HttpEntity entity) {
        HttpPost httpPost = new HttpPost(url);
        httpPost.setEntity(entity);
        return httpPost;
    }

    private HttpUriRequest getHttpGet(String uri) {
        HttpUriRequest mHttpUriRequest = new HttpGet(uri);
        return mHttpUriRequest;
    }

    /**
     * Returns the response only for status code exactly 200. Any other code, including other 2xx
     * codes, and any I/O failure give null, so callers cannot tell an error status from a network
     * error.
     */
    private HttpResponse getResponse(HttpClient httpClient, HttpUriRequest mHttpUriRequest) {
        HttpResponse mHttpResponse = null;
        try {
            mHttpResponse = httpClient.execute(mHttpUriRequest);
            StatusLine mStatusLine = mHttpResponse.getStatusLine();
            if (mStatusLine.getStatusCode() != 200) {
                mHttpResponse = null;
            }
        } catch (ClientProtocolException e) {
            e.printStackTrace();
            mHttpResponse = null;
        } catch (SocketTimeoutException e) {
            e.printStackTrace();
            mHttpResponse = null;
        } catch (IOException e) {
            mHttpResponse = null;
            e.printStackTrace();
        }
        return mHttpResponse;
    }

    /**
     * Builds a new client on every call, with a 10 s connect timeout and a 30 s read timeout (10 *
     * 1000 and 30 * 1000 ms).
     */
    private HttpClient getHttpClient() {
        // 创建HTTP参数
        HttpParams httpParams = new BasicHttpParams();
        // 设置连接超时
        HttpConnectionParams.setConnectionTimeout(httpParams, CONNECTION_TIMEOUT);
        // 设置请求超时
        HttpConnectionParams.setSoTimeout(httpParams, SCOKET_TIMEOUT);
        HttpClient httpClient = new DefaultHttpClient(httpParams);
        return httpClient;
    }

    private HttpClient getSSLHttpClient() {
        try {
            HttpParams httpParams = new BasicHttpParams();
            HttpConnectionParams.setConnectionTimeout(httpParams, CONNECTION_TIMEOUT);
            HttpConnectionParams.setSoTimeout(httpParams, SCOKET_TIMEOUT);
            // Unlike the plain client, this one uses HTTP/1.0 and UTF-8 as the default content
            // charset.
            HttpProtocolParams.setVersion(httpParams, HttpVersion.HTTP_1_0);
            HttpProtocolParams.setContentCharset(httpParams, HTTP.UTF_8);

            KeyStore trustStore = KeyStore.getInstance(KeyStore.getDefaultType());
            // load(null, null) initialises an empty key store, and that empty store is what
            // SSLSocketFactoryEx receives.
            trustStore.load(null, null);

            SSLSocketFactory ssf = new SSLSocketFactoryEx(trustStore);
            ssf.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);

            SchemeRegistry schReg = new SchemeRegistry();
            // Both schemes are registered, so this client also serves plain http URLs on port 80,
            // while https goes through ssf on port 443.
            schReg.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
            schReg.register(new Scheme("https", ssf, 443));

            ClientConnectionManager conMgr = new ThreadSafeClientConnManager(httpParams, schReg);

            return new DefaultHttpClient(conMgr, httpParams);
        } catch (KeyStoreException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (CertificateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (KeyManagementException e) {
            e.printStackTrace();
        } catch (UnrecoverableKeyException e) {
            e.printStackTrace();
        }

        // Reached only after one of the caught exceptions, in which case the caller gets null
        // instead of a client.
        return null;
    }

    public String sendRequest(String mUri) {
        // Plain GET with no headers. The other overloads differ only in which of entity, headers
        // and SSL flag they pass, with null meaning absent and false meaning plain HTTP.
        return getResponseResult(mUri, null, null, false);
    }

    public String sendRequest(String mUri, Header[] mHeader, boolean SSLFalg) {
        return getResponseResult(mUri, null, mHeader, SSLFalg);
    }

    public String sendRequest(String mUri, HttpEntity mHttpEntity) {
        return getResponseResult(mUri, mHttpEntity, null, false);
    }

    public String sendRequest(String mUri, HttpEntity mHttpEntity, Header[] mHeader) {
        return getResponseResult(mUri, mHttpEntity, mHeader, false);
    }

    public String sendRequest(String mUri, HttpEntity mHttpEntity, boolean SSLFlag) {
        return getResponseResult(mUri, mHttpEntity, null, SSLFlag);
    }

    public String sendRequest(String mUri, HttpEntity mHttpEntity, Header[] mHeader, boolean SSLFlag) {
        return getResponseResult(mUri, mHttpEntity, mHeader, SSLFlag);
    }

    private String getResponseResult(String mUri, HttpEntity mHttpEntity, Header[] mHeader, boolean SSLFlag) {
        String mResponse = null;
        HttpUriRequest mHttpUriRequest = null;
        // The entity alone decides the method: sendRequest(url) sends GET, while sendRequest(url,
        // entity) with a non-null entity sends POST.
        if (mHttpEntity == null)
            mHttpUriRequest = getHttpGet(mUri);
        else
            mHttpUriRequest = getHttpPost(mUri, mHttpEntity);
        if (mHeader != null) {
            mHttpUriRequest.setHeaders(mHeader);
        }
        HttpClient httpClient = null;
        if (SSLFlag) {
            httpClient = getSSLHttpClient();
        } else {
            httpClient = getHttpClient();
        }
        HttpResponse mHttpResponse = getResponse(httpClient, mHttpUriRequest);
        if (mHttpResponse != null) {
            try {
                is = mHttpResponse.getEntity().getContent();
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                byte[] b = new byte[1024];
                int len = 0;
                // Reads chunks of up to 1024 bytes until read returns -1; for example, a 2500-byte
                // body might arrive as 1024, 1024 and 452 bytes.
                while ((len = is.read(b, 0, 1024)) != -1) {
                    baos.write(b, 0, len);
                }
                baos.flush();//刷新模块
                is.close();
                baos.close();
                // Decryption runs on the raw body and decompression on its output, so the body
                // must be compressed first and encrypted second.
                decodeBytes = AES.decrypt(baos.toByteArray(), key);
                decodeBytes = ZLIBUtil.decompress(decodeBytes);
                // If decompression yields null, the method returns null instead of building a
                // string.
                mResponse = decodeBytes == null ? null : new String(decodeBytes, "UTF-8");
            } catch (ParseException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return mResponse;
    }

    /**
     * Gives callers who build their own requests the same choice getResponseResult makes: true for
     * the SSL client, false for the plain one.
     */
    public HttpClient getHttpClient(boolean sWitchFlag) {
        return sWitchFlag ? getSSLHttpClient() : getHttpClient();
    }
}
