package cn.valsarex.base_library.utils;

import android.content.Context;

import com.lxj.xpopupext.popup.CityPickerPopup;

/**
 * The app's city picker, shown with new XPopup.Builder(context).asCustom(popup).show().
 */
public class CityPickerPopupCustom extends CityPickerPopup {
    public CityPickerPopupCustom(Context context) {
        super(context);
    }
}
