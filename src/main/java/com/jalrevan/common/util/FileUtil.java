package com.jalrevan.common.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import android.os.Environment;

import com.jalrevan.MyApplication;

/**
 * Files the app keeps in its folder on external storage.
 */
public class FileUtil {

	private static final String APP_DIR = "jalrevan";

	public static boolean isSDCardExist() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/** The file name under the app's folder dir on external storage; the folder is made. */
	public static File newFile(String dir, String name) {
		File folder = new File(new File(Environment.getExternalStorageDirectory(), APP_DIR), dir);
		// mkdirs also returns false when the folder already exists, so its result is not a failure
		// signal.
		folder.mkdirs();
		return new File(folder, name);
	}

	/** Copies the raw resource (a GIF or any image) into the file; its path, or null on failure. */
	public static String saveGif(int resId, File file) {
		InputStream in = null;
		OutputStream out = null;
		try {
			in = MyApplication.getInstance().getResources().openRawResource(resId);
			out = new FileOutputStream(file);
			byte[] buffer = new byte[8192];
			int n;
			// read gives -1 at the end of the stream.
			while ((n = in.read(buffer)) > 0) {
				out.write(buffer, 0, n);
			}
			return file.getAbsolutePath();
		} catch (IOException e) {
			Log.e(e);
			return null;
		} finally {
			// Both streams are closed whether the copy worked or not. A failed close is only
			// logged.
			close(in);
			close(out);
		}
	}

	public static void deleteTempFile(File file) {
		if (file != null && file.exists()) {
			file.delete();
		}
	}

	private static void close(java.io.Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException e) {
				Log.e(e);
			}
		}
	}
}
