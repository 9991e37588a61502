/*
 * Shows a bottom sheet where the user picks a start and an end date and then sends both to the
 * server. The constructor builds the sheet once. initShow wires the pickers and buttons and then
 * shows the sheet. Each picker listener stores its date as text in a field, and the confirm
 * handler reads those fields when it is clicked. A shared slideOffset, written by onSlide and read
 * by onStateChanged, lets a downward drag close the sheet.
 */
package cn.valsarex.base_library.custom_ui;

import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;

import androidx.annotation.NonNull;

import cn.valsarex.base_library.R;
import cn.valsarex.base_library.list.InfoList;
import cn.valsarex.base_library.utils.OkHttpInstance;

import com.alibaba.fastjson.JSON;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.util.HashMap;
import java.util.Map;

public class DialogDataPeriodPicker {
    private static final String TAG = "DialogDataPeriodPicker";
    public static final int DIALOG_EXAMPLE = 0x01;

    /**
     * 滑动偏移量，完全收起时为-1；完全打开时为1
     */
    private float slideOffset = 0;

    View view;
    Button btn_cancel,btn_confirm;
    DatePicker datePickerStart,datePickerEnd;
    /**
     * Both strings stay empty until the user moves the matching picker, so an untouched picker is
     * sent as an empty string.
     */
    String startDate="",endDate="";

    public Context mContext;

    public DialogDataPeriodPicker(Context context) {
        mContext = context;
        initSheetDialog();
    }


    private BottomSheetDialog bottomSheetDialog;

    private void initSheetDialog() {
        if (bottomSheetDialog != null) {
            return;
        }
        // The layout is inflated with no parent. Its parent only exists once setContentView wraps
        // it in the sheet container, and the behavior lookup below depends on that.
        view = View.inflate(mContext, R.layout.framelayout_date_period_picker, null);
        btn_cancel = view.findViewById(R.id.btn_cancel);
        btn_confirm = view.findViewById(R.id.btn_confirm);
        datePickerStart = view.findViewById(R.id.datePickerStart);
        datePickerEnd = view.findViewById(R.id.datePickerEnd);

        bottomSheetDialog = new BottomSheetDialog(mContext, R.style.dialog);
        bottomSheetDialog.setContentView(view);
        bottomSheetDialog.setCanceledOnTouchOutside(true);
        bottomSheetDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
            }
        });

        // This only works after setContentView, because the behavior is read from the container
        // that now holds view.
        final BottomSheetBehavior mDialogBehavior = BottomSheetBehavior.from((View) view.getParent());
        // A peek height equal to the screen height makes the collapsed state show the whole
        // content.
        mDialogBehavior.setPeekHeight(getWindowHeight());
        mDialogBehavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull View view, int newState) {
                // A sheet that reaches the hidden state is pushed back to collapsed. Closing
                // therefore goes through dismiss and never leaves the sheet hidden while it is
                // still showing.
                if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                    mDialogBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                } else if (newState == BottomSheetBehavior.STATE_DRAGGING) {
                    Log.d(TAG, "onStateChanged: slideOffset" + slideOffset);
                    // The offset tested here is the last one reported by onSlide before this drag
                    // began. For example, a drag that left it at -0.3 dismisses the sheet, while
                    // -0.05 keeps it open. The value -1 means fully hidden, which is excluded.
                    if (slideOffset <= -0.12 && slideOffset != -1) {//滑动位移
                        bottomSheetDialog.dismiss();
                    }
                }
            }

            @Override
            public void onSlide(@NonNull View view, float v) {
                slideOffset = v;
            }
        });
    }


    /**
     * @return 屏幕高度
     */
    private int getWindowHeight() {
        return mContext.getResources().getDisplayMetrics().heightPixels;
    }

    public void initShow(){
        datePickerStart.setOnDateChangedListener(new DatePicker.OnDateChangedListener() {
            @Override
            public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // DatePicker months count from 0, hence the +1. Month index 2 and day 5 become
                // "-3-5", with no zero padding.
                startDate = year+"-"+(monthOfYear+1)+"-"+dayOfMonth;
                Log.d(TAG, "startDateonDateChanged: "+startDate);
            }
        });
        datePickerEnd.setOnDateChangedListener(new DatePicker.OnDateChangedListener() {
            @Override
            public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                endDate = year+"-"+(monthOfYear+1)+"-"+dayOfMonth;
                Log.d(TAG, "endDateonDateChanged: "+endDate);

            }
        });

        btn_cancel.setOnClickListener(v -> bottomSheetDialog.dismiss());
        btn_confirm.setOnClickListener(v -> {

            // The dates are read when the button is clicked, so they are whatever the listeners
            // last stored.
            Map<String,Object> params = new HashMap<>();
            params.put("startDate",startDate);
            params.put("endDate",endDate);
            OkHttpInstance.startHttp(params, "insertTencentHistoryMessageAll", data -> {
                InfoList returnData = JSON.parseObject(data, InfoList.class);
            });
            // The sheet closes right after the request starts, without waiting for the response.
            bottomSheetDialog.dismiss();
        });
        // The offset is reset so that a negative value left over from the last display cannot
        // close the sheet on the first drag.
        slideOffset = 0;
        bottomSheetDialog.show();

    }



}
