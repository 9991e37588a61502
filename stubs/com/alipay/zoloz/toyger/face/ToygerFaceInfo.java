package com.alipay.zoloz.toyger.face;

/** Stand-in for a class of Aliyun's face-verification SDK (Toyger; not served), with only what the patched
 * ToygerFaceService$11 in src/main/java names. A captured face: its frame. */
public class ToygerFaceInfo {
    public Frame frame = new Frame();

    public static class Frame {
        public byte[] data = new byte[0];
    }
}
