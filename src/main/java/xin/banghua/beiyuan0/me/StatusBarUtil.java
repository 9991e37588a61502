package xin.banghua.beiyuan0.me;

import android.content.Context;

/**
 * Sizes of the system bars, for screens that draw under the status bar.
 */
public class StatusBarUtil {
    /** The status bar's height in pixels (the system's status_bar_height), 0 when it has none. */
    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    public static int dp2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
