/*
 * Shows a bottom sheet where the user types a task, picks a day and a category, and submits it
 * through OkHttpInstance.drawUpAPlan. The constructor builds the sheet once and finds its views;
 * initShow then shows it, wires the date radios and the submit button, and fetches the user's
 * categories into the spinner. The chosen day lives in date_ymd, which the radio listener rewrites
 * and the submit handler reads. After a submit the caller's callback receives that date string,
 * not the server reply.
 */
package xin.banghua.beiyuan0.discipline;

import android.content.Context;
import android.text.TextUtils;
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

import cn.valsarex.base_library.utils.CommonUtil;
import cn.valsarex.base_library.utils.DateUtil;
import cn.valsarex.base_library.utils.OkHttpInstance;
import cn.valsarex.base_library.utils.OkHttpResponseCallBack;

import com.alibaba.fastjson.JSON;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import xin.banghua.beiyuan0.R;

public class DrawUpAPlanDialog {

    public static final int DIALOG_EXAMPLE = 1;
    private static final String TAG = "DialogExample";
    private View view;
    private Context mContext;
    private BottomSheetDialog bottomSheetDialog;
    private RadioGroup date_radio;
    private EditText planTitle;
    private Button submitPlan;
    private Spinner planType;
    private ArrayList<String> planTypeList = new ArrayList<>();
    private ArrayAdapter<String> adapter;
    private RadioButton radioButton_other;
    /**
     * Last offset reported by onSlide; between hidden and collapsed it runs from -1 up to 0.
     * initShow resets it to 0 so a value left from an earlier drag cannot dismiss a new showing.
     */
    private float slideOffset = 0;
    /**
     * Sent unchanged with every submit, so callers set both before the user taps submit; "0" is
     * the default otherwise.
     */
    public String uid="0";
    public String supervisor_id="0";

    public DrawUpAPlanDialog(Context mContext) {
        this.mContext = mContext;
        initSheetDialog();
    }

