// Stand-in for the sign-in SDK's login server (a sign-in service that can't be had): it answers
// the SDK's POST at login.service.example:81 with a token for the accounts it was set up with.
package com.bravimex.stub;

import com.bravimex.configure.ZLIBUtil;
import com.bravimex.util.AES;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The login server on 127.0.0.1:81, started once per JVM. The body is AES(zlib(JSON)) under the
 * key the SDK derives from the device UUID in the query ({@code u}); the answer is coded the same
 * way: {@code {"token": ...}}, or {@code {"errcode", "errm"}} for a wrong account or password.
 * Accounts live in the system properties, so every class loader of a test run sees them.
 */
public class SignInServer {

	private static final String STARTED = "signin.server.started";
	private static final String PASSWORD = "signin.password.";

	/** Sets up an account and starts the server, if no one in this JVM has yet. */
	public static void start(String account, String password) throws IOException {
		synchronized (System.getProperties()) {
			System.setProperty(PASSWORD + account, password);
			if (System.getProperty(STARTED) != null) {
				return;
			}
			HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 81), 0);
			server.createContext("/service/mobile/login", SignInServer::login);
			server.start();
			System.setProperty(STARTED, "true");
		}
	}

	private static void login(HttpExchange exchange) throws IOException {
		Matcher u = Pattern.compile("(?:^|&)u=([^&]{8})").matcher(String.valueOf(exchange.getRequestURI().getRawQuery()));
		byte[] body = exchange.getRequestBody().readAllBytes();
		try {
			if (!u.find() || !"POST".equals(exchange.getRequestMethod())) {
				throw new JSONException("no login request");
			}
			String key = u.group(1) + "ad.W2_";
			JSONObject request = new JSONObject(new String(ZLIBUtil.decompress(AES.decrypt(body, key)), StandardCharsets.UTF_8));
			String password = System.getProperty(PASSWORD + request.optString("ada"));
			JSONObject answer = new JSONObject();
			if (password != null && password.equals(request.optString("password"))) {
				answer.put("token", UUID.randomUUID().toString());
			} else {
				answer.put("errcode", "1001").put("errm", "账号或密码错误");
			}
			byte[] out = AES.encrypt(ZLIBUtil.compress(answer.toString().getBytes(StandardCharsets.UTF_8)), key);
			exchange.sendResponseHeaders(200, out.length);
			try (OutputStream os = exchange.getResponseBody()) {
				os.write(out);
			}
		} catch (JSONException | RuntimeException e) {
			exchange.sendResponseHeaders(400, -1);
			exchange.close();
		}
	}
}
