/*
 * Stand-in for pl.droidsonroids.gif.GifImageView (android-gif-drawable). The served library
 * decodes GIFs in Android native code that a JVM can't load, so this is a plain ImageView: it
 * shows the image it is given (the first frame of a GIF) without animating it.
 */
package pl.droidsonroids.gif;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class GifImageView extends ImageView {

	public GifImageView(Context context) {
		super(context);
	}

	public GifImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public GifImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
