/*
 * Draws a row of red rounded bars whose tops sit at random heights, redrawn every 200 ms while
 * animation is switched on. onMeasure splits the measured width into columnCount bars with space
 * pixels between them. onDraw draws each bar from a random top down to the bottom edge, and it
 * posts the next frame only while isAnimating is true. setAnimating toggles that flag, so a second
 * call stops the animation.
 */
package cn.valsarex.base_library.custom_ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import java.util.Random;

public class AudioWaveView extends View {
    private RectF rectF1;
    private Paint paint;
    private Random random;

    private int columnCount = 9;
    private int viewHeight;
    private int viewWidth;
    private int rectWidth;
    private final int space = 6;
    private int randomHeight;


    public AudioWaveView(Context context) {
        super(context);
        init();
    }

    public AudioWaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AudioWaveView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }
    Boolean isAnimating = false;

    //大小
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        viewWidth = MeasureSpec.getSize(widthMeasureSpec);
        viewHeight = MeasureSpec.getSize(heightMeasureSpec);
        // Example: a view 300 px wide gives (300 - 8 * 6) / 9 = 28 px bars, and integer division
        // drops the remainder.
        rectWidth = (viewWidth - (columnCount - 1) * space) / columnCount;
    }

    //初始化画笔和矩形
    private void init() {
        paint = new Paint();
        paint.setColor(Color.RED);
        //设置画布的填充样式
        paint.setStyle(Paint.Style.FILL);
        random = new Random();
        initRect();
    }

    private void initRect() {
        //创建一个矩形实例
        rectF1 = new RectF();
    }
    //动画
    public void setAnimating() {
        // A second call clears the flag and returns; onDraw then posts no further frames after the
        // one already queued.
        if (isAnimating) {
            isAnimating = false;
            return;
        }
        isAnimating = true;
        // Starts the redraw chain; after this, each onDraw posts the next frame.
        postInvalidateDelayed(200);
    }

    //绘制
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);//背景
        //循环绘制矩形 从左至右
        for (int i = 0; i < columnCount; i++) {
            int itemWidth = rectWidth + space;
            //绘制随机高度
            randomHeight = random.nextInt(viewHeight);
            rectF1.set(itemWidth * i, randomHeight, itemWidth * i + rectWidth, viewHeight);
            //绘制
            canvas.drawRoundRect(rectF1, 30, 30, paint);
        }
        //是动画，进行刷新
        if (isAnimating)
            postInvalidateDelayed(200);
    }
}
