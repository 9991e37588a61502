/*
 * Shows a bottom-sheet form where the user types a message, can record audio, and applies to
 * supervise a given plan. The constructor builds the sheet once. Each initShow call opens it and
 * rebinds the submit button to that call's plan id and callback. On submit, any recording is
 * uploaded first, then the application is sent. slideOffset is shared between the two sheet
 * callbacks: onSlide records it and onStateChanged reads it to decide whether a downward drag
 * closes the sheet.
 */
package xin.banghua.beiyuan0.discipline.supervision;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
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

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.io.File;

import cn.valsarex.base_library.utils.MyActivityManager;
import xin.banghua.beiyuan0.R;

public class ApplySupervisionDialog {
    private static final String TAG = "DialogExample";
    private Context mContext;
    private View view;
    private BottomSheetDialog bottomSheetDialog;
    public static final int DIALOG_EXAMPLE = 0x1;
    private EditText planTitle;
    private Button submitPlan;
    private AudioRecorderFrame audioRecorderFrame;
    private ArrayAdapter<String> adapter;
    /**
     * Last offset from onSlide. BottomSheetBehavior reports it from -1 (hidden) through 0
     * (collapsed) to 1 (expanded).
     */
    private float slideOffset = 0;
    public ApplySupervisionDialog(Context mContext) {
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
        view = View.inflate(mContext,R.layout.apply_supervision_dialog,null);
        planTitle = view.findViewById(R.id.planTitle);
        submitPlan = view.findViewById(R.id.submitPlan);
        audioRecorderFrame = view.findViewById(R.id.audioRecorderFrame);
        // This class only holds a Context, so the permission request is given whichever activity
        // is current.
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
        // setContentView must come first, because BottomSheetDialog wraps the content in its sheet
        // container and the behavior is taken from that parent. A peek height equal to the screen
        // height makes the collapsed state show the whole form.
        mDialogBehavior.setPeekHeight(getWindowHeight());
        mDialogBehavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull View view, int newState) {
                //隐藏的时候，调用setState更改为Collapsed
                 if(newState == BottomSheetBehavior.STATE_HIDDEN) {
                     // A drag to hidden is pulled back to collapsed, so the behavior never leaves
                     // the sheet hidden; closing goes through dismiss instead.
                     mDialogBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                }else if (newState == BottomSheetBehavior.STATE_DRAGGING){
                     //在弹出后可以用户拖动，这里可以判断
                     //用户向下拖动时的行为
                     Log.d(TAG, "onStateChanged: slideOffset"+slideOffset);
                     //只有监听到STATE_DRAGGING状态后，onSlide才能获取到slideOffset正确数值
                     if ( slideOffset<=-0.12 && slideOffset != -1f) {
                         // Dismisses once the recorded offset is at least 12% of the way from
                         // collapsed toward hidden. For example, -0.3 dismisses and -0.05 does
                         // not; exactly -1 is excluded.
                         bottomSheetDialog.dismiss();
                     }
                }
            }
            @Override
            public void onSlide(@NonNull View view, float slideOffset) {
                ApplySupervisionDialog.this.slideOffset = slideOffset;
            }

        });
    }

    private int getWindowHeight() {
        Resources resources = mContext.getResources();
        DisplayMetrics dm = resources.getDisplayMetrics();
        return dm.heightPixels;
    }

    public void initShow(Activity activity, String create_plan_id, OkHttpResponseCallBack okHttpResponseCallBack){
        // Cleared so that an offset left over from the previous showing cannot trigger the drag
        // dismissal.
        slideOffset = 0;
        bottomSheetDialog.show();
        CheckPermission.verifyPermissionAudioAndStorage(activity);
        audioRecorderFrame.initShow("", "");
        planTitle.requestFocus();
        // The listener is replaced on every initShow, so a click uses this call's plan id and
        // callback.
        submitPlan.setOnClickListener(v -> {
            if (TextUtils.isEmpty(planTitle.getText().toString())) {
                Toast.makeText(mContext, "留言不能为空", Toast.LENGTH_SHORT).show();
                return;
            }
            CommonUtil.getInstance().illegalMessage("申请监督",planTitle.getText().toString(), s -> {return TextUtils.isEmpty(s);} );
            // If a recording file exists, it is uploaded first. The application is sent only from
            // the upload callback, with the returned file name and the recorder's duration.
            if (new File(audioRecorderFrame.fileName).exists()) {
                OkHttpInstance.uploadAudioFile(audioRecorderFrame.fileName, fileName -> {
                    OkHttpInstance.applySupervision(create_plan_id,
                            planTitle.getText().toString(), fileName, audioRecorderFrame.duration+"", new OkHttpResponseCallBack() {
                                @Override
                                public void getResponseString(String responseString) {
                                    okHttpResponseCallBack.getResponseString(responseString);
                                    Toast.makeText(mContext, responseString, Toast.LENGTH_SHORT).show();
                                }
                            });
                });
            } else {
                // Without a recording, the application carries an empty file name and the duration
                // "0".
                OkHttpInstance.applySupervision(create_plan_id,
                        planTitle.getText().toString(), "", "0", new OkHttpResponseCallBack() {
                            @Override
                            public void getResponseString(String responseString) {
                                okHttpResponseCallBack.getResponseString(responseString);
                                Toast.makeText(mContext, responseString, Toast.LENGTH_SHORT).show();
                            }
                        });
            }
            // Runs as soon as the requests are started, without waiting for the server. The
            // response later reaches the caller's callback and a toast.
            bottomSheetDialog.dismiss();
        });
    }
}
