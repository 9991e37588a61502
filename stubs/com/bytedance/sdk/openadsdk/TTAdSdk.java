/*
 * Stand-in for Pangle's ad SDK (com.pangle.cn ads-sdk, served only by ByteDance's own repository):
 * only the members the app calls. It starts, but it has no ads: every ad load fails (see TTAdNative).
 */
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public class TTAdSdk {
    private static TTAdConfig config;

    public interface Callback {
        void success();

        void fail(int code, String msg);
    }

    public static void init(Context context, TTAdConfig adConfig) {
        config = adConfig;
    }

    /** Starts the SDK once init() has been given a config. */
    public static void start(Callback callback) {
        if (config == null) callback.fail(4000, "TTAdSdk.init() not called");
        else callback.success();
    }

    public static TTAdManager getAdManager() {
        return context -> new TTAdNative() {
            @Override
            public void loadSplashAd(AdSlot adSlot, CSJSplashAdListener listener, int timeout) {
                listener.onSplashLoadFail(new CSJAdError(20001, "no ad for " + adSlot.getCodeId()));
            }

            @Override
            public void loadRewardVideoAd(AdSlot adSlot, RewardVideoAdListener listener) {
                listener.onError(20001, "no ad for " + adSlot.getCodeId());
            }
        };
    }
}
