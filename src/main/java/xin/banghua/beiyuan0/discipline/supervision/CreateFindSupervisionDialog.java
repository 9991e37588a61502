/*
 * Shows a bottom-sheet form for publishing a request to find a supervisor: a message, a date, a
 * reward amount with a coupon, and optional audio. The constructor builds the sheet and its
 * drag-to-dismiss handling once. Each initShow call opens the sheet and resets the date, recorder,
 * amount list and listeners. date_ymd is shared state: the radio group and the date picker write
 * it, and submit reads it. The selected spinner amount, with its unit suffix removed, feeds both
 * the coupon view and the request.
 */
package xin.banghua.beiyuan0.discipline.supervision;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.annotation.NonNull;

import cn.valsarex.base_library.audio_recoard.AudioRecorderFrame;
import cn.valsarex.base_library.custom_ui.CouponFrameLayout;
import cn.valsarex.base_library.supervision.NewMoneyDialog;
import cn.valsarex.base_library.utils.CheckPermission;
import cn.valsarex.base_library.utils.CommonUtil;
import cn.valsarex.base_library.utils.DateUtil;
import cn.valsarex.base_library.utils.OkHttpInstance;
import cn.valsarex.base_library.utils.OkHttpResponseCallBack;
import cn.valsarex.base_library.utils.ThreadUtils;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import cn.valsarex.base_library.utils.MyActivityManager;
import xin.banghua.beiyuan0.R;

public class CreateFindSupervisionDialog {
    private static final String TAG = "DialogExample";
    private Context mContext;
    private View view;
    private BottomSheetDialog bottomSheetDialog;
    public static final int DIALOG_EXAMPLE = 0x1;
    private RadioGroup date_radio;
    private EditText planTitle;
    private Button submitPlan;
    private AudioRecorderFrame audioRecorderFrame;
    private CouponFrameLayout couponFrameLayout;
    private Spinner planType;
    private ArrayAdapter<String> adapter;
    /**
     * Last offset from onSlide, from -1 (hidden) through 0 (collapsed) to 1 (expanded). The drag
     * check in onStateChanged reads it.
     */
    private float slideOffset = 0;
    /**
     * Spinner amounts; the last entry always means "enter a custom amount".
     */
    private ArrayList<String> planTypeList = new ArrayList<>();
    /**
     * Chosen date as an eight-digit yyyyMMdd string, sent with the request.
     */
    private String date_ymd;
    private RadioButton radioButton_other;

    public CreateFindSupervisionDialog(Context mContext) {
        this.mContext = mContext;
        initSheetDialog();
    }

