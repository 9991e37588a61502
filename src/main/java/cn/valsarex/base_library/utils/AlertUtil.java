/*
 * Static helpers for short-lived UI messages: a formatted toast posted to the main thread using
 * CommonUtil's global context, a text popup anchored below a view, and an alert dialog with a
 * single positive button.
 */
package cn.valsarex.base_library.utils;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import cn.valsarex.base_library.R;

public class AlertUtil {
    public static void showToast(String stringFormat, Object... params) {
        // Posting to the main looper lets callers on any thread show the toast; the text comes
        // from String.format, so placeholders in stringFormat must match params.
        new Handler(Looper.getMainLooper()).post(() ->
                Toast.makeText(CommonUtil.getInstance().globalContext, String.format(stringFormat, params), Toast.LENGTH_SHORT).show());
    }

    public static void showPop(Context context, String msg, View view) {
        View inflate = LayoutInflater.from(context).inflate(R.layout.item_pop_text, null, false);
        TextView textView = inflate.findViewById(R.id.textView);
        textView.setText(msg);
        // The last argument makes the popup focusable, and it is sized to wrap the message text.
        final PopupWindow popupWindow = new PopupWindow(inflate,
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setAnimationStyle(R.anim.anim_pop);
        popupWindow.setTouchable(true);
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false never consumes a touch, so every event continues to the popup's
                // normal handling.
                return false;
            }
        });
        popupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
        // Appears directly below the anchor view, with no offset.
        popupWindow.showAsDropDown(view, 0, 0);
    }

    public static void showAlertDialog(Context context, String title, String text, DialogInterface.OnClickListener onClickListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setPositiveButton(text, onClickListener);
        AlertDialog alertDiolog = builder.create();
        alertDiolog.show();
    }
}
