/*
 * Stand-in for com.basis.utils.ScreenUtil, a helper of an in-house module that is not in the tree
 * nor served: only what the app calls, dip2px.
 */
package com.basis.utils;

import android.content.Context;

public class ScreenUtil {
    /** dp to pixels, rounded. */
    public static int dip2px(Context context, int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
