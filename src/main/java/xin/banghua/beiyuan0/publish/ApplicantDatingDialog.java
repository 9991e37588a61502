/*
 * Shows a bottom sheet listing the applicants for one post and lets the current user act on each
 * application. initShow stores the post, attaches a fresh adapter, starts a loading animation,
 * requests the applicant list from the server and opens the sheet; the reply is parsed into
 * ApplicantList rows that the adapter binds. For every row, initStatus picks the action button
 * from the row's status and from whether the current user is the post author or the applicant.
 * Each action dismisses the sheet, asks for confirmation, posts to the server and toasts the
 * message in the reply.
 */
package xin.banghua.beiyuan0.publish;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.valsarex.base_library.audio_recoard.AudioRecorderFrame;
import cn.valsarex.base_library.custom_ui.PictureSelectorFrame;
import cn.valsarex.base_library.custom_ui.UserInfoLayout;
import cn.valsarex.base_library.list.ApplicantList;
import cn.valsarex.base_library.list.InfoList;
import cn.valsarex.base_library.list.LuntanList;
import cn.valsarex.base_library.utils.CommonUtil;
import cn.valsarex.base_library.utils.CusPullLoadMoreRecyclerView;
import cn.valsarex.base_library.utils.OkHttpInstance;

import com.alibaba.fastjson.JSON;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import xin.banghua.beiyuan0.R;

public class ApplicantDatingDialog {
    public static final int DIALOG_EXAMPLE = 1;

    private static final String TAG = "DialogExample";

    private BottomSheetDialog bottomSheetDialog;
    View view;
    private Button iv_dialog_close;
    /**
     * Last offset reported by onSlide; BottomSheetBehavior reports -1 when hidden, 0 when
     * collapsed and up to 1 when expanded. onStateChanged reads it to decide whether a downward
     * drag should close the dialog.
     */
    private float slideOffset = 0;
    private CusPullLoadMoreRecyclerView pullLoadMoreRecyclerView;
    //动态适配器
    ExampleFragmentAdapter exampleFragmentAdapter;
    public Context mContext;
    /**
     * Rows last loaded by startData; the adapter keeps its own reference, which setUserInfoLists
     * replaces.
     */
    List<ApplicantList> lists = new ArrayList<>();

    /**
     * Post whose applicants are listed; set by initShow and needed by startData for the postId
     * parameter.
     */
    LuntanList luntanList;

    /**
     * Builds the sheet once here; nothing is loaded or shown until initShow is called.
     */
    public ApplicantDatingDialog(Context mContext){
        this.mContext = mContext;
        initSheetDialog();
    }

