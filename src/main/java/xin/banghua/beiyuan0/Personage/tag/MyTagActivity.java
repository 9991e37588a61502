/*
 * Shows the full catalogue of user tags as a list, with a button on each row to apply for that
 * tag, and marks rows with the user's own application status. onCreate builds the list, loads the
 * catalogue and fills the profile header. onResume reloads the user's own applications into
 * getMyLists, which the adapter reads on every bind. A row's button opens MyTagApplyActivity with
 * that row's UserTagList, and coming back here runs onResume again, so statuses refresh after an
 * application. The catalogue and the applications can arrive in either order; each ends with a
 * full rebind, so the rows end up consistent.
 */
package xin.banghua.beiyuan0.Personage.tag;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.valsarex.base_library.custom_ui.UserInfoLayout;
import cn.valsarex.base_library.list.UserInfoList;
import cn.valsarex.base_library.list.UserTagList;
import cn.valsarex.base_library.utils.CommonUtil;
import cn.valsarex.base_library.utils.CusPullLoadMoreRecyclerView;
import cn.valsarex.base_library.utils.OkHttpInstance;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.List;

import xin.banghua.beiyuan0.R;

public class MyTagActivity extends AppCompatActivity {
    private static final String TAG = "CouponActivity";

    private CusPullLoadMoreRecyclerView pullLoadMoreRecyclerView;
    private ImageView back_img, question_img;
    private UserInfoLayout userInfoLayout;
    /**
     * Replaced when the catalogue arrives; the adapter gets the new list through setUserTagLists,
     * not by sharing this reference.
     */
    private List<UserTagList> lists = new ArrayList<>();
    /**
     * The user's own applications, replaced on each resume and matched by tag name in
     * onBindViewHolder. Until the first response it is empty, so every row shows the plain apply
     * button.
     */
    private List<UserTagList> getMyLists = new ArrayList<>();
    private ExampleFragmentAdapter exampleFragmentAdapter;

    @Override
    protected void onResume() {
        super.onResume();
        // onResume always follows onCreate, so the adapter already exists here; it also reruns
        // when the apply screen closes.
        OkHttpInstance.startHttp(null, "getMyUserTagList", o -> {
            getMyLists = JSON.parseArray(o, UserTagList.class);
            // Full rebind, because any row's status may have changed.
            exampleFragmentAdapter.notifyDataSetChanged();
        });
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_tag);
        getWindow().setStatusBarColor(getResources().getColor(R.color.bgColor, null));
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        back_img = findViewById(R.id.back_img);
        question_img = findViewById(R.id.question_img);
        userInfoLayout = findViewById(R.id.userInfoLayout);
        pullLoadMoreRecyclerView = findViewById(R.id.pullLoadMoreRecyclerView);

