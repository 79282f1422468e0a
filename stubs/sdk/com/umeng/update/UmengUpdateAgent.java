/*
 * Stand-in for the Umeng update SDK (an app-update service, not served by any registry): only the
 * members the app calls. It compares the app's version name with the latest version it is
 * configured with ({@link UmengUpdateAgent#latestVersion}) and tells the listener.
 */
package com.umeng.update;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

public class UmengUpdateAgent {

	/** The latest version on offer, and where to get it. */
	public static String latestVersion;
	public static String latestPath;

	private static UmengUpdateListener listener;

	public static void setUpdateCheckConfig(boolean check) {
	}

	/**
	 * Ignored in this stub; in the Umeng SDK, false keeps it from showing its own update dialog.
	 */
	public static void setUpdateAutoPopup(boolean autoPopup) {
	}

	public static void setUpdateListener(UmengUpdateListener updateListener) {
		listener = updateListener;
	}

	/** Checks now; the listener hears 0 with the offer when the latest version differs. */
	public static void forceUpdate(Context context) {
		String current;
		try {
			current = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			current = "";
		}
		if (listener == null) {
			return;
		}
		if (latestVersion != null && !latestVersion.equals(current)) {
			listener.onUpdateReturned(0, new UpdateResponse(latestVersion, latestPath));
		} else {
			listener.onUpdateReturned(1, null);
		}
	}

	public static void showUpdateDialog(final Context context, final UpdateResponse response) {
		new AlertDialog.Builder(context).setTitle("发现新版本 " + response.version).setMessage(response.path)
				.setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(response.path)));
					}
				})
				.setNegativeButton("以后再说", null).show();
	}
}
