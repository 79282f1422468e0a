/*
 * Stand-in for the Umeng update SDK (an app-update service, not served by any registry): only the
 * members the app calls. It compares the app's version name with the latest version it is
 * configured with ({@link UmengUpdateAgent#latestVersion}) and tells the listener.
 */
package com.umeng.update;

public interface UmengUpdateListener {
	/** Status 0: a newer version (updateInfo); 1: none; 3: timed out. */
	void onUpdateReturned(int updateStatus, UpdateResponse updateInfo);
}
