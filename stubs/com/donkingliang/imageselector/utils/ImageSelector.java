/*
 * Stand-in for ImageSelector (com.donkingliang, not served): only the builder calls the app makes.
 * start() opens the system's picker for images (one or several) for the given request code.
 */
package com.donkingliang.imageselector.utils;

import android.app.Activity;
import android.content.Intent;

public class ImageSelector {

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {
        private boolean single;

        public Builder useCamera(boolean useCamera) { return this; }
        public Builder setCrop(boolean crop) { return this; }
        public Builder setSingle(boolean single) { this.single = single; return this; }
        public Builder setViewImage(boolean viewImage) { return this; }
        public Builder setMaxSelectCount(int maxSelectCount) { return this; }

        public void start(Activity activity, int requestCode) {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, !single);
            activity.startActivityForResult(intent, requestCode);
        }
    }
}
