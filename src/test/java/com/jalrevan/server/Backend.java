package com.jalrevan.server;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import org.json.JSONObject;

/**
 * Test side of the backend stand-in: starts it once per JVM and waits for the replies, which
 * arrive on the main looper.
 */
public final class Backend {

	private Backend() {
	}

	public static BackendServer start() {
		try {
			return BackendServer.start();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** Runs the main looper until the condition holds, for at most ten seconds. */
	public static void idleUntil(BooleanSupplier done) {
		long end = System.currentTimeMillis() + 10000;
		while (!done.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("no reply within 10 s");
			}
			// Replies are posted to the main looper, which Robolectric runs only when idled;
			// without this the condition never turns true.
			shadowOf(Looper.getMainLooper()).idle();
			try {
				// Lets the request threads work between idles rather than spinning.
				Thread.sleep(5);
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
		}
	}

	/** Makes the call with a fresh handler and gives the JSON reply. */
	public static JSONObject call(Consumer<Reply> call) throws Exception {
		Reply reply = new Reply();
		call.accept(reply);
		return reply.json();
	}

	/** A handler that keeps the reply; json() waits for it. */
	public static class Reply extends AsyncHttpResponseHandler {
		private volatile String body;
		private volatile boolean finished;

		@Override
		public void onSuccess(int statusCode, String content) {
			body = content;
		}

		@Override
		public void onFailure(Throwable error, String content) {
			body = "failure: " + error;
		}

		@Override
		public void onFinish() {
			finished = true;
		}

		public JSONObject json() throws Exception {
			// onFinish follows onSuccess or onFailure, so body is set by then; a failure body is
			// not JSON and makes the parse throw.
			idleUntil(() -> finished);
			return new JSONObject(body);
		}
	}
}
