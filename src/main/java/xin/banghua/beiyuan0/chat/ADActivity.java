/*
 * Shows a splash ad screen at launch and then hands off to MainActivity. onCreate configures the
 * SplashAdFrameLayout and asks it to show an ad. Its callback, or any exception during setup,
 * starts MainActivity only when CommonUtil's shared isLaunch flag is set, clears that flag, and
 * finishes. The private methods form a separate chain that drives the ad SDK directly: initialise,
 * start, load with a 3500 ms timeout, show once rendered, and go to MainActivity on close or on
 * any failure.
 */
package xin.banghua.beiyuan0.chat;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import cn.valsarex.base_library.utils.CommonUtil;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.CSJAdError;
import com.bytedance.sdk.openadsdk.CSJSplashAd;
import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTCustomController;
import com.bytedance.sdk.openadsdk.mediation.init.MediationPrivacyConfig;
import com.bytedance.sdk.openadsdk.mediation.manager.MediationAdEcpmInfo;
import com.bytedance.sdk.openadsdk.mediation.manager.MediationBaseManager;

import xin.banghua.beiyuan0.MainActivity;
import xin.banghua.beiyuan0.R;
import xin.banghua.beiyuan0.custom_ui.ad.CommonCallBackInterfaceWithSlashAd;
import xin.banghua.beiyuan0.custom_ui.ad.SplashAdFrameLayout;
import xin.banghua.onekeylogin.autopollview.AutoPollRecyclerView;

