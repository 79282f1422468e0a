package com.jalrevan.common.view.hlistview.library.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.jalrevan.R;

/**
 * Horizontal list of the adapter's views, optionally with a divider between them
 * (android:divider, hlv_dividerWidth).
 */
public class HListView extends AbsHListView {

	private Drawable mDivider;

	public HListView(Context context) {
		this(context, null);
	}

	public HListView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public HListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.HListView, defStyle, 0);
		Drawable divider = a.getDrawable(R.styleable.HListView_android_divider);
		int dividerWidth = a.getDimensionPixelSize(R.styleable.HListView_hlv_dividerWidth, 0);
		a.recycle();
		setDivider(divider);
		if (dividerWidth > 0) {
			setDividerWidth(dividerWidth);
		}
	}

	/** The drawable between items; its own width is the gap unless setDividerWidth says another. */
	public void setDivider(Drawable divider) {
		mDivider = divider;
		mDividerWidth = divider == null ? 0 : Math.max(0, divider.getIntrinsicWidth());
		requestLayout();
		invalidate();
	}

	public void setDividerWidth(int width) {
		mDividerWidth = width;
		requestLayout();
		invalidate();
	}

	/** The x of the first visible item in the list, 0 or less once it is partly scrolled off. */
	public int getFirstVisibleItemRunX() {
		return getChildCount() == 0 ? 0 : getChildAt(0).getLeft();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (mDivider == null || mDividerWidth <= 0) {
			return;
		}
		for (int i = 0; i < getChildCount() - 1; i++) {
			int left = getChildAt(i).getRight();
			mDivider.setBounds(left, getPaddingTop(), left + mDividerWidth, getHeight() - getPaddingBottom());
			mDivider.draw(canvas);
		}
	}
}
