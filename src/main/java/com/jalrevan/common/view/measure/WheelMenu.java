/*
 * An ImageView that shows a bitmap as a dial the user turns by dragging. Each touch point becomes
 * an angle around the view centre; the change from the previous angle rotates the image matrix
 * about the centre and adds to totalRotation. After each move and on release, whole divisions
 * crossed are turned into a new top index, and the division before it is reported to the
 * WheelChangeListener. setDivCount and setWheelImage must be called before the first layout and
 * touch.
 */
package com.jalrevan.common.view.measure;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.jalrevan.common.util.ImageUtil;

public class WheelMenu extends ImageView {

	private Context context;
	/**
	 * Degrees turned since the last counted division boundary; cut back to less than one division
	 * after each count.
	 */
	private double totalRotation;
	private int divCount;
	private int divAngle;
	/**
	 * Index of the division now at the top; each count reports the division before it, wrapping 0
	 * to divCount - 1.
	 */
	private int top;
	private int selectedPosition;
	private WheelChangeListener wheelChangeListener;
	private Matrix matrix;
	private Bitmap imageOriginal;
	private int wheelHeight;
	private int wheelWidth;
	private int imageResId;
	private boolean runable = true;
	private boolean snapToCenterFlag;

	public WheelMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.snapToCenterFlag = true;
		init(context);
	}

	private void init(Context context) {
		this.context = context;
		this.setScaleType(ImageView.ScaleType.MATRIX);
		top = 0;
		selectedPosition = 0;
		if (matrix == null) {
			matrix = new Matrix();
		} else {
			matrix.reset();
		}
		setOnTouchListener(new WheelTouchListener());
	}

	public void setWheelChangeListener(WheelChangeListener wheelChangeListener) {
		this.wheelChangeListener = wheelChangeListener;
	}

	public int getSelectedPosition() {
		return selectedPosition;
	}

	public void setDivCount(int divCount) {
		this.divCount = divCount;
		// Integer division: 360 divisions give 1 degree each and a start offset of (1/2) * -1 = 0,
		// while 8 give 45 and -22. A count of 0 throws ArithmeticException.
		divAngle = 360/divCount;
		totalRotation = (divAngle / 2) * -1;
	}

	public void setSnapToCenterFlag(boolean snapToCenterFlag) {
		this.snapToCenterFlag = snapToCenterFlag;
	}

	public void setAlternateTopDiv(int newTopDiv) {
		if (newTopDiv >= 0 && newTopDiv < divCount) {
			top = newTopDiv;
			selectedPosition = top;
		}
	}

	public void setWheelImage(int drawableId) {
		this.imageResId = drawableId;
	}
	
	public Bitmap getWheelImage() {
		return imageOriginal;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Loads only on the first sizing, so later size changes keep the first bitmap and
		// dimensions; imageResId must already be set.
		if (wheelHeight == 0 || wheelWidth == 0) {
			wheelHeight = h;
			wheelWidth = w;

			imageOriginal = ImageUtil.readResource(context, imageResId);

			// Scaled to exactly the view size, so the centring offsets below come out 0 (a
			// 300-pixel view gives 150 - 150).
			imageOriginal = Bitmap.createScaledBitmap(imageOriginal,
					wheelWidth, wheelHeight, true);

			float dx = (wheelWidth / 2) - (imageOriginal.getWidth() / 2);
			float dy = (wheelHeight / 2) - (imageOriginal.getHeight() / 2);

			matrix.postTranslate(dx, dy);

			this.setImageBitmap(imageOriginal);
			this.setImageMatrix(matrix);
		}
	}

	/**
	 * Returns the touch direction in degrees, 0 up to 360, counterclockwise from the right, with y
	 * flipped to point up: straight above the centre gives 90, left gives 180, below gives 270. A
	 * touch exactly at the centre divides 0 by 0 and gives NaN.
	 */
	private double getAngle(double xTouch, double yTouch) {
		double x = xTouch - (wheelWidth / 2d);
		double y = wheelHeight - yTouch - (wheelHeight / 2d);

		double angle = 0;
		switch (getQuadrant(x, y)) {
		case 1:
			angle = Math.asin(y / Math.hypot(x, y)) * 180 / Math.PI;
			break;
		case 2:
			angle = 180 - Math.asin(y / Math.hypot(x, y)) * 180 / Math.PI;
			break;
		case 3:
			angle = 180 + (-1 * Math.asin(y / Math.hypot(x, y)) * 180 / Math.PI);
			break;
		case 4:
			angle = 360 + Math.asin(y / Math.hypot(x, y)) * 180 / Math.PI;
			break;

		}

		return angle;
	}

	private static int getQuadrant(double x, double y) {
		if (x >= 0) {
			return y >= 0 ? 1 : 4;
		} else {
			return y >= 0 ? 2 : 3;
		}
	}

	public void rotateWheel(float angle) {
		// postRotate composes with the current matrix, so each call turns the image further about
		// the view centre.
		matrix.postRotate(angle, wheelWidth / 2, wheelHeight / 2);
		setImageMatrix(matrix);
		totalRotation += angle;
	}

	/**
	 * With 360 divisions, top 0 and totalRotation 5.4 cross 5 divisions, so top becomes (360 + 0 -
	 * 5) % 360 = 355, 0.4 is kept and 354 is reported. Java's % keeps a negative sign, hence the
	 * +360.
	 */
	public void actionUp() {
		totalRotation = totalRotation % 360;
		if (totalRotation < 0) {
			totalRotation += 360;
		}
		int no_of_divs_crossed = (int) (totalRotation / divAngle);
		top = (divCount + top - no_of_divs_crossed) % divCount;
		totalRotation = totalRotation % divAngle;
		if (top == 0) {
			selectedPosition = divCount - 1;
		} else {
			selectedPosition = top - 1;
		}
		if (wheelChangeListener != null) {
			wheelChangeListener.onSelectionChange(selectedPosition);
		}
	}

	private class WheelTouchListener implements OnTouchListener {
		private double startAngle;

		public boolean onTouch(View v, MotionEvent event) {
			if(!runable) {
				// Returning false leaves the event unconsumed, so a disabled wheel neither turns
				// nor reports.
				return false;
			}
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				startAngle = getAngle(event.getX(), event.getY());
				break;
			case MotionEvent.ACTION_MOVE:
				double currentAngle = getAngle(event.getX(), event.getY());
				// The signed step since the last event; moving startAngle up right after keeps
				// each step incremental.
				rotateWheel((float) (startAngle - currentAngle));
				startAngle = currentAngle;
				// Counting on every move lets listeners follow the drag live instead of waiting
				// for release.
				actionUp();
				break;
			case MotionEvent.ACTION_UP:
				totalRotation = totalRotation % 360;
				if (totalRotation < 0) {
					totalRotation += 360;
				}
				int no_of_divs_crossed = (int) (totalRotation / divAngle);
				top = (divCount + top - no_of_divs_crossed) % divCount;
				totalRotation = totalRotation % divAngle;

				// Turns the wheel until the leftover is half a division; with 1-degree divisions
				// divAngle / 2 is 0, so a 0.4 leftover is turned back by -0.4.
				if (snapToCenterFlag) {
					double leftover = (divAngle / 2) - totalRotation;
					rotateWheel((float) leftover);
					totalRotation = divAngle / 2;
				}
				if (top == 0) {
					selectedPosition = divCount - 1;
				} else {
					selectedPosition = top - 1;
				}
				if (wheelChangeListener != null) {
					wheelChangeListener.onSelectionChange(selectedPosition);
				}
				break;
			}
			return true;
		}
	}

	public interface WheelChangeListener {
		public void onSelectionChange(int selectedPosition);
	}

	public boolean isRunable() {
		return runable;
	}

	public void setRunable(boolean runable) {
		this.runable = runable;
	}

}
