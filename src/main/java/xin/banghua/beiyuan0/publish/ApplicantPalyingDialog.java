/*
 * Shows a bottom sheet listing the applicants for one post and lets the current user act on each
 * application. A caller builds the dialog once with a context, then calls initShow with a post.
 * initShow resets the list, requests "ApplicantDatingList" for that post id and opens the sheet,
 * and the response replaces the list held by the adapter. The inner adapter binds each row and
 * calls initStatus, which chooses the row button's action from the application status and from
 * whether the logged-in user id matches the row's authid or uid. Button actions dismiss the sheet,
 * ask for confirmation through CommonUtil, then post to the server and toast its message.
 */
package xin.banghua.beiyuan0.publish;

import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;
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

public class ApplicantPalyingDialog {
    private static final String TAG = "DialogExample";
    ExampleFragmentAdapter exampleFragmentAdapter;
    private CusPullLoadMoreRecyclerView pullLoadMoreRecyclerView;
    public static final int DIALOG_EXAMPLE = 1;

    private BottomSheetDialog bottomSheetDialog;
    private Button iv_dialog_close;
    /**
     * Holds the last offset reported by onSlide (BottomSheetBehavior reports -1 for hidden, 0 for
     * collapsed and 1 for expanded), and onStateChanged reads it to decide whether a downward drag
     * should close the dialog.
     */
    private float slideOffset = 0;

    public Context mContext;
    View view;

    public ApplicantPalyingDialog(Context mContext) {
        this.mContext = mContext;
        initSheetDialog();
    }


    /**
     * Builds the sheet view, the dialog and the drag behaviour; the null check keeps the setup
     * from running twice, and the constructor is its only caller here.
     */
    private void initSheetDialog() {
        if (bottomSheetDialog != null) {
            return;
        }
        view = View.inflate(mContext, R.layout.dialog_applicant_dating, null);

        iv_dialog_close = view.findViewById(R.id.iv_dialog_close);
        pullLoadMoreRecyclerView = view.findViewById(R.id.pullLoadMoreRecyclerView);
        bottomSheetDialog = new BottomSheetDialog(mContext, R.style.dialog);
        bottomSheetDialog.setContentView(view);
        bottomSheetDialog.setCanceledOnTouchOutside(true);


        bottomSheetDialog.setOnDismissListener((dialog) -> {

        });

        // The behaviour belongs to the parent that setContentView wrapped the inflated view in, so
        // this must run after setContentView; the peek height equals the screen height, so the
        // collapsed state shows the whole sheet.
        final BottomSheetBehavior mDialogBehavior = BottomSheetBehavior.from((View) view.getParent());
        mDialogBehavior.setPeekHeight(this.getWindowHeight());

        mDialogBehavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {
                // A hidden sheet is pulled back to collapsed instead of staying hidden, so closing
                // happens through dismiss in the settling branch.
                if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                    mDialogBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                } else if (newState == BottomSheetBehavior.STATE_SETTLING) {
                    Log.d(TAG, "onStateChanged: slideOffset" + slideOffset);
                    // Dismisses once a drag ends at least 12% below the collapsed position, for
                    // example at an offset of -0.3, while an offset of exactly -1 is left to the
                    // hidden branch above.
                    if (slideOffset <= -0.12 && slideOffset != -1) {
                        bottomSheetDialog.dismiss();
                    }
                }
            }

