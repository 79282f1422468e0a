package com.bravimex.configure;

/**
 * What a login hands back to the app that started it: the token text and the user's OpenID.
 */
public class Params {

	/**
	 * An empty token means the login gave no result; the check screen then answers
	 * RESULT_CANCELED.
	 */
	private String token;
	private String openid;
	private int rcode;

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getOpenid() {
		return openid;
	}

	public void setOpenid(String openid) {
		this.openid = openid;
	}

	public void setRcode(int rcode) {
		this.rcode = rcode;
	}
}
