/*
 * A Button that acts as a drop-down. Tapping it opens a PopupWindow below it that lists the titles
 * given to setItems as white text rows. Tapping a row reports its position to the registered
 * OnItemSeletedListener and shows that title on the button. The popup and its rows are built on
 * the first tap and reused afterwards, so later setItems calls only change the button text.
 * setItems must run before the first tap, because sizing the popup reads titles.
 */
package com.jalrevan.home.download;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.jalrevan.R;

public class CustomSinnper extends Button {
	protected PopupWindow popup = null;
	/**
	 * String resource ids for the rows; null until setItems is called with a non-empty array.
	 */
	private int[] titles;

	private Context mContext;// 上下文环境
	private CustomSinnper topButton;// 顶部的按钮

	public CustomSinnper(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		topButton = this;
		initView(mContext);
	}

	@SuppressWarnings("deprecation")
	private void initView(final Context c) {

		topButton.setBackgroundResource(R.drawable.mydow_spinner_bg);
		topButton.setTextColor(Color.WHITE);
		topButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				initPopupWindow(c);
			}
		});

	}

	/**
	 * The popup is sized from the button when it first opens. Its width equals the button width
	 * and its height is one button height per item, so 7 titles on a 40 px button give 280 px.
	 */
	protected void initPopupWindow(Context context) {
		if (popup == null) {
			popup = new PopupWindow(mContext);
			// 设置默认透明的背景，这也会导致PopupWindow的内容响应back键
			popup.setBackgroundDrawable(new BitmapDrawable());
			// 设置其宽度和高度
			popup.setWidth(topButton.getWidth());
			popup.setFocusable(true);
			popup.setHeight(titles.length * topButton.getHeight());
			// 设置PopupWindow之外区域是否可以点击
			popup.setOutsideTouchable(true);
			// 设置PopupWindow显示的内容
			contentView = new SpinnerContentView(context);
			contentView.setSpinnerItems(titles);
			popup.setContentView(contentView);
		}

		// Tapping again while the popup is open does not show it a second time.
		if (!popup.isShowing()) {
			// 显示PopupWindow
			popup.showAsDropDown(topButton);
		}
	}

	protected void dismiss() {
		if (popup.isShowing()) {
			popup.dismiss();
		}
	}

	/**
	 * Positions out of range and an unset list are ignored, so the text stays unchanged.
	 */
	public void setTopText(int position) {
		if (titles != null && titles.length > 0 && position >= 0
				&& position < titles.length) {
			topButton.setText(titles[position]);
		}
	}

	/**
	 * Null or empty arrays are ignored; otherwise the first title becomes the button text.
	 */
	public void setItems(int[] itemTitles) {
		if (itemTitles != null && itemTitles.length > 0) {
			titles = itemTitles;
			topButton.setText(titles[0]);
		}
	}

	private OnItemSeletedListener changListener;

	public void setOnItemSeletedListener(
			final OnItemSeletedListener seletedListener) {
		changListener = seletedListener;
	}

	public interface OnItemSeletedListener {
		public void onItemSeleted(int position);
	}

	/**
	 * Vertical list with one TextView per title and a 2 px separator between rows but none after
	 * the last, so n titles give n rows and n-1 lines. Each row's tag is START_ID plus its index.
	 */
	private class SpinnerContentView extends LinearLayout {
		private TextView[] items;
		private final static int START_ID = 1;

		// 下拉列表的每一项的点击事件
		private OnClickListener itemListener = new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Tags start at START_ID, so tag 1 maps back to position 0.
				int position = (Integer) arg0.getTag() - START_ID;
				if (changListener != null) {
					changListener.onItemSeleted(position);
				}
				setTopText(position);

			}
		};

		@SuppressWarnings("deprecation")
		public SpinnerContentView(Context context) {
			super(context);
			setOrientation(LinearLayout.VERTICAL);
			// 设置背景
			setBackgroundResource(R.drawable.view_corner_circle);

			// With no titles the list stays empty and items stays null.
			if (titles == null || titles.length <= 0) {
				return;
			}

			// 初始化每一项
			int length = titles.length;
			items = new TextView[length];
			LayoutParams params = new LayoutParams(LayoutParams.FILL_PARENT,
					LayoutParams.WRAP_CONTENT);
			// Equal weights share the popup height evenly among the rows.
			params.weight = 1;
			LayoutParams lparams = new LayoutParams(LayoutParams.FILL_PARENT,2);
			TextView item;
			View line;
			for (int i = 0; i < length; i++) {
				// 添加文本
				item = new TextView(context);
				item.setLayoutParams(params);
				item.setGravity(Gravity.CENTER);
				item.setTextAppearance(mContext, android.R.attr.textAppearanceLarge);
				item.setTextColor(Color.WHITE);
				item.setTag(START_ID + i);
				item.setOnClickListener(itemListener);
				items[i] = item;
				addView(item);
				if(i < length - 1){
					//添加线
					line = new View(context);
					line.setLayoutParams(lparams);
					line.setBackgroundResource(R.drawable.spinner_droplist_line);
					addView(line);
				}
			}

		}

		// items选项
		public void setSpinnerItems(int[] titles) {
			// Relies on items having been created from the same titles array, one TextView per
			// entry.
			if (titles == null || titles.length <= 0) {
				return;
			}

			int length = titles.length;
			for (int i = 0; i < length; i++) {
				items[i].setText(titles[i]);
			}
		}

	}

	private SpinnerContentView contentView;

}
