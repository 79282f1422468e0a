package com.jalrevan.home;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.jalrevan.common.util.ImageUtil;

/**
 * Draws one background image scaled to fit and tests touches against nine circles laid out in that
 * image's pixel coordinates.
 */
public class HomeMenuCanvas extends View {
	private static final String UNLOGIN_IMAGE_PATH = "images/mainpage_btns_unlogin.png";
	private static final String CLIENT_IMAGE_PATH = "images/mainpage_btns_client.png";
	private static final String SR_IMAGE_PATH = "images/mainpage_btns_sr.png";
	private Context context;
	private int centerX;
	private int centerY;
	/**
	 * Diameters in image pixels, index-matched with BTN_CENTER_POINTS; the index is the button
	 * number passed to the listener.
	 */
	private static final int[] BTN_SIZES = { 306, 194, 164, 200, 150, 178, 108, 170, 50};
	private static final Point[] BTN_CENTER_POINTS = {
		new Point(360, 213), new Point(128, 425), new Point(138, 659), new Point(360, 763),
		new Point(624, 718), new Point(551, 486), new Point(152, 858), new Point(548, 927),
		new Point(619, 855)
	};

	private String currentImagePath;
	private Bitmap bgBmp;
	private Point[] btnCenterPoints;
	private int[] btnRadiuses;
	
	private Paint centerPointPaint;
	private TextPaint textPaint;
	private int padding_left;
	private int padding_top;
	private float scale;
	private int msgCount;

	private OnHomeBtnsClickListener clickListener;

    public void setOnHomeBtnsClickListener(OnHomeBtnsClickListener clickListener){
        this.clickListener=clickListener;
    }

    public HomeMenuCanvas(Context context) {
        super(context);
        init(context);
    }

	public HomeMenuCanvas(Context context, AttributeSet attributeSet) {
		super(context, attributeSet);
        init(context);
	}

