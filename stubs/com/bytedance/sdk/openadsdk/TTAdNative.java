/* Stand-in for Pangle's TTAdNative (see TTAdSdk): the stand-in's loads answer onSplashLoadFail. */
package com.bytedance.sdk.openadsdk;

public interface TTAdNative {
    interface CSJSplashAdListener {
        void onSplashLoadSuccess(CSJSplashAd ad);

        void onSplashLoadFail(CSJAdError error);

        void onSplashRenderSuccess(CSJSplashAd ad);

        void onSplashRenderFail(CSJSplashAd ad, CSJAdError error);
    }

    void loadSplashAd(AdSlot adSlot, CSJSplashAdListener listener, int timeout);
}
