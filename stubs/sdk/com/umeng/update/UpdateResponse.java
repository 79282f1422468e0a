/*
 * Stand-in for the Umeng update SDK (an app-update service, not served by any registry): only the
 * members the app calls. It compares the app's version name with the latest version it is
 * configured with ({@link UmengUpdateAgent#latestVersion}) and tells the listener.
 */
package com.umeng.update;

/** The newer version that is on offer. */
public class UpdateResponse {
	public final String version;
	public final String path;

	UpdateResponse(String version, String path) {
		this.version = version;
		this.path = path;
	}
}
