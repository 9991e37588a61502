/*
 * Draws a pill-shaped on/off switch with a white round thumb and reports toggles made by touch.
 * onSizeChanged derives the thumb radius and travel range from the width. onTouchEvent moves the
 * thumb with the finger and flips isOn on release, and onDraw clamps the thumb into range and
 * paints it. isOn and curX are the shared state; the setters change them from code without calling
 * the listener.
 */
package xin.banghua.beiyuan0.me.setting;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.view.GestureDetectorCompat;

import xin.banghua.beiyuan0.R;
import xin.banghua.beiyuan0.me.StatusBarUtil;

public class SlideSwitch extends View {
    private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private Paint textPaint = new Paint();

    /**
     * Drives the track colour in onDraw and decides which end the thumb snaps to.
     */
    boolean isOn = false;// 是否已经开启

    public interface OnStateChangedListener {// 状态监听器
        void onStateChanged(boolean open);
    }

    OnStateChangedListener onStateChangedListener;

    /**
     * May run past the track while dragging; onDraw clamps it to lineStart..lineEnd.
     */
    float curX = 0;// 指针的x坐标
    float viewWidth, measuredHeight, radius, lineStart, lineEnd, centerY;// 控件宽，控件高，半径，指针的长线始末，中心点y坐标
    private Context context;
    private GestureDetectorCompat mDetector;
    /**
     * 根据接口设置开关状态
     *
     * @param isOn true显示开，false显示关
     */
    public void setInviteStatues(boolean isOn) {
        // Before the first layout, lineStart and lineEnd are still 0, so curX becomes 0 here;
        // onSizeChanged later repositions it from isOn. No redraw is requested.
        this.isOn = isOn;
        if (isOn) {
            curX = lineEnd;
        } else {
            curX = lineStart;
        }
    }

    /**
     * 收到邀请返回开关状态二（布局切换）
     *
     * @param isOn
     */
    public void setInviteStatuesTwo(boolean isOn) {
        // Unlike setInviteStatues, this also keeps isOpen in step and requests a redraw, so it
        // suits a view already on screen.
        isOpen = isOn;
        this.isOn = isOpen;
        if (isOpen) {
            curX = lineEnd;
        } else {
            curX = lineStart;
        }
        postInvalidate();
    }

    private boolean isOpen;

    /**
     * This constructor skips the paint setup done by the other two, so textPaint keeps its default
     * size and colour.
     */
    public SlideSwitch(Context context) {
        super(context);
        this.context = context;
        mDetector = new GestureDetectorCompat(context, new MyGestureListener());
    }

    public SlideSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        mPaint.setStyle(Paint.Style.FILL);
        textPaint.setTextSize(11f);
        textPaint.setColor(Color.WHITE);
        mDetector = new GestureDetectorCompat(context, new MyGestureListener());
    }

    public SlideSwitch(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        mPaint.setStyle(Paint.Style.FILL);
        textPaint.setTextSize(11f);
        textPaint.setColor(Color.WHITE);
        mDetector = new GestureDetectorCompat(context, new MyGestureListener());
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        this.mDetector.onTouchEvent(event);
        // Every event, including moves, drags the thumb to the finger's x.
        curX = event.getX();
        // On release the state flips whatever the drag distance. The thumb snaps to the far end,
        // and the listener is told the new state before isOn changes, so a listener calling isOn()
        // still sees the old value.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (!isOn) {
                curX = lineEnd;
                if (onStateChangedListener != null)
                    onStateChangedListener.onStateChanged(true);
                isOn = true;
            } else {
                curX = lineStart;
                if (isOn) {
                    if (onStateChangedListener != null)
                        onStateChangedListener.onStateChanged(false);
                    isOn = false;
                }
            }
        }
        postInvalidate();
        // Returning true claims the gesture, so move and up events keep arriving.
        return true;
    }

    final int SCALE = 4;// 放大

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Height is forced to half the width: a view 200 px wide becomes 200*2/4 = 100 px high.
        setMeasuredDimension(getMeasuredWidth(), getMeasuredWidth() * 2 / SCALE);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Do some initialization stuff
        viewWidth = getMeasuredWidth();
        measuredHeight = getMeasuredHeight();
        // With width 200, radius is 50 and centerY is 50, and the thumb travels from 50 to 150, so
        // a thumb centred at either end sits inside the rounded cap.
        curX = radius = viewWidth / SCALE;
        centerY = getMeasuredWidth() / SCALE;
        lineStart = radius;
        lineEnd = 3 * radius;
        if (isOn) {
            curX = lineEnd;
        } else {
            curX = radius;
        }
    }

    private RectF mRect = new RectF(0.0f, 0.0f, 0.0f, 0.0f);

    private Rect textRect = new Rect(0, 0, 0, 0);
    /**
     * 展示文字
     */
    private boolean showText = false;

    /**
     * These hold colour resource ids, not colour values; onDraw resolves them through
     * getResources().getColor, so the setters need R.color ids.
     */
    private int onColor = R.color.colorAccent;
    private int offColor = R.color.hint;

    /**
     * 画开关
     *
     * @param canvas
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Customize the view
        textPaint.getTextBounds("国内", 0, 2, textRect);
        float textHeight = textRect.bottom - textRect.top;
        float textWidth = textRect.right - textRect.left;
        curX = curX > lineEnd ? lineEnd : curX;
        curX = curX < lineStart ? lineStart : curX;
        mRect.right = getWidth();
        mRect.bottom = getHeight();
        if (isOn) {
            mPaint.setColor(getResources().getColor(onColor));
        } else {
            mPaint.setColor(getResources().getColor(offColor));
        }
        // A corner radius of half the height makes both ends fully round.
        canvas.drawRoundRect(mRect, getHeight() / 2, getHeight() / 2, mPaint);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(Color.WHITE);
        canvas.drawCircle(curX, centerY, radius - StatusBarUtil.dp2px(context, 2.0f), mPaint);
        // Label size comes from the bounds measured above. When on, the label starts 15 px from
        // the left, opposite the thumb. When off, it ends 17 px from the right edge. Both are
        // centred vertically by adding half the text height to the middle line.
        if (showText)
            if (isOn) {
                canvas.drawText("海外", 15, getHeight() / 2.0f + textHeight / 2, textPaint);
            } else {
                canvas.drawText("国内", getWidth() - 17 - textWidth, getHeight() / 2.0f + textHeight / 2, textPaint);
            }
    }

    public void setOnStateChangedListener(OnStateChangedListener l) {
        onStateChangedListener = l;
    }

    public int getOnColor() {
        return onColor;
    }

    public void setOnColor(int onColor) {
        this.onColor = onColor;
    }

    public int getOffColor() {
        return offColor;
    }

    public void setOffColor(int offColor) {
        this.offColor = offColor;
    }

    class MyGestureListener extends GestureDetector.SimpleOnGestureListener {

        private static final String DEBUG_TAG = "Gestures";

        @Override
        public boolean onDown(MotionEvent event) {
            return true;
        }

        @Override
        public boolean onFling(MotionEvent event1, MotionEvent event2,
                               float velocityX, float velocityY) {
            return true;
        }


    }

    public void setShowText(boolean showText) {
        this.showText = showText;
    }

    public boolean isOn() {
        return isOn;
    }

    /**
     * Changes only the flag: the track colour follows on the next draw, but curX stays put until a
     * touch or size change, and no redraw is requested.
     */
    public void setOn(boolean on) {
        isOn = on;
    }
}
