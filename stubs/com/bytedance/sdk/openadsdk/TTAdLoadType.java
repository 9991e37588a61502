/* Stand-in for Pangle's TTAdLoadType (see TTAdSdk). */
package com.bytedance.sdk.openadsdk;

public enum TTAdLoadType {
    PRELOAD
}
