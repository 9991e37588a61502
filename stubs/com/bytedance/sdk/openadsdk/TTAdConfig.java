/* Stand-in for Pangle's TTAdConfig (see TTAdSdk): the app's settings handed to init(). */
package com.bytedance.sdk.openadsdk;

public class TTAdConfig {
    /**
     * The stub stores these settings but reads none of them. TTAdSdk.start() only checks that
     * init() was given a config.
     */
    String appId, appName;
    boolean useMediation, debug, supportMultiProcess;
    int themeStatus;
    TTCustomController customController;

    public static class Builder {
        private final TTAdConfig config = new TTAdConfig();

        public Builder appId(String appId) {
            config.appId = appId;
            return this;
        }

        public Builder appName(String appName) {
            config.appName = appName;
            return this;
        }

        public Builder useMediation(boolean useMediation) {
            config.useMediation = useMediation;
            return this;
        }

        public Builder debug(boolean debug) {
            config.debug = debug;
            return this;
        }

        public Builder themeStatus(int themeStatus) {
            config.themeStatus = themeStatus;
            return this;
        }

        public Builder supportMultiProcess(boolean supportMultiProcess) {
            config.supportMultiProcess = supportMultiProcess;
            return this;
        }

        public Builder customController(TTCustomController customController) {
            config.customController = customController;
            return this;
        }

        public TTAdConfig build() {
            return config;
        }
    }
}
