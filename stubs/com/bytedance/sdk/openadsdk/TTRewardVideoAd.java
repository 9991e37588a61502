/* Stand-in for Pangle's TTRewardVideoAd (see TTAdSdk): the stand-in never loads one (no ad to show). */
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.os.Bundle;

public interface TTRewardVideoAd {
    interface RewardAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onVideoError();

        void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int errorCode, String errorMsg);

        void onRewardArrived(boolean isRewardValid, int rewardType, Bundle extraInfo);

        void onSkippedVideo();
    }

    void showRewardVideoAd(Activity activity, TTAdConstant.RitScenes scenes, String scenesName);

    void setRewardAdInteractionListener(RewardAdInteractionListener listener);
}
