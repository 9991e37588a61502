package cn.valsarex.base_library.custom_ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

/**
 * A NiceImageView that two fingers can zoom (1x to 3x); it springs back when they let go.
 */
public class NiceZoomImageView extends NiceImageView {
    private ScaleGestureDetector scaleGestureDetector;

    public NiceZoomImageView(Context context) {
        super(context);
        init(context);
    }

    public NiceZoomImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        scaleGestureDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float scale = Math.max(1f, Math.min(3f, getScaleX() * detector.getScaleFactor()));
                setScaleX(scale);
                setScaleY(scale);
                return true;
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleGestureDetector.onTouchEvent(event);
        if (event.getPointerCount() > 1) return true;
        if (event.getActionMasked() == MotionEvent.ACTION_UP && getScaleX() != 1f) {
            animate().scaleX(1f).scaleY(1f).start();
        }
        return super.onTouchEvent(event);
    }
}
