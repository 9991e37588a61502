/*
 * Shows a bottom sheet where the user writes a message, can record audio, and sends a friend
 * request to a target user. The constructor builds the sheet once, and initShow opens it and binds
 * the submit button to the latest targetId, clientId and callback. On submit, the user's profile
 * must pass a verification check and have a phone number, and the message must not be empty. If a
 * recording file exists, it is uploaded first and its result goes into the add-friend request. The
 * shared slideOffset field links the sheet's slide and state callbacks, so a downward drag past a
 * threshold dismisses the sheet.
 */
package xin.banghua.beiyuan0.discipline.friend;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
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

public class ApplyFriendDialog {
    private static final String TAG = "DialogExample";
    public static final int DIALOG_EXAMPLE = 1;


    private View view;
    private Context mContext;
    /**
     * Last offset reported by onSlide, read in onStateChanged to decide whether a release should
     * dismiss. Material reports -1 for hidden, 0 for collapsed and 1 for expanded.
     */
    private float slideOffset=0;
    private ArrayAdapter<String> adapter;

    private EditText planTitle;
    private AudioRecorderFrame audioRecorderFrame;
    private Button submitPlan;
    private BottomSheetDialog bottomSheetDialog;

    public ApplyFriendDialog(Context mContext) {
        this.mContext = mContext;
        initSheetDialog();
    }

    private void initSheetDialog() {
        // Returns early if the sheet already exists, so repeated calls keep the inflated view and
        // its listeners.
        if(bottomSheetDialog!=null){
            return;
        }
        view = View.inflate(mContext, R.layout.apply_supervision_dialog, null);
        planTitle = view.findViewById(R.id.planTitle);
        submitPlan = view.findViewById(R.id.submitPlan);
        audioRecorderFrame = view.findViewById(R.id.audioRecorderFrame);
        // Asks for audio and storage permissions against whichever activity is current at build
        // time; initShow asks again against the activity it is given.
        CheckPermission.verifyPermissionAudioAndStorage(MyActivityManager.getInstance().getCurrentActivity());
        //关键代码  创建底部弹窗 并设置view
        bottomSheetDialog = new BottomSheetDialog(mContext, R.style.dialog);
        bottomSheetDialog.setContentView(view);

        bottomSheetDialog.setCanceledOnTouchOutside(true);
        bottomSheetDialog.setOnDismissListener(di -> {

        });
        // Must follow setContentView, because the view's parent, which carries the behavior, only
        // exists once the content is set.
        BottomSheetBehavior mDialogBehavior = BottomSheetBehavior.from((View) view.getParent());
        // A peek height equal to the full screen height makes the collapsed state show the whole
        // sheet, so offsets below 0 mean the user is dragging down.
        mDialogBehavior.setPeekHeight(getWindowHeight());
        mDialogBehavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull View view, int i) {
                // A swipe that fully hides the sheet is turned back into collapsed; closing is
                // left to the settling check below.
                if(i==BottomSheetBehavior.STATE_HIDDEN){
                    mDialogBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                }else if(i==BottomSheetBehavior.STATE_SETTLING){
                    Log.d(TAG, "onStateChanged: slideOffset"+slideOffset);
                    // dismiss once the sheet has been pulled down far enough
                    if(slideOffset<=-0.12&&slideOffset!=-1.0f){
                        // Example: a release at -0.3 passes both tests and dismisses, while -0.05
                        // is above the threshold and the sheet settles back. Exactly -1.0, the
                        // fully hidden offset, is handled by the STATE_HIDDEN branch instead.
                        bottomSheetDialog.dismiss();
                    }
                }
            }

            @Override
            public void onSlide(@NonNull View view, float v) {
                slideOffset=v;
            }
        });
    }

    /**
     * Returns the display height in pixels, taken from the context's resources.
     */
    private int getWindowHeight() {
        Resources resources = mContext.getResources();
        DisplayMetrics dm = resources.getDisplayMetrics();
        return dm.heightPixels;
    }

    public void initShow(Activity activity, String targetId,String clientId, OkHttpResponseCallBack okHttpResponseCallBack) {
        // Reset so that an offset left over from an earlier showing cannot dismiss the sheet on
        // its first settle.
        slideOffset=0;
        bottomSheetDialog.show();
        CheckPermission.verifyPermissionAudioAndStorage(activity);
        audioRecorderFrame.initShow("","");
        planTitle.requestFocus();
        // The listener is replaced on every call, so a submit always uses the targetId, clientId
        // and callback from the latest initShow.
        submitPlan.setOnClickListener(v->{
            // A verification time of "0" counts as unverified: the sheet closes, a confirm dialog
            // offers navigation to /app/rp_verify, and nothing is sent.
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
                // An empty phone number likewise closes the sheet and offers /app/bind_account
                // instead of sending.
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
            // An empty message only shows a toast and leaves the sheet open for editing.
            if (TextUtils.isEmpty(planTitle.getText().toString())) {
                Toast.makeText(mContext, "留言不能为空", Toast.LENGTH_SHORT).show();
                return;
            }
            // When a recording exists, the upload runs first, and the add-friend request is built
            // inside its callback using the upload result and the duration as a string.
            if (new File(audioRecorderFrame.fileName).exists()) {
                OkHttpInstance.uploadAudioFile(audioRecorderFrame.fileName, s -> {
                    OkHttpInstance.addfriend("ZB","0",targetId,
                            s,""+audioRecorderFrame.duration,clientId,planTitle.getText().toString(),"[]", new OkHttpResponseCallBack() {
                                @Override
                                public void getResponseString(String responseString) {
                                    // Passes the raw response to the caller before showing it as a
                                    // toast.
                                    okHttpResponseCallBack.getResponseString(responseString);
                                    Toast.makeText(mContext, responseString, Toast.LENGTH_SHORT).show();
                                }
                            });
                });
            } else {

                // Without a recording, the audio value is empty and the duration is "0".
                OkHttpInstance.addfriend("ZB","0",targetId,
                        "","0",clientId,planTitle.getText().toString(),"[]", new OkHttpResponseCallBack() {
                            @Override
                            public void getResponseString(String responseString) {
                                okHttpResponseCallBack.getResponseString(responseString);
                                Toast.makeText(mContext, responseString, Toast.LENGTH_SHORT).show();
                            }
                        });
            }
            // Runs as soon as the requests are started, not when they finish; their callbacks
            // still fire after the sheet has closed.
            bottomSheetDialog.dismiss();
        });
    }


}
