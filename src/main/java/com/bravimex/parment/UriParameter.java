/*
 * Collects request data in three groups: unique non-null key/value pairs, unique header pairs, and
 * raw byte bodies. createUri turns the pairs into a query string. createEntity turns them into a
 * UTF-8 form body, unless a byte body was added, in which case the first byte body is sent
 * instead. createHeadEntity turns the header pairs into a Header array.
 */
package com.bravimex.parment;

import android.net.Uri;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.message.BasicHeader;
import org.apache.http.message.BasicNameValuePair;

public class UriParameter {

	/** 代表键和值两个List */
	private ArrayList<String> mKeyList = new ArrayList<String>();
	private ArrayList<String> mValueList = new ArrayList<String>();
	private ArrayList<String> mHeadKeyList = new ArrayList<String>();
	private ArrayList<String> mHeadValueList = new ArrayList<String>();
	private ArrayList<byte[]> mKeyJsonList = new ArrayList<byte[]>();

	// 增加key-value
	public void add(String key, Object value) {
		// 如果是空或者已经存在了，就不添加
		if (isNotNull(key) && !isExist(key)) {
			mKeyList.add(key);
			// A later add with the same key is ignored, so the first value stays. For example,
			// add("page", 2) stores "2" and add("q", null) stores "".
			mValueList.add(value == null ? "" : String.valueOf(value));
		}
	}

	public void addHead(String key, Object value) {

		// Header names are compared with equals, so "Accept" and "accept" are kept as two separate
		// headers.
		if (isNotNull(key) && !isHeadExist(key)) {
			mHeadKeyList.add(key);
			mHeadValueList.add(value == null ? "" : String.valueOf(value));
		}
	}

	public void add(byte[] value) {
		// Appends on every call, with no null or duplicate check.
		mKeyJsonList.add(value);
	}

	// 删除一个key-value，使用key
	public void remove(String key) {
		if (isExist(key)) {
			int index = mKeyList.indexOf(key);
			mKeyList.remove(index);
			mValueList.remove(index);
		}
	}

	// 删除一个key-value，使用index
	public void remove(int index) {
		if (index >= 0 && index < mKeyList.size()) {
			mKeyList.remove(index);
			mValueList.remove(index);
		}
	}

	// 根据key得到位置
	public int getLocation(String key) {
		return (mKeyList.contains(key)) ? mKeyList.indexOf(key) : -1;
	}

	// 根据位置得到key
	public String getKey(int index) {
		return (index >= 0 && index < mKeyList.size()) ? mKeyList.get(index)
				: "";
	}

	// 根据位置得到value
	public String getValue(int index) {
		return (index >= 0 && index < mValueList.size()) ? mValueList
				.get(index) : "";
	}

	// 根据key得到value
	public String getValue(String key) {
		int index = getLocation(key);
		// A missing key and a key stored with a null value both return "".
		return (index != -1) ? mValueList.get(index) : "";
	}

	// 清空
	public void clear() {
		// Header pairs and byte bodies are left in place.
		mKeyList.clear();
		mValueList.clear();
	}

	// key不为null时返回true
	private boolean isNotNull(String key) {
		return key != null;
	}

	// 判断key是否存在
	private boolean isExist(String key) {
		return mKeyList.contains(key);
	}

	private boolean isHeadExist(String key) {

		return mHeadKeyList.contains(key);
	}

	// 创建一个完整的Uri
	public String createUri(String baseUri) {
		Uri.Builder builder = Uri.parse(baseUri).buildUpon();
		for (int i = 0; i < size(); i++) {
			builder.appendQueryParameter(mKeyList.get(i), mValueList.get(i));
		}
		return builder.build().toString();
	}

	// 创建一个实体
	public HttpEntity createEntity() {
		// Once any byte body exists, the key/value pairs are not sent at all.
		if (mKeyJsonList.isEmpty()) {
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			for (int i = 0; i < size(); i++) {
				BasicNameValuePair mBasicNameValuePair = new BasicNameValuePair(
						mKeyList.get(i), mValueList.get(i));
				params.add(mBasicNameValuePair);
			}
			try {
				return new UrlEncodedFormEntity(params, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				return null;
			}

		} else {
			HttpEntity httpEntity = createEntityJson();
			return httpEntity;
		}

	}

	public Header[] createHeadEntity() {

		Header[] params = null;
		// With no headers this returns null, which getResponseResult treats as no headers to set.
		if (sizeHead() > 0) {
			params = new Header[sizeHead()];
			for (int i = 0; i < sizeHead(); i++) {
				Header mHeadPrams = new BasicHeader(mHeadKeyList.get(i),
						mHeadValueList.get(i));
				params[i] = mHeadPrams;
			}
			return params;
		}
		return params;
	}

	// 大小
	public int size() {
		return mKeyList.size();
	}

	public int sizeHead() {
		return mHeadKeyList.size();
	}

	public int sizeJson() {
		return mKeyJsonList.size();
	}

	public byte[] addJson(byte[] gZipJson, String key, String values) {
		if (key.equals("")) {
			mKeyList.add(key);
		}
		return gZipJson;

	}

	public HttpEntity createEntityJson() {
		// Only the first byte array is sent; if none was added, get(0) throws
		// IndexOutOfBoundsException.
		HttpEntity httpEntity = new ByteArrayEntity(mKeyJsonList.get(0));
		return httpEntity;
	}

}
