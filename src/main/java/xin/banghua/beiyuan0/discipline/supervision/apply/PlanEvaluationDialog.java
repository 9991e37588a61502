/*
 * Shows a bottom sheet where the user gives a plan a star rating, a written evaluation and an
 * optional audio recording, then posts them and returns the updated plan through a callback. The
 * constructor builds the sheet once, and initShow must be called for each display because it opens
 * the sheet and rebinds the submit button to the given plan and callback. The slide listener and
 * the state listener share slideOffset, so a strong enough downward drag dismisses the sheet. On
 * submit, if a recording file exists, the audio is uploaded first and the evaluation is posted
 * with the upload's result string. Otherwise the evaluation is posted with an empty audio value
 * and a zero duration.
 */
package xin.banghua.beiyuan0.discipline.supervision.apply;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.Toast;

import cn.valsarex.base_library.audio_recoard.AudioRecorderFrame;
import cn.valsarex.base_library.list.PlanList;
import cn.valsarex.base_library.utils.BaseCallBack;
import cn.valsarex.base_library.utils.CheckPermission;
import cn.valsarex.base_library.utils.CommonUtil;
import cn.valsarex.base_library.utils.OkHttpInstance;
import cn.valsarex.base_library.utils.OkHttpResponseCallBack;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.io.File;

import xin.banghua.beiyuan0.R;

public class PlanEvaluationDialog {
    public static final int DIALOG_EXAMPLE = 1;


    private static final String TAG = "DialogExample";

    View view;
    private BottomSheetDialog bottomSheetDialog;
    private Context mContext;
    /**
     * Last offset reported by onSlide and read when the sheet starts settling; initShow resets it
     * to 0 so an offset from an earlier drag cannot dismiss a freshly shown sheet.
     */
    private float slideOffset = 0;
    private RatingBar ratingBar;
    private EditText planTitle;
    private Button submitPlan;
    private AudioRecorderFrame audioRecorderFrame;
    private ArrayAdapter<String> adapter;

    public PlanEvaluationDialog(Context mContext) {
        this.mContext = mContext;
        initSheetDialog();
    }

    private void initSheetDialog() {
        // Makes setup run at most once per instance, so views and listeners are never inflated or
        // attached twice.
        if (bottomSheetDialog != null) {
            return;
        }
        view = View.inflate(mContext, R.layout.dialog_supervision_evaluation, null);
        bottomSheetDialog = new BottomSheetDialog(mContext, R.style.dialog);
        bottomSheetDialog.setContentView(view);
        bottomSheetDialog.setCanceledOnTouchOutside(true);
        bottomSheetDialog.setOnDismissListener(dialogInterface -> {

        });


        ratingBar = view.findViewById(R.id.ratingBar);
        planTitle = view.findViewById(R.id.planTitle);
        submitPlan = view.findViewById(R.id.submitPlan);
        audioRecorderFrame = view.findViewById(R.id.audioRecorderFrame);

        // view.getParent() is the sheet's container only after setContentView above, so this
        // lookup must follow it; a peek height equal to the screen height lets the collapsed state
        // show the whole content.
        BottomSheetBehavior mDialogBehavior = BottomSheetBehavior.from((View) view.getParent());
        mDialogBehavior.setPeekHeight(getWindowHeight());
        //设置弹窗高度为屏幕高度
        mDialogBehavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(View bottomSheet, int newState) {
                if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                    // 用户拉下隐藏弹窗的时候,强制为展示状态,在从展示状态滑动到隐藏状态,实现弹窗取消
                    mDialogBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                } else if (newState == BottomSheetBehavior.STATE_SETTLING) {
                    //判断是否是START状态，如果为start则不是往下滑动
                    Log.d(TAG, "onStateChanged: slideOffset" + slideOffset);
                    // Offsets below zero mean the sheet is below its collapsed position. A release
                    // at -0.3 dismisses, while one at -0.05 settles back; -1 is excluded because
                    // it is the fully hidden value, which the STATE_HIDDEN branch handles.
                    if (slideOffset <= -0.12 && slideOffset != -1) {
                        bottomSheetDialog.dismiss();
                    }
                }
            }
            @Override
            public void onSlide(View bottomSheet, float slideOffset) {
                PlanEvaluationDialog.this.slideOffset = slideOffset;
            }
        });


    }

    private int getWindowHeight() {
        return this.mContext.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * Each call replaces the submit listener, so only the latest plan and callback receive a
     * result.
     */
    public void initShow(Activity activity, PlanList plan, BaseCallBack<PlanList> baseCallBack) {
        slideOffset = 0;
        bottomSheetDialog.show();
        CheckPermission.verifyPermissionAudioAndStorage(activity);
        audioRecorderFrame.initShow("","");
        planTitle.requestFocus();
        submitPlan.setOnClickListener(view -> {
            // Blocks submission when no star is set or the text has zero length; text made only of
            // spaces still passes.
            if(!TextUtils.isEmpty(planTitle.getText().toString()) && ratingBar.getRating()!= 0){
                CommonUtil.getInstance().illegalMessage("任务评价", planTitle.getText().toString(), text -> {
                    return TextUtils.isEmpty(text);
                });//敏感词汇过滤
                //可能上传文件错误，也可能没有录音，需要先检查
                if(new File(audioRecorderFrame.fileName).exists()){
                    OkHttpInstance.ossUploadAudio(audioRecorderFrame.fileName,s -> {
                        // The rating is sent as stars times ten in float form, so 3.5 stars
                        // becomes "35.0".
                        OkHttpInstance.planEvaluation(plan.getId(), String.valueOf(ratingBar.getRating() * 10),
                                planTitle.getText().toString(),s,""+audioRecorderFrame.duration,
                                new OkHttpResponseCallBack() {
                                    @Override
                                    public void getResponseString(String responseString) {
                                        //评分后提交
                                        plan.setRating(String.valueOf(ratingBar.getRating() * 10));
                                        plan.setAudio(s);
                                        plan.setAudio_during(""+audioRecorderFrame.duration);
                                        plan.setEvaluation(planTitle.getText().toString());
                                        plan.setSupervision_user(CommonUtil.getInstance().getUserInfoList());
                                        baseCallBack.getObject(plan);
                                        Toast.makeText(mContext, responseString, Toast.LENGTH_SHORT).show();
                                    }
                                });
                    });
                } else {
                    OkHttpInstance.planEvaluation(plan.getId(), String.valueOf(ratingBar.getRating() * 10),
                            planTitle.getText().toString(),"","0",
                            new OkHttpResponseCallBack() {
                                @Override
                                public void getResponseString(String responseString) {
                                    //评分后提交
                                    plan.setRating(String.valueOf(ratingBar.getRating() * 10));
                                    // These match the empty audio value and "0" duration posted in
                                    // this branch.
                                    plan.setAudio("");
                                    plan.setAudio_during("0");
                                    plan.setEvaluation(planTitle.getText().toString());
                                    plan.setSupervision_user(CommonUtil.getInstance().getUserInfoList());
                                    baseCallBack.getObject(plan);
                                    Toast.makeText(mContext, responseString, Toast.LENGTH_SHORT).show();
                                }
                            });
                }
                // Runs as soon as the requests are started, so the toast and callback arrive after
                // the sheet has closed.
                bottomSheetDialog.dismiss();
            }else{
                Toast.makeText(mContext, "评星不能为0，评价不能为空", Toast.LENGTH_SHORT).show();
            }
        });

    }
}
