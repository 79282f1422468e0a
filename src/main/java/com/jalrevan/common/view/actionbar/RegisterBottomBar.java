/*
 * Inflates a bottom bar with back and forward image buttons and passes their clicks to an optional
 * OnRegisterClickListener, doing nothing while none is set. setBitmaps puts the caller's bitmaps
 * on the buttons and keeps references so that clearBitmaps can later detach and recycle them.
 * After clearBitmaps the bar holds no bitmaps until setBitmaps is called again.
 */
package com.jalrevan.common.view.actionbar;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.jalrevan.R;

public class RegisterBottomBar extends LinearLayout {

	/**
	 * Bitmaps set here are applied to the buttons when they are set.
	 */
	private Bitmap left, right;
	private ImageView goForwardBt, goBackBt;
	private OnRegisterClickListener onRegisterClickListener;

	public RegisterBottomBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public RegisterBottomBar(Context context) {
		super(context);
		init(context);
	}
	
	public void setBitmaps(Bitmap left, Bitmap right){
		this.left = left;
		this.right = right;
		goBackBt.setImageBitmap(left);
		goForwardBt.setImageBitmap(right);
	}
	
	public void clearBitmaps() {
		// Each button is emptied before its bitmap is recycled, so the view never draws a recycled
		// bitmap. The isRecycled check skips bitmaps that were already recycled elsewhere.
		if (left != null && !left.isRecycled()) {
			goBackBt.setImageBitmap(null);
			left.recycle();
			left = null;
		}
		if (right != null&&!right.isRecycled()) {
			goForwardBt.setImageBitmap(null);
			right.recycle();
			right = null;
		}
	}

	private void init(Context context) {
		LayoutInflater.from(context).inflate(R.layout.base_activity_bottombar_register, this, true);
		goBackBt = (ImageView) findViewById(R.id.goBackBt);
		// left and right are still null at this point, so both buttons start with no bitmap.
		goBackBt.setImageBitmap(left);
		goForwardBt = (ImageView) findViewById(R.id.goForwardBt);
		goForwardBt.setImageBitmap(right);
		
		goBackBt.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (onRegisterClickListener != null) {
					onRegisterClickListener.goBack();
				}
			}
		});
		
		goForwardBt.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (onRegisterClickListener != null) {
					onRegisterClickListener.goForward();
				}
			}
		});
	}
	
	public void hideRightButton() {
		// GONE also removes the button from layout, so it takes no space.
		goForwardBt.setVisibility(View.GONE);
	}
	
	public void hideLeftButton() {
		goBackBt.setVisibility(View.GONE);
	}

	public void setOnRegisterClickListener(OnRegisterClickListener onRegisterClickListener) {
		this.onRegisterClickListener = onRegisterClickListener;
	}

	public interface OnRegisterClickListener {
		public void goBack();

		public void goForward();
	}
}
