/* Stand-in for Pangle's CSJSplashAd (see TTAdSdk): the interface a rendered splash ad has. */
package com.bytedance.sdk.openadsdk;

import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.mediation.manager.MediationBaseManager;

public interface CSJSplashAd {
    interface SplashAdListener {
        void onSplashAdShow(CSJSplashAd ad);

        void onSplashAdClose(CSJSplashAd ad, int closeType);

        void onSplashAdClick(CSJSplashAd ad);
    }

    void setSplashAdListener(SplashAdListener listener);

    MediationBaseManager getMediationManager();

    void showSplashView(ViewGroup container);
}
