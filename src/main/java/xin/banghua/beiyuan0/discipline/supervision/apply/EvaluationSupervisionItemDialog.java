/*
 * Shows a bottom sheet where a star rating and a written evaluation are entered and sent for one
 * supervision apply id. The constructor builds the sheet once and wires drag and close handling.
 * initShow must then be called to bind the submit button to an apply id and a response callback,
 * and to display the sheet. The shared slideOffset field carries the latest drag position from
 * onSlide to onStateChanged, where it decides whether a downward drag closes the sheet.
 */
package xin.banghua.beiyuan0.discipline.supervision.apply;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.Toast;

import androidx.annotation.NonNull;

import cn.valsarex.base_library.utils.CommonUtil;
import cn.valsarex.base_library.utils.OkHttpInstance;
import cn.valsarex.base_library.utils.OkHttpResponseCallBack;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import xin.banghua.beiyuan0.R;

public class EvaluationSupervisionItemDialog {

    private static final String TAG = "DialogExample";
    //标识
    public static final int DIALOG_EXAMPLE = 1;
    private View view;

    //滑动距离
    private float slideOffset = 0;
    //BottomSheet
    private BottomSheetDialog bottomSheetDialog;
    private Context mContext;


    private ImageView iv_dialog_close;
    private RatingBar ratingBar;
    private EditText evaluationET;
    private Button submitBTN;



    public EvaluationSupervisionItemDialog(Context context) {
        mContext = context;
        initSheetDialog();
    }

    private void initSheetDialog() {
        // Guard so a second call keeps the existing dialog and views instead of inflating new
        // ones.
        if (bottomSheetDialog != null) {
            return;
        }

        view = View.inflate(mContext, R.layout.dialog_evaluation_supervision_item, null);
        bottomSheetDialog = new BottomSheetDialog(mContext, R.style.dialog);
        bottomSheetDialog.setContentView(view);
        bottomSheetDialog.setCanceledOnTouchOutside(true);
        bottomSheetDialog.setOnDismissListener(dialogInterface -> {

        });
        // The behavior is taken from the view's parent, which the bottom-sheet container provides
        // only after setContentView above. The peek height is then set to the full screen height
        // so the collapsed sheet shows in full.
        BottomSheetBehavior mDialogBehavior = BottomSheetBehavior.from((View) view.getParent());

        //设置高度
        mDialogBehavior.setPeekHeight(getWindowHeight());
        mDialogBehavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {
                // A hidden sheet is pushed back to collapsed, so a swipe never just hides it;
                // closing goes through the dismiss below instead.
                if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                    mDialogBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                }
                if(newState==BottomSheetBehavior.STATE_SETTLING){
                    Log.d(TAG, "onStateChanged: slideOffset"+slideOffset);
                    // Offsets run from -1 (hidden) through 0 (collapsed) to 1 (expanded). A drag
                    // released at -0.3 is past the -0.12 threshold and dismisses, while exactly -1
                    // is excluded.
                    if(slideOffset<=-0.12&&slideOffset!=-1){
                        bottomSheetDialog.dismiss();
                    }
                }
            }

            @Override
            public void onSlide(@NonNull View bottomSheet, float offset) {
                slideOffset = offset;
            }
        });
        iv_dialog_close = view.findViewById(R.id.iv_dialog_close);
        ratingBar = view.findViewById(R.id.ratingBar);
        evaluationET = view.findViewById(R.id.evaluationET);
        submitBTN = view.findViewById(R.id.submitBTN);



        iv_dialog_close.setOnClickListener(view1 -> {
            bottomSheetDialog.dismiss();
        });
    }

    /**
     * Full display height in pixels, used as the peek height.
     */
    private int getWindowHeight() {
        return mContext.getResources().getDisplayMetrics().heightPixels;
    }

    /** What the detail screen passes: told the server's answer once the evaluation is sent. */
    public interface onDialogClickCallBack extends OkHttpResponseCallBack {
        void onSubmit(String message);

        /**
         * Lets callers implement only onSubmit; the response string is passed straight to it.
         */
        default void getResponseString(String message) { onSubmit(message); }
    }

    /**
     * Replaces the submit listener on each call, so the latest apply id and callback are the ones
     * used.
     */
    public void initShow(String apply_id, OkHttpResponseCallBack okHttpResponseCallBack) {
        submitBTN.setOnClickListener(view -> {
            Float rating = ratingBar.getRating();
            String evaluation = evaluationET.getText().toString();
            // A zero rating counts as not filled in, the same as empty text.
            if(TextUtils.isEmpty(evaluation) || rating==0F){
                Toast.makeText(mContext, "请写好评价后再提交", Toast.LENGTH_SHORT).show();
            }else{
                CommonUtil.getInstance().illegalMessage("监督评价", evaluation, t -> TextUtils.isEmpty(t));

                // The rating is sent scaled by ten as a float string, so 3.5 stars becomes "35.0".
                // The server's reply string is forwarded to the caller's callback.
                OkHttpInstance.evaluateSupervisionApply(apply_id, String.valueOf(rating*10),evaluation, s->{
                    okHttpResponseCallBack.getResponseString(s);
                });
                // The sheet closes as soon as the request is started, without waiting for the
                // reply.
                bottomSheetDialog.dismiss();
            }
        });

        // Reset so an offset left from an earlier drag cannot close the freshly shown sheet on its
        // first settle.
        slideOffset = 0;
        bottomSheetDialog.show();
    }
}
