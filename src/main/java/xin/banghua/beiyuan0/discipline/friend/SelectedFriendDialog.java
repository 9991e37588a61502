/*
 * Shows a bottom-sheet dialog listing selected friend applicants, each with a delete button. The
 * constructor builds the sheet once. initShow must then be called each time, with a list and a
 * callback, to install a fresh adapter and show the sheet. onSlide records the drag offset, and
 * onStateChanged reads it to decide whether a drag down should close the dialog. Delete buttons
 * report through the callback from the latest initShow.
 */
package xin.banghua.beiyuan0.discipline.friend;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.valsarex.base_library.custom_ui.UserInfoLayoutConcision;
import cn.valsarex.base_library.list.AddFriendList;
import cn.valsarex.base_library.utils.CusPullLoadMoreRecyclerView;
import cn.valsarex.base_library.utils.OkHttpResponseCallBack;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.util.ArrayList;
import java.util.List;

import xin.banghua.beiyuan0.R;

public class SelectedFriendDialog {
    private static final String TAG = "DialogExample";
    public static final int DIALOG_EXAMPLE = 1;

    private Context mContext;
    private BottomSheetDialog bottomSheetDialog;
    private CusPullLoadMoreRecyclerView pullLoadMoreRecyclerView;
    private View view;
    private OkHttpResponseCallBack okHttpResponseCallBack;
    /**
     * The last offset from onSlide, shared with onStateChanged. initShow resets it to 0, so a drag
     * from an earlier showing is not counted.
     */
    private float slideOffset = 0f;

    private ImageView iv_dialog_close;

    public SelectedFriendDialog(Context mContext) {
        this.mContext = mContext;
        initSheetDialog();
    }

    private void initSheetDialog() {
        // This guard keeps the setup from running more than once per instance.
        if (bottomSheetDialog != null) {
            return;
        }
        view = View.inflate(mContext, R.layout.selected_supervision_dialog, null);
        bottomSheetDialog = new BottomSheetDialog(mContext, R.style.dialog);
        bottomSheetDialog.setContentView(view);

        //设置点击外部可取消
        bottomSheetDialog.setCanceledOnTouchOutside(true);

        //设置取消事件监听
        bottomSheetDialog.setOnDismissListener(dialogInterface -> {

        });

        // The behavior belongs to the container the dialog wraps the content in, so view has a
        // parent only after setContentView.
        BottomSheetBehavior mDialogBehavior = BottomSheetBehavior.from((View) view.getParent());
        //设置高度
        mDialogBehavior.setPeekHeight(getWindowHeight());
        //设置状态变化回调：隐藏时恢复折叠，下滑超过阈值时关闭对话框
        mDialogBehavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {
                // A hidden sheet is put back to collapsed, so the dialog itself is closed only by
                // dismiss.
                if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                    mDialogBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                } else if (newState == BottomSheetBehavior.STATE_SETTLING) {
                    Log.d(TAG, "onStateChanged: slideOffset" + slideOffset);
                    // Offsets run from -1 when hidden to 0 when collapsed. Letting go at -0.3
                    // while settling dismisses the dialog, while -0.05 lets it spring back;
                    // exactly -1 does not dismiss.
                    if (slideOffset <= -0.12 && slideOffset != -1) {
                        bottomSheetDialog.dismiss();
                    }
                }

            }

            @Override
            public void onSlide(@NonNull View bottomSheet, float slideOffset) {
                SelectedFriendDialog.this.slideOffset = slideOffset;
            }
        });

        iv_dialog_close = view.findViewById(R.id.iv_dialog_close);
        pullLoadMoreRecyclerView = view.findViewById(R.id.pullLoadMoreRecyclerView);


        iv_dialog_close.setOnClickListener(view -> {
            bottomSheetDialog.dismiss();
        });

    }

    private int getWindowHeight() {
        Resources resources = mContext.getResources();
        DisplayMetrics dm = resources.getDisplayMetrics();
        return dm.heightPixels;
    }

    //准备展示
    public void initShow(List<AddFriendList> selectedFriendApplies, OkHttpResponseCallBack okHttpResponseCallBack) {
        this.okHttpResponseCallBack = okHttpResponseCallBack;
        // An empty list shows the no-data view, and a non-empty one just ends the loading
        // animation.
        if (selectedFriendApplies.size() > 0) {
            pullLoadMoreRecyclerView.stopWaveLoadingShow();
        } else {
            pullLoadMoreRecyclerView.noDataShow();
        }

        // A new adapter per call binds the delete buttons to this call's list and callback.
        ExampleFragmentAdapter exampleFragmentAdapter = new ExampleFragmentAdapter(selectedFriendApplies);
        pullLoadMoreRecyclerView.setAdapter(exampleFragmentAdapter);

        //配置layoutManager,默认线性
        pullLoadMoreRecyclerView.setLinearLayout();

        slideOffset = 0f;
        bottomSheetDialog.show();
    }

    //FragmentAdapter数据适配器
    public class ExampleFragmentAdapter extends RecyclerView.Adapter<ViewHolder> {
        List<AddFriendList> selectedFriendApplies = new ArrayList<>();

        public ExampleFragmentAdapter(List<AddFriendList> selectedFriendApplies) {
            this.selectedFriendApplies = selectedFriendApplies;
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.selected_supervision_dialog_item, parent, false);
            return new ViewHolder(itemView);
        }

        /**
         * The list is replaced without notifying, so the rows change only on the next redraw.
         */
        public void setselectedFriendApplies(List<AddFriendList> selectedFriendApplies) {
            this.selectedFriendApplies = selectedFriendApplies;
        }


        public void swapData(List<AddFriendList> selectedFriendApplies) {
            int startPosition = this.selectedFriendApplies.size();
            int itemCount = selectedFriendApplies.size();
            this.selectedFriendApplies = selectedFriendApplies;
            // Everything is redrawn after the list is replaced.
            notifyDataSetChanged();
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            Log.d(TAG, "onBindViewHolder: 刷新");
            // The row position as a decimal string, for example "2" for the third row, captured
            // when the row is bound.
            String res = "" + position;
            AddFriendList appliesList = selectedFriendApplies.get(position);
            holder.userInfoLayoutConcision.initShow(appliesList.getUserInfoList());

            holder.delete_btn.setOnClickListener(view -> {
                selectedFriendApplies.remove(res);
                notifyDataSetChanged();
                // The callback gets that position string after the redraw has been requested.
                okHttpResponseCallBack.getResponseString(res);
            });
        }

        @Override
        public int getItemCount() {
            return selectedFriendApplies.size();
        }
    }

    /**
     * Finds the two child views once per inflated row.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        UserInfoLayoutConcision userInfoLayoutConcision;
        Button delete_btn;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            userInfoLayoutConcision = itemView.findViewById(R.id.userInfoLayoutConcision);
            delete_btn = itemView.findViewById(R.id.delete_btn);
        }
    }

}