        back_img.setOnClickListener(v -> onBackPressed());
        question_img.setOnClickListener(v -> {
                    CommonUtil.getInstance().startConfirm(MyTagActivity.this,
                            "标签说明：标签会显示在个人主页，首页，动态等页面，用户可以在添加好友页面搜索所有含有指定标签的用户。申请标签有助于提高个人曝光度和吸引力。标签奖励在通过审核后自动发放。",
                            v1 -> {
                            });

                }
        );
        exampleFragmentAdapter = new ExampleFragmentAdapter(lists);
        pullLoadMoreRecyclerView.setAdapter(exampleFragmentAdapter);
        pullLoadMoreRecyclerView.getRecyclerView().setLayoutManager(new LinearLayoutManager(MyTagActivity.this));
        pullLoadMoreRecyclerView.setLinearLayout();
        pullLoadMoreRecyclerView.getRecyclerView().addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        // Pull and push refresh are both off, so the catalogue loads once per creation of this
        // screen.
        pullLoadMoreRecyclerView.setPullRefreshEnable(false);
        pullLoadMoreRecyclerView.setPushRefreshEnable(false);
        // The wave loading stays visible until the catalogue response arrives, whichever branch it
        // takes.
        pullLoadMoreRecyclerView.startWaveLoadingShow();
        OkHttpInstance.startHttp(null, "getAllUserTagList", o -> {
            pullLoadMoreRecyclerView.stopWaveLoadingShow();
            // A literal "false" body means there are no tags; the empty placeholder is shown
            // instead of parsing.
            if (!o.equals("false")) {
                lists = JSON.parseArray(o, UserTagList.class);
                exampleFragmentAdapter.setUserTagLists(lists);
            } else {
                pullLoadMoreRecyclerView.noDataShow(cn.valsarex.base_library.R.mipmap.bumeng_record_empty, "暂无数据");
            }
        });
        // Fills the header for the currently logged-in user's id.
        OkHttpInstance.getUserAttributes(CommonUtil.getInstance().getUserInfoList().getId(), o -> {
            UserInfoList userInfoList = JSON.parseObject(o, UserInfoList.class);
            userInfoLayout.initShow(userInfoList);
        });
    }


    public class ExampleFragmentAdapter extends RecyclerView.Adapter<ViewHolder> {
        /**
         * Shadows the outer lists field; only this copy drives binding and getItemCount.
         */
        List<UserTagList> lists = new ArrayList<>();

        public ExampleFragmentAdapter(List<UserTagList> list) {
            lists = list;
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_user_tag, parent, false);
            return new ViewHolder(v);
        }

        /**
         * Replaces the whole list and rebinds every row, unlike swapData, which notifies only the
         * appended range.
         */
        public void setUserTagLists(List<UserTagList> lists) {
            this.lists = lists;
            notifyDataSetChanged();
        }

        /**
         * Notifies an insertion that starts at the old size, with a count equal to the number of
         * items the passed list adds. For example, an old size of 10 and a new list of 15 notifies
         * 5 items inserted at position 10.
         */
        public void swapData(List<UserTagList> lists) {
            int start = this.lists.size();
            int add = lists.size() - start;
            this.lists = lists;
            notifyItemRangeInserted(start, add);
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            Log.d(TAG, "onBindViewHolder: 刷新");
            UserTagList userTagList = lists.get(position);
            holder.tag_tv.setText(userTagList.getTag());
            holder.tag_award_tv.setText("奖励：" + userTagList.getAward());

            // Label, listener and enabled state are reset on every bind because holders are
            // recycled; without this a reused holder would keep a disabled button or status label
            // from the row it showed before.
            holder.tag_btn.setText("申请");
            holder.tag_btn.setOnClickListener(v -> {
                Intent intent = new Intent(MyTagActivity.this, MyTagApplyActivity.class);
                intent.putExtra("UserTagList", userTagList);
                startActivity(intent);
            });
            holder.tag_btn.setEnabled(true);

            // Reflect the status of the user's own application for this tag, if any
            for (int i = 0; i < getMyLists.size(); i++) {
                if (getMyLists.get(i).getTag().equals(userTagList.getTag())) {
                    holder.tag_btn.setText(getMyLists.get(i).getStatus());
                    switch (getMyLists.get(i).getStatus()) {
                        // Rejected applications get a reapply label and stay clickable, opening
                        // the apply screen for this tag again.
                        case "已拒绝":
                            holder.tag_btn.setText("重申请");
                            holder.tag_btn.setOnClickListener(v -> {
                                Intent intent = new Intent(MyTagActivity.this, MyTagApplyActivity.class);
                                intent.putExtra("UserTagList", userTagList);
                                startActivity(intent);
                            });
                            break;
                        // Pending and approved applications disable the button, so no second
                        // application can be opened for this tag.
                        case "待审核":
                        case "已通过":
                            holder.tag_btn.setEnabled(false);
                            break;
                    }
                    break;
                }
            }
        }

        @Override
        public int getItemCount() {
            return lists.size();
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView tag_tv, tag_award_tv;
        private Button tag_btn;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            tag_tv = itemView.findViewById(R.id.tag_tv);
            tag_award_tv = itemView.findViewById(R.id.tag_award_tv);
            tag_btn = itemView.findViewById(R.id.tag_btn);
        }
    }
}
