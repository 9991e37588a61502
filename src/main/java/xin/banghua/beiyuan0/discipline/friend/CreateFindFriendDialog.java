/*
 * Shows a bottom sheet where the user writes a message, can record audio, and publishes a
 * find-friend post. The constructor builds the sheet once, and initShow opens it and binds the
 * submit button to the given callback. On submit, the profile's verification and phone number are
 * checked and the message must not be empty. A recorded audio file, if present, is uploaded before
 * the post is sent with its result and duration. The slideOffset field carries the last drag
 * offset from onSlide into onStateChanged, so a downward release past the threshold closes the
 * sheet.
 */
package xin.banghua.beiyuan0.discipline.friend;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.annotation.NonNull;

import cn.valsarex.base_library.audio_recoard.AudioRecorderFrame;
import cn.valsarex.base_library.utils.CheckPermission;
import cn.valsarex.base_library.utils.CommonUtil;
import cn.valsarex.base_library.utils.OkHttpInstance;
import cn.valsarex.base_library.utils.OkHttpResponseCallBack;

import com.alibaba.android.arouter.launcher.ARouter;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.io.File;

import cn.valsarex.base_library.utils.MyActivityManager;
import xin.banghua.beiyuan0.R;

public class CreateFindFriendDialog {
    private static final String TAG = "DialogExample";
    public static final int DIALOG_EXAMPLE = 1;


    private View view;
    private Context mContext;
    /**
     * Latest slide offset, from -1 when hidden to 1 when expanded, shared between the two sheet
     * callbacks.
     */
    private float slideOffset = 0;

    private EditText planTitle;

    private AudioRecorderFrame audioRecorderFrame;
    private Button submitPlan;
    private BottomSheetDialog bottomSheetDialog;

    public CreateFindFriendDialog(Context mContext) {
        this.mContext = mContext;
        initSheetDialog();
    }

    private void initSheetDialog() {
        // Skips rebuilding if the sheet already exists.
        if(bottomSheetDialog!=null){
            return;
        }
        view = View.inflate(mContext, R.layout.create_find_friend_dialog, null);
        planTitle = view.findViewById(R.id.planTitle);
        submitPlan = view.findViewById(R.id.submitPlan);
        audioRecorderFrame = view.findViewById(R.id.audioRecorderFrame);
        // Permissions are requested once here, against the current activity; initShow does not
        // request them again.
        CheckPermission.verifyPermissionAudioAndStorage(MyActivityManager.getInstance().getCurrentActivity());
        bottomSheetDialog = new BottomSheetDialog(mContext, R.style.dialog);
        bottomSheetDialog.setContentView(view);

        bottomSheetDialog.setCanceledOnTouchOutside(true);
        bottomSheetDialog.setOnDismissListener(di -> {

        });
        // Needs setContentView to have run first, since the behavior lives on the view's parent
        // container.
        BottomSheetBehavior mDialogBehavior = BottomSheetBehavior.from((View) view.getParent());
        // With the peek height equal to the screen height, collapsed already shows the full sheet.
        mDialogBehavior.setPeekHeight(getWindowHeight());
        mDialogBehavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull View view, int i) {
                // Hiding is reverted to collapsed, so only the settling check below closes the
                // sheet.
                if (i == BottomSheetBehavior.STATE_HIDDEN) {
                    mDialogBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                } else if (i == BottomSheetBehavior.STATE_SETTLING) {
                    Log.d(TAG, "onStateChanged: slideOffset" + slideOffset);
                    // dismiss once the sheet has been pulled down far enough
                    if (slideOffset <= -0.12 && slideOffset != -1.0f) {
                        // Example: a release at -0.2 closes the sheet, while -0.1 does not reach
                        // the threshold and springs back.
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

    private int getWindowHeight() {
        Resources resources = mContext.getResources();
        DisplayMetrics dm = resources.getDisplayMetrics();
        return dm.heightPixels;
    }

    public void initShow(OkHttpResponseCallBack okHttpResponseCallBack) {
        // Cleared so a drag from a previous showing cannot trigger a dismiss right away.
        slideOffset = 0;
        bottomSheetDialog.show();
        audioRecorderFrame.initShow("","");
        planTitle.requestFocus();
        // Rebound on each call, so submits report to the callback passed most recently.
        submitPlan.setOnClickListener(v -> {
            // A verification time of "0" closes the sheet and offers /app/rp_verify instead of
            // posting.
            if (CommonUtil.getInstance().getUserInfoList().getRp_verify_time().equals("0")) {
                bottomSheetDialog.dismiss();
                CommonUtil.getInstance().startConfirmCancel(mContext,
                        "还未实名认证,请前往实名认证", view -> {
                            ARouter.getInstance()
                                    .build("/app/rp_verify")
                                    .navigation();
                        }, view -> {
                            bottomSheetDialog.dismiss();
                        });
                return;
            } else if (TextUtils.isEmpty(CommonUtil.getInstance().getUserInfoList().getPhone())) {
                // A missing phone number closes the sheet and offers /app/bind_account instead of
                // posting.
                bottomSheetDialog.dismiss();
                CommonUtil.getInstance().startConfirmCancel(mContext,
                        "还绑定手机号,请前往绑定", view -> {
                            ARouter.getInstance()
                                    .build("/app/bind_account")
                                    .navigation();
                        }, view -> {
                            bottomSheetDialog.dismiss();
                        });
                return;
            }
            // An empty message shows a toast and keeps the sheet open.
            if (TextUtils.isEmpty(planTitle.getText().toString())) {
                Toast.makeText(mContext, "留言不能为空", Toast.LENGTH_SHORT).show();
                return;
            }
            // If a recording exists, the post is sent only after the upload callback supplies its
            // result; the duration is sent as a string.
            if (new File(audioRecorderFrame.fileName).exists()) {
                OkHttpInstance.uploadAudioFile(audioRecorderFrame.fileName, s -> {
                    OkHttpInstance.createFindFriend(s,
                            ""+audioRecorderFrame.duration,planTitle.getText().toString(), responseString ->okHttpResponseCallBack.getResponseString(responseString));
                });
            } else {
                // Without a recording, the post is sent with an empty audio value and a duration
                // of "0".
                OkHttpInstance.createFindFriend(
                        "","0",planTitle.getText().toString(), responseString ->okHttpResponseCallBack.getResponseString(responseString));
            }
            // Closes the sheet at once, without waiting for the upload or post to finish.
            bottomSheetDialog.dismiss();
        });
    }


}
