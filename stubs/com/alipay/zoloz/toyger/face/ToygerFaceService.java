package com.alipay.zoloz.toyger.face;

import java.util.List;
import java.util.Map;

/** Stand-in for a class of Aliyun's face-verification SDK (Toyger; not served), with only what the patched
 * ToygerFaceService$11 in src/main/java names. The capture service: its blob builder, callback and frame counters. */
public class ToygerFaceService {
    public static long totalDropFrame;
    public static long totalProcessFrame;
    public static long totalFrame;
    public boolean isMirror;
    public Object mToygerCallback;
    public BlobManager blobManager = new BlobManager();

    /** Builds the upload blob of a capture; there is no algorithm here to build one. */
    public static class BlobManager {
        public boolean isMirror;

        public byte[] generateBlob(List infos, Map extInfo) {
            return null;
        }

        public byte[] getKey() {
            return null;
        }

        public boolean isUTF8() {
            return true;
        }
    }
}
