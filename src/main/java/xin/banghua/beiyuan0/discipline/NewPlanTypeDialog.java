/*
 * Shows a bottom sheet where the user enters a plan category name. The constructor builds the
 * sheet once, and initShow must then be called to display it and bind the buttons to the caller's
 * callback. The sheet behaviour stores the latest drag offset in a shared field, and a release far
 * enough below the collapsed position dismisses the dialog. On confirm, a non-empty name goes
 * first to the callback, then the sheet closes, and the same text is passed to
 * CommonUtil.illegalMessage and OkHttpInstance.newPlanType.
 */
package xin.banghua.beiyuan0.discipline;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.annotation.NonNull;

import cn.valsarex.base_library.utils.CommonUtil;
import cn.valsarex.base_library.utils.OkHttpInstance;
import cn.valsarex.base_library.utils.OkHttpResponseCallBack;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import xin.banghua.beiyuan0.R;

public class NewPlanTypeDialog {
    private Context mContext;
    private View view;
    private EditText planTypeName;
    private Button cancelBtn,confirmBtn;
    /**
     * Last offset reported by onSlide. It is read when the sheet starts settling and reset to 0 by
     * initShow, so a drag from an earlier showing cannot cause a dismiss.
     */
    private float slideOffset = 0f;

    public static final int DIALOG_EXAMPLE = 1;

    private static final String TAG = "DialogExample";
    private BottomSheetDialog bottomSheetDialog;


    public NewPlanTypeDialog(Context context){
        mContext = context;
        initSheetDialog();//初始dialog布局
    }

    private void initSheetDialog() {
        // Ensures the view and dialog are built only once per instance.
        if (bottomSheetDialog != null){
            return;
        }
        view = View.inflate(mContext, R.layout.new_plan_type_dialog,null);
        bottomSheetDialog = new BottomSheetDialog(mContext,R.style.dialog);
        bottomSheetDialog.setContentView(view);//为dialog 设置布局
        bottomSheetDialog.setCanceledOnTouchOutside(true);//设置点击弹窗外部 弹窗消失
        bottomSheetDialog.setOnDismissListener(dialogInterface -> {

        });

        planTypeName = view.findViewById(R.id.planTypeName);
        cancelBtn = view.findViewById(R.id.cancelBtn);
        confirmBtn =  view.findViewById(R.id.confirmBtn);


        //获取BottomSheetBehavior
        BottomSheetBehavior mDialogBehavior = BottomSheetBehavior.from((View) view.getParent());
        // The behaviour comes from the content view's parent, which exists only after
        // setContentView above. A peek height equal to the display height lets the collapsed state
        // show the whole sheet.
        mDialogBehavior.setPeekHeight(getWindowHeight());//设置弹窗高度为屏幕高度
        mDialogBehavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {

            @Override
            public void onStateChanged(@NonNull View view, int newState) {
                if (newState == BottomSheetBehavior.STATE_HIDDEN){//弹窗隐藏时 改为折叠状态
                    mDialogBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                }else if (newState == BottomSheetBehavior.STATE_SETTLING){//松手后自动滑动
                    Log.d(TAG, "onStateChanged: slideOffset" + slideOffset );
                    // Below the collapsed state the offset runs from -1 (hidden) to 0 (collapsed).
                    // For example, -0.2 dismisses and -0.05 lets the sheet settle back. Exactly -1
                    // is excluded from dismissal here.
                    if (slideOffset <= -0.12 && slideOffset != -1f){//向下拖动超过阈值时关闭
                        bottomSheetDialog.dismiss();//关闭dialog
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
        return mContext.getResources().getDisplayMetrics().heightPixels;
    }

    @SuppressLint("CheckResult")
    public void initShow(OkHttpResponseCallBack back) {
        slideOffset = 0f;
        bottomSheetDialog.show();
        planTypeName.requestFocus();
        // Listeners are replaced on each call, so only the callback from the latest initShow
        // receives the name.
        cancelBtn.setOnClickListener(view -> bottomSheetDialog.dismiss());
        confirmBtn.setOnClickListener(view -> {
            // Empty input leaves the sheet open and only shows a toast.
            if (TextUtils.isEmpty(planTypeName.getText().toString())){
                Toast.makeText(mContext, "分类名不能为空", Toast.LENGTH_SHORT).show();
            }else {
                // The callback runs before the dismiss and before both library calls below, and
                // the request's response handler does nothing.
                back.getResponseString(planTypeName.getText().toString());
                bottomSheetDialog.dismiss();
                CommonUtil.getInstance().illegalMessage("任务类型",planTypeName.getText().toString(),s->{
                    return TextUtils.isEmpty(s);
                });

                OkHttpInstance.newPlanType(planTypeName.getText().toString(),"0",(response -> {

                }));
            }
        });


    }
}
