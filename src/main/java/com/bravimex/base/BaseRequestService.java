/*
 * Services send requests through RequestTask as their own RequestListener, with no URL parameter:
 * the first overload passes the literal "url" and the second a fixed address.
 */
package com.bravimex.base;

import android.app.Service;

import com.bravimex.parment.UriParameter;
import com.bravimex.reques.RequestTask;

public abstract class BaseRequestService extends Service implements RequestListener {
	
	/** 
	 * post请求
	 * @param type
	 * @param parment
	 */	
	protected void sendHttpRequest(Object type, UriParameter parment) {
		RequestTask.getInstance().sendHttpRequest(this, String.valueOf(type),"url", parment, true, 0);
	}
	
	/** 
	 * @param type
	 * @param parment
	 * @param which  0:post;1:get;
	 */
	protected void sendHttpRequest(Object type, UriParameter parment, int which) {
		RequestTask.getInstance().sendHttpRequest(this, String.valueOf(type), "http://www.baidu.com", parment, true, which);
	}
	
	/**
	 * Service does not implement LayoutInited, so the parameter builder is declared here instead.
	 */
	protected abstract UriParameter initRequestParameter(Object type);
}
