package com.jalrevan.common.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * Text drawn into a bitmap, for views that draw text as an image.
 */
public class GLFont {

	/** A transparent w x h bitmap with the text centred in it. */
	public static Bitmap getImage(int w, int h, String text, int textSize, int color) {
		// Each side is at least 1 pixel, as createBitmap rejects a zero size.
		Bitmap bmp = Bitmap.createBitmap(Math.max(1, w), Math.max(1, h), Bitmap.Config.ARGB_8888);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(color);
		paint.setTextSize(textSize);
		paint.setTextAlign(Paint.Align.CENTER);
		Paint.FontMetrics fm = paint.getFontMetrics();
		// The baseline centres the box from ascent to descent. Ascent is negative, so h = 40,
		// ascent = -30, descent = 8 gives (40 + 30 - 8) / 2 = 31.
		new Canvas(bmp).drawText(text, w / 2f, (h - fm.ascent - fm.descent) / 2f, paint);
		return bmp;
	}
}
