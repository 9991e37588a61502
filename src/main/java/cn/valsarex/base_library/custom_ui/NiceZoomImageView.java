/*
 * Adds pinch zoom to the rounded image view by scaling the whole view with setScaleX and
 * setScaleY. Every event reaches the ScaleGestureDetector first. Once a second finger lands, the
 * parent gets one cancel and none of that gesture's later events, so a pinch does not end as a
 * click. Lifting the last finger animates the scale back to 1x.
 */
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
    /**
     * Reset on each first-finger down and set once a second finger appears, so the cancel below is
     * sent only once per gesture.
     */
    private boolean multiTouched;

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
                // The new scale is the current scale times the detector's factor, clamped to 1..3.
                // At 2.5, a factor of 1.5 gives 3.75, which is kept as 3, and any shrink below 1
                // stays at 1.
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
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) multiTouched = false;
        if (event.getPointerCount() > 1) {
            if (!multiTouched) {
                multiTouched = true;
                // A copy of the event, turned into a cancel, makes the parent's click and
                // long-press handling drop the gesture; the copy is recycled after use.
                MotionEvent cancel = MotionEvent.obtain(event);
                cancel.setAction(MotionEvent.ACTION_CANCEL);
                super.onTouchEvent(cancel);
                cancel.recycle();
            }
            return true;
        }
        if (event.getActionMasked() == MotionEvent.ACTION_UP && getScaleX() != 1f) {
            animate().scaleX(1f).scaleY(1f).start();
        }
        if (multiTouched) return true;
        return super.onTouchEvent(event);
    }
}
