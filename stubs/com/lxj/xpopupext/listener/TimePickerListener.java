/*
 * Stand-in for XPopupExt's TimePickerListener (com.github.li-xiaojun:XPopupExt, not served here).
 */
package com.lxj.xpopupext.listener;

import android.view.View;

import java.util.Date;

public interface TimePickerListener {
    void onTimeChanged(Date date);

    void onTimeConfirm(Date date, View view);

    void onCancel();
}
