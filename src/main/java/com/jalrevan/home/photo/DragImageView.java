/*
 * Shows one bitmap that follows a drag point: setImageBitmap decodes it from a file path, draw(nx,
 * ny) moves it, and clear() removes it. Each of these calls starts a DrawThread that waits about
 * 10 ms and then requests a repaint, so onDraw paints from bmp, x and y.
 */
package com.jalrevan.home.photo;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.jalrevan.common.util.ImageUtil;

public class DragImageView extends ImageView {
	// 日志的tag
	public static final String TAG = "DragImageView";

	public DragImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public DragImageView(Context context) {
		super(context);
	}

	/** 设置当前视图的图像 */
	private Bitmap bmp;
	/**
	 * Size of the loaded bitmap, used by draw to centre it on the touch point.
	 */
	private int width, height;
	private float x, y;
	private String url;

	/**
	 * 参数：String url(图片路径) int w(图片显示大小宽) int h(图片显示大小高)
	 * 返回类型：void
	 */
	public void setImageBitmap(String url, int w, int h) {
		this.url = url;
		bmp = ImageUtil.readFile(url, w, h);
		width = bmp.getWidth();
		height = bmp.getHeight();
		new DrawThread().start();
	}

	/**
	 * 参数：Canvas canvas
	 * 返回类型：void
	 */
	@Override
	public void onDraw(Canvas canvas) {
		if (bmp != null)
			canvas.drawBitmap(bmp, x, y, null);
	}

	public String getURL() {
		return url;
	}

	public boolean isTouch() {
		return bmp != null;
	}

	/**
	 * 参数：float nx float ny
	 * 返回类型：void
	 */
	public void draw(float nx, float ny) {
		// Example: a 100x140 bitmap dragged to (300, 500) has its top-left corner drawn at (250,
		// 430).
		x = nx - width / 2.0F;
		y = ny - height / 2.0F;
		new DrawThread().start();
	}

	/**
	 * 参数：void
	 * 返回类型：void
	 */
	public void clear() {
		url = "";
		bmp = null;
		new DrawThread().start();
	}

	/** 继承自Thread的线程类 */
	class DrawThread extends Thread {
		/** 线程体方法 */
		@Override
		public void run() {
			super.run();
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			// postInvalidate queues the redraw on the UI thread, which is needed because this runs
			// on a worker thread.
			postInvalidate();
		}
	}
}
