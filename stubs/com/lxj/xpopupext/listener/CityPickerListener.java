/*
 * Stand-in for XPopupExt's CityPickerListener (com.github.li-xiaojun:XPopupExt, not served here).
 */
package com.lxj.xpopupext.listener;

import android.view.View;

public interface CityPickerListener {
    void onCityConfirm(String province, String city, String area, View v);

    void onCityChange(String province, String city, String area);

    void onCancel();
}
