/*
 * Shows adapter views from left to right, keeping the leftmost child's position in mFirstPosition
 * and its offset in mFirstOffset, and rebuilds the row from these two values on each layout. Drags
 * and flings go through scrollListBy, which shifts the children, fills the side that opened,
 * recycles the views that left, and pulls the row back if an end would leave a gap. Views that
 * leave go to a scrap list and return to the adapter as convert views. Fling steps are posted on
 * the animation timer through the view helper.
 */
package com.jalrevan.common.view.hlistview.library.widget;

import java.util.ArrayList;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.OverScroller;

import com.jalrevan.common.view.hlistview.library.util.ViewHelperFactory;

/**
 * Base of the horizontal list: lays the adapter's views out from left to right, scrolls them by
 * drag and fling, recycles the views that leave the screen and reports each scroll.
 * AdapterView's own position fields are private to android.widget, so this class keeps its own
 * and overrides the getters that read them.
 */
public abstract class AbsHListView extends AdapterView<ListAdapter> {

	/**
	 * Told of every change of the visible items (after each layout and each scroll step) and of
	 * the scroll state.
	 */
	public interface OnScrollListener {

		/**
		 * Scroll states passed to onScrollStateChanged; a change is reported only when the state
		 * differs from the last one.
		 */
		public static final int SCROLL_STATE_IDLE = 0;
		public static final int SCROLL_STATE_TOUCH_SCROLL = 1;
		public static final int SCROLL_STATE_FLING = 2;

		public void onScrollStateChanged(AbsHListView view, int scrollState);

		public void onScroll(AbsHListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount);
	}

	protected ListAdapter mAdapter;
	protected int mItemCount;
	protected int mFirstPosition;
	/** Left of the first child relative to the left padding, 0 or less. */
	protected int mFirstOffset;
	protected int mDividerWidth;
	protected int mCacheColorHint;

	private DataSetObserver mObserver;
	/**
	 * Removed views, reused last in first out by obtainView; cleared when the adapter changes.
	 */
	private final ArrayList<View> mScrap = new ArrayList<View>();
	private OnScrollListener mOnScrollListener;
	private int mScrollState = OnScrollListener.SCROLL_STATE_IDLE;
	/**
	 * Height spec for children: UNSPECIFIED while measuring the list, EXACTLY the content height
	 * during layout.
	 */
	private int mChildHeightSpec;

	private final int mTouchSlop;
	private final int mMinimumVelocity;
	private final int mMaximumVelocity;
	private VelocityTracker mVelocityTracker;
	private float mDownX;
	private float mLastX;
	private boolean mDragging;
	private final OverScroller mScroller;
	private final ViewHelperFactory.ViewHelperDefault mViewHelper;
	/**
	 * Scroller x at the previous fling step. The fling starts at 0, so each step scrolls by the
	 * difference since the last one.
	 */
	private int mLastFlingX;

	private final Runnable mFlingRunnable = new Runnable() {
		@Override
		public void run() {
			// False once the scroller has finished, so the list goes idle.
			if (!mScroller.computeScrollOffset()) {
				reportScrollState(OnScrollListener.SCROLL_STATE_IDLE);
				return;
			}
			int x = mScroller.getCurrX();
			// If the scroller was at 40 and is now at 65, the items move 25 pixels.
			boolean atEdge = scrollListBy(x - mLastFlingX);
			mLastFlingX = x;
			// Hitting either end stops the fling rather than pushing against the edge on every
			// frame.
			if (atEdge || mScroller.isFinished()) {
				mScroller.abortAnimation();
				reportScrollState(OnScrollListener.SCROLL_STATE_IDLE);
			} else {
				mViewHelper.postOnAnimation(this);
			}
		}
	};

