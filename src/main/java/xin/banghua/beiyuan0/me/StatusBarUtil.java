package xin.banghua.beiyuan0.me;

import android.content.Context;

/**
 * Status bar measures, for screens laid out under a transparent status bar.
 */
public class StatusBarUtil {

    /** The status bar's height in pixels, 0 where the system names none. */
    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }
}
