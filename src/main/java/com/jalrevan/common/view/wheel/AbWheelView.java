package com.jalrevan.common.view.wheel;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Scroller;

/**
 * 
 * @description：a vertical picker wheel. It shows VISIBLE_ITEMS rows of its adapter, the current
 * one in the middle over the centre drawable and followed by the label; drags and flings turn it
 * and it stops on a whole item. Every change of the current item, by the user or by
 * setCurrentItem, is told to the changing listeners.
 */
public class AbWheelView extends View {

	private static final int VISIBLE_ITEMS = 5;
	private static final int TEXT_SIZE_SP = 18;
	private static final int SNAP_MS = 200;

	private AbWheelAdapter adapter;
	private int currentItem;
	private boolean cyclic;
	private String label;
	private Drawable centerSelectDrawable;
	private final List<AbOnWheelChangedListener> changingListeners = new ArrayList<AbOnWheelChangedListener>();

	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private int itemHeight;
	/** How far the items are drawn below their rest position, less than one item either way. */
	private int scrollingOffset;

	private final Scroller scroller;
	private final int touchSlop;
	private final int minFlingVelocity;
	private VelocityTracker velocityTracker;
	private float lastY;
	private float downY;
	private boolean dragging;
	private int lastScrollerY;

	private final Runnable scrollRunnable = new Runnable() {
		@Override
		public void run() {
			if (scroller.computeScrollOffset()) {
				int y = scroller.getCurrY();
				doScroll(y - lastScrollerY);
				lastScrollerY = y;
			}
			if (!scroller.isFinished()) {
				postOnAnimation(this);
			} else if (scrollingOffset != 0) {
				justify();
			}
		}
	};

	public AbWheelView(Context context) {
		this(context, null);
	}