    private void init(Context context) {
        this.context = context;

        centerPointPaint = new Paint();
        centerPointPaint.setAntiAlias(true);
        centerPointPaint.setColor(Color.RED);

        textPaint = new TextPaint();
        textPaint.setAntiAlias(true);
        textPaint.setColor(Color.WHITE);
        btnCenterPoints = new Point[9];
        btnRadiuses = new int[9];
        currentImagePath = UNLOGIN_IMAGE_PATH;
    }

	
	@Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);

		// Scaling also sets scale, which onDraw uses to place the hit circles, so the bitmap must
		// be built before the first draw.
		bgBmp = formatBmpbyMatrix(w, h);
		int bmpW = bgBmp.getWidth();
		int bmpH = bgBmp.getHeight();
		padding_left = (w - bmpW) / 2;
		padding_top = (h - bmpH) / 2;
	}


    public void setLoginState(int loginState){
    	switch (loginState) {
		case 0:
			currentImagePath = UNLOGIN_IMAGE_PATH;
			break;
		case 1:
			currentImagePath = CLIENT_IMAGE_PATH;
			break;
			
		case 2:
			currentImagePath = SR_IMAGE_PATH;
			break;

		default:
			break;
		}
    	// The old bitmap is freed before loading the new one; while bgBmp is null, onDraw just
    	// skips the background.
    	if(bgBmp != null && !bgBmp.isRecycled()){
    		bgBmp.recycle();
    		bgBmp = null;
    	}
    	try {
			// Before layout getWidth() and getHeight() are 0, giving a zero scale; the exception
			// is caught and onSizeChanged rebuilds with real sizes.
			bgBmp = formatBmpbyMatrix(getWidth(), getHeight());
		} catch (Exception e) {
			e.printStackTrace();
		}

    	invalidate();
    }
    
    public void setUnreadMsgCount(int msgCount){
    	this.msgCount = msgCount;
    	invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
    	if(bgBmp != null){
    	    canvas.drawBitmap(bgBmp, padding_left, padding_top, null);
    	}

        int size = BTN_CENTER_POINTS.length;

        // Hit circles are recomputed on every draw, so touches before the first draw find null
        // centers and match nothing.
        for(int i = 0;i < size; i++){
		    Point newCenterPoint = getNewPointByScale(scale, BTN_CENTER_POINTS[i], centerX, centerY);
		    btnRadiuses[i] = (int) (scale * BTN_SIZES[i] / 2);
            btnCenterPoints[i] = newCenterPoint;

            // the last button shows the unread message badge
            if(msgCount > 0 && i == (size - 1)){
                canvas.drawCircle(newCenterPoint.x + padding_left, newCenterPoint.y + padding_top, btnRadiuses[i], centerPointPaint);

                try{
                    textPaint.setTextSize(30 * scale);
                    String num = String.valueOf(msgCount);
                    float textW = textPaint.measureText(num);
                    Rect rect = new Rect();
                    // Bounds of the first digit only; its height centers the text vertically, and
                    // width uses the full measured string.
                    textPaint.getTextBounds(num, 0, 1, rect);
                    canvas.drawText(num, newCenterPoint.x - textW / 2 + padding_left, newCenterPoint.y + rect.height() / 2 + padding_top, textPaint);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }

        }

    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                int who;
                if((who = checkTouchWho(ev.getX(), ev.getY())) >= 0){
                    if (clickListener != null)
                        clickListener.onHomeBtnsClickListener(who);
                }
                break;
        }

		// Returning false means no later events of the gesture arrive, so a button fires on touch
		// down, not on release.
		return false;
    }

    private boolean isInBtnCircle(Point centerPoint, int radius, float checkX, float checkY){
        boolean result = false;
        if(centerPoint != null){
            int touch_radius = (int) Math.sqrt(Math.pow((checkX - centerPoint.x), 2) + Math.pow((checkY - centerPoint.y), 2));
            if(touch_radius < radius)
                result = true;
        }
        return result;
    }

    public int checkTouchWho(float checkX, float checkY){
        int result = -1;

        int size = btnCenterPoints.length;
        // When circles overlap, the highest index wins because later matches overwrite the result.
        for(int i = 0; i < size; i++){
            if(isInBtnCircle(btnCenterPoints[i], btnRadiuses[i], checkX, checkY)){
                result = i;
            }
        }

        return result;
    }

    /**
     * 获取中心点
     * @param oldP 原先的中心点
     * @param scale 缩放比率
     * @param centerX 图片中心点x
     * @param centerY 图片中心点y
     */
    public Point getNewPointByScale(float scale, Point oldP, int centerX, int centerY){
    	Point newP = new Point();
        if(scale == 1f){
            newP = oldP;
        }else {
            if (oldP.x == centerX) {
                newP.x = oldP.x;
                newP.y = (int) (oldP.y * scale);
            } else if (oldP.y == centerY) {
                newP.y = oldP.y;
                newP.x = (int) (oldP.x * scale);
            } else {
                float k = ((float) (oldP.y - centerY)) / (oldP.x - centerX);
                float b = oldP.y - oldP.x * k;
                float oldS = (float) (Math.sqrt(Math.pow(oldP.x - centerX, 2) + Math.pow(oldP.y - centerY, 2)));
                float newS = oldS * scale;
                newP.y = (int) ((oldP.y - centerY) * newS / oldS) + centerY;
                newP.x = (int) ((newP.y - b) / k);
            }
        }

        return newP;
    }
    

    private Bitmap formatBmpbyMatrix(int targetW, int targetH){
        Bitmap cache = ImageUtil.getBitmapFromAssets(currentImagePath, context);

        if(cache != null){
            Matrix matrix = new Matrix();
            int w = cache.getWidth();
            int h = cache.getHeight();

            // Fit-inside scaling: the smaller ratio keeps the whole image visible, and padding in
            // onSizeChanged centers it.
            if(w == targetW && h == targetH)
                scale = 1f;
            else {

                float scaleX = (float) targetW / w;
                float scaleY = (float) targetH / h;
                scale = Math.min(scaleX, scaleY);
            }
            
            matrix.setScale(scale, scale);
            cache = Bitmap.createBitmap(cache, 0, 0, cache.getWidth(), cache.getHeight(), matrix, true);

        }

        return cache;
    }

    
}
