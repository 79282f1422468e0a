/*
 * Activity base sending HTTP requests through RequestTask, with itself as RequestListener.
 * String.valueOf turns the tag into text, and the int argument selects post (0) or get (1); the
 * three-argument overload always uses 0.
 */
package com.bravimex.base;

import android.app.Activity;
import android.view.View;

import com.bravimex.parment.UriParameter;
import com.bravimex.reques.RequestTask;

public abstract class BaseRequestSlidingFragmentActivity extends Activity implements LayoutInited, RequestListener{

	public abstract void loadData(int type, Object result);

	/**
	 * This sits beside the no-argument initViewId required by LayoutInited.
	 */
	protected abstract void initViewId(View view);
	
	
	/** 
	 * post请求
	 * @param type
	 * @param url
	 * @param parment
	 */	
	protected void sendHttpRequest(Object type, String url, UriParameter parment) {
		RequestTask.getInstance().sendHttpRequest(this, String.valueOf(type), url, parment, true,0);
	}
	
	/**
	 * @param type
	 * @param url
	 * @param parment
	 * @param which 0:post;1:get;
	 */
	protected void sendHttpRequest(Object type, String url, UriParameter parment, int which) {
		RequestTask.getInstance().sendHttpRequest(this, String.valueOf(type), url, parment, true, which);
	}
}
