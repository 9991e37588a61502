/*
 * Rounds an image view's corners by clipping the canvas to a rounded rectangle before the normal
 * image drawing runs. setCornerRadius converts the radius from dp to pixels once, and onDraw
 * reuses one Path and one RectF, so drawing creates no objects per frame.
 */
package cn.valsarex.base_library.custom_ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An ImageView drawn with rounded corners (setCornerRadius, in dp; 0 is square).
 */
public class NiceImageView extends AppCompatImageView {
    private final Path clip = new Path();
    private final RectF bounds = new RectF();
    private float cornerRadiusPx = 0;

    public NiceImageView(Context context) {
        super(context);
    }

    public NiceImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NiceImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setCornerRadius(int dp) {
        // Multiplying by the display density turns dp into pixels: 8 dp on a density-3 screen
        // gives a 24 px radius.
        cornerRadiusPx = dp * getResources().getDisplayMetrics().density;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // A zero or negative radius skips clipping and draws like a plain image view.
        if (cornerRadiusPx > 0) {
            bounds.set(0, 0, getWidth(), getHeight());
            clip.reset();
            clip.addRoundRect(bounds, cornerRadiusPx, cornerRadiusPx, Path.Direction.CW);
            canvas.clipPath(clip);
        }
        super.onDraw(canvas);
    }
}
