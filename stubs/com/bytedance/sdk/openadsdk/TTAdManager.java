/* Stand-in for Pangle's TTAdManager (see TTAdSdk). */
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public interface TTAdManager {
    TTAdNative createAdNative(Context context);
}
