package com.aliyun.aliyunface.api;

import android.content.Context;

/**
 * Stand-in for Aliyun's face-verification SDK (ZIMFacade; not served by any registry here). It
 * installs nothing and has no device data: face verification never passes here.
 */
public class ZIMFacade {
    public static void install(Context context) {
    }

    /** The device data a verification starts with: none here. */
    public static String getMetaInfos(Context context) {
        return "";
    }
}
