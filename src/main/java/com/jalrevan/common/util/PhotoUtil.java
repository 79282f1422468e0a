package com.jalrevan.common.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * Taking, choosing, cropping and fixing photos through the phone's camera and gallery apps, and
 * saving pictures to storage.
 */
public class PhotoUtil {

	/** The longest side of a fixed photo, in pixels. */
	private static final int MAX_SIDE = 1024;

	public interface PhotoFixCallbackListener {
		void onFixed(String filePath);
	}

	/**
	 * Named by the current millisecond, in the "Temp" folder.
	 */
	private static File tempFile() {
		return FileUtil.newFile("Temp", "photo_" + System.currentTimeMillis() + ".jpg");
	}

	/** Asks the camera app for a photo; it is written to the returned file. */
	public static File takePhotoIntent(Activity activity, int requestCode) {
		File file = tempFile();
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT,
				Uri.fromFile(file));
		activity.startActivityForResult(intent, requestCode);
		return file;
	}

	/** Asks the gallery for a photo; its Uri comes back in the result. Returns a file for its copy. */
	public static File choosePhotoIntent(Activity activity, int requestCode) {
		Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
				.setType("image/*");
		activity.startActivityForResult(intent, requestCode);
		return tempFile();
	}

	/** Asks for a square crop of the photo; the crop is written to the returned file. */
	public static File cropPhotoIntent(Activity activity, Uri uri, int requestCode) {
		File file = tempFile();
		// The crop is asked for at 300 by 300 pixels and written as a JPEG to the returned file.
		Intent intent = new Intent("com.android.camera.action.CROP").setDataAndType(uri, "image/*")
				.putExtra("crop", "true").putExtra("aspectX", 1).putExtra("aspectY", 1)
				.putExtra("outputX", 300).putExtra("outputY", 300)
				.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file))
				.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		activity.startActivityForResult(intent, requestCode);
		return file;
	}

	/** Scales the photo down and turns it upright; the callback gets the fixed copy's path. */
	public static void fixPhoto(Activity activity, String path, PhotoFixCallbackListener listener) {
		// The read is bounded by MAX_SIDE; fixed() scales again, so the longest side ends at
		// MAX_SIDE or less.
		Bitmap bitmap = ImageUtil.readFile(path, MAX_SIDE, MAX_SIDE);
		int degrees = 0;
		try {
			// Only the three plain rotations are turned; mirrored orientations, a missing tag or
			// unreadable EXIF data leave degrees at 0.
			switch (new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL)) {
			case ExifInterface.ORIENTATION_ROTATE_90: degrees = 90; break;
			case ExifInterface.ORIENTATION_ROTATE_180: degrees = 180; break;
			case ExifInterface.ORIENTATION_ROTATE_270: degrees = 270; break;
			default: break;
			}
		} catch (IOException e) {
			Log.e(e);
		}
		fixed(bitmap, degrees, listener);
	}

	/** As {@link #fixPhoto(Activity, String, PhotoFixCallbackListener)}, for a gallery Uri. */
	public static void fixPhoto(Activity activity, Uri uri, PhotoFixCallbackListener listener) {
		Bitmap bitmap = null;
		try {
			InputStream in = activity.getContentResolver().openInputStream(uri);
			// If the stream can't be read, bitmap stays null and fixed() gives no callback.
			bitmap = BitmapFactory.decodeStream(in);
			in.close();
		} catch (IOException e) {
			Log.e(e);
		}
		int degrees = 0;
		try {
			// The gallery's ORIENTATION column holds degrees directly; no row, or a failing query,
			// leaves 0.
			Cursor cursor = activity.getContentResolver().query(uri,
					new String[] { MediaStore.Images.ImageColumns.ORIENTATION }, null, null, null);
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					degrees = cursor.getInt(0);
				}
				cursor.close();
			}
		} catch (RuntimeException e) {
			Log.e(e);
		}
		fixed(bitmap, degrees, listener);
	}

	private static void fixed(Bitmap bitmap, int degrees, PhotoFixCallbackListener listener) {
		// With no bitmap, or with a save that fails, the listener is never called.
		if (bitmap == null) {
			return;
		}
		// Only shrinks, never enlarges: a 4000x3000 bitmap gets 1024/4000 = 0.256 and comes out
		// 1024x768, while a 800x600 one keeps scale 1.
		float scale = Math.min(1f, (float) MAX_SIDE / Math.max(bitmap.getWidth(), bitmap.getHeight()));
		Matrix matrix = new Matrix();
		matrix.postScale(scale, scale);
		matrix.postRotate(degrees);
		Bitmap upright = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
		String path = save(tempFile(), upright);
		if (path != null) {
			listener.onFixed(path);
		}
	}

	/** Saves the picture as a JPEG under the app's image folder; its path, or null on failure. */
	public static String saveBitmap2SD(String name, Bitmap bitmap) {
		String path = save(FileUtil.newFile("Image", name + ".jpg"), bitmap);
		if (path != null) {
			// The picture change is announced only when the save worked.
			ImageUtil.notifyPhotoChanged(path);
		}
		return path;
	}

	private static String save(File file, Bitmap bitmap) {
		try {
			FileOutputStream out = new FileOutputStream(file);
			// JPEG at quality 90, the same as the share thumbnails.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.close();
			return file.getAbsolutePath();
		} catch (IOException e) {
			Log.e(e);
			return null;
		}
	}
}
