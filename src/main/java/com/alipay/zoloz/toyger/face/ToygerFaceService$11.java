/*
 * Finishes a face capture run. It hands the first frame to Astro, adds the lowercase MD5 hex of
 * that frame to a.b, builds the blob and key from blobManager, clears the service's static frame
 * counters, and reports to the callback. The sum of the values in a.c and a.d, two readiness
 * checks and val$result together decide whether onComplete or onAsyncUpload is called.
 */
package com.alipay.zoloz.toyger.face;

import com.alipay.zoloz.toyger.algorithm.Astro;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;
import java.util.Map;

import toygerservice.a;
import toygerservice.k;

public class ToygerFaceService$11 implements Runnable {
    public final ToygerFaceService this$0;
    public final Map val$extIno;
    public final List val$infos;
    public final int val$result;

    /**
     * val$infos must hold at least one ToygerFaceInfo, because run reads element 0 before any
     * check.
     */
    public ToygerFaceService$11(final ToygerFaceService this$0, final List val$infos, final Map val$extIno, final int val$result) {
        this.this$0 = this$0;
        this.val$infos = val$infos;
        this.val$extIno = val$extIno;
        this.val$result = val$result;
    }

    @Override
    public void run() {
        Astro.sub_message_channel_ack(((ToygerFaceInfo) this.val$infos.get(0)).frame.data,
                ((ToygerFaceInfo) this.val$infos.get(0)).frame.data.length);
        final StringBuilder sb = new StringBuilder();
        MessageDigest messageDigest = null;
        try {
            messageDigest = MessageDigest.getInstance("MD5");
            messageDigest.update(((ToygerFaceInfo) this.val$infos.get(0)).frame.data);
        } catch (NoSuchAlgorithmException ex) {
            // without a digest the frame hash stays empty
        }
        if (messageDigest != null) {
            final byte[] digest = messageDigest.digest();
            final int length = digest.length;
            for (int i = 0; i < length; i++) {
                // Each digest byte becomes two uppercase hex digits, so MD5's 16 bytes give 32
                // characters, which are lowercased before being added.
                sb.append(String.format("%02X", digest[i]));
            }
        }
        a.b.add(sb.toString().toLowerCase());
        this.this$0.blobManager.isMirror = this.this$0.isMirror;
        final byte[] generateBlob = this.this$0.blobManager.generateBlob(this.val$infos, this.val$extIno);
        final byte[] key = this.this$0.blobManager.getKey();
        final boolean failed = this.val$result < 0;
        ToygerFaceService.totalDropFrame = 0L;
        ToygerFaceService.totalProcessFrame = 0L;
        ToygerFaceService.totalFrame = 0L;
        if (this.this$0.mToygerCallback != null) {
            int pending = 0;
            // pending sums every value in a.c and a.d. Only a zero total allows direct completion.
            for (int i = 0; i < a.c.size(); i++) {
                pending += a.c.get(i).intValue();
            }
            for (int i = 0; i < a.d.size(); i++) {
                pending += a.d.get(i).intValue();
            }
            final boolean nothingPending = pending == 0;
            // sub_message_channel_init runs on every pass that has a callback, even when pending
            // is not zero, because it is evaluated before the test.
            final boolean subMessageChannelInit = Astro.sub_message_channel_init();
            final boolean ready = k.b.a;
            // only a clean, ready session may complete directly; anything else is uploaded asynchronously
            boolean asyncUpload = true;
            if (nothingPending && subMessageChannelInit && ready) {
                // Example: a.c holding 0 and 0 and a.d holding 0 give pending 0; with both checks
                // true and val$result 0, onComplete is called with 0. If a.c held 1, the four
                // collections would be cleared and onAsyncUpload would receive -200.
                asyncUpload = failed;
            } else {
                a.a_5.clear();
                a.b.clear();
                a.c.clear();
                a.d.clear();
            }
            if (asyncUpload) {
                ((ToygerFaceCallback) this.this$0.mToygerCallback).onAsyncUpload(-200, generateBlob, key,
                        this.this$0.blobManager.isUTF8());
            } else {
                ((ToygerFaceCallback) this.this$0.mToygerCallback)
                        .onComplete(pending, generateBlob, key, this.this$0.blobManager.isUTF8());
            }
        }
    }
}