	public AbWheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, TEXT_SIZE_SP,
				getResources().getDisplayMetrics());
		textPaint.setTextSize(textSize);
		textPaint.setTextAlign(Paint.Align.CENTER);
		textPaint.setColor(0xff333333);
		labelPaint.setTextSize(textSize * 0.8f);
		labelPaint.setColor(0xff333333);
		itemHeight = (int) (textSize * 2.2f);
		scroller = new Scroller(context);
		ViewConfiguration config = ViewConfiguration.get(context);
		touchSlop = config.getScaledTouchSlop();
		minFlingVelocity = config.getScaledMinimumFlingVelocity();
	}

	/** The new adapter keeps the current index, cut down to its size; no listener is told. */
	public void setAdapter(AbWheelAdapter adapter) {
		this.adapter = adapter;
		int count = getItemsCount();
		currentItem = count == 0 ? 0 : Math.min(Math.max(currentItem, 0), count - 1);
		scrollingOffset = 0;
		requestLayout();
		invalidate();
	}

	public AbWheelAdapter getAdapter() {
		return adapter;
	}

	public int getCurrentItem() {
		return currentItem;
	}

	public void setCurrentItem(int index) {
		setCurrentItem(index, false);
	}

	/**
	 * Makes the item current: an index out of range wraps on a cyclic wheel and is cut to the
	 * nearest end otherwise. Without an adapter nothing happens. The change is instant.
	 */
	public void setCurrentItem(int index, boolean animated) {
		scroller.forceFinished(true);
		scrollingOffset = 0;
		changeCurrentItem(index);
		invalidate();
	}

	public void setCyclic(boolean cyclic) {
		this.cyclic = cyclic;
		invalidate();
	}

	/** Text drawn after the current item, such as 年. */
	public void setLabel(String label) {
		this.label = label;
		invalidate();
	}

	/** Drawn behind the current item. */
	public void setCenterSelectDrawable(Drawable drawable) {
		this.centerSelectDrawable = drawable;
		invalidate();
	}

	public void addChangingListener(AbOnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	private int getItemsCount() {
		return adapter == null ? 0 : adapter.getItemsCount();
	}

	private void changeCurrentItem(int index) {
		int count = getItemsCount();
		if (count == 0) {
			return;
		}
		if (cyclic) {
			index = ((index % count) + count) % count;
		} else {
			index = Math.min(Math.max(index, 0), count - 1);
		}
		if (index != currentItem) {
			int old = currentItem;
			currentItem = index;
			for (AbOnWheelChangedListener listener : changingListeners) {
				listener.onChanged(this, old, index);
			}
		}
	}

	/** Moves the items delta pixels down (up when negative), stepping the current item as they pass. */
	private void doScroll(int delta) {
		int count = getItemsCount();
		if (count == 0) {
			return;
		}
		scrollingOffset += delta;
		int item = currentItem;
		int half = itemHeight / 2;
		while (scrollingOffset > half) {
			if (!cyclic && item == 0) {
				scrollingOffset = half;
				break;
			}
			item--;
			scrollingOffset -= itemHeight;
		}
		while (scrollingOffset < -half) {
			if (!cyclic && item == count - 1) {
				scrollingOffset = -half;
				break;
			}
			item++;
			scrollingOffset += itemHeight;
		}
		changeCurrentItem(item);
		invalidate();
	}

	/** Slides the items back to rest on the current one. */
	private void justify() {
		lastScrollerY = 0;
		scroller.startScroll(0, 0, 0, -scrollingOffset, SNAP_MS);
		postOnAnimation(scrollRunnable);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int maxLength = adapter == null ? 0 : adapter.getMaximumLength();
		int width = (int) (textPaint.measureText("0") * Math.max(maxLength, 4)
				+ (label == null ? 0 : labelPaint.measureText(label) * 2)) + getPaddingLeft() + getPaddingRight();
		int height = itemHeight * VISIBLE_ITEMS + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		int inner = h - getPaddingTop() - getPaddingBottom();
		if (inner > 0) {
			itemHeight = inner / VISIBLE_ITEMS;
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float centerY = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
		if (centerSelectDrawable != null) {
			centerSelectDrawable.setBounds(0, (int) (centerY - itemHeight / 2f), getWidth(), (int) (centerY + itemHeight / 2f));
			centerSelectDrawable.draw(canvas);
		}
		int count = getItemsCount();
		if (count == 0) {
			return;
		}
		float centerX = getWidth() / 2f;
		Paint.FontMetrics fm = textPaint.getFontMetrics();
		float baseline = -(fm.ascent + fm.descent) / 2f;
		int half = VISIBLE_ITEMS / 2 + 1;
		for (int i = -half; i <= half; i++) {
			int index = currentItem + i;
			if (cyclic) {
				index = ((index % count) + count) % count;
			} else if (index < 0 || index >= count) {
				continue;
			}
			String text = adapter.getItem(index);
			if (text == null) {
				continue;
			}
			float y = centerY + i * itemHeight + scrollingOffset;
			// rows fade out away from the middle
			float distance = Math.min(1f, Math.abs(y - centerY) / (itemHeight * (half + 0.5f)));
			textPaint.setAlpha((int) (255 * (1f - distance * 0.8f)));
			canvas.drawText(text, centerX, y + baseline, textPaint);
			if (i == 0 && label != null) {
				canvas.drawText(label, centerX + textPaint.measureText(text) / 2f + labelPaint.measureText(" "),
						y + baseline, labelPaint);
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled() || getItemsCount() == 0) {
			return false;
		}
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(event);
		float y = event.getY();
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			scroller.forceFinished(true);
			removeCallbacks(scrollRunnable);
			downY = y;
			lastY = y;
			dragging = false;
			if (getParent() != null) {
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (!dragging && Math.abs(y - downY) > touchSlop) {
				dragging = true;
				lastY = y;
			}
			if (dragging) {
				int delta = (int) (y - lastY);
				lastY += delta;
				doScroll(delta);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			velocityTracker.computeCurrentVelocity(1000);
			int velocity = (int) velocityTracker.getYVelocity();
			if (dragging && Math.abs(velocity) > minFlingVelocity) {
				lastScrollerY = 0;
				scroller.fling(0, 0, 0, velocity, 0, 0, -itemHeight * getItemsCount(), itemHeight * getItemsCount());
				postOnAnimation(scrollRunnable);
			} else if (scrollingOffset != 0) {
				justify();
			}
			dragging = false;
			velocityTracker.recycle();
			velocityTracker = null;
			break;
		default:
			break;
		}
		return true;
	}
}
