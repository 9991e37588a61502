/*
 * Stand-in for XPopupExt's TimePickerPopup (not served here): a date picker between the date range's
 * bounds, a cancel and a confirm button, reported to the TimePickerListener.
 */
package com.lxj.xpopupext.popup;

import android.content.Context;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;

import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopupext.listener.TimePickerListener;

import java.util.Calendar;

public class TimePickerPopup extends BasePopupView {
    private TimePickerListener timePickerListener;
    private Calendar defaultDate = Calendar.getInstance(), startDate, endDate;
    private int startYear, endYear;
    private DatePicker picker;

    public TimePickerPopup(Context context) {
        super(context);
    }

    public TimePickerPopup setDefaultDate(Calendar date) {
        defaultDate = date;
        return this;
    }

    public TimePickerPopup setYearRange(int startYear, int endYear) {
        this.startYear = startYear;
        this.endYear = endYear;
        return this;
    }

    public TimePickerPopup setDateRange(Calendar startDate, Calendar endDate) {
        this.startDate = startDate;
        this.endDate = endDate;
        return this;
    }

    public TimePickerPopup setTimePickerListener(TimePickerListener timePickerListener) {
        this.timePickerListener = timePickerListener;
        return this;
    }

    private Calendar picked() {
        Calendar c = Calendar.getInstance();
        c.set(picker.getYear(), picker.getMonth(), picker.getDayOfMonth());
        return c;
    }

    @Override
    protected void onCreate() {
        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        picker = new DatePicker(getContext());
        Calendar min = startDate, max = endDate;
        if (min == null && startYear > 0) { min = Calendar.getInstance(); min.set(startYear, 0, 1); }
        if (max == null && endYear > 0) { max = Calendar.getInstance(); max.set(endYear, 11, 31); }
        if (min != null) picker.setMinDate(min.getTimeInMillis());
        if (max != null) picker.setMaxDate(max.getTimeInMillis());
        picker.init(defaultDate.get(Calendar.YEAR), defaultDate.get(Calendar.MONTH), defaultDate.get(Calendar.DAY_OF_MONTH),
                (view, y, m, d) -> { if (timePickerListener != null) timePickerListener.onTimeChanged(picked().getTime()); });
        LinearLayout buttons = new LinearLayout(getContext());
        Button cancel = new Button(getContext());
        cancel.setText("取消");
        cancel.setOnClickListener(v -> {
            dismiss();
            if (timePickerListener != null) timePickerListener.onCancel();
        });
        Button confirm = new Button(getContext());
        confirm.setText("确定");
        confirm.setOnClickListener(v -> {
            dismiss();
            if (timePickerListener != null) timePickerListener.onTimeConfirm(picked().getTime(), v);
        });
        LinearLayout.LayoutParams half = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1);
        buttons.addView(cancel, half);
        buttons.addView(confirm, half);
        root.addView(buttons);
        root.addView(picker);
        addView(root);
    }
}
