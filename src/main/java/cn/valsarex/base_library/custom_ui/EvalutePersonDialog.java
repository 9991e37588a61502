/*
 * Shows a bottom sheet where the user rates another user by checking up to three of nine labelled
 * tags, six positive and three negative. The constructor inflates the layout, binds the tag views
 * and buttons, and sets up the drag-to-dismiss behavior. initShow labels the tags and wires cancel
 * and confirm, and it takes the user id that is sent with the rating. On confirm, getTags collects
 * the checked tags and the handler enforces the limit. It then joins the tags with commas and
 * posts them with the user id.
 */
package cn.valsarex.base_library.custom_ui;

import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import androidx.annotation.NonNull;

import cn.valsarex.base_library.R;
import cn.valsarex.base_library.utils.OkHttpInstance;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EvalutePersonDialog {
    private static final String TAG = "DialogExample";
    public static final int DIALOG_EXAMPLE = 0x01;

    /**
     * 滑动偏移量，完全收起时为-1；完全打开时为1
     */
    private float slideOffset = 0;

    View view;
    Button cancel_btn, confirm_btn, iv_dialog_close;
    public Context mContext;

    /**
     * Each tag view keeps its own checked state, and getTags reads that state through isChecked.
     */
    CheckTagFrameLayout positive_tag1, positive_tag2, positive_tag3, positive_tag4, positive_tag5, positive_tag6, negative_tag1, negative_tag2, negative_tag3;
    public EvalutePersonDialog(Context context) {
        mContext = context;
        initSheetDialog();
    }


    private BottomSheetDialog bottomSheetDialog;

    /**
     * The guard keeps a second call from replacing the existing sheet and its bound views.
     */
    private void initSheetDialog() {
        if (bottomSheetDialog != null) {
            return;
        }
        view = View.inflate(mContext, R.layout.dialog_evalute_person, null);

        iv_dialog_close = view.findViewById(R.id.iv_dialog_close);

        positive_tag1 = view.findViewById(R.id.positive_tag1);
        positive_tag2 = view.findViewById(R.id.positive_tag2);
        positive_tag3 = view.findViewById(R.id.positive_tag3);
        positive_tag4 = view.findViewById(R.id.positive_tag4);
        positive_tag5 = view.findViewById(R.id.positive_tag5);
        positive_tag6 = view.findViewById(R.id.positive_tag6);

        negative_tag1 = view.findViewById(R.id.negative_tag1);
        negative_tag2 = view.findViewById(R.id.negative_tag2);
        negative_tag3 = view.findViewById(R.id.negative_tag3);

        cancel_btn = view.findViewById(R.id.cancel_btn);
        confirm_btn = view.findViewById(R.id.confirm_btn);

        bottomSheetDialog = new BottomSheetDialog(mContext, R.style.dialog);
        bottomSheetDialog.setContentView(view);
        bottomSheetDialog.setCanceledOnTouchOutside(true);
        bottomSheetDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
            }
        });

        // The behavior is taken from the container that setContentView placed around view, so this
        // line must come after setContentView.
        final BottomSheetBehavior mDialogBehavior = BottomSheetBehavior.from((View) view.getParent());
        mDialogBehavior.setPeekHeight(getWindowHeight());
        mDialogBehavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull View view, int newState) {
                if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                    mDialogBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                } else if (newState == BottomSheetBehavior.STATE_DRAGGING) {
                    Log.d(TAG, "onStateChanged: slideOffset" + slideOffset);
                    // The last offset reported by onSlide is checked when a drag starts. At -0.12
                    // or lower, such as -0.4, the sheet is dismissed, while exactly -1 (fully
                    // hidden) is left alone.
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
        iv_dialog_close.setOnClickListener(v -> {
            bottomSheetDialog.dismiss();
        });
    }


    /**
     * @return 屏幕高度
     */
    private int getWindowHeight() {
        return mContext.getResources().getDisplayMetrics().heightPixels;
    }

    String tagString="";

    /**
     * This one list is reused by getTags on every call, so a list returned earlier changes the
     * next time getTags runs.
     */
    List<String> list=new ArrayList<>();
    public void initShow(String userid){
        // The labels are set again on every show. The positive tags come first, then the negative
        // ones.
        positive_tag1.check_tag_tv.setText("礼貌");
        positive_tag2.check_tag_tv.setText("涵养");
        positive_tag3.check_tag_tv.setText("博学");
        positive_tag4.check_tag_tv.setText("风趣");
        positive_tag5.check_tag_tv.setText("温柔");
        positive_tag6.check_tag_tv.setText("威严");

        negative_tag1.check_tag_tv.setText("粗鲁");
        negative_tag2.check_tag_tv.setText("低级");
        negative_tag3.check_tag_tv.setText("骗子");

        cancel_btn.setOnClickListener(v -> bottomSheetDialog.dismiss());
        confirm_btn.setOnClickListener(v -> {

            List<String> tags = getTags();
            // With four or more checked, the toast appears and the handler returns, so nothing is
            // sent and the sheet stays open.
            if(tags.size()>3){
                Toast.makeText(mContext, "最多选择三项，请取消多余选项", Toast.LENGTH_SHORT).show();
                return;
            }
            // The string is cleared first so that an earlier confirm cannot leak tags into this
            // one. With two tags checked, for example 礼貌 and 风趣, the result is "礼貌,风趣". With none
            // checked it stays empty.
            tagString="";
            for (String t : tags) {
                if(tagString.equals("")){
                    tagString=t;
                }else{
                    tagString=tagString+","+t;
                }
            }
            Map<String,Object> params = new HashMap<>();
            params.put("tagString",tagString);
            params.put("userid",userid);
            OkHttpInstance.startHttp(params, "addPersonTag", data -> {});

            // The sheet closes as soon as the request starts, without waiting for a reply.
            bottomSheetDialog.dismiss();
        });
        slideOffset = 0;
        bottomSheetDialog.show();

    }
    /**
     * The tags are collected in a fixed order: positive_tag1 to 6, then negative_tag1 to 3. The
     * shared list is cleared first, so the result holds only the tags checked now.
     */
    public List<String> getTags() {
        list.clear();
        if (positive_tag1.isChecked) {
            list.add(positive_tag1.getText());
        }
        if (positive_tag2.isChecked) {
            list.add(positive_tag2.getText());
        }
        if (positive_tag3.isChecked) {
            list.add(positive_tag3.getText());
        }
        if (positive_tag4.isChecked) {
            list.add(positive_tag4.getText());
        }
        if (positive_tag5.isChecked) {
            list.add(positive_tag5.getText());
        }
        if (positive_tag6.isChecked) {
            list.add(positive_tag6.getText());
        }
        if (negative_tag1.isChecked) {
            list.add(negative_tag1.getText());
        }
        if (negative_tag2.isChecked) {
            list.add(negative_tag2.getText());
        }
        if (negative_tag3.isChecked) {
            list.add(negative_tag3.getText());
        }
        return list;
    }

}
