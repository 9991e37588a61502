package com.alipay.zoloz.toyger.algorithm;

/**
 * Stand-in for a class of Aliyun's face-verification SDK (Toyger; not served), with only what the patched
 * ToygerFaceService$11 in src/main/java names. The native algorithm can't load here: its message channel never
 * starts, so no capture completes directly (face verification never passes).
 */
public class Astro {
    public static void sub_message_channel_ack(byte[] data, int length) {
    }

    public static boolean sub_message_channel_init() {
        return false;
    }
}
