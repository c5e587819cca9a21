/*
 * Draws a touchable fan-shaped menu: an outer arc, one coloured ring wedge per item, a pointer
 * rotated toward the selected item, and a centre disc. onSizeChanged sets radius and rect, the
 * square area that every wedge is built in. onDraw splits sweepAngle evenly across items and calls
 * MenuItem.buildPath for each, which stores that item's path, bounds and text centre. onTouchEvent
 * hit-tests ACTION_DOWN against those stored bounds and sets pressedItemId and checked. ACTION_UP
 * then fires the listener. Drawing and touch both need rect, so they rely on onSizeChanged having
 * run first.
 */
package com.symetor.framework.ui.component.arcmenu;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class CcbArcMenu extends View {
    public static final String TAG = CcbArcMenu.class.getSimpleName();

    /**
     * One Paint serves every drawing step, so each step resets colour, style, stroke width and
     * shadow before use.
     */
    public  Paint paint;

    /**
     * 按钮列表
     */
    public List<MenuItem> items = new ArrayList<>();
    /**
     * 外层弧线颜色
     */
    public int outerArcColor = Color.parseColor("#61abd9");
    /**
     * 外层弧线宽度
     */
    public int outerArcWidth = 10;
    /**
     * 外层弧线距菜单边界距离
     */
    public int margin = 60;

    /**
     * 按钮背景颜色
     */
    public int oddColor = Color.parseColor("#61abd9");
    public int evenColor = Color.parseColor("#9fc8e5");
    public int checkedColor = Color.parseColor("#84b8dd");
    /**
     * 被选中的按钮
     */
    public MenuItem checked;
    public float density = getResources().getDisplayMetrics().density;
    /**
     * 按钮文字的大小
     */
    public float textSize = 12 * getResources().getDisplayMetrics().density;
    /**
     * 是否有按钮被按下
     */
    public boolean isItemPressed= false;

    /**
     * Used as the shadow colour for unselected wedges (with radius 0) and restored after each
     * item's text.
     */
    public int shadowColor = 0xff888888;
    public float shadowRadius = 5 * getResources().getDisplayMetrics().density;
    /**
     * Angles are in degrees, measured clockwise from 3 o'clock as Android canvases use them. With
     * 200, startAngle is 180 - 10 = 170, so the menu spans 170° to 370° and is centred on 270°,
     * straight up.
     */
    public int sweepAngle = 200;

    /**
     * Set in onSizeChanged from the smaller view dimension. It also sizes the pointer and the text
     * position.
     */
    public float radius = 0;
    public RectF rect;
    /**
     * Zero until onSizeChanged or setSweepAngle computes it.
     */
    public int startAngle;
    /**
     * Ring thickness in pixels for each wedge: buildPath insets the inner arc by this much.
     */
    public int height = 60;

    /**
     * Id of the item drawn as selected. onDraw compares each item id against it, and both
     * addMenuItem and touches set it.
     */
    public String pressedItemId = null;

    public CcbArcMenu(Context context) {
        super(context);
        init();
    }

    public CcbArcMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CcbArcMenu(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * These colour and size setters do not invalidate, so changes show on the next redraw.
     */
    public void setOuterArcColor(int outerArcColor) {
        this.outerArcColor = outerArcColor;
    }

    public void setOuterArcWidth(int outerArcWidth) {
        this.outerArcWidth = outerArcWidth;
    }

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
        // The paint holds the text size used for measuring and drawing, so it is updated together
        // with the field.
        paint.setTextSize(textSize);
        invalidate();
    }

    public void setSweepAngle(int sweepAngle) {
        this.sweepAngle = sweepAngle;
        // Centres the sweep on 270°. Integer division rounds down, so sweepAngle 201 also gives
        // 170.
        startAngle = 180 - (sweepAngle - 180)/2;
        invalidate();
    }

    public OnMenuItemClickListener menuItemClickListener;
    public void setMenuItemClickListener(OnMenuItemClickListener menuItemClickListener){
        this.menuItemClickListener=menuItemClickListener;
    }

    /**
     * Every constructor calls this after field initialisers have run, so textSize is already
     * scaled by density.
     */
    private void init(){
        this.paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);
        paint.setTextSize(textSize);
    }

    /**
     * 添加按钮
     * @param item 按钮类
     */
    public void addMenuItem(MenuItem item){
        // Null items are ignored. When several added items are checked, the last one becomes
        // pressedItemId and checked.
        if (item != null){
            items.add(item);
            if (item.isChecked()){
                pressedItemId = item.id;
                checked = item;
            }
            invalidate();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int x = (int)event.getX();
        int y = (int)event.getY();
        switch (event.getAction()){
            case MotionEvent.ACTION_DOWN:
                // An empty menu still consumes the touch so that later events of the gesture reach
                // this view.
                if (items.isEmpty()){
                    return true;
                }
                for (MenuItem item : items){
                    // 如果点击在菜单区域内，并在按钮范围内
                    if (rect.contains(x,y) && item.bounds.contains(x,y)){
                        isItemPressed = true;
                        pressedItemId = item.id;
                        checked = item;
                        break;
                    }
                }
                // Redraws even when nothing was hit; pressedItemId then keeps its previous value.
                invalidate();
                return true;
            // The listener fires only while isItemPressed is set. Clearing it stops a repeated UP
            // from firing again.
            case MotionEvent.ACTION_UP:
                // 抬起时响应MenuItem事件
                if (isItemPressed){
                    if (menuItemClickListener!=null){
                        // checked here is the item hit by the preceding ACTION_DOWN, because only
                        // a hit sets isItemPressed.
                        menuItemClickListener.onMenuItemClick(checked);
                    }
                    isItemPressed = false;
                    invalidate();
                }
        }
        // All other actions are consumed without changing state.
        return true;
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Example: w=1080, h=600, no padding, margin 60 gives radius 300. Then left 300, right
        // 780, bottom 540 and top 60, so rect is a 480-pixel square, centred horizontally, that
        // sits margin above the view's bottom.
        if (w>h){
            // 宽大于高时以高为准
            radius = h/2 - (getPaddingTop() + getPaddingBottom());
        } else {
            // 否则以宽为准
            radius = w/2 - (getPaddingLeft() + getPaddingRight());
        }

        int left = getWidth()/2 - (int)radius + margin;
        int right = getWidth()/2 + (int)radius - margin;
        int bottom = getHeight() - margin;
        int top = bottom - (int)radius*2 + 2*margin;
        Rect r = new Rect(left, top, right, bottom);
        rect = new RectF(r);

        // Recomputed here as well, so the default sweepAngle gets a start angle without a call to
        // setSweepAngle.
        startAngle = 180 - (sweepAngle - 180)/2;
    }

    // 设置每个按钮高度
    public void setHeight(int height) {
        this.height = height;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // 锁的旋转角度
        float rotate = 0;

        // 外框
        paint.setColor(outerArcColor);
        paint.setStrokeWidth(outerArcWidth);
        paint.setStyle(Paint.Style.STROKE);
        // 调整外框 尺寸
        RectF rectMenuBorder = new RectF();
        // Grows rect by margin and shrinks it by the stroke width. With the example above, left is
        // 300 - 60 + 10 = 250, which puts the border arc outside the wedges.
        rectMenuBorder.set(rect.left - margin + outerArcWidth, rect.top - margin
                        + outerArcWidth, rect.right + margin - outerArcWidth,
                rect.bottom + margin - outerArcWidth);
        canvas.drawArc(rectMenuBorder, startAngle, sweepAngle, false, paint);

        paint.setStrokeWidth(1);
        if (!items.isEmpty()){
            int num = items.size();
            float start = startAngle;
            // Integer quotient: 200° for 3 items gives 66, so the wedges cover 198°.
            float part = sweepAngle / num;

            float rotateAngel = part/2;
            int i = 0;
            // Together these give each item's text rotation as its wedge centre's offset from
            // straight up. For 4 items (part 50, rotateAngel 25, j 2), the rotations are -75, -25,
            // 25 and 75. For 3 items (part 66, j 2), they are -66, 0 and 66.
            int j = num/2;
            if (num%2!=0){
                rotateAngel = 0;
                j=j+1;
            }
            paint.setStyle(Paint.Style.FILL);
            for (MenuItem item : items){
                i++;
                // 文字旋转角度
                float checkedAngle = -((j-i)*part+rotateAngel);


                float s = start;
                float p = part;
                if (item.id.equals(pressedItemId)){
                    // 被点击的
                    item.setChecked(true);
                    paint.setShadowLayer(shadowRadius, 0, 0, checkedColor);
                    paint.setColor(checkedColor);

                    // 调整 起始角度，进度角度，按钮尺寸
                    s++;
                    p=p-2;
                    RectF menuRect = new RectF();
                    menuRect.set(rect.left-5,rect.top-5,rect.right+5,rect.bottom);
                } else{
                    item.setChecked(false);
                    // A zero shadow radius turns the shadow off for unselected wedges. Colours
                    // alternate by the 1-based position i.
                    paint.setShadowLayer(0,0,0,shadowColor);
                    if (i%2==0){
                        paint.setColor(evenColor);
                    } else {
                        paint.setColor(oddColor);
                    }
                }

                // Path, bounds and text centre are rebuilt on every draw, and onTouchEvent
                // hit-tests against these stored results.
                item.buildPath(rect, s, p, radius, height);
                canvas.drawPath(item.path, paint);
                canvas.save();
                canvas.translate(item.textCenter.x, item.textCenter.y);
                canvas.rotate(checkedAngle);
                if (item.id.equals(pressedItemId)){
                    // The selected item's rotation is kept so the pointer below turns toward it.
                    // It stays 0 when nothing is selected.
                    rotate = checkedAngle;
                }

                paint.setShadowLayer(shadowRadius, 0, 0, Color.TRANSPARENT);
                paint.setColor(Color.WHITE);

                float stringSizeWidth = paint.measureText(item.getName());

                // Centres the text horizontally on textCenter, with its baseline margin + 20
                // pixels along the rotated y axis. For the top wedge, that axis points toward the
                // menu centre.
                canvas.drawText(item.getName(), - stringSizeWidth/2, margin + 20, paint);
                canvas.restore();
                paint.setShadowLayer(shadowRadius,0,0,shadowColor);
                start += part;
            }
        }



        // 锁部分
        // 锁体
        canvas.save();
        paint.setShadowLayer(shadowRadius/2,0,0,Color.BLACK);
        paint.setColor(Color.RED);
        canvas.translate(rect.centerX(), rect.centerY());
        if (rotate!=0){
            canvas.rotate(rotate);
        }
        Path path = new Path();
        path.moveTo(-15,0);
        path.lineTo(15,0);
        // The triangle's tip is at y = 200 - radius in a frame centred on rect. With radius 300,
        // the tip is 100 pixels above the centre before rotation.
        path.lineTo(0,200-radius);
        path.close();
        canvas.drawPath(path, paint);
        canvas.restore();
        canvas.save();
        // 锁圆圈
        canvas.translate(rect.centerX(), rect.centerY());
        RectF rectCircler = new RectF();
        // A fixed 50-pixel disc drawn after the pointer, so it covers the pointer's base.
        int circleRadius = 50;
        rectCircler.set(-circleRadius,-circleRadius, circleRadius, circleRadius);
        paint.setShadowLayer(shadowRadius,0,0,Color.WHITE);
        paint.setColor(Color.parseColor("#218bca"));
        canvas.drawArc(rectCircler, 0, 360, true, paint);
        paint.setShadowLayer(shadowRadius,0,0,Color.TRANSPARENT);
        canvas.restore();
    }


    /**
     * Holds an item's id, label and selected state, plus the geometry from its last buildPath.
     * path and textCenter stay null until the first draw.
     */
    public static class MenuItem {
        public String id;
        public String name;
        public boolean checked;
        public Path path;
        public RectF bounds;
        public Point textCenter;

        public MenuItem() {
            this(null, null, false);
        }

        public MenuItem(String id, String name) {
            this(id, name, false);
        }

        public MenuItem(String id, String name, boolean checked) {
            this.id = id;
            this.name = name;
            this.checked = checked;
            // Starts empty, and RectF.contains is false for an empty rectangle, so touches before
            // the first draw hit nothing.
            bounds = new RectF();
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

        private void buildPath(RectF rect, float startArc, float arcWidth, float radius, int height) {
            Point anchorPoint = new Point((int) rect.centerX(), (int) rect.centerY());
            RectF rInside = new RectF();
            // With rect 300..780 and height 60, the inner rect is 360..720, which gives a ring 60
            // pixels thick.
            rInside.set(rect.left + height, rect.top + height, rect.right - height, rect.bottom - height);
            RectF rOutside = new RectF();
            rOutside.set(rect);

            // 如果被选中
            if (checked){
                // 被选中的按钮向外扩大
                int checkNum = 20;
                // A checked wedge's outer edge reaches 20 pixels further out.
                rOutside.set(rOutside.left-checkNum, rOutside.top-checkNum, rOutside.right+checkNum, rOutside.bottom+checkNum);
            }

            bounds = new RectF();
            path = new Path();
            // Goes forward along the outer arc, then back along the inner arc from the end angle.
            // Closing the path joins them into one ring segment.
            path.arcTo(rOutside, startArc, arcWidth);
            path.arcTo(rInside, startArc + arcWidth, -arcWidth);
            path.close();
            path.computeBounds(bounds, true);
            // Uses the view radius, not rect's half-width. With radius 300 and height 60, the text
            // centre is 210 from the middle, inside the ring's 180..240 band, at the wedge's
            // mid-angle.
            textCenter = pointOnCircle(radius - height - 30, arcWidth / 2 + startArc, anchorPoint);
        }

        private Point pointOnCircle(float radius, float angle, Point anchor){
            // Converts degrees to radians. Since screen y grows downward, larger angles move
            // clockwise. Both coordinates are truncated to whole pixels.
            int x = (int)(radius * Math.cos(angle * Math.PI / 180)) + anchor.x;
            int y = (int)(radius * Math.sin(angle * Math.PI / 180)) + anchor.y;
            return new Point(x, y);
        }
    }

    /**
     * Called on ACTION_UP with the item selected by the preceding ACTION_DOWN.
     */
    public interface OnMenuItemClickListener{
        void onMenuItemClick(MenuItem item);
    }
}
