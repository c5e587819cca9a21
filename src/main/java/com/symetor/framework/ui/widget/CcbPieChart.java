/*
 * Draws a pie chart from a list of modules, where each module's offSet divided by the sum of all
 * offsets gives that slice's share of 360 degrees. Slices are drawn one after another starting at
 * startAngle. Each slice can get a guide line along its bisector, a ringed icon past the line's
 * end, and a label. A white disc at 0.8 of the radius is then painted over the middle with the
 * center text on top, which turns the pie into a ring. Data comes in through drawPie, which
 * requests layout, and onMeasure sizes the view from the radius, the guide length and the widest
 * label and icon.
 */
package com.symetor.framework.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.symetor.cloudauthentication.R;

import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * 功能：画饼状图的自定义view
 * <pre>
 * 注意：通过调用drawPie()参数列表，ArcModule数组，在list集合或者读取的数据画ArcModule对象，对象有四个属性offSet和drawColor、text和drawable
 * offset表示要画出来的弧的大小比例；drawcolor是弧的颜色；text是弧上方文字描述；drawable是弧上方drawable的Id列表（可只对其中一个弧赋值）
 * （example: CcbPieChartModule module1 = new CcbPieChartModule(); module1.setOffSet(offSet1); module1.setDrawColor(drawColor1);
 * 
 *  CcbPieChartModule module2 = new CcbPieChartModule(); module2.setOffSet(offSet1); module2.setDrawColor(drawColor2);
 * 
 * CcbPieChartModule module3 = new CcbPieChartModule(); module3.setOffSet(offSet1); module3.setDrawColor(drawColor3); 
 * module3.setText("92.59%"); module3.setDrawable(drawableId); pieChart.drawPie(module1,module2,module3); ）
 * 
 * </pre>
 * 
 */
public class CcbPieChart extends View{

	/**
	 * Radius in pixels, used by both drawing and measuring. It is 0 when built in code, which
	 * draws nothing visible until it is set.
	 */
	public float radius;
	/**
	 * Angle in degrees in the Canvas convention, where 0 points to three o'clock and angles grow
	 * clockwise.
	 */
	public float startAngle = 0;
	public final float MAX_ANGLE = 360;
	public boolean showGuideLine = false;//是否需要显示引导线
	public float guideLineWidth = 5;//引导线的宽度
	/**
	 * From XML the default is 1.5 times the radius, so a radius of 100 gives 150. In code it stays
	 * 0 unless it is assigned directly.
	 */
	public float guideLinelength = 0;//引导线长度,默认为半径的1.5倍
	public float guideCircleWidth = 1;//小圆圈的宽度
	public int guideCircleColor = Color.parseColor("#555555");//小圆圈的颜色
	/**
	 * The value is 0 without attributes and 25 when attributes are present but this one is not
	 * set.
	 */
	public float textSize = 0;//文本的大小
	public int textColor = Color.BLACK;//文本的颜色
	public String centerString = "";//中间的文本
	
	/**
	 * Stays null until drawPie is called, and onDraw and both measure methods return early while
	 * it is null or empty.
	 */
	public List<CcbPieChartModule> modules = null;
	
	public CcbPieChart(Context context){
		super(context);
		initAttrs(context,null);
	}

	public CcbPieChart(Context context, AttributeSet attrs) {
		super(context, attrs);
		initAttrs(context,attrs);
	}

	public CcbPieChart(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initAttrs(context,attrs);
	}
	
	/**
	 * 设置半径
	 */
	public void setRadius(float radius) {
		// The setters only store their values, which show up on the next measure or draw pass,
		// such as the one drawPie requests.
		this.radius = radius;
	}
	
	/**
	 * 设置起始角度
	 */
	public void setStartAngle(float startAngle) {
		this.startAngle = startAngle;
	}
	
	/**
	 * 设置中心文本
	 */
	public void setCenterText(String text) {
		this.centerString = text;
	}
	
