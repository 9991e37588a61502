/*
 * Stand-in for XPopupExt's CityPickerPopup (not served here): three wheels (province, city, area)
 * over a small built-in table of regions, a cancel and a confirm button, reported to the
 * CityPickerListener.
 */
package com.lxj.xpopupext.popup;

import android.content.Context;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopupext.listener.CityPickerListener;

public class CityPickerPopup extends BasePopupView {
    /** province: city/area,area; city/area ... */
    private static final String[][] REGIONS = {
            {"北京市", "北京市/东城区,西城区,朝阳区,海淀区"},
            {"上海市", "上海市/黄浦区,徐汇区,浦东新区"},
            {"广东省", "广州市/天河区,越秀区,海珠区", "深圳市/福田区,南山区,宝安区"},
            {"浙江省", "杭州市/上城区,西湖区,滨江区", "宁波市/海曙区,鄞州区"},
            {"四川省", "成都市/锦江区,武侯区,高新区"},
    };
    private CityPickerListener cityPickerListener;
    private NumberPicker provincePicker, cityPicker, areaPicker;

    public CityPickerPopup(Context context) {
        super(context);
    }

    public CityPickerPopup setCityPickerListener(CityPickerListener cityPickerListener) {
        this.cityPickerListener = cityPickerListener;
        return this;
    }

    @Override
    protected void onCreate() {
        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        LinearLayout wheels = new LinearLayout(getContext());
        provincePicker = new NumberPicker(getContext());
        cityPicker = new NumberPicker(getContext());
        areaPicker = new NumberPicker(getContext());
        LinearLayout.LayoutParams third = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1);
        wheels.addView(provincePicker, third);
        wheels.addView(cityPicker, third);
        wheels.addView(areaPicker, third);
        String[] provinces = new String[REGIONS.length];
        for (int i = 0; i < REGIONS.length; i++) provinces[i] = REGIONS[i][0];
        setValues(provincePicker, provinces);
        provincePicker.setOnValueChangedListener((p, o, n) -> fillCities());
        cityPicker.setOnValueChangedListener((p, o, n) -> fillAreas());
        areaPicker.setOnValueChangedListener((p, o, n) -> {
            if (cityPickerListener != null) cityPickerListener.onCityChange(province(), city(), area());
        });
        fillCities();
        LinearLayout buttons = new LinearLayout(getContext());
        Button cancel = new Button(getContext());
        cancel.setText("取消");
        cancel.setOnClickListener(v -> {
            dismiss();
            if (cityPickerListener != null) cityPickerListener.onCancel();
        });
        Button confirm = new Button(getContext());
        confirm.setText("确定");
        confirm.setOnClickListener(v -> {
            dismiss();
            if (cityPickerListener != null) cityPickerListener.onCityConfirm(province(), city(), area(), v);
        });
        LinearLayout.LayoutParams half = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1);
        buttons.addView(cancel, half);
        buttons.addView(confirm, half);
        root.addView(buttons);
        root.addView(wheels);
        addView(root);
    }

    private static void setValues(NumberPicker picker, String[] values) {
        picker.setDisplayedValues(null);
        picker.setMinValue(0);
        picker.setMaxValue(values.length - 1);
        picker.setDisplayedValues(values);
        picker.setValue(0);
    }

    private String[] cities() {
        String[] row = REGIONS[provincePicker.getValue()];
        String[] cities = new String[row.length - 1];
        for (int i = 1; i < row.length; i++) cities[i - 1] = row[i].split("/")[0];
        return cities;
    }

    private void fillCities() {
        setValues(cityPicker, cities());
        fillAreas();
    }

    private void fillAreas() {
        setValues(areaPicker, REGIONS[provincePicker.getValue()][cityPicker.getValue() + 1].split("/")[1].split(","));
        if (cityPickerListener != null) cityPickerListener.onCityChange(province(), city(), area());
    }

    private String province() {
        return REGIONS[provincePicker.getValue()][0];
    }

    private String city() {
        return cities()[cityPicker.getValue()];
    }

    private String area() {
        return areaPicker.getDisplayedValues()[areaPicker.getValue()];
    }
}
