package com.jalrevan.common.util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;

import com.jalrevan.MyApplication;

/**
 * Reads bitmaps from resources, files and assets at the size the screens show them, and turns
 * views and bitmaps into the forms the app saves and sends.
 */
public class ImageUtil {

	/** The resource as it is stored, without density scaling. */
	public static Bitmap readResource(Context context, int resId) {
		// openRawResource hands back the raw bytes, so no density scaling applies.
		return BitmapFactory.decodeStream(readIS(context, resId));
	}

	/** The resource scaled to fit inside w x h, keeping its proportions. */
	public static Bitmap readResource(Context context, int resId, int w, int h) {
		return fit(readResource(context, resId), w, h);
	}

	/** The resource scaled to the given height, keeping its proportions. */
	public static Bitmap readResource(Context context, int resId, float height) {
		Bitmap bmp = readResource(context, resId);
		if (bmp == null || bmp.getHeight() == 0) {
			return bmp;
		}
		// Width keeps the ratio: 200x100 scaled to height 50 gives 100x50. Each side is at least 1
		// pixel.
		int w = Math.max(1, Math.round(bmp.getWidth() * height / bmp.getHeight()));
		return Bitmap.createScaledBitmap(bmp, w, Math.max(1, (int) height), true);
	}

	/** The resource decoded at 1/zoom of its size, to save memory. */
	public static Bitmap readResourceZoom(Context context, int resId, int zoom) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		// Values below 1 act as 1. The decoder may round down to a power of two, so 3 can decode
		// at 1/2.
		opts.inSampleSize = zoom;
		return BitmapFactory.decodeStream(readIS(context, resId), null, opts);
	}

	/** The image file, or null when there is none. */
	public static Bitmap readFile(String path) {
		if (path == null || !new File(path).isFile()) {
			return null;
		}
		return BitmapFactory.decodeFile(path);
	}

	/** The image file scaled to fit inside w x h, or null when there is none. */
	public static Bitmap readFile(String path, int w, int h) {
		if (path == null || !new File(path).isFile()) {
			return null;
		}
		BitmapFactory.Options opts = new BitmapFactory.Options();
		// This pass reads only the size and decodes no pixels.
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);
		int sample = 1;
		// Doubles the sample while both sides still reach w x h, so fit only scales down
		// afterwards. For 4000x3000 into 500x500: sample 4 gives 1000x750, and 8 would give 375
		// high.
		while (opts.outWidth / (sample * 2) >= w && opts.outHeight / (sample * 2) >= h) {
			sample *= 2;
		}
		opts.inJustDecodeBounds = false;
		opts.inSampleSize = sample;
		return fit(BitmapFactory.decodeFile(path, opts), w, h);
	}

	public static InputStream readIS(Context context, int resId) {
		return context.getResources().openRawResource(resId);
	}

	/** The image under assets/, or null when it is missing. */
	public static Bitmap getBitmapFromAssets(String path, Context context) {
		try {
			InputStream is = context.getAssets().open(path);
			try {
				return BitmapFactory.decodeStream(is);
			} finally {
				is.close();
			}
		} catch (IOException e) {
			Log.e(e);
			return null;
		}
	}

	/** What the view shows, drawn into a bitmap; a view not laid out yet is laid out at its own size. */
	public static Bitmap getViewBitmap(View view) {
		// Measured with no limit, so the view takes the size its content asks for.
		if (view.getWidth() == 0 || view.getHeight() == 0) {
			int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
			view.measure(spec, spec);
			view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
		}
		Bitmap bmp = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()),
				Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bmp));
		return bmp;
	}

	/** The bitmap as JPEG in Base64, the form the server takes images in. */
	public static String bitmapToBase64(Bitmap bitmap) {
		if (bitmap == null) {
			// Null gives an empty string, not null.
			return "";
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// JPEG at quality 90. Transparency is lost.
		bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
	}

	/** Tells the media store about a saved picture, so the gallery shows it. */
	public static void notifyPhotoChanged(String path) {
		if (path == null) {
			return;
		}
		MyApplication.getInstance().sendBroadcast(
				new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(path))));
	}

	/** Takes the bitmap out of the view and frees it. */
	public static void recycleBitmap(ImageView view) {
		Drawable drawable = view.getDrawable();
		// The view lets go first, so it never draws a recycled bitmap. The bitmap must not be
		// shown anywhere else.
		view.setImageDrawable(null);
		if (drawable instanceof BitmapDrawable) {
			Bitmap bmp = ((BitmapDrawable) drawable).getBitmap();
			if (bmp != null && !bmp.isRecycled()) {
				bmp.recycle();
			}
		}
	}

	private static Bitmap fit(Bitmap bmp, int w, int h) {
		if (bmp == null || bmp.getWidth() == 0 || bmp.getHeight() == 0) {
			return bmp;
		}
		// The smaller ratio makes both sides fit: 400x200 into 100x100 gives 0.25, so 100x50.
		// Smaller images are enlarged.
		float scale = Math.min((float) w / bmp.getWidth(), (float) h / bmp.getHeight());
		return Bitmap.createScaledBitmap(bmp, Math.max(1, Math.round(bmp.getWidth() * scale)),
				Math.max(1, Math.round(bmp.getHeight() * scale)), true);
	}
}
