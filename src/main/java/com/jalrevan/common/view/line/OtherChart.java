/*
 * Draws a simple line chart of float values in a fixed six-by-six grid. The Y mapping is the same
 * as Chart's: maxYScale sits on the top row and minYScale on the bottom row. An empty list shows a
 * no-records text image instead of a line.
 */
package com.jalrevan.common.view.line;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import com.jalrevan.R;
import com.jalrevan.common.util.GLFont;
import com.jalrevan.common.util.ViewUtil;

import java.util.ArrayList;

/**
 * 下面的测试的折线图的渲染
 */
public class OtherChart extends View {
	
	float[] valuePointX;
	float[] valuePointY;
	
	private ArrayList<Float> records = new ArrayList<Float>();

	private float maxYScale = 65;
	private float minYScale = 40;
	
	private int gridXNum = 6;
	private int gridSize;
	private int color_green;
	private int color_bule;
	
	private Paint linePaint;
	private Paint valuePaint;
	
	public OtherChart(Context context) {
		super(context);
		gridSize = (int)context.getResources().getDimension(R.dimen.xh_40);
		color_green = context.getResources().getColor(R.color.textColor_green);
		color_bule = context.getResources().getColor(R.color.textColor_blue);
		
		linePaint = new Paint();
		linePaint.setAntiAlias(true);
		linePaint.setColor(color_green);
		linePaint.setStrokeWidth(2);
		linePaint.setStyle(Paint.Style.STROKE);
		
		valuePaint = new Paint();
		valuePaint.setAntiAlias(true);
		valuePaint.setColor(color_bule);
		valuePaint.setStrokeWidth(5);
		valuePaint.setStyle(Paint.Style.FILL);
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		for (int i=1; i<gridXNum+1; i++) {
			canvas.drawLine(0, gridSize*i, gridSize*6, gridSize*i, linePaint);
		}
		
		if(records.size() == 0){
			// The text is rendered by GLFont into a bitmap two grids wide and one grid tall, drawn
			// two grids in from the left and two grids down.
			Bitmap bitmap=GLFont.getImage(gridSize*2, gridSize, "暂无记录", ViewUtil.dip2px(getContext(), 15), color_bule);
			canvas.drawBitmap(bitmap, gridSize*2, gridSize*2, null);
			return;
		}else{
			if(records.size() == 1){
				// A single value is duplicated so the x step has a nonzero divisor and a flat line
				// is drawn. This adds to the list passed to initChart itself, so later draws see
				// two entries.
				records.add(records.get(0));
			}
		}
		
		valuePointX = new float[records.size()];
		valuePointY = new float[records.size()];
 
		for (int i=0; i<records.size(); i++) {
			// Integer division spreads the points over six grids, e.g. gridSize 80 with 4 values
			// gives a step of 160: x = 0, 160, 320, 480.
			valuePointX[i] = (gridSize*6/(records.size()-1))*i;
			valuePointY[i] = getPointY(records.get(i));
		}
 
		float lastX = valuePointX[0];
		float lastY = valuePointY[0];
		// The first pass draws a zero-length segment from point 0 to itself; each later pass joins
		// the previous point to the current one.
		for(int i=0; i<valuePointX.length; i++){
			float pointX = valuePointX[i];
			float pointY = valuePointY[i];
			valuePaint.setColor(color_bule);
			canvas.drawLine(lastX, lastY, pointX, pointY, valuePaint);
			lastX = pointX;
			lastY = pointY;
		}  
	}
	
	private float getPointY(float value) {
		float totalDistance = gridSize * (gridXNum - 1);
		float totalValue = maxYScale-minYScale;
		
		float currentValue = maxYScale - value;
		
		float currentPointY = (totalDistance*currentValue)/totalValue + gridSize;
		
		return currentPointY;
	}
	
	   @Override
	    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
	        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	        // The measure spec is ignored; the size is always six grids wide and gridXNum grids
	        // tall.
	        setMeasuredDimension(gridSize*6 ,gridSize*gridXNum);
	    }
 
	/**
	 * 初始化表格框数
	 * @param maxYScale
	 * @param minYScale
	 * @param bodyRecords
	 */
	public void initChart(float maxYScale, float minYScale, ArrayList<Float> bodyRecords){
		// The list reference is kept as given, so later changes to it by the caller or by onDraw
		// are shared.
		this.maxYScale = maxYScale;
		this.minYScale = minYScale;
		this.records = bodyRecords;
		
		invalidate();
	}
}
