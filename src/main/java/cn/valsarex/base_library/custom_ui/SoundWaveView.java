package cn.valsarex.base_library.custom_ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import java.util.Random;

public class SoundWaveView extends View {

    private Random random;
    private Paint paint;
    private Path path;
    private int waveHeight;
    private int waveWidth;

    public SoundWaveView(Context context) {
        super(context);
        init();
    }

    public SoundWaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SoundWaveView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // 初始化画笔
        paint = new Paint();
        paint.setColor(Color.BLUE);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(4);
        // 初始化路径
        path = new Path();
        // 创建随机数
        random = new Random();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Baseline sits at mid-height and also sets the jitter range; for example, h=100 gives 50.
        waveHeight = h / 2;
        waveWidth = w;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // 绘制声音波形
        path.reset();
        path.moveTo(0, waveHeight);
        for (int i = 0; i < waveWidth; i++) {
            // The offset lies in [-waveHeight/2, waveHeight/2). With waveHeight 50 that is
            // -25..24, so y falls in 25..74. A height under 2 px makes the bound 0, which
            // `nextInt` rejects.
            int delta = random.nextInt(waveHeight) - waveHeight / 2;
            float y = waveHeight + delta;
            path.lineTo(i, y);
        }
        canvas.drawPath(path, paint);
        // 每100毫秒刷新一次画面
        postInvalidateDelayed(100);
    }
}
