/*
 * Integer request codes; UrlManager keys its URLs by their decimal string, e.g. USER_LOGIN as "1".
 */
package com.bravimex.configure;

public interface HttpRequestParameters {
	public static final int USER_REGISTER = 0;
	public static final int USER_LOGIN = 1;
	public static final int GET_LANCH = 3;
}
