/*
 * Stand-in for ImageSelector (com.donkingliang, not served): only the builder calls the app makes.
 * start() opens the picking screen (ImageSelectorActivity) for the given request code.
 */
package com.donkingliang.imageselector.utils;

import android.app.Activity;
import android.content.Intent;

import com.donkingliang.imageselector.ImageSelectorActivity;

public class ImageSelector {

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {
        private boolean single;
        private int maxSelectCount = 9;

        public Builder useCamera(boolean useCamera) { return this; }
        public Builder setCrop(boolean crop) { return this; }
        public Builder setSingle(boolean single) { this.single = single; return this; }
        public Builder setViewImage(boolean viewImage) { return this; }
        public Builder setMaxSelectCount(int maxSelectCount) { this.maxSelectCount = maxSelectCount; return this; }

        public void start(Activity activity, int requestCode) {
            Intent intent = new Intent(activity, ImageSelectorActivity.class);
            intent.putExtra(ImageSelectorActivity.MAX_SELECT_COUNT, single ? 1 : maxSelectCount);
            activity.startActivityForResult(intent, requestCode);
        }
    }
}
