/* Stand-in for the wheel picker library's resources (not served): its two dimensions, kept with the app's. */
package com.wheelpicker;

public final class R {
    public static final class dimen {
        public static final int font_46px = xin.banghua.beiyuan0.R.dimen.font_46px;
        public static final int px36 = xin.banghua.beiyuan0.R.dimen.px36;
    }
}