    /**
     * The guard makes repeat calls a no-op, so views and behavior are created once per instance.
     */
    private void initSheetDialog() {
        if (bottomSheetDialog != null) {
            return;
        }
        view = View.inflate(mContext,R.layout.create_find_supervision_dialog,null);
        date_radio = view.findViewById(R.id.date_radio);
        planTitle = view.findViewById(R.id.planTitle);
        submitPlan = view.findViewById(R.id.submitPlan);
        radioButton_other = view.findViewById(R.id.radioButton_other);
        audioRecorderFrame = view.findViewById(R.id.audioRecorderFrame);
        couponFrameLayout = view.findViewById(R.id.couponFrameLayout);
        planType = view.findViewById(R.id.planType);
        CheckPermission.verifyPermissionAudioAndStorage(MyActivityManager.getInstance().getCurrentActivity());
        bottomSheetDialog = new BottomSheetDialog(mContext, R.style.dialog);
        bottomSheetDialog.setContentView(view);
        bottomSheetDialog.setCanceledOnTouchOutside(true);
        bottomSheetDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
            }
        });
        //behavior与dialog中的view联动
        BottomSheetBehavior mDialogBehavior = BottomSheetBehavior.from((View) view.getParent());
        // The behavior is taken from the container that setContentView creates, so that call must
        // come first. A peek height equal to the screen height shows the whole form when
        // collapsed.
        mDialogBehavior.setPeekHeight(getWindowHeight());
        mDialogBehavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull View view, int newState) {
                //隐藏的时候，调用setState更改为Collapsed
                if(newState == BottomSheetBehavior.STATE_HIDDEN) {
                    // A drag to hidden is pulled back to collapsed; closing goes through dismiss
                    // instead.
                    mDialogBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                }else if (newState == BottomSheetBehavior.STATE_DRAGGING){
                    //在弹出后可以用户拖动，这里可以判断
                    //用户向下拖动时的行为
                    Log.d(TAG, "onStateChanged: slideOffset"+slideOffset);
                    //只有监听到STATE_DRAGGING状态后，onSlide才能获取到slideOffset正确数值
                    if ( slideOffset<=-0.12 && slideOffset != -1f) {
                        // Dismisses when the recorded offset is at or below -0.12, e.g. -0.3
                        // closes and -0.05 does not; exactly -1 is excluded.
                        bottomSheetDialog.dismiss();
                    }
                }
            }
            @Override
            public void onSlide(@NonNull View view, float slideOffset) {
                CreateFindSupervisionDialog.this.slideOffset = slideOffset;
            }

        });
    }

    private int getWindowHeight() {
        Resources resources = mContext.getResources();
        DisplayMetrics dm = resources.getDisplayMetrics();
        return dm.heightPixels;
    }

    public void initShow(OkHttpResponseCallBack okHttpResponseCallBack){
        // Cleared so an offset from the previous showing cannot trigger the drag dismissal.
        slideOffset = 0;
        bottomSheetDialog.show();
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd");
        // Set directly to today so it matches the Today button checked on the next line.
        date_ymd = formatter.format(new Date());
        date_radio.check(R.id.radioButton_today);
        audioRecorderFrame.initShow("", "");
        date_radio.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.radioButton_today) {
                    SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd");
                    date_ymd = formatter.format(new Date());
                } else if (checkedId == R.id.radioButton_tomorrow) {
                    SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd");
                    // Tomorrow is now plus 1000*60*60*24 = 86,400,000 ms. SimpleDateFormat.format
                    // accepts this millisecond number as well as a Date.
                    date_ymd = formatter.format(System.currentTimeMillis() + (1000 * 60 * 60 * 24));
                } else if (checkedId == R.id.radioButton_other) {
                    DateUtil.showDatePikerDialog(mContext, data -> {
                        date_ymd = data;
                        // Labels the Other button as month.day: substring(4) drops the four-digit
                        // year to leave MMdd, and a dot is put between MM and dd.
                        radioButton_other.setText(date_ymd.substring(4).substring(0, 2) + "." + date_ymd.substring(4).substring(2));
                    });
                }
            }
        });
        planTitle.requestFocus();
        submitPlan.setOnClickListener(v -> {
            if (TextUtils.isEmpty(planTitle.getText().toString())) {
                Toast.makeText(mContext, "留言不能为空", Toast.LENGTH_SHORT).show();
                return;
            }
            CommonUtil.getInstance().illegalMessage("找ZB", planTitle.getText().toString(), s -> {return TextUtils.isEmpty(s);});
            // If a recording file exists, it is uploaded first, and the request is sent only from
            // the upload callback with the returned file name and the duration.
            if (new File(audioRecorderFrame.fileName).exists()) {
                OkHttpInstance.uploadAudioFile(audioRecorderFrame.fileName, fileName -> {
                    // The amount is the spinner text with the unit suffix removed, e.g. "18乐园币"
                    // becomes "18". The coupon id is whatever the coupon view currently holds.
                    OkHttpInstance.createFindSupervision(couponFrameLayout.coupon_id, fileName, audioRecorderFrame.duration+"", planType.getSelectedItem().toString().replace("乐园币",""),
                            planTitle.getText().toString(),date_ymd, s -> {
                                okHttpResponseCallBack.getResponseString(s);
                            });
                });
            } else {
                // Without a recording, the request carries an empty file name and the duration
                // "0".
                OkHttpInstance.createFindSupervision(couponFrameLayout.coupon_id, "", "0", planType.getSelectedItem().toString().replace("乐园币",""),
                        planTitle.getText().toString(),date_ymd, s -> {
                            okHttpResponseCallBack.getResponseString(s);
                        });
            }
            // Runs right after the requests start, without waiting for the server reply.
            bottomSheetDialog.dismiss();
        });
        // The list is rebuilt on every show, so a custom amount added in an earlier showing is
        // dropped.
        planTypeList.clear();
        planTypeList.add("6乐园币");
        planTypeList.add("18乐园币");
        planTypeList.add("36乐园币");
        planTypeList.add("66乐园币");
        planTypeList.add("88乐园币");
        planTypeList.add("520乐园币");
        // This entry must stay last, because the selection listener treats the last position as
        // the custom-amount request.
        planTypeList.add("自定义金额");
        adapter = new ArrayAdapter<>(mContext,
                android.R.layout.simple_spinner_item, planTypeList);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        planType.setAdapter(adapter);
        planType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Custom amounts are inserted at the front, so the custom entry stays last and
                // size()-1 keeps matching it.
                if (position == planTypeList.size()-1){
                    // Moves the selection off the custom entry while the amount dialog is open.
                    planType.setSelection(0);
                    new NewMoneyDialog(mContext).initShow(money -> {
                        // The new amount goes in at index 0 and is selected, which pushes the
                        // presets one place down.
                        planTypeList.add(0,money);
                        adapter.notifyDataSetChanged();
                        planType.setSelection(0);
                        ThreadUtils.runOnUiThread(()->{
                            couponFrameLayout.initShow("监督券", planType.getSelectedItem().toString().replace("乐园币",""));
                        });
                    });
                    return;
                }
                // Any ordinary amount refreshes the coupon view with that amount.
                ThreadUtils.runOnUiThread(()->{
                    couponFrameLayout.initShow("监督券", planType.getSelectedItem().toString().replace("乐园币",""));
                });
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        // Refreshes the coupon for the current selection at once, instead of waiting for the
        // selection listener.
        couponFrameLayout.initShow("监督券", planType.getSelectedItem().toString().replace("乐园币",""));
    }
}
