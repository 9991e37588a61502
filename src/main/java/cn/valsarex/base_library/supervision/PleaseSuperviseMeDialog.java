/*
 * Shows a bottom-sheet form where the user picks a date and an amount, types a message and may
 * attach a recorded audio clip, then sends it to the server through
 * OkHttpInstance.pleaseSuperviseMe. The constructor inflates the layout and sets up the sheet
 * once. initShow must then be called before each showing: it resets state, reattaches every
 * listener, rebuilds the amount list and shows the sheet. On submit, an existing audio file is
 * uploaded first and the upload's response string is passed as the audio argument; otherwise the
 * request goes out at once with an empty audio value and duration "0". The server reply goes to
 * the caller's callback and is also shown as a toast.
 */
package cn.valsarex.base_library.supervision;

import android.content.Context;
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

import cn.valsarex.base_library.R;
import cn.valsarex.base_library.audio_recoard.AudioRecorderFrame;
import cn.valsarex.base_library.custom_ui.CouponFrameLayout;
import cn.valsarex.base_library.utils.BaseCallBack;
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

public class PleaseSuperviseMeDialog {
    public static final int DIALOG_EXAMPLE = 1;
    private BottomSheetDialog bottomSheetDialog;
    public Context mContext;
    View view;
    EditText planTitle;
    Button submitPlan;
    RadioButton radioButton_other;
    String date_ymd;
    AudioRecorderFrame audioRecorderFrame;
    RadioGroup date_radio;
    Spinner planType;
    ArrayList<String> planTypeList = new ArrayList<>();
    private ArrayAdapter<String> adapter;
    CouponFrameLayout couponFrameLayout;

    /**
     * Last offset reported by onSlide; negative values mean the sheet was dragged below its
     * collapsed position, and onStateChanged reads it to decide on dismissal.
     */
    private float slideOffset = 0.00f;
    private static final String TAG = "PleaseSuperviseMeDialog";

    public PleaseSuperviseMeDialog(Context context) {
        mContext = context;
        initSheetDialog();
    }