	public AbsHListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		ViewConfiguration config = ViewConfiguration.get(context);
		mTouchSlop = config.getScaledTouchSlop();
		mMinimumVelocity = config.getScaledMinimumFlingVelocity();
		mMaximumVelocity = config.getScaledMaximumFlingVelocity();
		mScroller = new OverScroller(context);
		mViewHelper = ViewHelperFactory.create(this);
		// ViewGroups skip their own drawing by default; this turns it back on.
		setWillNotDraw(false);
	}

	public void setOnScrollListener(OnScrollListener l) {
		mOnScrollListener = l;
		// The new listener is told of the current visible range straight away.
		invokeOnItemScrollListener();
	}

	/** The solid colour the list is drawn on, as a hint for drawing. */
	public void setCacheColorHint(int color) {
		mCacheColorHint = color;
	}

	@Override
	public ListAdapter getAdapter() {
		return mAdapter;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// Stops the old adapter's changes from triggering layouts of this list.
		if (mAdapter != null && mObserver != null) {
			mAdapter.unregisterDataSetObserver(mObserver);
		}
		mAdapter = adapter;
		// Views made by the previous adapter are dropped, not reused.
		mScrap.clear();
		removeAllViewsInLayout();
		mItemCount = adapter == null ? 0 : adapter.getCount();
		mFirstPosition = 0;
		mFirstOffset = 0;
		if (adapter != null) {
			mObserver = new DataSetObserver() {
				@Override
				public void onChanged() {
					dataChanged();
				}

				@Override
				public void onInvalidated() {
					dataChanged();
				}
			};
			adapter.registerDataSetObserver(mObserver);
		}
		requestLayout();
		invalidate();
	}

	/** Puts the item's left edge at the list's left padding. */
	@Override
	public void setSelection(int position) {
		// Negative positions are ignored; a position past the end is clamped to the last item at
		// the next layout.
		if (position < 0) {
			return;
		}
		mFirstPosition = position;
		mFirstOffset = 0;
		requestLayout();
		invalidate();
	}

	@Override
	public View getSelectedView() {
		// The list keeps no selection.
		return null;
	}

	@Override
	public int getCount() {
		return mItemCount;
	}

	@Override
	public int getFirstVisiblePosition() {
		return mFirstPosition;
	}

	@Override
	public int getLastVisiblePosition() {
		// With no children this gives mFirstPosition − 1.
		return mFirstPosition + getChildCount() - 1;
	}

	@Override
	public int getPositionForView(View view) {
		View child = view;
		// Climbs from a nested view up to this list's direct child. A view outside the list yields
		// INVALID_POSITION.
		while (child.getParent() instanceof View && child.getParent() != this) {
			child = (View) child.getParent();
		}
		int index = child.getParent() == this ? indexOfChild(child) : -1;
		return index < 0 ? INVALID_POSITION : mFirstPosition + index;
	}

	@Override
	protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
		return new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		int paddingV = getPaddingTop() + getPaddingBottom();
		// Unless the height is exact, it is the first item's measured height plus vertical
		// padding, capped by an AT_MOST size.
		if (heightMode != MeasureSpec.EXACTLY) {
			int childHeight = 0;
			if (mItemCount > 0) {
				mChildHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
				View child = obtainView(0);
				measureItem(child);
				childHeight = child.getMeasuredHeight();
				// The measured view goes to scrap, so the next layout reuses it instead of asking
				// the adapter again.
				mScrap.add(child);
			}
			height = heightMode == MeasureSpec.AT_MOST ? Math.min(height, childHeight + paddingV) : childHeight + paddingV;
		}
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// Children are laid out at exactly the content height.
		mChildHeightSpec = MeasureSpec.makeMeasureSpec(Math.max(0, b - t - getPaddingTop() - getPaddingBottom()),
				MeasureSpec.EXACTLY);
		// Every child is recycled, then the row is rebuilt from mFirstPosition and mFirstOffset.
		recycleAllViews();
		if (mItemCount > 0) {
			// Clamps the first position when the item count has shrunk.
			mFirstPosition = Math.min(mFirstPosition, mItemCount - 1);
			fillRight();
			fillLeft();
			removeInvisible();
			correctEdges();
			// Saves the offset left after any edge correction, so the next layout starts from it.
			mFirstOffset = getChildAt(0).getLeft() - getPaddingLeft();
		}
		invalidate();
		invokeOnItemScrollListener();
	}

	/**
	 * Moves the items delta pixels to the left (right when negative), stopping at either end.
	 * @return true when an end stopped the move
	 */
	protected boolean scrollListBy(int delta) {
		// With no children it returns true, so a fling stops; a zero move returns false.
		if (getChildCount() == 0 || delta == 0) {
			return getChildCount() == 0;
		}
		int oldFirst = mFirstPosition;
		int oldOffset = mFirstOffset;
		// Positive delta moves the children left, towards later items.
		offsetChildren(-delta);
		fillRight();
		fillLeft();
		removeInvisible();
		boolean atEdge = correctEdges();
		mFirstOffset = getChildAt(0).getLeft() - getPaddingLeft();
		// Listeners hear only of moves that changed the first position or offset.
		if (oldFirst != mFirstPosition || oldOffset != mFirstOffset) {
			invalidate();
			invokeOnItemScrollListener();
		}
		return atEdge;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// dispatchTouchEvent sees every event, including those a child handles, so the velocity
		// covers the whole gesture. endTouch recycles the tracker.
		if (mVelocityTracker == null) {
			mVelocityTracker = VelocityTracker.obtain();
		}
		mVelocityTracker.addMovement(ev);
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			touchDown(ev.getX());
			break;
		case MotionEvent.ACTION_MOVE:
			// Past the touch slop the list takes the gesture away from its children.
			if (!mDragging && Math.abs(ev.getX() - mDownX) > mTouchSlop) {
				startDrag(ev.getX());
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			endTouch();
			break;
		default:
			break;
		}
		// Returning true steals the rest of the gesture from the child once dragging starts.
		return mDragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!isEnabled()) {
			return false;
		}
		float x = ev.getX();
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// A down that stopped a fling in onInterceptTouchEvent has already started a drag,
			// which this keeps.
			if (!mDragging) {
				touchDown(x);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (!mDragging && Math.abs(x - mDownX) > mTouchSlop) {
				startDrag(x);
			}
			if (mDragging) {
				// Only the whole pixels moved are removed from mLastX, so the fraction carries
				// over. From 100.0 to 97.6 the list scrolls 2 pixels, and mLastX becomes 98.0.
				int delta = (int) (mLastX - x);
				mLastX -= delta;
				scrollListBy(delta);
			}
			break;
		case MotionEvent.ACTION_UP:
			if (mDragging) {
				// Pixels per second, capped at the platform maximum.
				mVelocityTracker.computeCurrentVelocity(1000, mMaximumVelocity);
				int velocity = (int) mVelocityTracker.getXVelocity();
				if (Math.abs(velocity) > mMinimumVelocity) {
					// A finger moving right has positive velocity, but the content must move
					// towards earlier items, which is a negative scroll.
					fling(-velocity);
				} else {
					reportScrollState(OnScrollListener.SCROLL_STATE_IDLE);
				}
			} else {
				// A touch that never passed the slop is a click on the child under x.
				performClickAt(x);
			}
			endTouch();
			break;
		case MotionEvent.ACTION_CANCEL:
			if (mDragging) {
				reportScrollState(OnScrollListener.SCROLL_STATE_IDLE);
			}
			endTouch();
			break;
		default:
			break;
		}
		return true;
	}

	private void touchDown(float x) {
		mDownX = x;
		mLastX = x;
		mDragging = false;
		if (!mScroller.isFinished()) {
			// a touch stops a fling and goes on scrolling from there
			mScroller.abortAnimation();
			// Drops the posted fling step, so it doesn't run after the abort.
			removeCallbacks(mFlingRunnable);
			startDrag(x);
		}
	}

	private void startDrag(float x) {
		mDragging = true;
		mLastX = x;
		if (getParent() != null) {
			// Keeps parents from taking the gesture while the list is dragged.
			getParent().requestDisallowInterceptTouchEvent(true);
		}
		reportScrollState(OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
	}

	private void endTouch() {
		mDragging = false;
		if (mVelocityTracker != null) {
			mVelocityTracker.recycle();
			mVelocityTracker = null;
		}
	}

	private void fling(int velocity) {
		mLastFlingX = 0;
		// Starts at 0 with wide bounds, so the scroller never stops at an end; the ends come from
		// scrollListBy's return value.
		mScroller.fling(0, 0, velocity, 0, -1000000, 1000000, 0, 0);
		reportScrollState(OnScrollListener.SCROLL_STATE_FLING);
		mViewHelper.postOnAnimation(mFlingRunnable);
	}

	private void performClickAt(float x) {
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (x >= child.getLeft() && x < child.getRight()) {
				int position = mFirstPosition + i;
				performItemClick(child, position, mAdapter.getItemId(position));
				return;
			}
		}
	}

	private void reportScrollState(int state) {
		// Only real changes reach the listener.
		if (state != mScrollState) {
			mScrollState = state;
			if (mOnScrollListener != null) {
				mOnScrollListener.onScrollStateChanged(this, state);
			}
		}
	}

	private void invokeOnItemScrollListener() {
		if (mOnScrollListener != null) {
			// The visible count includes partly shown items.
			mOnScrollListener.onScroll(this, mFirstPosition, getChildCount(), mItemCount);
		}
	}

	private void dataChanged() {
		mItemCount = mAdapter.getCount();
		// If the first position is now past the end, it moves to the last item and the offset
		// resets.
		if (mFirstPosition >= mItemCount) {
			mFirstPosition = Math.max(0, mItemCount - 1);
			mFirstOffset = 0;
		}
		requestLayout();
		invalidate();
	}

	/** Right of the area items are shown in: with clipToPadding off it takes in the right padding. */
	private int shownRight() {
		return getWidth() - (getClipToPadding() ? getPaddingRight() : 0);
	}

	/** Adds items after the last child until the right edge is covered. */
	private void fillRight() {
		int right = shownRight();
		int count = getChildCount();
		// The first item is placed at the left padding plus the saved offset; later items go one
		// divider after the last child.
		int x = count == 0 ? getPaddingLeft() + mFirstOffset : getChildAt(count - 1).getRight() + mDividerWidth;
		int position = mFirstPosition + count;
		// Stops once the right edge is covered or the data runs out.
		while (x < right && position < mItemCount) {
			View child = addItem(position, true, x);
			x = child.getRight() + mDividerWidth;
			position++;
		}
	}

	/** Adds items before the first child until the left edge is covered. */
	private void fillLeft() {
		// Adds an item while the space left of the first child, less the divider, still reaches
		// past the left padding. The position steps down each time.
		while (mFirstPosition > 0 && getChildCount() > 0 && getChildAt(0).getLeft() - mDividerWidth > getPaddingLeft()) {
			mFirstPosition--;
			addItem(mFirstPosition, false, getChildAt(0).getLeft() - mDividerWidth);
		}
	}

	/** Recycles the children that have left the screen, keeping at least one. */
	private void removeInvisible() {
		// One child is always kept, because callers read getChildAt(0) right after.
		while (getChildCount() > 1 && getChildAt(0).getRight() <= getPaddingLeft()) {
			recycleView(0);
			mFirstPosition++;
		}
		while (getChildCount() > 1 && getChildAt(getChildCount() - 1).getLeft() >= shownRight()) {
			recycleView(getChildCount() - 1);
		}
	}

	/**
	 * Keeps the first item from leaving a gap at the left and the last item from leaving a gap at
	 * the right padding, which it may scroll into when clipToPadding is off.
	 * @return true when the items had to be moved back
	 */
	private boolean correctEdges() {
		boolean moved = false;
		int left = getPaddingLeft();
		int right = getWidth() - getPaddingRight();
		View last = getChildAt(getChildCount() - 1);
		// Applies only when the last item is shown and ends short of the content's right edge.
		if (mFirstPosition + getChildCount() == mItemCount && last.getRight() < right) {
			int gap = right - last.getRight();
			if (mFirstPosition == 0) {
				// When the first item is also shown, the shift stops at the left padding. A short
				// list whose first item starts there gets a gap of 0 and stays left-aligned.
				gap = Math.min(gap, left - getChildAt(0).getLeft());
			}
			if (gap > 0) {
				offsetChildren(gap);
				fillLeft();
				moved = true;
			}
		}
		View first = getChildAt(0);
		// A first item right of the padding is pulled back to it, and items are added on the right
		// to fill the space freed.
		if (mFirstPosition == 0 && first.getLeft() > left) {
			offsetChildren(left - first.getLeft());
			fillRight();
			moved = true;
		}
		if (moved) {
			removeInvisible();
		}
		return moved;
	}

	private void offsetChildren(int dx) {
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).offsetLeftAndRight(dx);
		}
	}

	private View obtainView(int position) {
		View scrap = null;
		if (!mScrap.isEmpty()) {
			// Takes the most recently removed view.
			scrap = mScrap.remove(mScrap.size() - 1);
			// The scrap list doesn't record view types, so with several types the adapter is given
			// no view to reuse.
			if (mAdapter.getViewTypeCount() != 1) {
				scrap = null;
			}
		}
		return mAdapter.getView(position, scrap, this);
	}

	private void measureItem(View child) {
		ViewGroup.LayoutParams lp = child.getLayoutParams();
		if (lp == null) {
			lp = generateDefaultLayoutParams();
			child.setLayoutParams(lp);
		}
		// A fixed width is measured exactly. Wrap and match widths are measured unconstrained, so
		// they take the content's width.
		int widthSpec = lp.width >= 0 ? MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY)
				: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		child.measure(widthSpec, getChildMeasureSpec(mChildHeightSpec, 0, lp.height));
	}

	/** Adds the item's view with its left (atEnd) or right edge at x. */
	private View addItem(int position, boolean atEnd, int x) {
		View child = obtainView(position);
		measureItem(child);
		// Index −1 appends and 0 prepends, keeping child order equal to position order, which
		// mFirstPosition + index relies on.
		addViewInLayout(child, atEnd ? -1 : 0, child.getLayoutParams(), true);
		int w = child.getMeasuredWidth();
		int left = atEnd ? x : x - w;
		// Every child is top-aligned at the top padding.
		int top = getPaddingTop();
		child.layout(left, top, left + w, top + child.getMeasuredHeight());
		return child;
	}

	private void recycleView(int index) {
		View child = getChildAt(index);
		removeViewInLayout(child);
		mScrap.add(child);
	}

	private void recycleAllViews() {
		// Collects the children first, then removes them all at once.
		for (int i = 0; i < getChildCount(); i++) {
			mScrap.add(getChildAt(i));
		}
		removeAllViewsInLayout();
	}
}
