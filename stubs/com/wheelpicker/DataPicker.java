/*
 * Stand-in for the wheel picker library's DataPicker (not served): a dialog with one choice list in
 * place of the wheel, the initial item selected; the right title button reports the chosen item.
 */
package com.wheelpicker;

import android.app.AlertDialog;
import android.content.Context;

import java.util.List;

public class DataPicker {
    public static <T> void pickData(Context context, T initData, List<T> data, PickOption option, OnDataPickListener<T> listener) {
        String[] items = new String[data.size()];
        for (int i = 0; i < items.length; i++) items[i] = String.valueOf(data.get(i));
        int[] chosen = {Math.max(0, data.indexOf(initData))};
        new AlertDialog.Builder(context)
                .setTitle(option.middleTitleText)
                .setSingleChoiceItems(items, chosen[0], (d, which) -> chosen[0] = which)
                .setNegativeButton(option.leftTitleText, null)
                .setPositiveButton(option.rightTitleText, (d, which) -> listener.onDataPicked(chosen[0], items[chosen[0]], null))
                .show();
    }
}