    private void initSheetDialog() {
        if (bottomSheetDialog != null) {
            return;
        }
        view = View.inflate(mContext, R.layout.draw_up_a_plan,null);
        bottomSheetDialog = new BottomSheetDialog(mContext, R.style.dialog);
        bottomSheetDialog.setContentView(view);
        bottomSheetDialog.setCanceledOnTouchOutside(true);
        bottomSheetDialog.setOnDismissListener(dialogInterface -> {
        });
        date_radio = view.findViewById(R.id.date_radio);
        planTitle = view.findViewById(R.id.planTitle);
        submitPlan = view.findViewById(R.id.submitPlan);
        radioButton_other = view.findViewById(R.id.radioButton_other);
        planType = view.findViewById(R.id.planType);

        // view.getParent() is the sheet container that BottomSheetDialog wraps around the content,
        // so this only works after setContentView.
        BottomSheetBehavior<View> mDialogBehavior = BottomSheetBehavior.from((View) view.getParent());
        // Peek height is the full screen height, so the collapsed state already shows the whole
        // sheet.
        mDialogBehavior.setPeekHeight(getWindowHeight());
        mDialogBehavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(View bottomSheet, int newState) {
                // Hiding is turned back into collapsed, so the sheet closes only through the
                // settling check below, a tap outside, or a submit.
                if (newState==BottomSheetBehavior.STATE_HIDDEN){
                    mDialogBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                }
                else if (newState==BottomSheetBehavior.STATE_SETTLING){
                    Log.d(TAG, "onStateChanged: slideOffset"+ slideOffset + "");
                    // When a drag is released the sheet settles; an offset at or below -0.12
                    // dismisses it. For example, -0.3 dismisses and -0.05 springs back. -1 is the
                    // fully hidden offset, which is handled as STATE_HIDDEN instead.
                    if (slideOffset<=-0.12 && slideOffset!=-1){
                        bottomSheetDialog.dismiss();
                    }
                }
            }

            @Override
            public void onSlide(View bottomSheet, float v) {
                slideOffset = v;
            }
        });
    }

    /**
     * 获取屏幕的高度
     *
     * @return 返回屏幕的高度
     */
    private int getWindowHeight() {
        return mContext.getResources().getDisplayMetrics().heightPixels;
    }

    private String date_ymd;
    public void initShow(final OkHttpResponseCallBack back) {
        slideOffset = 0;
        bottomSheetDialog.show();
        // Today is the default, so a submit without touching the radios sends today's date as
        // yyyyMMdd.
        date_ymd = new SimpleDateFormat("yyyyMMdd").format(new Date());
        date_radio.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                if (i == R.id.radioButton_today){
                    date_ymd = new SimpleDateFormat("yyyyMMdd").format(new Date());
                }else if (i ==R.id.radioButton_tomorrow){
                    // 86400000 ms is 24 hours, so this is the same clock time one day later.
                    date_ymd = new SimpleDateFormat("yyyyMMdd").format(System.currentTimeMillis() + 86400000);
                }else if (i ==R.id.radioButton_other){
                    // The picker's callback replaces date_ymd with its yyyyMMdd string; until the
                    // user picks, date_ymd keeps its previous value.
                    DateUtil.showDatePikerDialog(mContext, month_day -> {
                        date_ymd = month_day;
                        // substring(4) drops the year, leaving MMdd, which the radio shows as
                        // MM.dd.
                        radioButton_other.setText(date_ymd.substring(4).substring(0,2) + "." +date_ymd.substring(4).substring(2));
                    });
                }else if (i ==R.id.radioButton_none){
                    // "0" is sent as the date when the task has no day.
                    date_ymd = "0";
                }
            }
        });
        planTitle.requestFocus();
        submitPlan.setOnClickListener(view1 -> {
            // An empty title stops the submit with a toast; nothing is sent and the sheet stays
            // open.
            if (TextUtils.isEmpty(planTitle.getText().toString())){
                Toast.makeText(mContext,"任务不能为空",Toast.LENGTH_SHORT).show();
                return;
            }
            CommonUtil.getInstance().illegalMessage("任务",planTitle.getText().toString(),s -> {
                return TextUtils.isEmpty(s);
            });
            // Fallback for when the spinner has no selection, e.g. before the category request has
            // answered.
            String planTypeItem = "无分类";
            if (planType.getSelectedItem() != null) {
                planTypeItem = planType.getSelectedItem().toString();
            }
            OkHttpInstance.drawUpAPlan(uid,supervisor_id,planTypeItem,planTitle.getText().toString(),date_ymd,"",response -> {
                back.getResponseString(date_ymd);
            });
            // The sheet closes as soon as the request starts, without waiting for its reply.
            bottomSheetDialog.dismiss();
        });
        //任务分类
        OkHttpInstance.getPlanTypeByUid(result -> {
            // The string "false" means no categories; otherwise the result is a JSON array of
            // PlanTypeList whose type fields become the middle entries. Either way, index 0 is
            // "无分类" and the last entry is "新建分类+", which the listener below relies on.
            if (!result.equals("false")) {
                planTypeList.add("无分类");
                List<PlanTypeList> planTypeLists = JSON.parseArray(result, PlanTypeList.class);
                for (PlanTypeList planTypeList1 : planTypeLists) {
                    planTypeList.add(planTypeList1.getType());
                }
                planTypeList.add("新建分类+");
            } else {
                planTypeList.add("无分类");
                planTypeList.add("新建分类+");
            }
            adapter = new ArrayAdapter<>(mContext, android.R.layout.simple_spinner_item, planTypeList);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            planType.setAdapter(adapter);
            planType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // Choosing the last entry opens NewPlanTypeDialog instead of keeping it as a
                    // category. The selection first jumps back to 0 so the trigger entry is never
                    // submitted.
                    if (position==planTypeList.size()-1){
                        Log.d(TAG, "onItemSelected: 新建分类+");
                        planType.setSelection(0);
                        NewPlanTypeDialog newPlanTypeDialog = new NewPlanTypeDialog(mContext);
                        newPlanTypeDialog.initShow(s -> {
                            // The new category goes in at index 1, just after "无分类", so the
                            // trigger entry stays last, and it is selected at once.
                            planTypeList.add(1,s);
                            adapter.notifyDataSetChanged();
                            planType.setSelection(1);
                        });
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
        });

    }
}
