package com.bravimex.base;

import android.app.Activity;

import com.bravimex.parment.UriParameter;
import com.bravimex.reques.RequestTask;

public abstract class BaseRequestActivity extends Activity implements LayoutInited, RequestListener {
	
	/** 
	 * post请求
	 * @param object
	 * @param url
	 * @param parment
	 */	
	protected void sendHttpRequest(Object object, String url, UriParameter parment) {
		// The tag is String.valueOf(object), so a null object becomes "null"; type 0 means post.
		RequestTask.getInstance().sendHttpRequest(this, String.valueOf(object), url, parment, true,0);
	}
	
	/** 
	 * @param object
	 * @param url
	 * @param parment
	 * @param type	0:post;1:get;
	 */
	protected void sendHttpRequest(Object object, String url, UriParameter parment, int type) {
		// type selects the method: 0 post, 1 get; the tag is String.valueOf(object).
		RequestTask.getInstance().sendHttpRequest(this, String.valueOf(object), url, parment, true, type);
	}
	
	protected abstract void loadData(int flag,Object object);
}