            @Override
            public void onSlide(@NonNull View bottomSheet, float slideOffset) {
                ApplicantPalyingDialog.this.slideOffset = slideOffset;
            }
        });

        // The close button only dismisses the dialog; the list and adapter stay as they are until
        // the next initShow.
        iv_dialog_close.setOnClickListener((view) -> bottomSheetDialog.dismiss());
    }

    private int getWindowHeight() {
        DisplayMetrics displayMetrics = mContext.getResources().getDisplayMetrics();
        return displayMetrics.heightPixels;
    }
    LuntanList luntanList;
    /**
     * Must be called before startData, which reads luntanList. A fresh list and adapter are built
     * on each call so rows from an earlier post are not shown, and slideOffset is reset so a stale
     * negative value from a previous drag cannot dismiss the newly shown sheet on its first
     * settle.
     */
    public void initShow(LuntanList luntanList) {
        this.luntanList = luntanList;
        lists = new ArrayList<>();
        exampleFragmentAdapter = new ExampleFragmentAdapter(lists);
        pullLoadMoreRecyclerView.setAdapter(exampleFragmentAdapter);
        pullLoadMoreRecyclerView.setLinearLayout();
        pullLoadMoreRecyclerView.startWaveLoadingShow();
        startData();
        slideOffset = 0;
        bottomSheetDialog.show();
    }

    public void startData() {
        Map map = new HashMap();
        map.put("postId",luntanList.getId());
        // A reply of "false" means no applicants, so the loading animation stops and the empty
        // image is shown. Any other reply is parsed as a JSON array of ApplicantList and replaces
        // the adapter's list in full.
        OkHttpInstance.startHttp(map, "ApplicantDatingList", s -> {
            pullLoadMoreRecyclerView.stopWaveLoadingShow();
            if (s.equals("false")) {
                pullLoadMoreRecyclerView.noDataShow(cn.valsarex.base_library.R.mipmap.bumeng_record_empty, "暂无数据");
                return;
            }
            lists = JSON.parseArray(s, ApplicantList.class);
            exampleFragmentAdapter.setUserInfoLists(lists);
        });
    }

    /**
     * Sets up the row button from the status string. For "应邀活动" and "应邀成功" it is shown only when
     * the row's authid is the current user's id, and for "活动完成" only when the row's uid is the
     * current user's id and evaluation_time is "0". Every other status or user hides it with
     * INVISIBLE, which keeps the row's layout space, and each branch sets visibility so a recycled
     * row never keeps an earlier row's button.
     */
    private void initStatus(ApplicantList applicantList, Button status_btn) {
        switch (applicantList.getStatus()) {
            case "应邀活动":
                if (applicantList.getAuthid().equals(CommonUtil.getInstance().getUserInfoList().getId())) {
                    status_btn.setVisibility(View.VISIBLE);
                    status_btn.setText("选ta");
                    // The sheet is dismissed first so the confirmation appears on its own;
                    // confirming sends the application id to "SelectPlaying", and a reply that
                    // fails to parse is only logged.
                    status_btn.setOnClickListener((view) -> {
                        bottomSheetDialog.dismiss();
                        CommonUtil.getInstance().startConfirm(mContext, "约玩是多人活动，选择一名应邀者后会自动添加入群组，是否确认执行!", (view1) -> {
                            Map map = new HashMap();
                            map.put("id", applicantList.getId());
                            OkHttpInstance.startHttp(map, "SelectPlaying", s -> {
                                try {
                                    InfoList infoList = JSON.parseObject(s, InfoList.class);
                                    Log.d("TAG", "infoToast: " + s);
                                    Toast.makeText(mContext, infoList.getMessage(), Toast.LENGTH_SHORT).show();
                                } catch (Exception e) {
                                    Log.e(TAG, "initShow: ");
                                }
                            });
                        });
                    });
                } else {
                    status_btn.setVisibility(View.INVISIBLE);
                }
                break;

            case "活动完成":
                if (applicantList.getUid().equals(CommonUtil.getInstance().getUserInfoList().getId())) {
                    if ("0".equals(applicantList.getEvaluation_time())) {
                        status_btn.setVisibility(View.VISIBLE);
                        status_btn.setText("评价");
                        status_btn.setOnClickListener((view) -> {
                            bottomSheetDialog.dismiss();
                            // The confirm callback reads the rating, the text and the chosen
                            // pictures from CommonUtil's ratingBar, edit_et and
                            // pictureSelectorFrame. If pictures were chosen, they are uploaded
                            // first and the upload's result string is sent as "pictures";
                            // otherwise "pictures" is sent empty.
                            CommonUtil.getInstance().startConfirmWithEvaluation(mContext, "约玩评价!", (view1) -> {
                                if (CommonUtil.getInstance().pictureSelectorFrame.pictures.size() > 0) {
                                    OkHttpInstance.startHttpUploadImages(CommonUtil.getInstance().pictureSelectorFrame.pictures, (s) -> {
                                        Map map = new HashMap();
                                        map.put("id", applicantList.getId());
                                        // The star rating is sent multiplied by ten, so 4.5 stars
                                        // becomes "45.0", and onBindViewHolder divides by ten to
                                        // show it again; audio is always sent empty with a
                                        // duration of "0".
                                        map.put("rating", String.valueOf(CommonUtil.getInstance().ratingBar.getRating() * 10));
                                        map.put("evaluation", CommonUtil.getInstance().edit_et.getText().toString());
                                        map.put("audio", "");
                                        map.put("audio_during", "0");
                                        map.put("pictures", s);
                                        OkHttpInstance.startHttp(map, "EvaluateDating", s2 -> {
                                            try {
                                                InfoList infoList = JSON.parseObject(s2, InfoList.class);
                                                Log.d("TAG", "infoToast: " + s2);
                                                Toast.makeText(mContext, infoList.getMessage(), Toast.LENGTH_SHORT).show();
                                                // Clearing the shared frames after a parsed reply
                                                // drops the recording and selected pictures kept in
                                                // CommonUtil; when parsing fails they stay set.
                                                CommonUtil.getInstance().audioRecorderFrame = null;
                                                CommonUtil.getInstance().pictureSelectorFrame = null;
                                            } catch (Exception e) {
                                                Log.e(TAG, "initShow: ");
                                            }
                                        });
                                    });
                                } else {
                                    Map map = new HashMap();
                                    map.put("id", applicantList.getId());
                                    map.put("rating", String.valueOf(CommonUtil.getInstance().ratingBar.getRating() * 10));
                                    map.put("evaluation", CommonUtil.getInstance().edit_et.getText().toString());
                                    map.put("audio", "");
                                    map.put("audio_during", "0");
                                    map.put("pictures", "");
                                    OkHttpInstance.startHttp(map, "EvaluateDating", s -> {
                                        try {
                                            InfoList infoList = JSON.parseObject(s, InfoList.class);
                                            Log.d("TAG", "infoToast: " + s);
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
                    } else {
                        status_btn.setVisibility(View.INVISIBLE);
                    }
                } else {
                    status_btn.setVisibility(View.INVISIBLE);
                }
                break;

            case "应邀成功":
                if (applicantList.getAuthid().equals(CommonUtil.getInstance().getUserInfoList().getId())) {
                    status_btn.setVisibility(View.VISIBLE);
                    status_btn.setText("取消");
                    status_btn.setOnClickListener((view) -> {
                        bottomSheetDialog.dismiss();
                        // Confirming sends the application id to "CancelPlaying" and only toasts
                        // the reply; the list is not reloaded here.
                        CommonUtil.getInstance().startConfirm(mContext, "是否确认取消约玩!", (view1) -> {
                            Map map = new HashMap();
                            map.put("id", applicantList.getId());
                            OkHttpInstance.startHttp(map, "CancelPlaying", s -> {
                                try {
                                    InfoList infoList = JSON.parseObject(s, InfoList.class);
                                    Log.d("TAG", "infoToast: " + s);
                                    Toast.makeText(mContext, infoList.getMessage(), Toast.LENGTH_SHORT).show();
                                } catch (Exception e) {
                                    Log.e(TAG, "initShow: ");
                                }
                            });
                        });
                    });
                } else {
                    status_btn.setVisibility(View.INVISIBLE);
                }
                break;

            default:
                status_btn.setVisibility(View.INVISIBLE);
                break;
        }
    }

    /**
     * Outer list handed to the adapter in initShow; startData later reassigns both this field and
     * the adapter's own list to the parsed result.
     */
    List<ApplicantList> lists = new ArrayList<>();

    /**
     * Adapter over ApplicantList rows; setUserInfoLists replaces its list reference as a whole and
     * redraws every row.
     */
    public class ExampleFragmentAdapter extends RecyclerView.Adapter<ViewHolder> {

        public List<ApplicantList> lists = new ArrayList<>();

        public ExampleFragmentAdapter(List<ApplicantList> lists) {
            this.lists = lists;
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            //实例化展示ApplicantList的布局
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_applicant, parent, false);
            return new ViewHolder(view);
        }

        //设置用户列表，并刷新列表
        public void setUserInfoLists(List<ApplicantList> lists) {
            this.lists = lists;
            notifyDataSetChanged();
        }

        //替换数据，只通知插入的范围
        public void swapData(List<ApplicantList> lists) {
            // Assumes the new list keeps the old rows at the front and only appends to them; with
            // 10 old and 15 new items it reports 5 insertions starting at position 10.
            int dis = this.lists.size();
            int addSize = lists.size() - dis;
            this.lists = lists;
            this.notifyItemRangeInserted(dis, addSize);
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            //实例化当前要使用的ApplicantList类
            Log.d(TAG, "onBindViewHolder: 刷新");
            ApplicantList applicantList = lists.get(position);

            // Two named fields of the user block are hidden before the applicant's user info is
            // shown.
            holder.userInfoLayout.hideView(new String[]{"财富", "魅力"});
            holder.userInfoLayout.initShow(applicantList.getUserInfo());
            holder.status_tv.setText("状态:" + applicantList.getStatus());

            initStatus(applicantList, holder.status_btn);

            // Each optional evaluation part is shown only when present: rating and audio when not
            // "0", text and pictures when non-empty. Each branch also sets GONE so a recycled row
            // does not keep the previous row's views. A stored rating of "45" shows 4.5 stars, and
            // a value that fails to parse leaves the bar visible with whatever rating it already
            // held.
            if (!"0".equals(applicantList.getRating())) {
                holder.evaluation_rating.setVisibility(View.VISIBLE);
                try {
                    holder.evaluation_rating.setRating(Float.valueOf(applicantList.getRating()) / 10);
                } catch (Exception exception) {
                    Log.e(TAG, "onBindViewHolder: ");
                }
            } else {
                holder.evaluation_rating.setVisibility(View.GONE);
            }

            if (!"0".equals(applicantList.getAudio_during())) {
                holder.evaluation_audio.setVisibility(View.VISIBLE);
                holder.evaluation_audio.initShow(applicantList.getAudio(), applicantList.getAudio_during());
            } else {
                holder.evaluation_audio.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(applicantList.getEvaluation())) {
                holder.evaluation_tv.setVisibility(View.VISIBLE);
                holder.evaluation_tv.setText(applicantList.getEvaluation());
            } else {
                holder.evaluation_tv.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(applicantList.getPictures())) {
                holder.evaluation_pictures.setVisibility(View.VISIBLE);
                holder.evaluation_pictures.onlyShowPictures(applicantList.getPictures());
            } else {
                holder.evaluation_pictures.setVisibility(View.GONE);
            }

        }

        @Override
        public int getItemCount() {
            return lists.size();
        }
    }

    /**
     * Holds the views of one item_applicant row, looked up once when the row is created.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        PictureSelectorFrame evaluation_pictures;
        RatingBar evaluation_rating;
        AudioRecorderFrame evaluation_audio;
        TextView evaluation_tv;
        TextView status_tv;
        Button status_btn;
        UserInfoLayout userInfoLayout;

        public ViewHolder(@NonNull View itemView) {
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

}