public class ADActivity extends AppCompatActivity {
    private static final String TAG = "ADnetActivity";
    Context mContext;
    SplashAdFrameLayout splashAdFrameLayout;
    @Override
    protected void onResume() {
        super.onResume();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    CountDownTimer countDownTimer;

    /**
     * Default used when the intent carries no "responseString" extra or it is not an integer; for
     * example a missing extra makes parseInt(null) throw, the catch logs, and the value stays 2.
     */
    int showAD =2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ad);
        mContext=this;
        splashAdFrameLayout = findViewById(R.id.splashAdFrameLayout);
        try{
            splashAdFrameLayout = findViewById(R.id.splashAdFrameLayout);
            // The layout receives this activity, a fresh ImageView, the shared notification
            // interceptor from CommonUtil, and a new AutoPollRecyclerView built with a null
            // attribute set.
            splashAdFrameLayout.setParams(this,  new ImageView(mContext), CommonUtil.getInstance().notificationInterceptor, new AutoPollRecyclerView(mContext,null));
            try{
                showAD=Integer.parseInt(getIntent().getStringExtra("responseString"));
            }catch (Exception e){
                Log.e(TAG, "onCreate: ");
            }
            splashAdFrameLayout.ttADShow(new CommonCallBackInterfaceWithSlashAd() {
                @Override
                public void callBack() {
                    // isLaunch gates the hand-off so MainActivity is started once; clearing it
                    // stops a later callback from opening a second copy, while finish() runs
                    // either way to leave the ad screen.
                    if(CommonUtil.getInstance().isLaunch){
                        startActivity(new Intent(ADActivity.this, MainActivity.class));
                        overridePendingTransition(0, 0);
                        CommonUtil.getInstance().isLaunch=false;
                    }
                    finish();
                }
            },"yes");
        }catch (Exception e){
            // Any setup failure, such as a null view from findViewById making setParams throw,
            // takes the same route as the ad callback so the user is not left on a blank ad
            // screen.
            if(CommonUtil.getInstance().isLaunch){
                startActivity(new Intent(this, MainActivity.class));
                overridePendingTransition(0, 0);
                CommonUtil.getInstance().isLaunch=false;
            }
            finish();
        }
    }

    /**
     * The slot carries only the splash code id; no size or other options are set.
     */
    private AdSlot buildSplashAdslot() {
        return new AdSlot.Builder()
                .setCodeId("YOUR_SPLASH_CODE_ID")
                .build();
    }
    /**
     * The final argument is the timeout in milliseconds. A successful load does nothing by itself;
     * the ad is shown only once rendering succeeds.
     */
    private void loadSplashAd(Activity activity) {
        //请求开屏广告，超时时间3500毫秒
        TTAdSdk.getAdManager().createAdNative(activity).loadSplashAd(buildSplashAdslot(),
                new TTAdNative.CSJSplashAdListener() {
                    @Override
                    public void onSplashLoadSuccess(CSJSplashAd ad) {
                    }

                    @Override
                    public void onSplashLoadFail(CSJAdError csjAdError) {
                        // Both failure paths start MainActivity whatever isLaunch holds, then
                        // clear the flag.
                        startActivity(new Intent(ADActivity.this, MainActivity.class));
                        overridePendingTransition(0, 0);
                        CommonUtil.getInstance().isLaunch=false;
                    }

                    @Override
                    public void onSplashRenderSuccess(CSJSplashAd ad) {
                        showSplashAd(ad, splashAdFrameLayout);

                    }

                    @Override
                    public void onSplashRenderFail(CSJSplashAd ad, CSJAdError csjAdError) {
                        startActivity(new Intent(ADActivity.this, MainActivity.class));
                        overridePendingTransition(0, 0);
                        CommonUtil.getInstance().isLaunch=false;
                    }
                }, 3500);
    }
    private void showSplashAd(CSJSplashAd ad, FrameLayout container) {
        // Both arguments must be non-null, otherwise nothing is shown. The listener is attached
        // before showSplashView so the show and close events are not missed.
        if (ad != null && container != null) {
            ad.setSplashAdListener(new CSJSplashAd.SplashAdListener() {
                @Override
                public void onSplashAdShow(CSJSplashAd csjSplashAd) {
                    //获取Mediation广告的ECPM相关信息
                    MediationBaseManager manager = ad.getMediationManager();
                    if (manager != null) {
                        // Reads the eCPM, SDK name and slot id only when both the mediation
                        // manager and its shown-ad eCPM info exist.
                        if (manager.getShowEcpm() != null) {
                            MediationAdEcpmInfo showEcpm = manager.getShowEcpm();
                            showEcpm.getEcpm();
                            showEcpm.getSdkName();
                            showEcpm.getSlotId();
                        }
                    }
                }

                @Override
                public void onSplashAdClose(CSJSplashAd csjSplashAd, int i) {
                    // Any close type, whatever the value of i, leads to MainActivity with no
                    // transition animation.
                    startActivity(new Intent(ADActivity.this, MainActivity.class));
                    overridePendingTransition(0, 0);
                    CommonUtil.getInstance().isLaunch=false;
                }

                @Override
                public void onSplashAdClick(CSJSplashAd csjSplashAd) {
                }
            });
            ad.showSplashView(container);
        }
    }
    /**
     * 初始化广告
     */
    private void initMediationAdSdk(Context context) {
        // init must run before start; start's success continues the chain into loadSplashAd, and
        // its failure code and message are ignored apart from routing to MainActivity.
        TTAdSdk.init(context, buildConfig(context));
        TTAdSdk.start(new TTAdSdk.Callback() {
            @Override
            public void success() {
                loadSplashAd(ADActivity.this);
            }

            @Override
            public void fail(int code, String msg) {
                startActivity(new Intent(ADActivity.this, MainActivity.class));
                overridePendingTransition(0, 0);
                CommonUtil.getInstance().isLaunch=false;
            }
        });
    }
    private TTAdConfig buildConfig(Context context) {
        // Turns on mediation and debug mode with theme status 0, and attaches the privacy
        // controller built below.
        return new TTAdConfig.Builder()
                .appId("YOUR_APP_ID")
                .appName("示例应用")
                .useMediation(true)
                .debug(true)
                .themeStatus(0)
                .supportMultiProcess(true) // true代表支持多进程
                .customController(getTTCustomController())
                .build();
    }
    private TTCustomController getTTCustomController() {
        // Reports every listed device permission (location, phone state, external write, Android
        // ID, Wi-Fi state) as allowed, while the mediation privacy config limits personalised ads
        // and turns programmatic recommendation off.
        return new TTCustomController() {
            @Override
            public boolean isCanUseLocation() {
                return true;
            }

            @Override
            public boolean isCanUsePhoneState() {
                return true;
            }

            @Override
            public boolean isCanUseWriteExternal() {
                return true;
            }

            @Override
            public boolean isCanUseAndroidId() {
                return true;
            }

            @Override
            public boolean isCanUseWifiState() {
                return true;
            }

            @Override
            public MediationPrivacyConfig getMediationPrivacyConfig() {
                return new MediationPrivacyConfig() {
                    @Override
                    public boolean isLimitPersonalAds() {
                        return true;
                    }

                    @Override
                    public boolean isProgrammaticRecommend() {
                        return false;
                    }
                };
            }
        };
    }
}
