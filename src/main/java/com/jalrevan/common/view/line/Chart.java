/*
 * Draws a weight line chart on a fixed grid: horizontal rows, optional day columns, one blue point
 * per BodyRecord, and a white plan line. initChart stores the mode, the Y range and the records,
 * then asks for a redraw. onDraw rebuilds the point arrays each time from the records, using
 * getPointY to map a weight into the range between maxYScale and minYScale. onMeasure sizes the
 * view from gridSize and the current mode. In global mode all records are spread over six grid
 * widths; in detail mode each record gets its own grid column with a numbered label.
 */
package com.jalrevan.common.view.line;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import com.jalrevan.MyApplication;
import com.jalrevan.R;
import com.jalrevan.common.util.DateUtil;
import com.jalrevan.db.bean.BasePlan;
import com.jalrevan.db.bean.BodyRecord;

import java.util.ArrayList;

public class Chart extends View {
	
	/**
	 * Screen coordinates rebuilt on every onDraw; a record whose weight is -1 gets (0,0), which
	 * the drawing loop treats as a missing point.
	 */
	float[] valuePointX;
	float[] valuePointY;
	
	private ArrayList<BodyRecord> records = new ArrayList<BodyRecord>();
	float trueWeight;
	float fristTrueWeight;
	
	private boolean isGlobal = true;
	
	private float maxYScale = 65;
	private float minYScale = 40;
	
	/**
	 * gridXNum is the number of grid rows, so the chart body is gridXNum grids tall; gridYNum is
	 * the number of vertical lines in detail mode, never fewer than 7 once records are set.
	 */
	private int gridXNum = 6;
	private int gridYNum = 7;
	private int gridSize;
	private int color_green;
	private int color_bule;
	private int color_white;
	
	private Paint linePaint;
	private Paint valuePaint;
	private Paint numberPaint;
	
	private int startPosition;
	private int endPosition;
	
	public Chart(Context context) {
		super(context);
		// Every coordinate below is a multiple of this dimension, so it sets the chart's whole
		// scale.
		gridSize = (int)context.getResources().getDimension(R.dimen.xh_40);
		color_green = context.getResources().getColor(R.color.textColor_green);
		color_bule = context.getResources().getColor(R.color.textColor_blue);
		color_white = context.getResources().getColor(R.color.textColor_white);
		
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
		
		numberPaint = new Paint();
		numberPaint.setAntiAlias(true);
		numberPaint.setColor(color_green);
		numberPaint.setTextSize(30);
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if(isGlobal){
			// Global mode draws only the six horizontal rows, each six grids wide.
			for (int i=1; i<gridXNum+1; i++) {
				canvas.drawLine(0, gridSize*i, gridSize*6, gridSize*i, linePaint);
			}
		}else{
			// Detail mode draws gridYNum vertical lines labelled 1..gridYNum under the grid; the
			// label at index gridXNum (the seventh) carries the day suffix and is shifted 12 px
			// left instead of 9 so the wider text stays centred.
			for (int i=0; i<gridYNum; i++) {
				canvas.drawLine(gridSize*i, 0, gridSize*i, gridSize*gridXNum, linePaint);
				if(i == gridXNum){
					canvas.drawText((i + 1)+"(天)", gridSize*i-12, gridSize*gridXNum+25, numberPaint);
				}else{
					canvas.drawText((i + 1)+"", gridSize*i-9, gridSize*gridXNum+25, numberPaint);
				}
			}
			for (int i=1; i<gridXNum+1; i++) {
				canvas.drawLine(0, gridSize*i, gridSize*(gridYNum-1), gridSize*i, linePaint);
			}
		}
		
		// The arrays are sized before the null check, so a null records list gives empty arrays
		// before returning.
		int recrodSize = records == null ? 0 : records.size();
		valuePointX = new float[recrodSize];
		valuePointY = new float[recrodSize];
 
		if(records == null || records.size() == 0){
			return;
		}
		String timeCurrend = records.get(0).getCurrentTime();
		BasePlan basePlan = MyApplication.getInstance().getBasePlan();
		
		// Number of days from the plan start to the first record's date, both read as yyyyMMdd
		// strings.
		int date = DateUtil.getDayBetweenTowDate(basePlan.getStartTime(), timeCurrend, "yyyyMMdd");
		//初始化  trueWight  天
		fristTrueWeight = (float) (trueWeight-date*0.07142857142857142);
		for (int i=0; i<recrodSize; i++) {
			if(isGlobal){
				// A single record sits at x = 0, which also avoids dividing by size - 1 = 0.
				if(records.size() == 1){
					valuePointX[i] = 0;
				}else{
					if(records.get(i).getCurrentWeight() != -1){
						// Integer division spaces the records evenly across six grids: with
						// gridSize 80 and 5 records the step is 480/4 = 120, giving x = 0, 120,
						// ..., 480; with 7 records it is 480/6 = 80.
						valuePointX[i] = (gridSize*6/(records.size()-1))*i;
					}else{
						valuePointX[i] = 0;
					}
				}
			}else{
				if(records.get(i).getCurrentWeight() != -1){
					// Detail mode gives each record one grid column.
					valuePointX[i] = gridSize*i;
				}else{
					valuePointX[i] = 0;
				}
			}
			if(records.get(i).getCurrentWeight() != -1){
			   valuePointY[i] = getPointY(records.get(i).getCurrentWeight());
			}else{
			   valuePointY[i] = 0;
			}
		}
		
		float lastX = 0;
		float lastY = 0;
		if(recrodSize>0){
			lastX = valuePointX[0];
			lastY = valuePointY[0];
		}
		for(int i=0; i<valuePointX.length; i++){
			float pointX = valuePointX[i];
			float pointY = valuePointY[i];
			
			// A skipped point leaves lastX/lastY unchanged, so the line bridges the gap from the
			// previous reading to the next one.
			if(pointX == 0 && pointY == 0){
				continue;
			}else{
				// The line starts at the first day with a reading, not at the corner.
				if(lastX == 0 && lastY == 0){
					lastX = pointX;
					lastY = pointY;
				}
				valuePaint.setColor(color_bule);
				canvas.drawLine(lastX, lastY, pointX, pointY, valuePaint);
				valuePaint.setColor(color_bule);
				if(!isGlobal){
					canvas.drawCircle(pointX, pointY, 10, valuePaint);
				}
				lastX = pointX;
				lastY = pointY;
			}
		} 
		
		//画小圈
		float planEndValue = 0;
		if(recrodSize>0){
			planEndValue = maxYScale+3-0.5f;
		}
		float planEndValuePointY = getPointY(planEndValue);
		valuePaint.setColor(color_white);
		
		// In detail mode a white circle marks the plan weight at the first record's x.
		if(!isGlobal){
			canvas.drawCircle(valuePointX[0], getPointY(fristTrueWeight), 10, valuePaint);
		}
 		
		//划线  从当前的重量到结束的重量的地方
		if(recrodSize>0){
			// The plan line runs from the first record's x at fristTrueWeight to the right edge at
			// six grids, ending half a unit lower on the scale.
			canvas.drawLine(valuePointX[0], getPointY(fristTrueWeight), gridSize*6, getPointY(fristTrueWeight-0.5f), valuePaint);
		}
		
	}
	
