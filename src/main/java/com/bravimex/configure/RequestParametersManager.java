/*
 * Builds the login request body in a fixed order: fields go into a JSON object, its text is turned
 * into UTF-8 bytes and zlib-compressed with ZLIBUtil, then AES-encrypted with a key taken from the
 * device UUID. The resulting bytes are added to a new UriParameter, which is returned.
 */
package com.bravimex.configure;

import com.bravimex.parment.UriParameter;
import com.bravimex.util.AES;
import com.bravimex.util.TelephonyUtil;
import com.bravimex.util.UserInfoConstant;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

public class RequestParametersManager {

	public static UriParameter doLogin(String adacode, String password) {
		UriParameter uri = new UriParameter();
		String uuid = UserInfoConstant.MOBILEUUID;
		byte[] byt = null;

		JSONObject con = new JSONObject();
		try {
			// A non-numeric adacode throws NumberFormatException here and the catch below swallows
			// it; since this is the first put, the object stays empty and "{}" is still
			// compressed, encrypted and added.
			con.put("ada", Long.parseLong(adacode));
			con.put("password", password);
			con.put("app_name", Constants.AWAYHUB);
			con.put("app_version", "1.1");
			con.put("os", Constants.MOBILE_FROM);
			con.put("device_name", TelephonyUtil.getTelephonyVersion());
			con.put("channel", "2");
		} catch (JSONException | NumberFormatException e1) {
			e1.printStackTrace();
		}

		try {
			byt = ZLIBUtil.compress(con.toString().getBytes("UTF-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		// AES key: first 8 characters of the device UUID plus a fixed suffix
		String sid = uuid.substring(0, 8) + "ad" + ".W2" + "_";
		byt = AES.encrypt(byt, sid);

		uri.add(byt);
		return uri;
	}
}
