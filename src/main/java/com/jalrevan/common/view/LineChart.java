/*
 * Draws a fixed line chart on the view's canvas: a green grid of seven vertical and six horizontal
 * lines, day labels along the bottom, weight labels on the left, and a polyline with a dot for
 * each entry of value. All geometry is recomputed in onDraw from the current width and height, so
 * the chart rescales on every draw, while onMeasure and onLayout only defer to View. The label
 * arrays and value are fixed fields, and valueY is overwritten on each draw with the screen y of
 * each value.
 */
package com.jalrevan.common.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * onDraw builds a new Paint on every call, and this annotation silences the lint warning about
 * allocating during draw.
 */
@SuppressLint("DrawAllocation")
public class LineChart extends View{

	private int left;
	private int right;
	private int bottom;
	private int top;
	
	private int xLineXStartCoord;
	private int	xLineYStartCoord;		//x轴起始y坐标点
	private int xLineXEndCoord;
	private int xLineYEndCoord;	    	//X轴结束点y坐标	
	private int	xLineLength;
	
	private int yLineXStartCoord;  	//y轴起始点x坐标
	private int yLineYStartCoord;    //y轴起始点y坐标
	private int yLineXEndCoord;     //y轴结束点x坐标
	private int yLineYEndCoord;     //y轴结束点y坐标
	private int yLineLength;  //y轴长
	
	private int xSpliteNum = 7;
	private int xStep;
	private int xTextSize = 25;
	
	/**
	 * Must hold at least xSpliteNum entries, one label per vertical grid line.
	 */
	private String[] xScaleDownLabel = new String[]{"8" ,"9" ,"10","11","12","13","14"};
	
	private int ySpliteNum = 6;
	private int yStep;
	private int yTextSize =25;
	private String[] yScaleLeftLabel = new String[]{"40" ,"42" ,"44","46","48","50"};
	/**
	 * value and valueY must stay the same length and no longer than xSpliteNum, since the drawing
	 * loop reads xPoint[i] for each valueY entry.
	 */
	private  float[] value = {44,43.5f, 46,45,48,47,42};
	private  float[] valueY = {44,43.5f, 46,45,48,47,42};
	
	float stepX;
	float middleStepY;
	float lowStepY;
	float highStepY;
	
	public LineChart(Context context) {
		super(context);
	}

	public LineChart(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public LineChart(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		
	}
	
	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		
		// These are the view's edges in local canvas coordinates, so the chart lines up wherever
		// the view sits in its parent.
		left = 0;
		right = getWidth();
		top = 0;
		bottom = getHeight();
		
		//带颜色画笔
		Paint paint = new Paint();
		paint.setColor(Color.GREEN);
		
		//X轴的起点坐标
		xLineXStartCoord = left+50;
		// The chart keeps a 50 px margin on each side and 100 px at the top and bottom for labels,
		// and both axes start at the same bottom-left origin.
		xLineYStartCoord = bottom-100;
		//X轴的终点坐标
		xLineXEndCoord = right-50;
		xLineYEndCoord = bottom-100;
		//X轴长
		xLineLength = xLineXEndCoord-xLineXStartCoord;
		
		//y轴起点坐标
		yLineXStartCoord = left+50;
		yLineYStartCoord = bottom-100;
		//y轴终点坐标
		yLineXEndCoord = left+50;
		yLineYEndCoord = top+100;
		//y轴长
		yLineLength= yLineYStartCoord-yLineYEndCoord;
		
		//绘制X轴和Y轴
		paint.setStrokeWidth(5);
		// The y axis is drawn 5 px thick and stretched xTextSize past both ends, and the stroke
		// then drops to 1 for the grid.
		canvas.drawLine(yLineXStartCoord,yLineYStartCoord+xTextSize, yLineXEndCoord, yLineYEndCoord-xTextSize, paint);
		paint.setStrokeWidth(1);
		canvas.drawLine(xLineXStartCoord,xLineYStartCoord, xLineXEndCoord, xLineYEndCoord, paint);
		
		//X轴点集合
		Integer[] xPoint = new Integer[xSpliteNum];
		 //计算点间距离
        xStep = xLineLength/(xSpliteNum-1);
        // xStep comes from integer division: a 1000 px wide view gives xLineLength 900 and xStep
        // 150, so the lines fall at x = 50, 200, ... 950.
        xPoint[0] = xLineXStartCoord;

        int tempStep = xLineXStartCoord;
        
        //绘制X轴垂直线
        for (int i=1;i<xSpliteNum;i++) {
        	tempStep +=  xStep;
        	xPoint[i] = tempStep;
            canvas.drawLine(tempStep,xLineYStartCoord, tempStep, yLineYEndCoord, paint);
        }
        
        //刻度文字
       for (int i = 0; i < xPoint.length; i++) {
    	   paint.setTextSize(xTextSize);
    	   paint.setTextAlign(Paint.Align.CENTER);
           canvas.drawText(xScaleDownLabel[i], xPoint[i], xLineYStartCoord + xTextSize*2, paint);  
        }
       // This label still uses the text size and centre alignment set in the loop above.
       canvas.drawText("天", xLineXEndCoord + xTextSize, xLineYStartCoord + xTextSize*2, paint);  
       
       //Y轴点集合
       Integer[] yPoint = new Integer[ySpliteNum];
     //计算点间距离
       yStep = yLineLength/(ySpliteNum-1);
       // With a height of 800, yLineLength is 500 and yStep is 100, which puts the lines at y =
       // 700, 600, ... 200 from the bottom up.
       yPoint[0] = yLineYStartCoord;

       tempStep = yLineYStartCoord;
       
       //绘制水平线
       for (int i=1;i<ySpliteNum;i++) {
       	tempStep -=  yStep;
       	yPoint[i] = tempStep;
           canvas.drawLine(xLineXStartCoord,tempStep, xLineXEndCoord,tempStep, paint);
       }
       
       //Y轴刻度文字
      for (int i = 0; i < yPoint.length; i++) {
    	  paint.setTextSize(yTextSize);
    	  paint.setTextAlign(Paint.Align.RIGHT);
          // Each label is right-aligned 10 px left of the axis and shifted down 10 px so that it
          // sits near its line.
          canvas.drawText(yScaleLeftLabel[i], yLineXStartCoord-10, yPoint[i]+10, paint);  
       }
      canvas.drawText("KG", yLineXStartCoord-10, yLineYEndCoord, paint);  
      
      //把数值(40~50)换算成y坐标
      for (int i = 0; i < value.length; i++) {
    	 // Maps 40 to the x axis and 50 to the top line: in the 800 px example, 44 gives 700 - 0.4
    	 // * 500 = 500, which is the 44 grid line. Values outside 40 to 50 land below the axis or
    	 // above the top line.
    	 valueY[i] = xLineYStartCoord - (value[i]-40)/10* yLineLength;
	  }
      
      //画圆圈
      //第一个
      float startX = xPoint[0];
      float startY = valueY[0];
      canvas.drawCircle(startX,startY, 10, paint);
      // Each step draws the next dot and then joins it to the previous one, so the polyline is
      // built from consecutive pairs.
      for (int i = 1; i < valueY.length; i++) {
    	  float endX =xPoint[i];
    	  float endY = valueY[i];
    	  canvas.drawCircle(endX,endY, 10, paint);
    	  
    	  //画折线
          paint.setStrokeWidth(2);
          canvas.drawLine(startX,startY, endX,endY, paint);
          
    	  startX = endX;
    	  startY = endY;
      }
      
      
	}
}
