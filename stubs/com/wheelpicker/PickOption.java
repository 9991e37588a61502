/*
 * Stand-in for the wheel picker library's PickOption (not served): the picker dialog's title texts
 * and colours, set through a builder as the app does.
 */
package com.wheelpicker;

import android.content.Context;

public class PickOption {
    String leftTitleText = "取消", rightTitleText = "确定", middleTitleText = "";
    int leftTitleColor, rightTitleColor, middleTitleColor, titleBackground, itemTextColor, itemLineColor, itemTextSize, itemSpace;

    public static Builder getPickDefaultOptionBuilder(Context context) {
        return new Builder();
    }

    public static class Builder {
        private final PickOption o = new PickOption();

        public Builder setLeftTitleColor(int c) { o.leftTitleColor = c; return this; }
        public Builder setRightTitleColor(int c) { o.rightTitleColor = c; return this; }
        public Builder setMiddleTitleColor(int c) { o.middleTitleColor = c; return this; }
        public Builder setTitleBackground(int c) { o.titleBackground = c; return this; }
        public Builder setLeftTitleText(String t) { o.leftTitleText = t; return this; }
        public Builder setRightTitleText(String t) { o.rightTitleText = t; return this; }
        public Builder setMiddleTitleText(String t) { o.middleTitleText = t; return this; }
        public Builder setItemTextColor(int c) { o.itemTextColor = c; return this; }
        public Builder setItemLineColor(int c) { o.itemLineColor = c; return this; }
        public Builder setItemTextSize(int px) { o.itemTextSize = px; return this; }
        public Builder setItemSpace(int px) { o.itemSpace = px; return this; }
        public PickOption build() { return o; }
    }
}
