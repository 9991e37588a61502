package com.alipay.zoloz.toyger.face;

/** Stand-in for a class of Aliyun's face-verification SDK (Toyger; not served), with only what the patched
 * ToygerFaceService$11 in src/main/java names. How a capture's blob is reported. */
public interface ToygerFaceCallback {
    void onComplete(int result, byte[] blob, byte[] key, boolean isUTF8);

    void onAsyncUpload(int result, byte[] blob, byte[] key, boolean isUTF8);
}