	/**
	 * Linear mapping: maxYScale lands on y = gridSize and minYScale on y = gridSize * gridXNum.
	 * With gridSize 80 and a range of 65 to 40, the value 52.5 gives 400 * 12.5 / 25 + 80 = 280.
	 * Values outside the range are drawn outside the grid.
	 */
	private float getPointY(float value) {
		float totalDistance = gridSize * (gridXNum - 1);
		float totalValue = maxYScale-minYScale;
		
		float currentValue = maxYScale - value;
		
		float currentPointY = (totalDistance*currentValue)/totalValue + gridSize;
		
		return currentPointY;
	}
	
	   /**
	    * The measure spec is ignored. Global mode is six grids wide; detail mode is (gridYNum - 1)
	    * grids wide plus 30 px of height for the day labels.
	    */
	   @Override
	    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
	        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	        if(isGlobal){
	        	//view的宽度 记录数 宽度，view的高度
	        	setMeasuredDimension(gridSize*6 ,gridSize*gridXNum);
	        }else{
	        	//view的宽度 记录数 宽度，view的高度
	        	setMeasuredDimension(gridSize*(gridYNum-1), gridSize*gridXNum+30);
	        }
	    }
 
	/**
	 * Records with more than six entries widen detail mode to one column per record; no redraw or
	 * relayout is requested here.
	 */
	public void setBodyRecords(ArrayList<BodyRecord> bodyRecords) {
		this.records = bodyRecords;
		if(records != null){
			gridYNum = records.size()>6?records.size():7;
		}
	}
 
	/**
	 * invalidate only redraws, so a new size from onMeasure applies only on the next layout pass.
	 */
	public void setGlobal(boolean isGlobal){
		this.isGlobal = isGlobal;
		invalidate();
	}
	
	public void setMaxYScale(float maxYScale, float minYScale){
		this.maxYScale = maxYScale;
		this.minYScale = minYScale;
	}
 
	/**
	 * 初始化表格框数
	 * @param isGlobal
	 * @param maxYScale
	 * @param minYScale
	 * @param bodyRecords
	 */
	public void initChart(boolean isGlobal, float maxYScale, float minYScale, ArrayList<BodyRecord> bodyRecords){
		this.isGlobal = isGlobal;
		this.maxYScale = maxYScale;
		this.minYScale = minYScale;
		this.records = bodyRecords;
		
		// The plan line's start weight is anchored to the top of the scale.
		trueWeight= maxYScale ;
		if(records != null){
			// At least seven columns; more records add columns.
			gridYNum = records.size()>=7?records.size():7;
		}
		startPosition = 0;
		// A null bodyRecords is treated like an empty list here.
		endPosition = records == null ? -1 : records.size()-1;
		invalidate();
	}
	
	public void setPosition(int startPosition, int endPosition) {
		this.startPosition = startPosition;
		this.endPosition = endPosition;
		invalidate();
	}
}
