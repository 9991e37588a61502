/*
 * Keeps a counter in num and shows it in a text view between two buttons. The buttons do nothing
 * until initShow wires them. Every change, including the one initShow makes itself, clamps the
 * value and reports it to the callback as a string.
 */
package cn.valsarex.base_library.custom_ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.valsarex.base_library.utils.OkHttpResponseCallBack;

/**
 * A count from 1 to 99 with - and + buttons; initShow's callback gets each new count as text.
 */
public class NumSelecteFrameLayout extends FrameLayout {
    private final TextView numText;
    private final Button minus, plus;
    private int num = 1;

    public NumSelecteFrameLayout(Context context) {
        this(context, null);
    }

    public NumSelecteFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        LinearLayout row = new LinearLayout(context);
        row.setGravity(Gravity.CENTER_VERTICAL);
        minus = new Button(context);
        minus.setText("-");
        numText = new TextView(context);
        numText.setGravity(Gravity.CENTER);
        numText.setMinEms(2);
        plus = new Button(context);
        plus.setText("+");
        row.addView(minus);
        row.addView(numText);
        row.addView(plus);
        addView(row);
        numText.setText(String.valueOf(num));
    }

    public void initShow(OkHttpResponseCallBack callBack) {
        // Each click works from the current num, so the callback given to the latest initShow call
        // receives every later change.
        minus.setOnClickListener(v -> change(num - 1, callBack));
        plus.setOnClickListener(v -> change(num + 1, callBack));
        // Reports the current value at once, so the callback sees 1 before any tap.
        change(num, callBack);
    }

    private void change(int value, OkHttpResponseCallBack callBack) {
        // Clamping to 1..99 means a tap on - at 1 still reports 1, and a tap on + at 99 reports 99
        // again.
        num = Math.max(1, Math.min(99, value));
        numText.setText(String.valueOf(num));
        callBack.getResponseString(String.valueOf(num));
    }
}
