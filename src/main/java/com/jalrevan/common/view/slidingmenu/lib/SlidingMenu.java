package com.jalrevan.common.view.slidingmenu.lib;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * A menu behind the content: the content (above) slides right to show the menu (behind) on its
 * left, by toggle(), showMenu() and showContent() or, as the touch mode allows, by a swipe.
 * While the menu shows, a tap on the content's visible edge closes it.
 */
public class SlidingMenu extends ViewGroup {

	/** Swipes open the menu only from the left edge of the content. */
	public static final int TOUCHMODE_MARGIN = 0;
	/** Swipes anywhere on the content open and close the menu. */
	public static final int TOUCHMODE_FULLSCREEN = 1;
	/** Swipes do nothing; only the calls move the menu. */
	public static final int TOUCHMODE_NONE = 2;

	private static final int ANIMATION_MS = 250;

	private View above;
	private View behind;
	private int behindOffset;
	private Drawable shadowDrawable;
	private int shadowWidth;
	private int touchModeAbove = TOUCHMODE_MARGIN;
	private boolean showing;
	/** Left of the content: 0 when closed, getMenuWidth() when open. */
	private int aboveLeft;

	private final Scroller scroller;
	private final Runnable animation = new Runnable() {
		@Override
		public void run() {
			if (scroller.computeScrollOffset()) {
				setAboveLeft(scroller.getCurrX());
			}
			if (!scroller.isFinished()) {
				postOnAnimation(this);
			}
		}
	};
	private final int touchSlop;
	private final int marginWidth;
	private final int minFlingVelocity;
	private VelocityTracker velocityTracker;
	private float downX;
	private float downY;
	private int downLeft;
	private boolean touchAllowed;
	private boolean dragging;

	public SlidingMenu(Context context) {
		super(context);
		scroller = new Scroller(context);
		ViewConfiguration config = ViewConfiguration.get(context);
		touchSlop = config.getScaledTouchSlop();
		minFlingVelocity = config.getScaledMinimumFlingVelocity() * 4;
		marginWidth = (int) (48 * getResources().getDisplayMetrics().density);
	}