	private void initAttrs(Context context, AttributeSet attrs) {
        if(attrs == null) {
        	return;
        }
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.Ccb_Custom);
        radius = a.getDimension(R.styleable.Ccb_Custom_radius, 0);
        startAngle = a.getFloat(R.styleable.Ccb_Custom_startangle, 0);
        showGuideLine = a.getBoolean(R.styleable.Ccb_Custom_showGuideLine, false);
        guideLineWidth = a.getDimension(R.styleable.Ccb_Custom_guideLineWidth, 5);
        // This depends on radius being read first, because its value seeds the guide length
        // default.
        guideLinelength = a.getDimension(R.styleable.Ccb_Custom_guideLinelength, (float) (radius * 1.5));
        guideCircleWidth = a.getDimension(R.styleable.Ccb_Custom_guideCircleWidth, 1);
        guideCircleColor = a.getColor(R.styleable.Ccb_Custom_guideCircleColor, Color.parseColor("#555555"));
        textSize = a.getDimension(R.styleable.Ccb_Custom_textSize, 25);
        textColor = a.getColor(R.styleable.Ccb_Custom_textColor, Color.BLACK);
        // Becomes null when the attribute is absent, which the isEmpty check in onDraw treats the
        // same as empty.
        centerString = a.getString(R.styleable.Ccb_Custom_centerText);
        a.recycle();
    }
	/**
	 * 在list集合里绘制圆弧
	 * @param modules    ArcModule模型的List集合的引用
	 */ 
	public void drawPie(List<CcbPieChartModule> modules){
		// Keeps the caller's list by reference; a later varargs drawPie replaces it with a new list
		// and leaves the caller's list untouched.
		this.modules = modules;
		// Triggers a new onMeasure so the size follows the new labels and icons.
		requestLayout();
	}
	
	/**
	 * 在数组里绘制圆弧
	 * @param modules    ArcModule模型的数组
	 */
	public void drawPie(CcbPieChartModule...modules){
		// Null or empty input keeps the previous data.
		if(modules == null || modules.length == 0) {
			return;
		}
		// A fresh list is built on every call, so new modules replace earlier ones instead of
		// being appended.
		if(this.modules == null){
			this.modules = Collections.synchronizedList(new LinkedList<CcbPieChartModule>());
		}else{
			this.modules = Collections.synchronizedList(new LinkedList<CcbPieChartModule>());
		}
		
		for(CcbPieChartModule module : modules){
			this.modules.add(module);
		}
		//通知重绘。
		requestLayout();
		// Forces a redraw even when the measured size does not change.
		invalidate();
	}
	
	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if(this.modules == null || this.modules.isEmpty()) {
			return;
		}
		//计算所有module偏移的总和。
		float total= 0;
		int size = this.modules.size();
		for(int index = 0;index<size;index++){
			total += this.modules.get(index).getOffSet();
		}
		// When the total is zero, for example when every offset is 0, nothing is drawn, which also
		// avoids dividing by zero below.
		if(0 == total) {
			return;
		}
		
		int width = getWidth();
		int height = getHeight();
		
		// The center is the middle of the view and is not adjusted for padding.
		Point centerPoint = new Point(width/2,height/2);
		RectF rectf = new RectF(centerPoint.x - radius,centerPoint.y - radius,centerPoint.x + radius,centerPoint.y + radius);
		
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.FILL);
		float tempStartAngle = startAngle;
		float sweepAngle;
		float lineAngle;
		Point linePoint = null;
		Rect iconRect = new Rect();
		
		size = this.modules.size();
		for(int index = 0;index<size;index++){
			CcbPieChartModule arcModule = this.modules.get(index);
			paint.setColor(arcModule.getDrawColor());
			// With offsets 1, 1 and 2 the total is 4, so the sweeps are 90, 90 and 180 degrees.
			sweepAngle = (arcModule.getOffSet()/total) * MAX_ANGLE;
			//画饼状图。
			canvas.drawArc(rectf, tempStartAngle, sweepAngle, true, paint);
			//绘制引导线
			lineAngle =tempStartAngle + sweepAngle/2;
			// lineAngle is the slice's bisector. This end point is always computed because it also
			// anchors the label when a guide line is shown.
			linePoint = angle2Point(centerPoint,guideLinelength,lineAngle);
			//引导线起始点
			Point point = null;
			if(showGuideLine){
				// The guide line runs along the bisector from the pie's edge at the radius out to
				// guideLinelength.
				point = angle2Point(centerPoint,radius,lineAngle);
				Paint linePaint = new Paint();
				
				linePaint.setStrokeWidth(guideLineWidth);
				linePaint.setAntiAlias(true);
				linePaint.setColor(arcModule.getDrawColor());
				canvas.drawLine(point.x, point.y, linePoint.x, linePoint.y, linePaint);
			}
			//一个offset右边偏移的大小
			float offSet = 10;
			Point circleCenter = null;
			int circleR = 0;
			// A drawable id of 0 means no icon, so circleR stays 0 and adds nothing to the label
			// offsets below.
			if(arcModule.getDrawable() != 0) {
				//绘制小圆圈,将生成的bitmap分两步进行绘制。首先绘制一个半径为bitmap宽度一半的内空圆，然后在其中心位置绘制bitmap。
				BitmapDrawable drawable = (BitmapDrawable)getResources().getDrawable(arcModule.getDrawable());
				int bitmapWidth = drawable.getIntrinsicWidth();
				circleR = bitmapWidth / 2;
				// Placing the center circleR beyond the guide line makes the ring touch the line's
				// end. A bitmap 60 wide gives circleR 30, so the center sits 30 px past the end.
				circleCenter = angle2Point(centerPoint, guideLinelength + circleR, lineAngle);//从引导线的尾端，再经过半径为bitmap宽度一半的距离计算内空圆的圆心位置
				
				Paint circlePaint = new Paint();
				circlePaint.setStrokeWidth(guideCircleWidth);
				circlePaint.setColor(guideCircleColor);
				circlePaint.setAntiAlias(true);
				circlePaint.setStyle(Paint.Style.STROKE);
				
				/*
				 * 判断当前绘制的小圆和上一个绘制小圆有没有相交，如果相交则需要重新计算小圆的位置和大小。
				 * todo: 本方法在考虑不全面使可能还是有小圆和小圆相交的情况，要想完美考虑还需另外的算法，这里先简单凑合一下吧 
				 * */				
				Rect circleRect = new Rect();//小圆的矩形框
				circleRect.left = circleCenter.x - circleR;
				circleRect.right = circleCenter.x + circleR;
				circleRect.top = circleCenter.y - circleR;
				circleRect.bottom = circleCenter.y + circleR;
				
				// iconRect starts empty, so the first icon never overlaps. On overlap,
				// Rect.intersect turns iconRect into the shared area. For a previous ring at x
				// 100–160 and a current one at 140–200, the shared area is 140–160, so the ring
				// shifts right by 20 to 160–220 and its vertical position stays the same.
				if(iconRect.intersect(circleRect)){
					//当前绘制的小圆和上一个绘制小圆有交集时
					circleCenter.x += Math.abs(circleRect.left - iconRect.right);
					circleRect.left = circleCenter.x - circleR;
					circleRect.right = circleCenter.x + circleR;
				}
				
				canvas.drawCircle(circleCenter.x, circleCenter.y, circleR, circlePaint);
				// Only the ring drawn just before is compared against the next slice's ring.
				iconRect = circleRect;
				
				Paint iconPatint = new Paint();
				// The bitmap is scaled into a square inset 10 px from the ring, so circleR 30
				// gives iconR 20 and a 40 px square.
				int iconR = (int) (circleR - offSet);
				iconPatint.setAntiAlias(true);
				Rect rect = new Rect();
				rect.left = circleCenter.x - iconR;
			    rect.right = circleCenter.x + iconR;
			    rect.top = circleCenter.y - iconR;
			    rect.bottom = circleCenter.y + iconR;
			    canvas.drawBitmap(drawable.getBitmap(), null, rect, iconPatint);
			}	
			//绘制文本
			Point textPoint = null;
			float offY = 2;
			if(showGuideLine){
				// Without a guide line the label sits at 1.2 times the radius even when an icon is
				// drawn.
				textPoint= (circleR != 0 ? circleCenter : linePoint);//如果引导线的尾端有小圆，则以小圆中心作为描述文字中心
			} else{
				textPoint= angle2Point(centerPoint,(float) (radius * 1.2),lineAngle);//默认的文字绘制位置在半径1.2倍的距离
			}
			
            float y = 0;
            // Because screen y grows downward, angles between 0 and 180 point into the lower half,
            // so the label is pushed below its anchor there and above it otherwise.
            if(lineAngle > 0 && lineAngle < 180){
            	// The offset below is circleR plus 20 (offY times offSet) plus half the text size,
            	// so circleR 30 and text size 25 put the baseline 62.5 px under the anchor.
            	y = textPoint.y + circleR + offY * offSet + textSize/2;//当文字处于饼的下方时，设定适当的偏移值
            }else{
            	y = textPoint.y - circleR - offSet/2;//当文字处于饼的上方时，设定适当的偏移值
            }
            
            String text = arcModule.getText();
            if (!TextUtils.isEmpty(text)) {
			TextPaint tp = new TextPaint();
			tp.setAntiAlias(true);
			tp.setColor(arcModule.getDrawColor());
			tp.setTextSize(textSize);
			// Subtracting half the measured width centers the text horizontally on the anchor.
			float x = (textPoint.x - tp.measureText(text)/2);//居中对齐
			canvas.drawText(text, x, y, tp);
            }
			
			// The next slice starts where this one ends.
			tempStartAngle += sweepAngle;
		}
		
		//绘制中心文本
		Paint pTmp = new Paint();
		pTmp.setStyle(Paint.Style.FILL);
		pTmp.setColor(Color.WHITE);
		pTmp.setAntiAlias(true);
		// This is drawn after all slices, so it covers the inner 80% of every wedge. A radius of
		// 100 leaves an 80 px hole, while the outer labels and icons are untouched.
		canvas.drawCircle(centerPoint.x, centerPoint.y,(float) (radius * 0.8), pTmp);
		TextPaint cp = new TextPaint();
		cp.setAntiAlias(true);
		cp.setColor(textColor);
		cp.setTextSize(textSize);
		if (!TextUtils.isEmpty(this.centerString)) {
			// Putting the baseline half the text size below the center roughly centers the text
			// vertically.
			canvas.drawText(this.centerString, centerPoint.x - cp.measureText(this.centerString)/2, centerPoint.y + textSize/2, cp);
		}
	}
	/**
	 * 根据角度去radius半径的区域上取一点
	 * @param centerPoint 中点
	 * @param radius  半径
	 * @param angle  角度
	 * @return 圆周上对应的点
	 */
	private Point angle2Point(Point centerPoint ,float radius,float angle){
		Point point = new Point();
		// This is the polar to screen conversion. Because y grows downward, adding the sine turns
		// positive angles clockwise. Center (200,200), radius 100 and angle 90 give (200,300), and
		// the result is truncated to int.
		float x = (float) (centerPoint.x + (radius * Math.cos((angle  * Math.PI / 180))));
		float y = (float) (centerPoint.y + (radius * Math.sin((angle   * Math.PI / 180))));
		point.set((int)x, (int)y);
		return point;
	}
	
	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = measureWidth(widthMeasureSpec);
		int height = measureHeight(heightMeasureSpec);
		setMeasuredDimension(width, height);
	}
	
	private int measureWidth(int measureSpec){
		int result = 0;
		// With no modules the measured size is 0 in every mode, including EXACTLY.
		if(modules == null || modules.isEmpty()) {
			return result;
		}
		int size = 0;
        int mode = 0;
        
        float textMaxWith = 0;//最大文本长度
        float drawablWidth = 0;//最大图标宽度
        
        TextPaint tp = new TextPaint();
        tp.setTextSize(textSize);
        float tempWidth = 0;
        for(CcbPieChartModule module : this.modules){
        	tempWidth = TextUtils.isEmpty(module.getText()) ? 0 : tp.measureText(module.getText());
        	textMaxWith =  tempWidth > textMaxWith ? tempWidth : textMaxWith;
        	if(module.getDrawable() != 0){
        		Drawable drawable = getResources().getDrawable(module.getDrawable());
        		drawablWidth = drawable.getIntrinsicWidth() > drawablWidth ? drawable.getIntrinsicWidth() : drawablWidth;
        	}
        }
        
        mode = MeasureSpec.getMode(measureSpec);
        size = MeasureSpec.getSize(measureSpec);
        
        if (mode == MeasureSpec.EXACTLY) {
            // 精确值或者match_parent
            result = size;
        } else {
            // 计算宽度时圆的半径用设定的值代替
            result = (int) (2 * radius + (showGuideLine ?  guideLinelength : 0) + getPaddingLeft() + getPaddingRight() + textMaxWith + (showGuideLine ?  drawablWidth : 0));
            if (mode == MeasureSpec.AT_MOST) {
                result = Math.min(result, size);
            }
        }
		return result;
	}
	
	private int measureHeight(int measureSpec){
		int result = 0;
		if(modules == null || modules.isEmpty()) {
			return result;
		}
        int size = 0;
        int mode = 0;
        float textMaxHeight = 0;//最大文本长度
        float drawablHeigth = 0;//最大图标宽度
        
        TextPaint tp = new TextPaint();
        tp.setTextSize(textSize);
        float tempHeight = 0;
        for(CcbPieChartModule module : this.modules){
        	tempHeight = TextUtils.isEmpty(module.getText()) ? 0 : tp.measureText(module.getText());
        	textMaxHeight =  tempHeight > textMaxHeight ? tempHeight : textMaxHeight;
        	if(module.getDrawable() != 0){
        		Drawable drawable = getResources().getDrawable(module.getDrawable());
        		if(drawable != null && drawable.getIntrinsicWidth() > drawablHeigth) {
        			drawablHeigth = drawable.getIntrinsicWidth();
        		}
        	}
        }
        mode = MeasureSpec.getMode(measureSpec); 
        size = MeasureSpec.getSize(measureSpec);
        
        if (mode == MeasureSpec.EXACTLY) {
            // 精确值或者match_parent
            result = size;
        } else {
            // 计算高度时圆的半径用设定的值代替
            result = (int)(2 * radius + (showGuideLine ?  guideLinelength : 0) + getPaddingTop() + getPaddingBottom() + textMaxHeight + (showGuideLine ?  drawablHeigth : 0));
            if (mode == MeasureSpec.AT_MOST) {
                result = Math.min(result, size);
            }
        }
		return result;
		}
	/**
	 * 
	 * 功能: 展示的Bean类。 <p>
	 * 使用方法：新建一个CcbPieChartModule模块，并通过set方法赋值 <p>
	 * CcbPieChartModule module1 = new CcbPieChartModule(); <p>
	 * module1.setOffSet(offSet1);  <p>
	 * module1.setDrawColor(drawColor1); <p>
	 * module1.setText("92.59%"); <p>
	 * module1.setDrawable(drawableId);
	 *
	 */
	public static class CcbPieChartModule{
		
		//画图的颜色。
		public int drawColor;
		//画圆弧偏移的大小。
		public float offSet;
		//画弧外围的文字
		public String text;
		//画弧外围的图标Id
		public int drawable;

		public int getDrawColor() {
			return drawColor;
		}

		public void setDrawColor(int drawColor) {
			this.drawColor = drawColor;
		}

		/**
		 * Only a relative weight, since onDraw divides it by the sum of all offsets to get the
		 * slice's angle.
		 */
		public float getOffSet() {
			return offSet;
		}

		public void setOffSet(float offSet) {
			this.offSet = offSet;
		}
		public String getText() {
			return text;
		}
		/**
		 * 设置画弧的文字
		 */
		public void setText(String text) {
			this.text = text;
		}
		/**
		 * 获取drawable id
		 */
		public int getDrawable() {
			// A value of 0 means the slice has no icon, and both drawing and measuring skip it.
			return drawable;
		}
		/**
		 * 设置drawable id
		 */
		public void setDrawable(int drawable) {
			this.drawable = drawable;
		}
	}
}
