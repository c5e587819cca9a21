/*
 * Draws a ring-shaped menu along an arc centred on the top of the view. Each item becomes a slice
 * that is 7 degrees wide plus a share of the remaining sweep, in proportion to its percent over
 * the running total. onSizeChanged computes the slice rectangle, radius and start angle that both
 * onDraw and onTouchEvent read, so the view must be laid out before it is drawn or touched. A
 * touch down turns the finger position into a canvas angle with getAngleABC and selects the slice
 * it falls in; the next touch up reports a newly selected slice to the listener. onDraw marks the
 * selected item checked, has MenuItem.buildPath push it outward, and draws its percentage label
 * and a tinted indicator.
 */
package com.symetor.framework.ui.component.arcmenu;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.symetor.cloudauthentication.R;
import com.symetor.framework.ui.skin.CcbSkinColorTool;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({"unused", "ConstantConditions", "StringConcatenationMissingWhitespace", "BigDecimalMethodWithoutRoundingCalled", "RedundantIfStatement"})
public class CcbArcMenu3 extends View {
	public static final String TAG = CcbArcMenu3.class.getSimpleName();
	// Fill palette for slices, picked by position in items; the eleventh slice reuses the first
	// color.
	public static final List<Integer> COLORS = new ArrayList<>();

	static {
		COLORS.add(Color.parseColor("#19c2f3"));
		COLORS.add(Color.parseColor("#ff5f9f"));
		COLORS.add(Color.parseColor("#fb995e"));
		COLORS.add(Color.parseColor("#f5c952"));
		COLORS.add(Color.parseColor("#83b4fd"));
		COLORS.add(Color.parseColor("#63d7aa"));
		COLORS.add(Color.parseColor("#d89bd9"));
		COLORS.add(Color.parseColor("#8da7e3"));
		COLORS.add(Color.parseColor("#b9d865"));
		COLORS.add(Color.parseColor("#ac81e5"));
	}

	// Smallest slice width in degrees: itemCount times this is reserved first and only the rest of
	// sweepAngle is split by percent, so a zero-percent item still gets a 7 degree slice.
	public static final float MIN_ANGLE = 7;
	public static final String COLOR_FORMAT = "#%sffffff";

	// Sum of getPercent over the items added since the last setItems or clear; each slice's share
	// is its percent divided by this, so percents need not add up to 100.
	public float total = 0;
	public boolean isTouchEnabled = true;

	public float angle = 0;

	public List<MenuItem> items = new ArrayList<>();
	public OnMenuItemClickListener menuItemClickListener;

	public int outerArcColor = Color.parseColor("#dadada");

	// Instance initializers like this run after the View super constructor returns, which is why
	// getResources() is usable here.
	public int outerArcWidth = getResources().getDimensionPixelSize(R.dimen.x6);

	// Insets the slice rectangle from radius on every side; onDraw also places the outer arc
	// relative to the slice rectangle using margin less the stroke width.
	public int margin = getResources().getDimensionPixelSize(R.dimen.x43);
	// Ring thickness of an unchecked slice in buildPath; the checked slice is checkedItemHeight
	// thick instead, growing outward by the difference.
	public int height = getResources().getDimensionPixelSize(R.dimen.y46);
	public int checkedItemHeight = getResources().getDimensionPixelSize(R.dimen.y63);

	public int oddColor = Color.parseColor("#61abd9");
	public int evenColor = Color.parseColor("#9fc8e5");

	public int checkedColor = Color.parseColor("#84b8dd");
	public int shadowColor = Color.GRAY;

	// Degrees covered by the arc; the gap left at the bottom is 360 minus this, 137 by default.
	public float sweepAngle = 223;

	public float density = getResources().getDisplayMetrics().density;
	public float textSize = getResources().getDimensionPixelSize(R.dimen.x32);
	public float nameTextSize = getResources().getDimensionPixelSize(R.dimen.x35);

	public RectF rect;
	public float startAngle;