    private void initSheetDialog(){
        // Keeps a single dialog per instance, so views and listeners are never set up twice.
        if (bottomSheetDialog != null){
            return;
        }

        view = View.inflate(mContext, R.layout.dialog_applicant_dating, null);
        iv_dialog_close = view.findViewById(R.id.iv_dialog_close);
        pullLoadMoreRecyclerView = view.findViewById(R.id.pullLoadMoreRecyclerView);
        bottomSheetDialog = new BottomSheetDialog(mContext, R.style.dialog);
        bottomSheetDialog.setContentView(view);
        bottomSheetDialog.setCanceledOnTouchOutside(true);
        bottomSheetDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
            }
        });

        // The inflated view has a parent only after setContentView, which places it inside the
        // dialog's sheet container; the behavior is taken from that container, so this must follow
        // setContentView.
        final BottomSheetBehavior mDialogBehavior = BottomSheetBehavior.from((View) view.getParent());


        // 拖动控制dialog显示高度
        mDialogBehavior.setPeekHeight(getWindowHeight());

        mDialogBehavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {
                // A hidden sheet is pulled back to collapsed so the dialog is not left open with
                // the sheet hidden; closing goes through dismiss() instead.
                if (newState == BottomSheetBehavior.STATE_HIDDEN){
                    mDialogBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                }else if (newState == BottomSheetBehavior.STATE_SETTLING){
                    Log.d(TAG, "onStateChanged: slideOffset" + slideOffset);
                    // Dismisses when the drag is released more than 12% of the way from collapsed
                    // toward hidden: releasing at -0.3 dismisses, at -0.05 the sheet settles back.
                    // Exactly -1 is the fully hidden offset, which the STATE_HIDDEN branch
                    // handles.
                    if (slideOffset <= -0.12 && slideOffset != -1) {
                        bottomSheetDialog.dismiss();
                    }
                }

            }

            @Override
            public void onSlide(@NonNull View bottomSheet, float slideOffset) {
                // Qualified with the outer class because the parameter shadows the field.
                ApplicantDatingDialog.this.slideOffset = slideOffset;
            }
        });

        iv_dialog_close.setOnClickListener((view) -> {bottomSheetDialog.dismiss();});
    }

    /**
     * 获取手机屏幕的高度
     *
     * @return 返回高度像素
     */
    private int getWindowHeight(){
        return mContext.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * Each call starts from an empty list and a new adapter, so rows from a previously shown post
     * are not displayed while the new request is in flight. The adapter must be attached before
     * startData, whose callback calls setUserInfoLists on it.
     */
    public void initShow(LuntanList luntanList){
        this.luntanList = luntanList;
        lists = new ArrayList<>();
        //创建适配器,初始化数据
        this.exampleFragmentAdapter = new ExampleFragmentAdapter(lists);
        pullLoadMoreRecyclerView.setAdapter(exampleFragmentAdapter);
        pullLoadMoreRecyclerView.setLinearLayout();
        pullLoadMoreRecyclerView.startWaveLoadingShow();
        startData();
        // Reset so an offset left over from the previous drag-to-close, for example -0.5, cannot
        // trigger dismissal on the first settle of this showing.
        slideOffset = 0;
        bottomSheetDialog.show();
    }

    /**
     * Sends the stored post's id to the ApplicantDatingList endpoint; luntanList must already be
     * set, so this must be called after initShow has assigned it.
     */
    public void startData(){
        Map<String,String> map = new HashMap<>();
        map.put("postId",luntanList.getId());
        OkHttpInstance.startHttp(map,"ApplicantDatingList", result -> {
            // The loading animation stops on either outcome, before the empty state or the list is
            // shown.
            pullLoadMoreRecyclerView.stopWaveLoadingShow();
            // The literal reply "false" means there are no applicants; any other reply is parsed
            // as a JSON array of ApplicantList objects.
            if (result.equals("false")){
                //返回false,没有数据,显示空状态
                pullLoadMoreRecyclerView.noDataShow(cn.valsarex.base_library.R.mipmap.bumeng_record_empty,"暂无数据");
            }else {
                //返回正确数据就创建列表
                lists = JSON.parseArray(result, ApplicantList.class);
                exampleFragmentAdapter.setUserInfoLists(lists);
            }
        });
    }

    /**
     * Configures one row's action button from its status and the current user's id. Every branch
     * sets visibility explicitly because recycled rows keep the previous row's button state;
     * hidden buttons use INVISIBLE, which keeps the button's space in the row. Each action
     * dismisses the sheet, asks for confirmation and, only if confirmed, posts this applicant
     * row's id.
     */
    private void initStatus(ApplicantList applicantList,Button button){
        switch (applicantList.getStatus()) {
            case "应邀活动":
                // Only the post author, whose id the row carries as authid, may pick an applicant.
                if (applicantList.getAuthid().equals(CommonUtil.getInstance().getUserInfoList().getId())) {
                    //帖子作者,可以对应邀者进行选择操作
                    button.setVisibility(View.VISIBLE);
                    button.setText("选ta");
                    button.setOnClickListener(view -> {
                        bottomSheetDialog.dismiss();
                        // The confirmation text warns that choosing one applicant for this
                        // one-to-one activity automatically rejects the others; SelectDating is
                        // posted only after the user confirms.
                        CommonUtil.getInstance().startConfirm(mContext,"约饭是一对一活动，选择一名应邀者后会自动拒绝其他应邀者，是否确认执行!",view1 -> {
                            Map<String,String> map1 = new HashMap<>();
                            map1.put("id",applicantList.getId());
                            OkHttpInstance.startHttp(map1,"SelectDating", result -> {
                                // A reply that does not parse as InfoList JSON is logged and no
                                // toast is shown.
                                try {
                                    InfoList infoList = JSON.parseObject(result,InfoList.class);
                                    Log.d("TAG", "infoToast: " + result);
                                    Toast.makeText(mContext, infoList.getMessage(), Toast.LENGTH_SHORT).show();
                                } catch (Exception e) {
                                    Log.e(TAG, "initShow: ");
                                }
                            });
                        });
                    });
                } else {
                    //不是帖子作者,不显示按钮
                    button.setVisibility(View.INVISIBLE);
                }
                break;
            case "应邀成功":
                //应邀成功
                if (applicantList.getAuthid().equals(CommonUtil.getInstance().getUserInfoList().getId())) {
                    //帖子作者,可以取消约饭
                    button.setVisibility(View.VISIBLE);
                    button.setText("取消");
                    button.setOnClickListener(view -> {
                        bottomSheetDialog.dismiss();
                        CommonUtil.getInstance().startConfirm(mContext,"是否确认取消约饭!",view1 -> {
                            Map<String,String> map1 = new HashMap<>();
                            map1.put("id",applicantList.getId());
                            OkHttpInstance.startHttp(map1,"CancelDating", result -> {
                                try {
                                    InfoList infoList = JSON.parseObject(result,InfoList.class);
                                    Log.d("TAG", "infoToast: " + result);
                                    Toast.makeText(mContext, infoList.getMessage(), Toast.LENGTH_SHORT).show();
                                } catch (Exception e) {
                                    Log.e(TAG, "initShow: ");
                                }
                            });
                        });
                    });
                } else {
                    //不是帖子作者,不显示按钮
                    button.setVisibility(View.INVISIBLE);
                }
                break;
            case "活动完成":
                //活动完成
                if (applicantList.getUid().equals(CommonUtil.getInstance().getUserInfoList().getId())){
                    // An evaluation_time of "0" means no evaluation has been submitted yet; any
                    // other value hides the button.
                    if ("0".equals(applicantList.getEvaluation_time())){
                        //未评价,显示评价按钮
                        button.setVisibility(View.VISIBLE);
                        button.setText("评价");
                        button.setOnClickListener(view -> {
                            bottomSheetDialog.dismiss();
                            CommonUtil.getInstance().startConfirmWithEvaluation(mContext,"约饭评价!",view1 -> {
                                // With pictures selected, they are uploaded first and the upload
                                // reply is sent as the pictures field; with none, the same request
                                // goes out with an empty pictures field. The rating, text and
                                // picture selection are read from the singleton's fields at the
                                // moment the user confirms.
                                if (CommonUtil.getInstance().pictureSelectorFrame.pictures.size() > 0){
                                    OkHttpInstance.startHttpUploadImages(CommonUtil.getInstance().pictureSelectorFrame.pictures,result -> {
                                        Map<String,String> map = new HashMap<>();
                                        map.put("id",applicantList.getId());
                                        // Stars are sent multiplied by ten: 4.5 stars become the
                                        // string "45.0", which onBindViewHolder divides back to
                                        // 4.5.
                                        map.put("rating",String.valueOf(CommonUtil.getInstance().ratingBar.getRating() * 10));
                                        map.put("evaluation",CommonUtil.getInstance().edit_et.getText().toString());
                                        // No audio is sent from here, so the duration is "0",
                                        // which onBindViewHolder treats as no audio.
                                        map.put("audio","");
                                        map.put("audio_during","0");
                                        map.put("pictures",result);
                                        OkHttpInstance.startHttp(map,"EvaluateDating", result1 -> {
                                            try {
                                                InfoList infoList = JSON.parseObject(result1,InfoList.class);
                                                Log.d("TAG", "infoToast: " + result1);
                                                Toast.makeText(mContext, infoList.getMessage(), Toast.LENGTH_SHORT).show();
                                                // The singleton's picture and audio frames are
                                                // cleared only after a reply parses; a failed parse
                                                // leaves them set.
                                                CommonUtil.getInstance().audioRecorderFrame = null;
                                                CommonUtil.getInstance().pictureSelectorFrame = null;
                                            } catch (Exception e) {
                                                Log.e(TAG, "initShow: ");
                                            }
                                        });
                                    });
                                }else {
                                    Map<String,String> map = new HashMap<>();
                                    map.put("id",applicantList.getId());
                                    map.put("rating",String.valueOf(CommonUtil.getInstance().ratingBar.getRating() * 10));
                                    map.put("evaluation",CommonUtil.getInstance().edit_et.getText().toString());
                                    map.put("audio","");
                                    map.put("audio_during","0");
                                    map.put("pictures","");
                                    OkHttpInstance.startHttp(map,"EvaluateDating", result1 -> {
                                        try {
                                            InfoList infoList = JSON.parseObject(result1,InfoList.class);
                                            Log.d("TAG", "infoToast: " + result1);
                                            Toast.makeText(mContext, infoList.getMessage(), Toast.LENGTH_SHORT).show();
                                            CommonUtil.getInstance().audioRecorderFrame = null;
                                            CommonUtil.getInstance().pictureSelectorFrame = null;
                                        } catch (Exception e) {
                                            Log.e(TAG, "initShow: ");
                                        }
                                    });
                                }
                            });
                        });
                    }else {
                        //已经评价过,不显示按钮
                        button.setVisibility(View.INVISIBLE);
                    }
                }else {
                    //不显示按钮
                    button.setVisibility(View.INVISIBLE);
                }
                break;

            default:{
                //其他状态
                button.setVisibility(View.INVISIBLE);}
        }
    }

    /**
     * Holds one row's views, looked up once per inflated item_applicant layout so binding does not
     * search the view tree again.
     */
    public class ViewHolder extends RecyclerView.ViewHolder
    {
        PictureSelectorFrame evaluation_pictures;
        RatingBar evaluation_rating;
        AudioRecorderFrame evaluation_audio;
        TextView evaluation_tv;
        UserInfoLayout userInfoLayout;
        TextView status_tv;
        Button status_btn;
        public ViewHolder(View itemView) {
            super(itemView);

            evaluation_pictures = itemView.findViewById(R.id.evaluation_pictures);
            evaluation_rating = itemView.findViewById(R.id.evaluation_rating);
            evaluation_audio = itemView.findViewById(R.id.evaluation_audio);
            evaluation_tv = itemView.findViewById(R.id.evaluation_tv);
            status_tv = itemView.findViewById(R.id.status_tv);
            status_btn = itemView.findViewById(R.id.status_btn);
            userInfoLayout = itemView.findViewById(R.id.userInfoLayout);
        }
    }

    /**
     * Binds ApplicantList rows into item_applicant views; its list is replaced whole by
     * setUserInfoLists rather than edited in place.
     */
    public class ExampleFragmentAdapter extends RecyclerView.Adapter<ViewHolder>
    {
        public List<ApplicantList> lists;
        public ExampleFragmentAdapter(List<ApplicantList> list)
        {
            lists = new ArrayList<>();
            lists = list;
        }
        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_applicant, parent, false);

            ViewHolder viewHolder = new ViewHolder(view);
            return viewHolder;
        }

        public void setUserInfoLists(List<ApplicantList> list){
            lists = list;
            // A full refresh, because the replacement list has no item-by-item relation to the old
            // one.
            notifyDataSetChanged();
        }

        public void swapData(List<ApplicantList> userInfoLists)
        {
            int old_size = lists.size();
            int new_size = userInfoLists.size();
            lists = userInfoLists;
            notifyItemRangeInserted(old_size, new_size);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {

            Log.d(TAG, "onBindViewHolder: 刷新");

            ApplicantList applicantList = lists.get(position);

            // Hides the wealth and charm fields in each applicant's user card.
            holder.userInfoLayout.hideView("财富","魅力");
            holder.userInfoLayout.initShow(applicantList.getUserInfo());
            holder.status_tv.setText("状态:" + applicantList.getStatus());

            // Runs on every bind, so the button's text, visibility and click target match the row
            // now shown in this recycled holder.
            initStatus(applicantList,holder.status_btn);


            // A rating of "0" means none; otherwise the stored value is ten times the stars, so
            // "45" shows 4.5 stars. A value that is not a number is logged, and the bar stays
            // visible with whatever rating it held before.
            if (!"0".equals(applicantList.getRating())){
                holder.evaluation_rating.setVisibility(View.VISIBLE);
                try {
                    holder.evaluation_rating.setRating(Float.valueOf(applicantList.getRating()) / 10f);
                }catch (Exception e){
                    Log.e(TAG, "onBindViewHolder: ");
                }
            }else {
                holder.evaluation_rating.setVisibility(View.GONE);
            }

            // Audio is shown only when the duration is not "0", and both the audio reference and
            // the duration are passed to the frame.
            if (!"0".equals(applicantList.getAudio_during())){
                holder.evaluation_audio.setVisibility(View.VISIBLE);
                holder.evaluation_audio.initShow(applicantList.getAudio(),applicantList.getAudio_during());
            }else {
                holder.evaluation_audio.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(applicantList.getEvaluation())){
                holder.evaluation_tv.setVisibility(View.VISIBLE);
                holder.evaluation_tv.setText(applicantList.getEvaluation());
            }else {
                holder.evaluation_tv.setVisibility(View.GONE);
            }
            // A non-empty pictures string is passed to onlyShowPictures; an empty or null one
            // hides the frame.
            if (!TextUtils.isEmpty(applicantList.getPictures())){
                holder.evaluation_pictures.setVisibility(View.VISIBLE);
                holder.evaluation_pictures.onlyShowPictures(applicantList.getPictures());
            }else {
                holder.evaluation_pictures.setVisibility(View.GONE);
            }

        }

        @Override
        public int getItemCount() {
            return lists.size();
        }
    }
}
