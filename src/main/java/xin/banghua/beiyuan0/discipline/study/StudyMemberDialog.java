/*
 * Shows a study room's members in a bottom sheet dialog. The constructor builds the sheet once,
 * with a peek height equal to the screen height. initShow(roomId) fetches the room's seats, drops
 * seat id "0", hands the rest to the adapter and shows the dialog. The sheet callback records the
 * slide offset and dismisses the dialog when the sheet settles after being dragged far enough
 * down.
 */
package xin.banghua.beiyuan0.discipline.study;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.valsarex.base_library.custom_ui.UserInfoLayout;
import cn.valsarex.base_library.list.StudySeatList;
import cn.valsarex.base_library.utils.CusPullLoadMoreRecyclerView;
import cn.valsarex.base_library.utils.OkHttpInstance;

import com.alibaba.fastjson.JSON;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.util.ArrayList;
import java.util.List;

import xin.banghua.beiyuan0.R;

public class StudyMemberDialog {


    public static final int DIALOG_EXAMPLE = 1;


    private static final String TAG = "DialogExample";

    private View view;
    private BottomSheetDialog bottomSheetDialog;
    private Context mContext;
    private ImageView iv_dialog_close;
    private CusPullLoadMoreRecyclerView mCusPullLoadMoreRecyclerView;
    private ExampleFragmentAdapter exampleFragmentAdapter;
    /**
     * Latest offset reported by onSlide. It is reset to 0 on every initShow, so a value left over
     * from an earlier drag cannot cause a dismiss.
     */
    private float slideOffset = 0;



    public StudyMemberDialog(Context context) {
        this.mContext = context;
        initSheetDialog();
    }

    private  void initSheetDialog() {
        // Makes the setup run only once for this instance.
        if (bottomSheetDialog != null) {
            return;
        }
        view = View.inflate(mContext, R.layout.study_member_dialog, null);
        bottomSheetDialog = new BottomSheetDialog(mContext,R.style.dialog);
        bottomSheetDialog.setContentView(view);
        bottomSheetDialog.setCanceledOnTouchOutside(true);

        // setContentView places the view inside the sheet's container, and that container is the
        // view BottomSheetBehavior.from needs.
        View parent = (View) view.getParent();
        final BottomSheetBehavior mDialogBehavior = BottomSheetBehavior.from(parent);
        // A peek height of the full display height makes the collapsed sheet open at full size.
        mDialogBehavior.setPeekHeight(getWindowHeight());

        bottomSheetDialog.setOnDismissListener(dialog -> {
        });

        iv_dialog_close = view.findViewById(R.id.iv_dialog_close);
        mCusPullLoadMoreRecyclerView = view.findViewById(R.id.study_member_recycler);

        mDialogBehavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {


            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {
                if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                    //隐藏时恢复为折叠状态
                    mDialogBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                }
                else if(newState==BottomSheetBehavior.STATE_SETTLING){

                    Log.d(TAG, "onStateChanged: slideOffset"+slideOffset);
                    // Below the collapsed position the offset runs from 0 to -1 (fully hidden).
                    // For example, settling after a drag to -0.3 dismisses the dialog, while -0.05
                    // snaps back. The value -1 is excluded and is handled by the hidden branch
                    // above.
                    if(slideOffset<=-0.12&&slideOffset!=-1){
                        bottomSheetDialog.dismiss();
                    }

                }
            }

            @Override
            public void onSlide(@NonNull View bottomSheet, float slideOffset) {
                StudyMemberDialog.this.slideOffset= slideOffset;
            }
        });

        iv_dialog_close.setOnClickListener(v -> {
            bottomSheetDialog.dismiss();
        });


    }
    private int getWindowHeight() {
        Resources res = mContext.getResources();
        DisplayMetrics dm = res.getDisplayMetrics();
        return dm.heightPixels;
    }

    /**
     * This same list object is given to each adapter, so clearing and refilling it changes what
     * the adapter shows.
     */
    private List<StudySeatList> lists = new ArrayList<>();
    public void initShow(String roomId) {
        // Each call builds a new adapter over the shared list, and the loading animation runs
        // until the server replies.
        exampleFragmentAdapter = new ExampleFragmentAdapter(lists);
        mCusPullLoadMoreRecyclerView.setAdapter(exampleFragmentAdapter);
        mCusPullLoadMoreRecyclerView.setLinearLayout();
        //显示等待布局
        mCusPullLoadMoreRecyclerView.startWaveLoadingShow();
        mCusPullLoadMoreRecyclerView.setPushRefreshEnable(false);
        mCusPullLoadMoreRecyclerView.setPullRefreshEnable(false);
        OkHttpInstance.getStudyRoomSeatByRoomId(roomId,result -> {
            // The reply "false" means the room has no seats, and the empty-data view is shown
            // instead.
            if (!"false".equals(result)){
                //停止等待布局
                mCusPullLoadMoreRecyclerView.stopWaveLoadingShow();
                lists.clear();
                List<StudySeatList> seatLists = JSON.parseArray(result, StudySeatList.class);
                for (int i=0;i<seatLists.size();i++){
                    //0座位不显示
                    if (!seatLists.get(i).getId().equals("0")){
                        lists.add(seatLists.get(i));
                    }
                }
                // 刷新数据
                exampleFragmentAdapter.setUserInfoLists(lists);
            }else {
                mCusPullLoadMoreRecyclerView.noDataShow();
            }
        });
        slideOffset=0;
        bottomSheetDialog.show();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        UserInfoLayout mUserInfoLayout;
        /**
         * itemView 是 RecyclerView 自己生成的，和上面的 layout 展开的 view 是一样的，不要自己去 add 到 layout
         */
        public ViewHolder(View view){
            super(view);

            mUserInfoLayout = view.findViewById(R.id.member_userinfo);

        }
    }
    public class ExampleFragmentAdapter extends RecyclerView.Adapter<ViewHolder> {

        List<StudySeatList> lists;
        public ExampleFragmentAdapter(List<StudySeatList> lists) {
            this.lists = new ArrayList<>();
            // Keeps the caller's list rather than a copy, so the empty ArrayList created just
            // above is discarded.
            this.lists = lists;

        }
        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_study_member_dialog,parent,false);
            return new ViewHolder(view);
        }

        public void setUserInfoLists(List<StudySeatList> lists) {
            // Replaces the list and refreshes every row.
            this.lists=lists;
            notifyDataSetChanged();
        }
        //加载更多
        public void swapData(List<StudySeatList> lists) {
            int before = this.lists .size();
            int after = lists.size();
            this.lists =lists ;
            notifyItemRangeInserted(before,after);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            Log.d(TAG, "onBindViewHolder: 刷新");
            // Each row shows the user info attached to its seat.
            holder.mUserInfoLayout.initShow(lists.get(position).getUserInfo());

        }

        @Override
        public int getItemCount() {
            return lists.size();
        }
    }
}
