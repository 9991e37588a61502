/*
 * Stand-in for XPopup (com.github.li-xiaojun:XPopup, a popup library on JitPack, not served here):
 * only what the app calls, new XPopup.Builder(context).asCustom(popup).show().
 */
package com.lxj.xpopup;

import android.content.Context;

import com.lxj.xpopup.core.BasePopupView;

public class XPopup {
    public static class Builder {
        private final Context context;

        public Builder(Context context) {
            this.context = context;
        }

        /** The popup to show; it was made on this builder's context. */
        public BasePopupView asCustom(BasePopupView popupView) {
            return popupView;
        }
    }
}
