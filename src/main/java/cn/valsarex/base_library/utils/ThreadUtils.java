package cn.valsarex.base_library.utils;

import android.os.Handler;
import android.os.Looper;

public class ThreadUtils {
    private static final Handler handler = new Handler(Looper.getMainLooper());

    /** Runs at once on the main thread, or is posted to it from any other. */
    public static void runOnUiThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            handler.post(runnable);
        }
    }
}