	// Two density-independent pixels converted to pixels, which needs density to be initialized
	// first; source order guarantees that.
	public float shadowRadius = 2 * density;
	public Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);


	public float radius = 0;

	public boolean isItemPressed = false;
	// onDraw compares every item's id against this with equals, so ids must be non-null, and two
	// items sharing an id would both be drawn selected.
	public String pressedItemId = null;

	// Compared by reference in onTouchEvent and handed to the listener on touch up.
	public MenuItem checked;

	public Bitmap indicator;



	// Copies the entries into a fresh list, so later changes to the caller's list are not seen; if
	// several entries are checked, the last one becomes the selection.
	public void setItems(List<MenuItem> items) {
		this.items = new ArrayList<>();
		this.total = 0;
		for (MenuItem item : items) {
			addMenuItem(item);
		}
		invalidate();
	}

	// Like the other plain setters here, this does not call invalidate, so the change shows on the
	// next redraw.
	public void setOuterArcColor(int outerArcColor) {
		this.outerArcColor = outerArcColor;
	}

	public void setOuterArcWidth(int outerArcWidth) {
		this.outerArcWidth = outerArcWidth;
	}

	// Only onSizeChanged builds the slice rectangle from margin, so a new value reaches the slices
	// after the next size change; onDraw's outer arc and label offset use it at once.
	public void setMargin(int margin) {
		this.margin = margin;
	}

	public void setOddColor(int oddColor) {
		this.oddColor = oddColor;
	}

	public void setEvenColor(int evenColor) {
		this.evenColor = evenColor;
	}

	public void setCheckedColor(int checkedColor) {
		this.checkedColor = checkedColor;
	}

	public void setTextSize(float textSize) {
		this.textSize = textSize;
	}

	public void setSweepAngle(int sweepAngle) {
		this.sweepAngle = sweepAngle;
		this.startAngle = 270 - this.sweepAngle / 2;
		this.invalidate();
	}


	public CcbArcMenu3(Context context) {
		super(context);
		init();
	}

	public CcbArcMenu3(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public CcbArcMenu3(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}

	public void setMenuItemClickListener(OnMenuItemClickListener menuItemClickListener) {
		this.menuItemClickListener = menuItemClickListener;
	}

	// Decodes the indicator bitmap once per view; onDraw reuses it for every draw of the selected
	// slice.
	private void init() {
		indicator = BitmapFactory.decodeResource(getResources(),R.drawable.arc_indicator);
		paint.setColor(Color.WHITE);
		paint.setTextSize(textSize);
	}

	// Does not invalidate: setItems does so after adding, and a direct caller has to do it itself.
	public void addMenuItem(MenuItem item) {
		if (item != null) {
			items.add(item);
			if(item.isChecked()){
				pressedItemId = item.id;
				checked = item;
			}
			total += item.getPercent();
		}
	}

	public void clear() {
		items.clear();
		total = 0;
		invalidate();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		int x = (int) event.getX();
		int y = (int) event.getY();
		int action = event.getAction();

		switch (action) {
			case MotionEvent.ACTION_UP:
				if (isItemPressed) {
					if(menuItemClickListener != null){
						// Fires only after a DOWN that changed the selection.
						menuItemClickListener.onMenuItemClick(checked);
					}
					isItemPressed = false;
					invalidate();
				}
				return true;
			case MotionEvent.ACTION_DOWN:
				int itemCount = items.size();
				// Half the bottom gap: 68.5 degrees for the default 223 sweep.
				float starleng = (360 - sweepAngle) / 2;
				// getAngleABC gives the clockwise angle from straight up around the rectangle's
				// centre; subtracting 90 turns it into a canvas angle, so a touch straight above
				// the centre gives -90 and one to the right gives 0.
				angle = getAngleABC(new Point((int) rect.centerX(), 0), new Point((int) rect.centerX(), (int) rect.centerY()), new Point((int) event.getX(), (int) event.getY())) - 90;

				// Angles below half the gap move up by 360 so the arc, running from 158.5 to 381.5
				// by default, is one unbroken range; the straight-up touch becomes 270.
				if(angle < starleng){
					angle = angle + 360;
				}

				// touches in the gap below the arc are ignored
				if(angle > 90 - starleng && angle <= 90 + starleng){
					return true;
				}

				float start = startAngle;
				for (MenuItem item : items) {
					float percent = item.getPercent() / total;

					// Uses the same width formula as onDraw, so hits match the drawn slices: with
					// percents 50, 30 and 20 the slices cover 158.5 to 266.5, 266.5 to 334.1 and
					// 334.1 to 381.5, and a touch at 300 selects the second.
					if (angle >= start && angle < start + MIN_ANGLE + percent * (sweepAngle - itemCount * MIN_ANGLE)) {
						if(checked != item){
							isItemPressed = true;
							pressedItemId = item.id;
							checked = item;
						}
						break;
					}
					start += MIN_ANGLE + percent * (sweepAngle - itemCount * MIN_ANGLE);
				}
				invalidate();
				// Returning true for ACTION_DOWN keeps this view receiving the rest of the
				// gesture, so the matching ACTION_UP arrives.
				return true;
		}
		return true;
	}


	@Override
	public void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		//让圆弧的半径为整个圆的一半
		if (w > h) {
			// Half the shorter side less the padding on that axis and a further 100 pixels; a 1080
			// by 800 view with no padding gets 300.
			radius = h / 2 - (getPaddingTop() + getPaddingBottom()) - 100;
		} else {
			radius = w / 2 - (getPaddingLeft() + getPaddingRight()) - 100;
		}

		// Builds a square of side 2 * (radius - margin), centred horizontally and resting margin
		// above the bottom edge; with radius 300, margin 40 and a 1080 by 800 view it spans 280 to
		// 800 across and 240 to 760 down.
		int left = getWidth() / 2 - (int) radius + margin;
		int right = getWidth() / 2 + (int) radius - margin;
		int bottom = getHeight() - margin;
		int top = bottom - (int) radius * 2 + margin * 2;

		Rect rectScreen = new Rect(left, top, right, bottom);
		rect = new RectF(rectScreen);

		// Centers the arc on 270, straight up in canvas angles, which run clockwise from three
		// o'clock; a sweep of 223 starts at 158.5. setSweepAngle recomputes it as well.
		startAngle = 270 - sweepAngle / 2;
	}

	public void setHeight(int height){
		this.height = height;
	}

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// The outer arc spans the same angles as the slices, its stroke centred on a rectangle
		// margin minus outerArcWidth outside the slice rectangle.
		paint.setColor(outerArcColor);
		paint.setStrokeWidth(outerArcWidth);
		paint.setStyle(Paint.Style.STROKE);
		RectF outer = new RectF();
		outer.set(
				rect.left - margin + outerArcWidth,
				rect.top - margin + outerArcWidth,
				rect.right + margin - outerArcWidth,
				rect.bottom + margin - outerArcWidth
		);
		canvas.drawArc(outer, startAngle, sweepAngle, false, paint);

		paint.setStrokeWidth(1);

		// With no items only the outer arc is drawn, which also keeps the zero total out of the
		// divisions below.
		if (items.isEmpty()) {
			return;
		}

		int itemCount = items.size();
		int count = 0;
		float start = startAngle;
		float mod = sweepAngle / itemCount / 2;
		int degree = itemCount / 2;

		if (itemCount % 2 != 0) {
			degree += 1;
		}

		paint.setStyle(Paint.Style.FILL);

		for (MenuItem item : items) {
			count++;
			float percent = item.getPercent() / total;
			// For three items at 50, 30 and 20 percent of the default 223 degrees this gives 108,
			// 67.6 and 47.4, which add back up to 223.
			float sweep = (sweepAngle - itemCount * MIN_ANGLE) * percent + MIN_ANGLE;
			// Rotation that turns the slice's mid-angle to point up: a slice centred at 200
			// degrees is drawn rotated by -70, one centred at the top by 0.
			float angleRotate = sweep / 2 + start -270;
			float angleStart;
			float angleSweep;
			if(item.id.equals(pressedItemId)){
				// The checked flag is synced to pressedItemId here, before buildPath, because
				// buildPath reads it to decide whether to enlarge the slice.
				item.setChecked(true);
				paint.setShadowLayer(shadowRadius, 0, 0, checkedColor);
				paint.setColor(checkedColor);
				// Trims the selected slice by one degree on each side, leaving a gap to its
				// neighbours, while start still advances by the full sweep.
				angleStart = start + 1;
				angleSweep = sweep - 2;
				RectF rect = new RectF();
				rect.set(this.rect.left - 5, this.rect.top - 5, this.rect.right + 5, this.rect.bottom);
			}else {
				item.setChecked(false);
				paint.setShadowLayer(0, 0, 0, shadowColor);
				angleStart = start;
				angleSweep = sweep;
			}
			// Slice colors come from COLORS by position, wrapping around after the last color.
			paint.setColor(COLORS.get((count - 1) % COLORS.size()));
			// rect here is the field set in onSizeChanged; buildPath also fills the label anchor
			// points read just below.
			item.buildPath(rect, angleStart, angleSweep, radius, height, checkedItemHeight);
			canvas.drawPath(item.path, paint);

			//绘制文字
			if (item.checked) {
				canvas.save();
				canvas.translate(item.percentCenter.x, item.percentCenter.y);
				canvas.rotate(angleRotate);
				if(item.id.equals(pressedItemId)){
				}
				paint.setShadowLayer(shadowRadius, 0, 0, Color.TRANSPARENT);
				paint.setColor(Color.parseColor("#333333"));
				paint.setTextSize(textSize);
				// getPercent is printed as is with two decimals, rounded half up, so 12.5 shows as
				// 12.50% whatever the total.
				BigDecimal bd = new BigDecimal(item.getPercent());
				String percentage = bd.setScale(2,BigDecimal.ROUND_HALF_UP).toPlainString()+"%";
				float stringSizeWidth = paint.measureText(percentage);
				// Centred on the anchor horizontally and drawn margin + 20 pixels further along
				// the rotated y axis, which points toward the ring's centre.
				canvas.drawText(percentage, -stringSizeWidth / 2, margin + 20, paint);
				canvas.restore();

				canvas.save();
				canvas.translate(item.indicatorCenter.x, item.indicatorCenter.y);
				canvas.rotate(angleRotate);

				paint.setShadowLayer(shadowRadius, 0, 0, Color.TRANSPARENT);
				paint.setColor(Color.WHITE);
				int color = CcbSkinColorTool.getInstance().getSkinColor();
				int r = Color.red(color);
				int g = Color.green(color);
				int b = Color.blue(color);

				// tint the indicator with the skin color, keeping its alpha
				float[] change1 = new float[]{
						0, 0, 0, 0, r,
						0, 0, 0, 0, g,
						0, 0, 0, 0, b,
						0, 0, 0, 1, 0,};
				ColorMatrix cm = new ColorMatrix();
				cm.setSaturation(0);
				cm.set(change1);
				ColorMatrixColorFilter f = new ColorMatrixColorFilter(cm);
				paint.setColorFilter(f);

				canvas.drawBitmap(indicator,-28,-50,paint);

				// Cleared so the tint does not carry over to the next slice's fill, which shares
				// this Paint.
				paint.setColorFilter(null);

				canvas.restore();

			}
			paint.setShadowLayer(shadowRadius, 0, 0, shadowColor);
			start += sweep;
		}


	}


	// One slice: id ties it to the selection, and percent sets both its share of the arc and its
	// label. path and the three anchor points are null until the view has drawn once.
	public static class MenuItem {
		public String id;
		public String name;
		public BigDecimal amount;
		public float percent;
		public boolean checked;

		public Point nameCenter;
		public Point percentCenter;
		public Point indicatorCenter;
		public Path path;
		public RectF bounds;


		public MenuItem(String id,String name, BigDecimal amount, float percent) {
			this(id, name, amount, percent, false);
		}

		public MenuItem(String id, String name, BigDecimal amount, float percent, boolean checked) {
			this.id = id;
			this.name = name;
			this.amount = amount;
			this.percent = percent;
			this.checked = checked;
			this.bounds = new RectF();
		}

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}



		public boolean isChecked() {
			return checked;
		}

		public void setChecked(boolean checked) {
			this.checked = checked;
		}

		/**
		 * Traces an annular sector: forward along the outer oval, then back along the inner oval
		 * inset by height, then closed, with arcTo joining the arcs by a straight edge. A checked
		 * item's outer oval grows by checkedItemHeight - height.
		 */
		private void buildPath(RectF r, float startAngle, float sweepAngle, float radius, int height, int checkedItemHeight) {
			Point center = new Point((int) r.centerX(), (int) r.centerY());
			RectF inner = new RectF();
			inner.set(r.left + height,
					r.top + height,
					r.right - height,
					r.bottom - height
			);
			RectF outer = new RectF();
			outer.set(r);

			if (checked) {
				int d = checkedItemHeight - height;

				outer.set(
						outer.left - d,
						outer.top - d,
						outer.right + d,
						outer.bottom + d
				);
			}

			bounds = new RectF();

			path = new Path();
			path.arcTo(outer, startAngle, sweepAngle);
			path.arcTo(inner, startAngle + sweepAngle, -sweepAngle);
			path.close();

			path.computeBounds(bounds, true);

			// All three anchors sit on the slice's mid-angle, at distances measured from the
			// centre of r using the view radius rather than r's half-width.
			percentCenter = pointOnCircle(radius - height -30, startAngle + sweepAngle / 2, center);
			indicatorCenter = pointOnCircle(radius+10, startAngle + sweepAngle / 2, center);
			nameCenter = pointOnCircle(radius + 80,startAngle + sweepAngle / 2,center);
		}

		/**
		 * Works in canvas degrees, clockwise from three o'clock because y grows downward; offsets
		 * are truncated to ints, so radius 100 at 270 degrees gives origin plus (0, -100).
		 */
		private Point pointOnCircle(float radius, float angleInDegrees, Point origin) {

			double x = radius * Math.cos(angleInDegrees * Math.PI / 180F);
			double y = radius * Math.sin(angleInDegrees * Math.PI / 180F);

			int xPos = (int) (x) + origin.x;
			int yPos = (int) (y) + origin.y;

			return new Point(xPos, yPos);
		}

		public float getPercent() {
			return percent;
		}

		public void setPercent(float percent) {
			this.percent = percent;
		}

		public BigDecimal getAmount() {
			return amount;
		}

		public void setAmount(BigDecimal amount) {
			this.amount = amount;
		}
	}

	// Returns the clockwise on-screen turn, in whole degrees, from the direction of a to that of c
	// around b; with a straight above b, a point to b's left gives 270. Degrees are truncated
	// toward zero before the wrap, so -0.5 becomes 0 rather than 359.
	private int getAngleABC(Point a, Point b, Point c) {
		Point ab = new Point(b.x - a.x, b.y - a.y);
		Point cb = new Point(b.x - c.x, b.y - c.y);

		float dot = (ab.x * cb.x + ab.y * cb.y); // dot product
		float cross = (ab.x * cb.y - ab.y * cb.x); // cross product

		float alpha = (float) Math.atan2(cross, dot);

		if ((int) Math.toDegrees(alpha) < 0) {
			return (int) Math.toDegrees(alpha) + 360;
		}

		return (int) Math.toDegrees(alpha);
	}

	// Called from onTouchEvent on touch up with the newly selected item.
	public interface OnMenuItemClickListener {
		void onMenuItemClick(MenuItem item);
	}
}
