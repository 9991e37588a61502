/*
 * Shows a FrameLayout as its own window through the activity's WindowManager, as an application
 * panel placed from the top-left corner at the given pixel offsets. FLAG_NOT_FOCUSABLE keeps key
 * input with the activity. The getParent checks make repeated add or remove calls do nothing,
 * because a view attached to a window has a parent.
 */
package cn.valsarex.base_library.utils;

import android.app.Activity;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.FrameLayout;

/**
 * A frame floating over an activity's window at (x, y): addView what it shows, then addToWindow;
 * removeFromWindow takes it away again.
 */
public class FloatView extends FrameLayout {
    private final WindowManager windowManager;
    private final WindowManager.LayoutParams params;

    public FloatView(Activity activity, int x, int y) {
        super(activity);
        windowManager = activity.getWindowManager();
        params = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_APPLICATION_PANEL, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        // TOP | START makes x and y offsets from the window's top-left corner.
        params.gravity = Gravity.TOP | Gravity.START;
        params.x = x;
        params.y = y;
    }

    public void addToWindow() {
        // An attached view already has a parent, so a second call doesn't try to add it twice,
        // which WindowManager would reject.
        if (getParent() == null) windowManager.addView(this, params);
    }

    public void removeFromWindow() {
        if (getParent() != null) windowManager.removeView(this);
    }
}
