package com.bravimex.configure;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.bravimex.util.AES;
import com.bravimex.util.UserInfoConstant;

/** The coding the sign-in protocol rests on: zlib + AES under the 14-character key. */
@RunWith(RobolectricTestRunner.class)
public class RequestParametersManagerTest {

	@Test
	public void loginBodyDecodesWithTheKeyOfTheDeviceUuid() throws Exception {
		// Set this before the body is built. The body's key is tied to this UUID, which matches
		// the key used in the decrypt below.
		UserInfoConstant.MOBILEUUID = "ffffffff-8e1b-4c49-0000-00005e4f6a2b";
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		RequestParametersManager.doLogin("10086001", "pass 密码").createEntity().writeTo(body);

		// This reverses the sending order: decrypt, then inflate, since the JSON is compressed
		// before it is encrypted.
		byte[] plain = ZLIBUtil.decompress(AES.decrypt(body.toByteArray(), "ffffffffad.W2_"));
		JSONObject json = new JSONObject(new String(plain, StandardCharsets.UTF_8));
		assertEquals(10086001L, json.getLong("ada"));
		assertEquals("pass 密码", json.getString("password"));
		// another key reads nothing: an empty array, never null, on the reply path
		assertArrayEquals(new byte[0], AES.decrypt(body.toByteArray(), "00000000ad.W2_"));
	}
}
