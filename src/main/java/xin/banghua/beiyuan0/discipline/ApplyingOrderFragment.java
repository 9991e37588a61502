/*
 * Lists the user's supervision orders page by page in a pull-to-load recycler and lets each order
 * be accepted, rejected, opened, contacted or deleted from its state button. onViewCreated shows a
 * loading animation and fetches page 1. If the hosting activity's intent carries
 * find_supervision_apply_id, it also fetches that record on its own and puts it at row 0.
 * Load-more appends later pages through swapData, while refresh only stops the indicator. Rows are
 * highlighted or hidden by comparing their id with that intent extra, and initState redraws a
 * row's button after its state is changed locally.
 */
package xin.banghua.beiyuan0.discipline;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.valsarex.base_library.audio_recoard.AudioRecorderFrame;
import cn.valsarex.base_library.custom_ui.UserInfoLayout;
import cn.valsarex.base_library.list.FindSupervisionApply;
import cn.valsarex.base_library.utils.CommonUtil;
import cn.valsarex.base_library.utils.CusPullLoadMoreRecyclerView;
import cn.valsarex.base_library.utils.DateUtil;
import cn.valsarex.base_library.utils.OkHttpInstance;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.List;

import xin.banghua.beiyuan0.R;
import xin.banghua.beiyuan0.discipline.supervision.apply.PlanSupervisionActivity;
import xin.banghua.jd_chat.ui.ChatMainActivity;

public class ApplyingOrderFragment extends Fragment {
    private static final String TAG = "SupervisionOrderFragmen";

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;

    CusPullLoadMoreRecyclerView pullLoadMoreRecyclerView;
    List<FindSupervisionApply> lists = new ArrayList<>();
    /**
     * Page 1 is requested on view creation. Each onLoadMore increments first, so the first
     * load-more asks for page 2.
     */
    int pageIndex = 1;

