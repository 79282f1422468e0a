package com.jalrevan.common.net;

import android.content.Context;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

/**
 * Loads images from the servers into views through Universal Image Loader, cached in memory and
 * on disc, in the style the view shows them.
 */
public class ImageLoadUtil {

	/** How a loaded image is shown: a member's round avatar, or a plain photo. */
	public enum ImageStyle {
		CIRCLE_MEMBER, PHOTO
	}

	/** Corner radius large enough to turn any avatar into a circle. */
	private static final int ROUND = 1000;

	/** Sets up the shared loader once. */
	public static void configuration(Context context) {
		// The loader is one instance for the whole process. The check keeps repeated calls from
		// initialising it twice. The application context keeps it from holding on to an activity.
		ImageLoader loader = ImageLoader.getInstance();
		if (!loader.isInited()) {
			loader.init(ImageLoaderConfiguration.createDefault(context.getApplicationContext()));
		}
	}

	public static void loadImage(ImageView view, String url, ImageStyle style) {
		// Every load sets up the loader first, so no caller depends on configuration() having run.
		configuration(view.getContext());
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.cacheInMemory(true)
				.cacheOnDisc(true)
				.displayer(style == ImageStyle.CIRCLE_MEMBER ? new RoundedBitmapDisplayer(ROUND)
						: new SimpleBitmapDisplayer())
				.build();
		ImageLoader.getInstance().displayImage(url, view, options);
	}
}
