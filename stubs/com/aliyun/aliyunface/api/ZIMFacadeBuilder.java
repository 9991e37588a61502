package com.aliyun.aliyunface.api;

import android.content.Context;

/** Stand-in for Aliyun's face-verification SDK: builds a facade that verifies no one. */
public class ZIMFacadeBuilder {
    public static ZIMFacade create(Context context) {
        return new ZIMFacade();
    }
}