	/**
	 * Puts the menu into the activity: the activity's content view (set before this call)
	 * becomes the content above the menu.
	 */
	public void attachToActivity(Activity activity) {
		ViewGroup contentParent = (ViewGroup) activity.findViewById(android.R.id.content);
		View content = contentParent.getChildAt(0);
		contentParent.removeView(content);
		if (content.getBackground() == null) {
			// the window's background, so the menu doesn't show through the sliding content
			TypedArray a = activity.getTheme().obtainStyledAttributes(new int[] { android.R.attr.windowBackground });
			content.setBackground(a.getDrawable(0));
			a.recycle();
		}
		setContent(content);
		contentParent.addView(this, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setContent(View view) {
		if (above != null) {
			removeView(above);
		}
		above = view;
		addView(above, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public View getContent() {
		return above;
	}

	public void setMenu(int layoutResId) {
		setMenu(LayoutInflater.from(getContext()).inflate(layoutResId, this, false));
	}

	/** The menu goes behind the content. */
	public void setMenu(View view) {
		if (behind != null) {
			removeView(behind);
		}
		behind = view;
		addView(behind, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		behind.setVisibility(aboveLeft > 0 ? VISIBLE : INVISIBLE);
	}

	public View getMenu() {
		return behind;
	}

	/** How much of the content stays in sight while the menu shows, in pixels. */
	public void setBehindOffset(int px) {
		behindOffset = px;
		requestLayout();
	}

	public void setBehindOffsetRes(int resId) {
		setBehindOffset((int) getResources().getDimension(resId));
	}

	/** Drawn along the content's left edge while the menu shows. */
	public void setShadowDrawable(int resId) {
		shadowDrawable = getResources().getDrawable(resId);
		invalidate();
	}

	public void setShadowWidthRes(int resId) {
		shadowWidth = (int) getResources().getDimension(resId);
		invalidate();
	}

	/** TOUCHMODE_MARGIN, TOUCHMODE_FULLSCREEN or TOUCHMODE_NONE. */
	public void setTouchModeAbove(int mode) {
		touchModeAbove = mode;
	}

	public int getTouchModeAbove() {
		return touchModeAbove;
	}

	public boolean isMenuShowing() {
		return showing;
	}

	public void toggle() {
		if (showing) {
			showContent();
		} else {
			showMenu();
		}
	}

	public void showMenu() {
		showing = true;
		slideTo(getMenuWidth());
	}

	public void showContent() {
		showing = false;
		slideTo(0);
	}

	private int getMenuWidth() {
		return Math.max(0, getWidth() - behindOffset);
	}

	private void slideTo(int left) {
		scroller.abortAnimation();
		if (getWidth() == 0) {
			// not laid out yet: onLayout puts the content where the state says
			return;
		}
		scroller.startScroll(aboveLeft, 0, left - aboveLeft, 0, ANIMATION_MS);
		removeCallbacks(animation);
		postOnAnimation(animation);
	}

	private void setAboveLeft(int left) {
		aboveLeft = Math.max(0, Math.min(getMenuWidth(), left));
		if (above != null) {
			above.offsetLeftAndRight(aboveLeft - above.getLeft());
		}
		if (behind != null) {
			behind.setVisibility(aboveLeft > 0 ? VISIBLE : INVISIBLE);
		}
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = getDefaultSize(0, widthMeasureSpec);
		int height = getDefaultSize(0, heightMeasureSpec);
		setMeasuredDimension(width, height);
		int heightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
		if (above != null) {
			above.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightSpec);
		}
		if (behind != null) {
			behind.measure(MeasureSpec.makeMeasureSpec(Math.max(0, width - behindOffset), MeasureSpec.EXACTLY), heightSpec);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		if (scroller.isFinished() && !dragging) {
			aboveLeft = showing ? getMenuWidth() : 0;
		}
		if (behind != null) {
			behind.layout(0, 0, behind.getMeasuredWidth(), b - t);
			behind.setVisibility(aboveLeft > 0 ? VISIBLE : INVISIBLE);
		}
		if (above != null) {
			above.layout(aboveLeft, 0, aboveLeft + r - l, b - t);
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (shadowDrawable != null && shadowWidth > 0 && aboveLeft > 0) {
			shadowDrawable.setBounds(aboveLeft - shadowWidth, 0, aboveLeft, getHeight());
			shadowDrawable.draw(canvas);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			downY = ev.getY();
			downLeft = aboveLeft;
			dragging = false;
			touchAllowed = touchModeAbove != TOUCHMODE_NONE && (showing ? downX >= aboveLeft
					: touchModeAbove == TOUCHMODE_FULLSCREEN || downX < marginWidth);
			// while the menu shows, the content only serves to close it
			return touchAllowed && showing;
		case MotionEvent.ACTION_MOVE:
			if (touchAllowed && isHorizontalDrag(ev)) {
				startDrag();
			}
			return dragging;
		default:
			return false;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!touchAllowed) {
			return false;
		}
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(ev);
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_MOVE:
			if (!dragging && isHorizontalDrag(ev)) {
				startDrag();
			}
			if (dragging) {
				setAboveLeft(downLeft + (int) (ev.getX() - downX));
			}
			break;
		case MotionEvent.ACTION_UP:
			if (dragging) {
				velocityTracker.computeCurrentVelocity(1000);
				float velocity = velocityTracker.getXVelocity();
				boolean open = Math.abs(velocity) > minFlingVelocity ? velocity > 0 : aboveLeft > getMenuWidth() / 2;
				dragging = false;
				if (open) {
					showMenu();
				} else {
					showContent();
				}
			} else if (showing) {
				showContent();
			}
			endTouch();
			break;
		case MotionEvent.ACTION_CANCEL:
			dragging = false;
			slideTo(showing ? getMenuWidth() : 0);
			endTouch();
			break;
		default:
			break;
		}
		return true;
	}

	private boolean isHorizontalDrag(MotionEvent ev) {
		float dx = Math.abs(ev.getX() - downX);
		return dx > touchSlop && dx > Math.abs(ev.getY() - downY);
	}

	private void startDrag() {
		dragging = true;
		scroller.abortAnimation();
		if (getParent() != null) {
			getParent().requestDisallowInterceptTouchEvent(true);
		}
	}

	private void endTouch() {
		if (velocityTracker != null) {
			velocityTracker.recycle();
			velocityTracker = null;
		}
	}
}