    public static ApplyingOrderFragment newInstance(String param1, String param2) {
        ApplyingOrderFragment fragment = new ApplyingOrderFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }



    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_supervision_order, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);


        pullLoadMoreRecyclerView = view.findViewById(R.id.pullLoadMoreRecyclerView);
        // The adapter starts with the empty field list; setFindSupervisionApplys swaps in the
        // first page when it arrives.
        ExampleFragmentAdapter exampleFragmentAdapter = new ExampleFragmentAdapter(lists);
        pullLoadMoreRecyclerView.setAdapter(exampleFragmentAdapter);
        pullLoadMoreRecyclerView.getRecyclerView().setLayoutManager(new LinearLayoutManager(getActivity()));
        pullLoadMoreRecyclerView.setLinearLayout();

        pullLoadMoreRecyclerView.setOnPullLoadMoreListener(new CusPullLoadMoreRecyclerView.PullLoadMoreListener() {
            @Override
            public void onRefresh() {
                // Refresh fetches nothing; it only ends the pull indicator after 1000 ms.
                pullLoadMoreRecyclerView.postDelayed(() -> pullLoadMoreRecyclerView.setPullLoadMoreCompleted(), 1000);
            }

            @Override
            public void onLoadMore() {
                // The index advances before the request and is not rolled back when the response
                // is "false", so the next load-more asks for the page after it.
                pageIndex++;
                OkHttpInstance.getMySupervisionOrder(pageIndex + "", response -> {
                    // The literal string "false" is how the server signals that a page has no
                    // data; any other body is parsed as a JSON array.
                    if (!response.equals("false")) {
                        // A copy is built rather than appending to lists in place, because
                        // swapData takes the adapter's old list size as the insert start. If the
                        // shared list grew first, the old size would equal the new size and the
                        // insert count would be zero.
                        List<FindSupervisionApply> newLists = new ArrayList<>(lists);
                        newLists.addAll(JSON.parseArray(response, FindSupervisionApply.class));
                        lists = newLists;
                        exampleFragmentAdapter.swapData(lists);
                    }
                });
                // The indicator is ended on a timer, independent of whether the page request has
                // answered yet.
                pullLoadMoreRecyclerView.postDelayed(() -> pullLoadMoreRecyclerView.setPullLoadMoreCompleted(), 1000);
            }
        });

        // The wave animation stays up until the first-page callback stops it, on both the data and
        // the "false" paths.
        pullLoadMoreRecyclerView.startWaveLoadingShow();

        OkHttpInstance.getMySupervisionOrder(pageIndex + "", response -> {
            pullLoadMoreRecyclerView.stopWaveLoadingShow();//关闭加载动画
            if (!response.equals("false")) {
                // Replaces the field with a new list and hands the same object to the adapter, so
                // later load-more pages replace both with a longer copy.
                lists = JSON.parseArray(response, FindSupervisionApply.class);
                exampleFragmentAdapter.setFindSupervisionApplys(lists);//设置数据
                // When the screen was opened for one apply id, the separately fetched record is
                // inserted at row 0, ahead of the first page.
                if (getActivity() != null && !TextUtils.isEmpty(getActivity().getIntent().getStringExtra("find_supervision_apply_id"))) {
                    //通过id单独查询此条
                    OkHttpInstance.getSupervisionApplyById(getActivity().getIntent().getStringExtra("find_supervision_apply_id"), response1 -> {
                        FindSupervisionApply findSupervisionApply = JSON.parseObject(response1, FindSupervisionApply.class);
                        // This mutates the same list object the adapter holds, then rebinds every
                        // row. The record can also appear again further down in the paged data,
                        // and onBindViewHolder hides that second copy.
                        lists.add(0, findSupervisionApply);
                        exampleFragmentAdapter.setFindSupervisionApplys(lists);
                    });
                }
            } else {
                // Shown only when the first page is "false". A later empty load-more page leaves
                // the existing rows as they are.
                pullLoadMoreRecyclerView.noDataShow(cn.valsarex.base_library.R.mipmap.bumeng_record_empty, "暂无数据");
            }
        });
    }

    /**
     * An inner class, because binding and the click handlers call getActivity() on the enclosing
     * fragment.
     */
    public class ExampleFragmentAdapter extends RecyclerView.Adapter<ViewHolder> {


        List<FindSupervisionApply> lists = new ArrayList<>();

        public ExampleFragmentAdapter(List<FindSupervisionApply> lists) {
            this.lists = lists;
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.supervision_order_item, parent, false);
            return new ViewHolder(view);
        }

        /**
         * Replaces the whole list and rebinds every row; used for the first page and after the
         * row-0 insert.
         */
        public void setFindSupervisionApplys(List<FindSupervisionApply> lists) {
            this.lists = lists;
            notifyDataSetChanged();
        }

        /**
         * Expects the passed list to start with the items already shown, so that only the tail
         * counts as new.
         */
        public void swapData(List<FindSupervisionApply> lists) {
            // Read before this.lists is replaced; it is the old size, while itemCount is the number
            // of rows the passed list adds.
            int positionStart = this.lists.size();
            // Example: the adapter holds 10 items and receives a 20-item copy; positionStart is 10
            // and itemCount is 10, so rows 10 to 19 are inserted.
            int itemCount = lists.size() - positionStart;
            this.lists = lists;
            notifyItemRangeInserted(positionStart, itemCount);//刷新插入被改变
        }

        @SuppressLint("SetTextI18n")
        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            Log.d(TAG, "onBindViewHolder: 刷新");
            FindSupervisionApply findSupervisionApply = lists.get(position);

            // Visibility is reset first because a recycled holder may still be GONE from a hidden
            // duplicate row.
            holder.itemView.setVisibility(View.VISIBLE);
            // Only row 0 with the id passed in the intent gets the highlight colour. If the extra
            // is absent, equals(null) is false and no row matches.
            if (findSupervisionApply.getId().equals(getActivity().getIntent().getStringExtra("find_supervision_apply_id")) && position == 0) {
                holder.linearLayout.setBackground(new ColorDrawable(getActivity().getResources().getColor(R.color.bgColor60)));
            } else {
                // Restoring the background captured in the ViewHolder undoes a highlight left on a
                // recycled holder.
                holder.linearLayout.setBackground(holder.defaultBackground);
            }
            // The same id at any other position is the paged copy of the record pinned at row 0,
            // so that row is collapsed.
            if (findSupervisionApply.getId().equals(getActivity().getIntent().getStringExtra("find_supervision_apply_id")) && position != 0) {//如果只显示此item且其不是第一条数据，则把通知打开以后的其他数据隐藏
                holder.itemView.setVisibility(View.GONE);
            }
            holder.userInfoLayout.initShow(findSupervisionApply.getUserInfo());
            holder.money_tv.setText(findSupervisionApply.getMoney() + "乐园币");
            holder.date_tv.setText(DateUtil.superviseTodayTomorrow(findSupervisionApply.getDate_ymd()));
            holder.time_tv.setText(findSupervisionApply.getTime());

            //评价
            holder.ratingBar.setVisibility(View.GONE);
            holder.evaluationTV.setVisibility(View.GONE);


            // Without an audio value the player is hidden; otherwise it is given the audio and its
            // duration.
            if (TextUtils.isEmpty(findSupervisionApply.getAudio())) {
                holder.audioRecorderFrame.setVisibility(View.GONE);
            } else {
                holder.audioRecorderFrame.setVisibility(View.VISIBLE);
                holder.audioRecorderFrame.initShow(findSupervisionApply.getAudio(), findSupervisionApply.getAudio_during());
            }
            holder.message_tv.setText("留言：" + findSupervisionApply.getMessage());

            initState(holder, position);
        }

        /**
         * Sets the state button's text and handlers for the current state. The click handlers call
         * it again with the same holder and position after changing apply's state in memory, so
         * the button changes without waiting for the server.
         */
        public void initState(ViewHolder holder, int position) {
            FindSupervisionApply apply = lists.get(position);
            switch (apply.getState()) {
                case "申请中":
                    holder.state_btn.setVisibility(View.VISIBLE);
                    holder.state_btn.setText("接受ZB邀请（长按拒绝）");
                    holder.state_btn.setOnClickListener(v -> {
                        // The server's reply is only toasted; the state moves to the supervising
                        // value right away, whatever the reply says.
                        OkHttpInstance.startSupervisionApply(apply.getId(), response -> Toast.makeText(getActivity(), response, Toast.LENGTH_SHORT).show());
                        apply.setState("监督中");
                        initState(holder, position);
                    });

                    // Rejecting withdraws the pending request on the server.
                    holder.state_btn.setOnLongClickListener(v -> {
                        OkHttpInstance.deleteSuperviseApply(apply.getId(), response -> Toast.makeText(getActivity(), response, Toast.LENGTH_SHORT).show());
                        // The row is marked rejected locally, so the redraw below shows a disabled
                        // button.
                        apply.setState("已拒绝");
                        initState(holder, position);
                        return true;
                    });
                    break;
                case "监督中":
                    holder.state_btn.setVisibility(View.VISIBLE);
                    holder.state_btn.setText("查看任务(长按联系ta)");
                    holder.state_btn.setOnClickListener(v -> {
                        // Opens the task screen for this order, passing the order's auth_id as the
                        // uid extra.
                        Intent intent = new Intent(getActivity(), PlanSupervisionActivity.class);
                        intent.putExtra("uid", apply.getAuth_id());
                        getActivity().startActivity(intent);
                    });
                    holder.state_btn.setOnLongClickListener(v -> {
                        //语聊界面调用
                        getActivity().startActivity(ChatMainActivity.createChatIntent(getActivity(), 0L, Long.parseLong(apply.getUid())));

                        return true;
                    });
                    break;
                // The button shows the state text itself and has its click and long-click turned
                // off.
                case "已拒绝":
                    holder.state_btn.setVisibility(View.VISIBLE);
                    holder.state_btn.setText(apply.getState());
                    holder.state_btn.setClickable(false);
                    holder.state_btn.setOnLongClickListener(null);
                    holder.state_btn.setLongClickable(false);
                    break;
                // The long-click is removed here because a recycled holder may still carry the
                // accept or contact handler from another state.
                case "已完成":
                    holder.state_btn.setVisibility(View.VISIBLE);
                    holder.state_btn.setText("删除");
                    holder.state_btn.setOnLongClickListener(null);
                    holder.state_btn.setLongClickable(false);
                    holder.state_btn.setOnClickListener(v -> {
                        // Deletion runs only after the confirm dialog is accepted. The row is
                        // removed when the server callback fires, whatever the body.
                        CommonUtil.getInstance().startConfirm(getActivity(), "确认删除?", view -> OkHttpInstance.deleteSuperviseApply(apply.getId(), response -> {
                            // Removes this row's item; notifyDataSetChanged rebinds every row.
                            lists.remove(apply);
                            notifyDataSetChanged();
                        }));

                    });
                    break;
            }

            // A rating of "0" means unrated and leaves the rating views hidden. Otherwise the
            // stored value is divided by 10, for example "45" gives 4.5 stars.
            if (!"0".equals(apply.getRating())) {
                Log.d(TAG, "initState: getRating" + apply.getRating());
                holder.ratingBar.setVisibility(View.VISIBLE);
                holder.ratingBar.setRating(Float.valueOf(apply.getRating()) / 10);
                holder.evaluationTV.setVisibility(View.VISIBLE);
                holder.evaluationTV.setText("评价：" + apply.getEvaluation());
            }
        }

        @Override
        public int getItemCount() {
            // Reads whichever list was set last, through the constructor, setFindSupervisionApplys
            // or swapData.
            return lists.size();
        }

    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView message_tv;
        UserInfoLayout userInfoLayout;
        TextView money_tv;
        TextView date_tv;
        TextView time_tv;
        AudioRecorderFrame audioRecorderFrame;
        Button state_btn;
        RatingBar ratingBar;
        TextView evaluationTV;
        LinearLayout linearLayout;
        /**
         * Captured once from the inflated layout, so the row-0 highlight can be undone when the
         * holder is rebound to another row.
         */
        Drawable defaultBackground;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);


            audioRecorderFrame = itemView.findViewById(R.id.audioRecorderFrame);
            message_tv = itemView.findViewById(R.id.message_tv);
            userInfoLayout = itemView.findViewById(R.id.userInfoLayout);
            money_tv = itemView.findViewById(R.id.money_tv);
            date_tv = itemView.findViewById(R.id.date_tv);
            time_tv = itemView.findViewById(R.id.time_tv);
            state_btn = itemView.findViewById(R.id.state_btn);
            ratingBar = itemView.findViewById(R.id.ratingBar);
            evaluationTV = itemView.findViewById(R.id.evaluationTV);
            linearLayout = itemView.findViewById(R.id.linearLayout);
            defaultBackground = linearLayout.getBackground();

        }
    }
}
