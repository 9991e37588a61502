/* Stand-in for Pangle's MediationAdEcpmInfo (see TTAdSdk). */
package com.bytedance.sdk.openadsdk.mediation.manager;

public interface MediationAdEcpmInfo {
    String getEcpm();

    String getSdkName();

    String getSlotId();
}
