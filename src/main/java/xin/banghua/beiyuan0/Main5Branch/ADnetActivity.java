/*
 * Loads a rewarded video ad from the TTAdSdk ad manager as soon as the screen opens, and shows it.
 * ttAD builds an AdSlot from a fixed code id, the current user's id, vertical orientation and
 * preload type, then requests the ad. Of the load callbacks, only the cached callback that
 * receives the ad object does anything: it shows the ad and attaches an interaction listener. That
 * listener acts only when the reward arrives as valid. It then raises the vitality and score held
 * on the shared CommonUtil user record by the configured reward amounts and shows a toast with the
 * gains.
 */
package xin.banghua.beiyuan0.Main5Branch;

import android.content.Context;
import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import cn.valsarex.base_library.utils.CommonUtil;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdLoadType;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;

import xin.banghua.beiyuan0.R;

public class ADnetActivity extends AppCompatActivity {

    Context mContext;
    private static final String TAG = "ADnetActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_adnet);
        // Kept so the reward callback's toast can use this activity as its context.
        mContext = this;

        // The ad request starts right after the layout is set, with no user action needed.
        ttAD();
    }

    /**
     * Follows the SDK's steps in order: get a TTAdNative bound to this activity, describe the
     * wanted ad in an AdSlot, then load it with a listener.
     */
    private void ttAD() {

        //step2:创建TTAdNative对象
        TTAdNative ttAdNative = TTAdSdk.getAdManager().createAdNative(this);


        //step3:创建广告请求参数AdSlot

        AdSlot adSlot = new AdSlot.Builder()
                //广告id
                .setCodeId("949709808")
                .setExpressViewAcceptedSize(500, 500)//期望模板宽高
                .setUserID(CommonUtil.getInstance().getUserInfoList().getId())//用户id
                .setOrientation(TTAdConstant.VERTICAL)//设置期望方向为垂直方向
                .setAdLoadType(TTAdLoadType.PRELOAD)//预加载
                .build();

        //step4:请求广告，对请求回调的广告作渲染处理
        ttAdNative.loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {
            @Override
            public void onError(int code, String message) {
            }

            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd ad) {

            }

            @Override
            public void onRewardVideoCached() {

            }

            // This overload receives the loaded ad object, so showing happens here and not in the
            // no-argument cached callback or in onRewardVideoAdLoad.
            @Override
            public void onRewardVideoCached(TTRewardVideoAd mttRewardVideoAd) {

                // The ad is shown first, and the interaction listener is attached straight after
                // the show call.
                mttRewardVideoAd.showRewardVideoAd(ADnetActivity.this, TTAdConstant.RitScenes.CUSTOMIZE_SCENES, "scenes_test");

                //广告与用户的交互回调监听
                mttRewardVideoAd.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {

                    @Override
                    public void onAdShow() {

                    }

                    @Override
                    public void onAdVideoBarClick() {

                    }

                    @Override
                    public void onAdClose() {

                    }

                    @Override
                    public void onVideoComplete() {

                    }

                    @Override
                    public void onVideoError() {

                    }

                    @Override
                    public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int errorCode, String errorMsg) {
                    }

                    @Override
                    public void onRewardArrived(boolean isRewardValid, int rewardType, Bundle extraInfo) {
                        // The reward is applied only when the SDK flags it valid; rewardType and
                        // extraInfo are not read.
                        if (isRewardValid) {
                            // The toast and the changes to the shared user fields are both posted
                            // to the UI thread.
                            runOnUiThread(() -> {
                                Toast.makeText(mContext, "+" + CommonUtil.getInstance().adRewardExperience + "经验" + "  +" + CommonUtil.getInstance().adRewardScore + " 积分", Toast.LENGTH_SHORT).show();
                                // Vitality is stored as a string, so it is parsed, increased by
                                // adRewardExperience and written back. For example, "120" plus 10
                                // becomes "130". A non-numeric value makes Integer.parseInt throw
                                // NumberFormatException.
                                CommonUtil.getInstance().getUserInfoList().setVitality(String.valueOf(Integer.parseInt(CommonUtil.getInstance().getUserInfoList().getVitality()) + CommonUtil.getInstance().adRewardExperience));
                                // Score follows the same parse, add and store steps, using
                                // adRewardScore.
                                CommonUtil.getInstance().getUserInfoList().setScore(String.valueOf(Integer.parseInt(CommonUtil.getInstance().getUserInfoList().getScore()) + CommonUtil.getInstance().adRewardScore));
                            });
                        }
                    }

                    @Override
                    public void onSkippedVideo() {

                    }
                });

            }
        });
    }

}
