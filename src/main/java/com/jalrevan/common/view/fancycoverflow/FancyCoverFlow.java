package com.jalrevan.common.view.fancycoverflow;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Gallery;

/**
 * A strip of covers centred on the selected one, with an optional faded mirror image under each
 * cover. A move that leaves the strip above or below is handed to the
 * OnFancyCoverFlowTouchListener instead of scrolling the strip, as is the end of each touch, so
 * a cover can be dragged out of the strip.
 */
@SuppressWarnings("deprecation")
public class FancyCoverFlow extends Gallery {

	private OnFancyCoverFlowTouchListener onFancyCoverFlowTouchListener;
	private boolean reflectionEnabled;
	private float reflectionRatio = 0.4f;
	private int reflectionGap = 20;
	/** The current touch has left the strip. */
	private boolean draggedOut;

	public FancyCoverFlow(Context context) {
		super(context);
	}

	public FancyCoverFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnFancyCoverFlowTouchListener(OnFancyCoverFlowTouchListener l) {
		this.onFancyCoverFlowTouchListener = l;
	}

	public void setReflectionEnabled(boolean reflectionEnabled) {
		this.reflectionEnabled = reflectionEnabled;
		invalidate();
	}

	/** The mirror image's height as a part of the cover's height. */
	public void setReflectionRatio(float reflectionRatio) {
		this.reflectionRatio = reflectionRatio;
		invalidate();
	}

	/** Pixels between a cover and its mirror image. */
	public void setReflectionGap(int reflectionGap) {
		this.reflectionGap = reflectionGap;
		invalidate();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (onFancyCoverFlowTouchListener != null) {
			switch (event.getActionMasked()) {
			case MotionEvent.ACTION_MOVE:
				// A move above or below the strip goes to the listener only; the Gallery never
				// sees it.
				if (event.getY() < 0 || event.getY() >= getHeight()) {
					draggedOut = true;
					onFancyCoverFlowTouchListener.OnOutOfFCFMove(event);
					return true;
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				// The listener hears every up and cancel, before the Gallery does.
				onFancyCoverFlowTouchListener.onTouchEventUp(event);
				if (draggedOut) {
					// a cover dropped outside: the strip only settles, it takes no fling from the drop
					draggedOut = false;
					// A copy is changed, so the event passed in keeps its own action.
					MotionEvent cancel = MotionEvent.obtain(event);
					cancel.setAction(MotionEvent.ACTION_CANCEL);
					boolean handled = super.onTouchEvent(cancel);
					cancel.recycle();
					return handled;
				}
				break;
			default:
				break;
			}
		}
		return super.onTouchEvent(event);
	}

	@Override
	protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
		boolean more = super.drawChild(canvas, child, drawingTime);
		// A 200 px cover at ratio 0.4 gets an 80 px mirror, starting reflectionGap px under the
		// cover.
		int height = (int) (child.getHeight() * reflectionRatio);
		if (reflectionEnabled && height > 0) {
			// the cover's lower part, upside down under it, at a third of its strength
			int top = child.getBottom() + reflectionGap;
			int saved = canvas.saveLayerAlpha(child.getLeft(), top, child.getRight(), top + height, 0x55);
			// After this move and flip the child's bottom row lands at top; the clip keeps only
			// its lowest height rows, so they fill top to top + height.
			canvas.translate(child.getLeft(), top + child.getHeight());
			canvas.scale(1, -1);
			canvas.clipRect(0, child.getHeight() - height, child.getWidth(), child.getHeight());
			child.draw(canvas);
			canvas.restoreToCount(saved);
		}
		return more;
	}

	/** Told of moves above or below the strip and of the end of each touch. */
	public interface OnFancyCoverFlowTouchListener {
		public void OnOutOfFCFMove(MotionEvent event);

		public void onTouchEventUp(MotionEvent event);
	}
}
