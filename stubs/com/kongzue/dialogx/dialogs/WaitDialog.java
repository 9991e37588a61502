package com.kongzue.dialogx.dialogs;

import android.app.Activity;
import android.app.ProgressDialog;

import cn.valsarex.base_library.utils.MyActivityManager;

/**
 * Stand-in for DialogX's WaitDialog (com.kongzue.dialogx): a waiting dialog with
 * a message over the current activity, closed with it or by dismiss().
 */
public class WaitDialog {
    private static ProgressDialog shown;

    public static void show(CharSequence message) {
        Activity activity = MyActivityManager.getInstance().getCurrentActivity();
        if (activity == null) return;
        ProgressDialog dialog = new ProgressDialog(activity);
        dialog.setMessage(message);
        dialog.show();
        shown = dialog;
    }

    public static void dismiss() {
        if (shown != null) shown.dismiss();
        shown = null;
    }
}
