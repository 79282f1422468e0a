/*
 * Draws a CircleImageView with a 6 px blue border and a red 50x80 photo into a 100x100 bitmap,
 * then samples pixels to check the disc, the ring and the empty corners.
 */
package com.jalrevan.common.view;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;

import com.jalrevan.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** Avatars show round, with the ring the layout asks for. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CircleImageViewTest {

	@Test
	public void drawsTheImageAsADiscInsideItsBorder() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// The border width and colour come from an attribute set, as they would from a layout.
		CircleImageView avatar = new CircleImageView(activity, Robolectric.buildAttributeSet()
				.addAttribute(R.attr.border_width, "6px").addAttribute(R.attr.border_color, "#0000ff").build());
		Bitmap photo = Bitmap.createBitmap(50, 80, Bitmap.Config.ARGB_8888);
		photo.eraseColor(Color.RED);
		avatar.setImageBitmap(photo);
		// Measuring and laying out at exactly 100x100 gives the view its size, which it needs
		// before drawing.
		avatar.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
		avatar.layout(0, 0, 100, 100);
		Bitmap shown = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
		avatar.draw(new Canvas(shown));

		assertEquals(Color.RED, shown.getPixel(50, 50));
		// Drawn at its own size and centred, the 50 px wide photo would span x 25 to 75; red at x
		// 10 shows it is scaled to fill the disc.
		assertEquals(Color.RED, shown.getPixel(10, 50)); // the narrow image is cropped to fill the disc
		// y = 2 lies inside the 6 px ring at the top.
		assertEquals(Color.BLUE, shown.getPixel(50, 2));
		// (3, 3) is about 66 px from the centre (50, 50), beyond the 50 px radius.
		assertEquals(0, Color.alpha(shown.getPixel(3, 3))); // corners stay empty
	}
}
