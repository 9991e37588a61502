/* Stand-in for Pangle's MediationBaseManager (see TTAdSdk): the shown ad's ECPM. */
package com.bytedance.sdk.openadsdk.mediation.manager;

public interface MediationBaseManager {
    MediationAdEcpmInfo getShowEcpm();
}
