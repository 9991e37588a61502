/*
 * Shows a list of selected supervision applications in a bottom sheet whose collapsed height is
 * the full screen height, with a close icon and a delete button on each row. The constructor
 * builds the dialog once; initShow then binds a fresh adapter to the given list, stores the
 * callback, resets the drag state and shows the sheet. The sheet callback records the latest slide
 * offset. When the sheet starts settling after a far enough downward drag, it dismisses, and a
 * hide is turned back into a collapse. A row's delete button refreshes the list and reports that
 * row's position as a string through the stored callback.
 */
package xin.banghua.beiyuan0.discipline.supervision.apply;

import android.content.Context;
import android.content.DialogInterface;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import cn.valsarex.base_library.custom_ui.UserInfoLayoutConcision;
import cn.valsarex.base_library.list.FindSupervisionApply;
import cn.valsarex.base_library.utils.CusPullLoadMoreRecyclerView;
import cn.valsarex.base_library.utils.OkHttpResponseCallBack;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.util.ArrayList;
import java.util.List;

import xin.banghua.beiyuan0.R;

public class SelectedSupervisionDialog {
    private static final String TAG = "DialogExample";
    public static final int DIALOG_EXAMPLE = 1;
    private BottomSheetDialog bottomSheetDialog;
    ImageView iv_dialog_close;
    CusPullLoadMoreRecyclerView pullLoadMoreRecyclerView;
    public Context mContext;
    View view;
    /**
     * Last offset reported by onSlide; read when the sheet starts settling to decide on dismissal,
     * and reset to 0 by initShow.
     */
    private float slideOffset = 0;

    public SelectedSupervisionDialog(Context context) {
        mContext = context;
        initSheetDialog();
    }

    private void initSheetDialog() {
        // The dialog and its views are built only once; a second call keeps the existing sheet.
        if (bottomSheetDialog != null) {
            return;
        }
        view = View.inflate(mContext, R.layout.selected_supervision_dialog, null);

        iv_dialog_close = view.findViewById(R.id.iv_dialog_close);
        pullLoadMoreRecyclerView = view.findViewById(R.id.pullLoadMoreRecyclerView);

        // create bottom sheet dialog
        bottomSheetDialog = new BottomSheetDialog(mContext, R.style.dialog);
        // Setting the content first matters: the sheet behavior below is looked up on the view's
        // parent, which the dialog supplies here.
        bottomSheetDialog.setContentView(view);
        bottomSheetDialog.setCanceledOnTouchOutside(true);

        // set dismiss callback
        bottomSheetDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
            }
        });
        // init sheet behavior
        BottomSheetBehavior mDialogBehavior = BottomSheetBehavior.from((View) view.getParent());
        // Peek height equals the display height in pixels, so the collapsed state already shows
        // the sheet as tall as its content allows, up to the full screen.
        mDialogBehavior.setPeekHeight(getWindowHeight());
        mDialogBehavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(View view, int i) {
                // A swipe to hidden is turned back into collapsed, so dragging closes the sheet
                // only through the settling check below.
                if (i == BottomSheetBehavior.STATE_HIDDEN) {
                    mDialogBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                } else if (i == mDialogBehavior.STATE_SETTLING) {
                    Log.d(TAG, "onStateChanged: slideOffset" + slideOffset);
                    // dismiss once dragged far enough downwards
                    if (slideOffset <= -0.12 && slideOffset != -1) {
                        bottomSheetDialog.dismiss();
                    }
                }
            }

            @Override
            public void onSlide(View view, float v) {
                slideOffset = v;
            }
        });

        iv_dialog_close.setOnClickListener(v -> bottomSheetDialog.dismiss());
    }

    private int getWindowHeight() {
        // Calculate window height for fullscreen use
        DisplayMetrics displayMetrics = mContext.getResources().getDisplayMetrics();
        return displayMetrics.heightPixels;
    }

    /**
     * Set by each initShow call and invoked by every row's delete button, so initShow must run
     * before any delete click.
     */
    OkHttpResponseCallBack okHttpResponseCallBack;

    /** What the detail screen passes: told the removed row's position. */
    public interface onDialogClickCallBack extends OkHttpResponseCallBack {
        void onItemClick(String position);

        /**
         * Forwarding the generic string callback to onItemClick lets an implementation of this
         * interface be passed to initShow and receive each reported position.
         */
        default void getResponseString(String position) { onItemClick(position); }
    }

    public void initShow(List<FindSupervisionApply> selectedSupervisionApplies, OkHttpResponseCallBack okHttpResponseCallBack) {
        this.okHttpResponseCallBack = okHttpResponseCallBack;
        // Picks the list's status view: a non-empty list stops the loading wave, an empty one
        // shows the no-data state.
        if (selectedSupervisionApplies.size() > 0) {
            pullLoadMoreRecyclerView.stopWaveLoadingShow();
        } else {
            pullLoadMoreRecyclerView.noDataShow();
        }

        // A new adapter is made on every call; it keeps a reference to the caller's list rather
        // than a copy.
        ExampleFragmentAdapter exampleFragmentAdapter = new ExampleFragmentAdapter(selectedSupervisionApplies);
        pullLoadMoreRecyclerView.setAdapter(exampleFragmentAdapter);
        pullLoadMoreRecyclerView.setLinearLayout();

        // Clears the offset left from a previous showing, so its first settle isn't judged by an
        // old drag.
        slideOffset = 0;

        bottomSheetDialog.show();
    }

    public class ExampleFragmentAdapter extends RecyclerView.Adapter<ViewHolder> {
        List<FindSupervisionApply> selectedSupervisionApplies = new ArrayList<>();

        public ExampleFragmentAdapter(List<FindSupervisionApply> selectedSupervisionApplies) {
            this.selectedSupervisionApplies = selectedSupervisionApplies;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.selected_supervision_dialog_item, parent, false);
            return new ViewHolder(view);
        }


        public void setselectedSupervisionApplies(List<FindSupervisionApply> selectedSupervisionApplies) {
            this.selectedSupervisionApplies = selectedSupervisionApplies;
        }

        public void swapData(List<FindSupervisionApply> newData) {
            int oldLenght = this.selectedSupervisionApplies.size();
            int itemCount = newData.size();
            this.selectedSupervisionApplies = newData;
            notifyItemRangeInserted(oldLenght, itemCount);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            Log.d(TAG, "onBindViewHolder: 刷新");

            // The position is turned into its decimal text, for example 2 becomes "2", and
            // captured by the click listener below.
            String str = "" + position;
            FindSupervisionApply selectedSupervisionApply = selectedSupervisionApplies.get(position);
            holder.userInfoLayoutConcision.initShow(selectedSupervisionApply.getUserInfo());

            // The listener is set again on every bind, so after notifyDataSetChanged rebinds the
            // rows, each button carries the position it was last bound at.
            holder.delete_btn.setOnClickListener((view)->{
                selectedSupervisionApplies.remove(str);
                notifyDataSetChanged();
                // Reports the position string to the callback stored by initShow; through
                // onDialogClickCallBack it reaches onItemClick.
                okHttpResponseCallBack.getResponseString(str);
            });
        }

        @Override
        public int getItemCount() {
            return selectedSupervisionApplies.size();
        }
    }

    /**
     * Holds the two views each row binds: the user summary layout and the delete button.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        Button delete_btn;
        UserInfoLayoutConcision userInfoLayoutConcision;

        public ViewHolder(View view) {
            super(view);

            userInfoLayoutConcision = view.findViewById(R.id.userInfoLayoutConcision);
            delete_btn = view.findViewById(R.id.delete_btn);
        }
    }
}
