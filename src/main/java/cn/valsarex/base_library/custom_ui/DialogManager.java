/*
 * Shows a full-width new-version dialog over the current activity. showUpdateVersionDialog hands
 * the layout to createWidthDialog, which builds the dialog, sizes it and already shows it. It then
 * wires the two buttons on the returned instance, so the caller receives a dialog that is already
 * on screen.
 */
package cn.valsarex.base_library.custom_ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.Html;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import cn.valsarex.base_library.R;
import cn.valsarex.base_library.utils.MyActivityManager;

import com.tencent.mm.opensdk.openapi.IWXAPI;

public class DialogManager {
    private static final String TAG = "DialogManager";


    public static String coin_id="6";

    private static IWXAPI api;

    private static String orderInfo;

    public static boolean type;






    public static Dialog showUpdateVersionDialog(String scoreresult, OnChongzhiDialogClickListener dialogClickListener) {
        int LAYOUT = R.layout.dialog_foot_newversion;

        // The current activity is passed because createWidthDialog casts its context to Activity
        // to read the display width.
        Dialog dialog = createWidthDialog(MyActivityManager.getInstance().getCurrentActivity(), LAYOUT, true, Gravity.BOTTOM);
        dialog.setCancelable(true);
        TextView score_result_tip = (TextView) dialog.findViewById(R.id.scoreresult);
        // The text is parsed as HTML, so markup in it is rendered rather than shown literally.
        score_result_tip.setText(Html.fromHtml(scoreresult));
        Button dismissdialog_btn = (Button) dialog.findViewById(R.id.dismissdialog_btn);
        dismissdialog_btn.setOnClickListener(v -> {
            dialog.dismiss();
        });
        Button newversion_btn = (Button) dialog.findViewById(R.id.newversion_btn);
        // The dialog is dismissed before onConfirm runs, so the listener acts with the dialog
        // already gone.
        newversion_btn.setOnClickListener(v -> {
            dialog.dismiss();
            dialogClickListener.onConfirm();
        });
        return dialog;
    }



    private static Dialog createWidthDialog(Context context, int layoutId, boolean isMatchParent, int gravity) {
        Dialog dialog = new Dialog(context, R.style.ChatDialog);

        dialog.setContentView(LayoutInflater.from(context).inflate(layoutId, null));

        // The width is set to the display width in pixels. If the context is not an Activity or
        // has no window, the exception is logged and the dialog keeps the width from its style.
        if (isMatchParent) {
            try {
                Window dialogWindow = dialog.getWindow();
                dialogWindow.setGravity(gravity);
                WindowManager manager = ((Activity) context).getWindowManager();
                Display d = manager.getDefaultDisplay();
                WindowManager.LayoutParams params = dialogWindow.getAttributes();
                params.width = d.getWidth();
                dialogWindow.setAttributes(params);
            } catch (Exception e) {
                Log.w("lw", "createDialog set width failed." + e.toString());
            }
        }
        // Any exception from show is printed and the dialog is still returned, even though it may
        // not be visible.
        try {
            dialog.show();
        }catch (Exception e){
            e.printStackTrace();
        }
        return dialog;
    }


    public interface OnWithdrawDialogClickListener {
        void onConfirm(String money,String name,String brand);
        void onCancel();
    }

    public interface OnChongzhiDialogClickListener {
        void onConfirm();
    }
}