    private void initSheetDialog() {
        // Guard so the layout is inflated and the dialog built at most once per instance.
        if (bottomSheetDialog != null)
            return;
        view = View.inflate(mContext, R.layout.please_supervise_me_dialog, null);

        date_radio = view.findViewById(R.id.date_radio);
        planTitle = view.findViewById(R.id.planTitle);
        submitPlan = view.findViewById(R.id.submitPlan);
        radioButton_other = view.findViewById(R.id.radioButton_other);
        audioRecorderFrame = view.findViewById(R.id.audioRecorderFrame);
        couponFrameLayout = view.findViewById(R.id.couponFrameLayout);
        planType = view.findViewById(R.id.planType);
        bottomSheetDialog = new BottomSheetDialog(mContext, R.style.dialog);
        bottomSheetDialog.setContentView(view);
        bottomSheetDialog.setCanceledOnTouchOutside(true);
        bottomSheetDialog.setOnDismissListener(dialog -> {});


        // view.getParent() is the container that setContentView placed the view in, so this lookup
        // must come after setContentView.
        final BottomSheetBehavior mDialogBehavior = BottomSheetBehavior.from((View) view.getParent());
        // A peek height equal to the full screen height makes the collapsed state show the whole
        // form.
        mDialogBehavior.setPeekHeight(getWindowHeight());
        mDialogBehavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(View view, int i) {

                // A drag to hidden is turned back into collapsed, so the sheet never stays hidden
                // inside a showing dialog; closing is left to the settling check below.
                if (i == BottomSheetBehavior.STATE_HIDDEN) {
                    mDialogBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                } else if (i == BottomSheetBehavior.STATE_SETTLING) {
                    Log.d(TAG, "onStateChanged: slideOffset" + slideOffset);
                    // A release after dragging down to an offset of -0.12 or lower (for example
                    // -0.3) dismisses the dialog, while an offset of exactly -1.0 is excluded.
                    if (slideOffset <= -0.12 && slideOffset != -1.0f)
                        bottomSheetDialog.dismiss();
                }
            }

            @Override
            public void onSlide(View view, float slideOffset1) {
                slideOffset = slideOffset1;
            }
        });

    }


    private int getWindowHeight() {
        Resources resources = mContext.getResources();
        DisplayMetrics dm = resources.getDisplayMetrics();
        return dm.heightPixels;
    }

    public void initShow(String targetId, String userId, OkHttpResponseCallBack back) {
        // Reset so a negative offset left over from the previous showing cannot trigger an
        // immediate dismissal.
        slideOffset = 0f;
        bottomSheetDialog.show();

        date_radio.check(R.id.radioButton_today);
        // The default date matches the preselected "today" button, as an eight-digit yyyyMMdd
        // string.
        date_ymd = new SimpleDateFormat("yyyyMMdd").format(new Date());
        audioRecorderFrame.initShow("", "");
        // Set on every initShow call, so it replaces the listener from the previous call rather
        // than adding a second one.
        date_radio.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                if (i == R.id.radioButton_today) {
                    date_ymd = new SimpleDateFormat("yyyyMMdd").format(new Date());
                } else if (i == R.id.radioButton_tomorrow) {
                    // Adds 86,400,000 ms (24*60*60*1000, which fits in an int) to the current
                    // time.
                    date_ymd = new SimpleDateFormat("yyyyMMdd").format(System.currentTimeMillis() + 24 * 60 * 60 * 1000);
                } else if (i == R.id.radioButton_other) {
                    DateUtil.showDatePikerDialog(mContext, new OkHttpResponseCallBack() {
                        @Override
                        public void getResponseString(String object) {
                            date_ymd = object;
                            // Expects an eight-digit yyyyMMdd string: substring(4) keeps the last
                            // four digits, so "12345678" becomes the label "56.78".
                            radioButton_other.setText(date_ymd.substring(4).substring(0, 2) + "." +
                                    date_ymd.substring(4).substring(2));
                        }
                    });
                }

            }
        });
        planTitle.requestFocus();
        submitPlan.setOnClickListener(view -> {
            // An empty message shows a toast and returns before any request is sent or the sheet
            // is dismissed.
            if (TextUtils.isEmpty(planTitle.getText().toString())) {
                Toast.makeText(mContext, "留言不能为空", Toast.LENGTH_SHORT).show();
                return;
            }
            // Audio is attached only when the recorder's file exists on disk.
            File audioFile = new File(audioRecorderFrame.fileName);
            if (audioFile.exists())
                OkHttpInstance.uploadAudioFile(audioRecorderFrame.fileName, new OkHttpResponseCallBack() {
                    @Override
                    public void getResponseString(String object) {
                        // The upload's response string is passed as the audio argument, and the
                        // amount drops the coin suffix, so "18乐园币" is sent as "18".
                        OkHttpInstance.pleaseSuperviseMe(couponFrameLayout.coupon_id, userId,
                                targetId, object, audioRecorderFrame.duration + "",
                                planType.getSelectedItem().toString().replace("乐园币", ""),
                                planTitle.getText().toString(), date_ymd, new OkHttpResponseCallBack() {
                                    @Override
                                    public void getResponseString(String object) {
                                        back.getResponseString(object);
                                        Toast.makeText(mContext, object, Toast.LENGTH_SHORT).show();
                                    }
                                });
                    }

                });
            else {
                OkHttpInstance.pleaseSuperviseMe(couponFrameLayout.coupon_id, userId,
                        targetId, "", "0",
                        planType.getSelectedItem().toString().replace("乐园币", ""),
                        planTitle.getText().toString(), date_ymd, new OkHttpResponseCallBack() {
                            @Override
                            public void getResponseString(String object) {
                                back.getResponseString(object);
                                Toast.makeText(mContext, object, Toast.LENGTH_SHORT).show();
                            }
                        });
            }
            // Runs as soon as the requests are started, without waiting for a response; the
            // callbacks still use mContext for their toasts.
            bottomSheetDialog.dismiss();
        });
        // The list is rebuilt on every showing, which drops custom amounts added earlier; the last
        // entry always opens the custom-amount dialog.
        planTypeList.clear();
        planTypeList.add("6乐园币");
        planTypeList.add("18乐园币");
        planTypeList.add("36乐园币");
        planTypeList.add("66乐园币");
        planTypeList.add("88乐园币");
        planTypeList.add("520乐园币");
        planTypeList.add("自定义金额");
        adapter = new ArrayAdapter<>(mContext, android.R.layout.simple_spinner_item, planTypeList);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        planType.setAdapter(adapter);
        planType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Picking the last entry jumps back to index 0 and asks for an amount; the entered
                // value is inserted at index 0 and selected, so the custom option stays last.
                if (i == planTypeList.size() - 1) {
                    planType.setSelection(0);
                    NewMoneyDialog newMoneyDialog = new NewMoneyDialog(mContext);
                    newMoneyDialog.initShow(new BaseCallBack<String>() {
                        @Override
                        public void getObject(String object) {
                            planTypeList.add(0, object);
                            adapter.notifyDataSetChanged();
                            planType.setSelection(0);
                        }
                    });
                    // This runs before the user enters an amount, so the coupon shows whatever
                    // item is at index 0 at that moment.
                    ThreadUtils.runOnUiThread(() -> couponFrameLayout.initShow("监督券", planType.getSelectedItem().toString().replace("乐园币", "")));
                } else {
                    ThreadUtils.runOnUiThread(() -> couponFrameLayout.initShow("监督券", planType.getSelectedItem().toString().replace("乐园币", "")));
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
        // Fills the coupon with the initial selection before any item is picked.
        couponFrameLayout.initShow("监督券", planType.getSelectedItem().toString().replace("乐园币", ""));
    }
}
