/*
 * Setup steps for request-driven screens: views, click listeners, data, and the parameters for
 * each request.
 */
package com.bravimex.base;

import com.bravimex.parment.UriParameter;

public interface LayoutInited {
	
	/**
	 * 初始化视图
	 */
	public void initViewId();

	/**
	 * 初始化事件
	 */
	public void initClickListener();

	/**
	 * 初始化数据
	 */
	public void initData();

	/**
	 * 网络请求参数
	 */
	public UriParameter initRequestParameter(Object object);

}
