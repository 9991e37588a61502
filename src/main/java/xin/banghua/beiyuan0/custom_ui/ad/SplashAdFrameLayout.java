/*
 * Shows a splash ad inside this layout and tells the caller through one callback when the ad is
 * over. setParams must run first and ttADShow after it. ttADShow initialises and starts the ad
 * SDK, requests a splash ad and shows it into this view once it has rendered. The callback fires
 * when the ad closes, or when starting, loading or rendering fails.
 */
package xin.banghua.beiyuan0.custom_ui.ad;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.CSJAdError;
import com.bytedance.sdk.openadsdk.CSJSplashAd;
import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;

import xin.banghua.onekeylogin.autopollview.AutoPollRecyclerView;

/**
 * The splash ad's container. setParams hands it the activity and the picture shown while the ad
 * loads; ttADShow starts the ad SDK, loads a splash ad into this layout and calls back once the ad
 * is closed or could not be loaded or rendered.
 */
public class SplashAdFrameLayout extends FrameLayout {
    private static final String TAG = "SplashAdFrameLayout";
    /**
     * Set only by setParams. ttADShow uses it for SDK init and for the ad loader, so calling
     * ttADShow first would pass null.
     */
    private Activity activity;

    public SplashAdFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setParams(Activity activity, ImageView placeholder, Object notificationInterceptor, AutoPollRecyclerView autoPollRecyclerView) {
        this.activity = activity;
        // Adds the placeholder stretched to fill this layout, so it is what the user sees while
        // the ad loads.
        addView(placeholder, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** Shows the ad when show is "yes"; otherwise calls back at once. */
    public void ttADShow(CommonCallBackInterfaceWithSlashAd callBack, String show) {
        // null counts as not "yes" too, since equals is called on the literal.
        if (!"yes".equals(show)) {
            callBack.callBack();
            return;
        }
        // Init and start run on every call that gets past the check, before any ad is requested.
        TTAdSdk.init(activity, new TTAdConfig.Builder().appId("YOUR_APP_ID").appName("北缘").build());
        TTAdSdk.start(new TTAdSdk.Callback() {
            @Override
            public void success() {
                // The 3500 passed after the listener is the SDK's load timeout in milliseconds.
                TTAdSdk.getAdManager().createAdNative(activity).loadSplashAd(new AdSlot.Builder().setCodeId("YOUR_SPLASH_CODE_ID").build(),
                        new TTAdNative.CSJSplashAdListener() {
                            // Loading alone shows nothing; the ad appears only after it has also
                            // rendered, in onSplashRenderSuccess.
                            @Override
                            public void onSplashLoadSuccess(CSJSplashAd ad) {
                            }

                            @Override
                            public void onSplashLoadFail(CSJAdError error) {
                                // Logs the SDK's message, then lets the caller go on without an
                                // ad.
                                Log.d(TAG, "onSplashLoadFail: " + error.getMsg());
                                callBack.callBack();
                            }

                            @Override
                            public void onSplashRenderSuccess(CSJSplashAd ad) {
                                // The close listener is set before showSplashView, so the callback
                                // fires however the ad closes, whatever closeType holds.
                                ad.setSplashAdListener(new CSJSplashAd.SplashAdListener() {
                                    @Override
                                    public void onSplashAdShow(CSJSplashAd csjSplashAd) {
                                    }

                                    @Override
                                    public void onSplashAdClose(CSJSplashAd csjSplashAd, int closeType) {
                                        callBack.callBack();
                                    }

                                    @Override
                                    public void onSplashAdClick(CSJSplashAd csjSplashAd) {
                                    }
                                });
                                ad.showSplashView(SplashAdFrameLayout.this);
                            }

                            @Override
                            public void onSplashRenderFail(CSJSplashAd ad, CSJAdError error) {
                                // A rendering failure also lets the caller go on.
                                callBack.callBack();
                            }
                        }, 3500);
            }

            @Override
            public void fail(int code, String msg) {
                // If the SDK fails to start, the caller still goes on.
                callBack.callBack();
            }
        });
    }
}
