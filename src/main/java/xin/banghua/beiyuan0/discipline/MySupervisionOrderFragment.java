/*
 * Shows the current user's supervision orders in a paged pull-to-load list, giving each row a
 * button whose label and action follow the order's state string. onViewCreated loads page 1, and
 * onLoadMore appends later pages to the same list the adapter holds. When the activity's intent
 * carries find_supervision_apply_id, that order is fetched, put at the top and highlighted, and
 * its other copy in the list is hidden. State buttons call OkHttpInstance for delete, refund and
 * start actions, and some of them change the row's state locally and rebind it at once.
 */
package xin.banghua.beiyuan0.discipline;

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

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link MySupervisionOrderFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class MySupervisionOrderFragment extends Fragment {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;
    private static final String TAG = "SupervisionOrderFragmen";

    public MySupervisionOrderFragment() {
        // Required empty public constructor
    }

    /**
     * Stores the two strings as fragment arguments so they survive recreation of the fragment;
     * onCreate reads them back.
     */
    public static MySupervisionOrderFragment newInstance(String param1, String param2) {
        MySupervisionOrderFragment fragment = new MySupervisionOrderFragment();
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
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_supervision_order, container, false);
    }

    private CusPullLoadMoreRecyclerView pullLoadMoreRecyclerView;
    private List<FindSupervisionApply> lists = new ArrayList<>();
    /**
     * Number of the last page requested; it starts at 1 for the first load and is bumped before
     * each load-more request.
     */
    private int pageIndex =1;
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        pullLoadMoreRecyclerView = view.findViewById(R.id.pullLoadMoreRecyclerView);

        ExampleFragmentAdapter exampleFragmentAdapter = new ExampleFragmentAdapter(lists);
        pullLoadMoreRecyclerView.setAdapter(exampleFragmentAdapter); //设置适配器
        pullLoadMoreRecyclerView.getRecyclerView().setLayoutManager(new LinearLayoutManager(getActivity()));
        pullLoadMoreRecyclerView.setLinearLayout();
        pullLoadMoreRecyclerView.setOnPullLoadMoreListener(new CusPullLoadMoreRecyclerView.PullLoadMoreListener() {
            @Override
            public void onRefresh() {
                // Refresh fetches nothing; it only ends the refresh indicator after 1000 ms.
                pullLoadMoreRecyclerView.postDelayed(() -> pullLoadMoreRecyclerView.setPullLoadMoreCompleted(), 1000);
            }

            @Override
            public void onLoadMore() {
                // The page number advances even when the server answers "false", so the next
                // load-more asks for the page after that.
                pageIndex++;
                OkHttpInstance.getMySupervisionOrder(pageIndex + "",result -> {
                    if (!result.equals("false")) {
                        // After the first load, the fragment's list is the very list the adapter
                        // holds, so this append reaches both and swapData just redraws.
                        lists.addAll(JSON.parseArray(result, FindSupervisionApply.class));
                        exampleFragmentAdapter.swapData(lists);
                    }
                });
                // The indicator is cleared after a fixed second, whether or not the request has
                // answered.
                pullLoadMoreRecyclerView.postDelayed(() -> pullLoadMoreRecyclerView.setPullLoadMoreCompleted(), 1000);
            }
        });

        pullLoadMoreRecyclerView.startWaveLoadingShow();
        OkHttpInstance.getMySupervisionOrder(pageIndex + "",result -> {
            pullLoadMoreRecyclerView.stopWaveLoadingShow();
            if (!result.equals("false")) {
                // The field is replaced with the parsed page and handed to the adapter, so from
                // here on the fragment and adapter share one list object. Later appends and the
                // insert at position 0 therefore show in both.
                lists = JSON.parseArray(result, FindSupervisionApply.class);
                exampleFragmentAdapter.setFindSupervisionApplys(lists);
                // When the activity was opened for a specific apply id, that apply is fetched and
                // inserted at position 0. onBindViewHolder highlights it there.
                if (getActivity() != null && !TextUtils.isEmpty(getActivity().getIntent().getStringExtra("find_supervision_apply_id"))) {
                    OkHttpInstance.getSupervisionApplyById(getActivity().getIntent().getStringExtra("find_supervision_apply_id"), result1 -> {
                        FindSupervisionApply findSupervisionApply = JSON.parseObject(result1, FindSupervisionApply.class);
                        lists.add(0, findSupervisionApply);
                        exampleFragmentAdapter.setFindSupervisionApplys(lists);
                    });
                }
            }else {
                // "false" for the first page means no orders, so an empty-state image and text are
                // shown.
                pullLoadMoreRecyclerView.noDataShow(cn.valsarex.base_library.R.mipmap.bumeng_record_empty, "暂无数据");
            }
        });

    }

    public class ExampleFragmentAdapter extends RecyclerView.Adapter<ViewHolder> {

        List<FindSupervisionApply> lists ;

        public ExampleFragmentAdapter(List<FindSupervisionApply> lists) {
            this.lists = new ArrayList<>();
            this.lists = lists;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.supervision_order_item, parent, false);
            return new ViewHolder(view);

        }

        public void setFindSupervisionApplys(List<FindSupervisionApply> lists){
            this.lists = lists;
            notifyDataSetChanged();
        }
        /**
         * Takes the given list as its own and redraws every row.
         */
        public void swapData(List<FindSupervisionApply> lists){
            int oldSize = this.lists.size();
            int addSize = lists.size();
            this.lists = lists;
            notifyDataSetChanged();
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            Log.d(TAG, "onBindViewHolder: 刷新");
            FindSupervisionApply findSupervisionApply = lists.get(position);
            // Visibility and background are reset on every bind because holders are recycled. A
            // holder last used for a hidden or highlighted row would otherwise keep that look.
            holder.itemView.setVisibility(View.VISIBLE);
            // With no such intent extra, getStringExtra returns null and equals(null) is false, so
            // no row is highlighted or hidden.
            if (findSupervisionApply.getId().equals(getActivity().getIntent().getStringExtra("find_supervision_apply_id")) && position ==0){
                holder.linearLayout.setBackground(new ColorDrawable(getActivity().getResources().getColor(R.color.bgColor60)));
            } else {
                holder.linearLayout.setBackground(holder.defaultBackground);
            }
            // The same order also appears at its normal place in the page; that copy is collapsed
            // to GONE so it shows only once, at the top.
            if (findSupervisionApply.getId().equals(getActivity().getIntent().getStringExtra("find_supervision_apply_id")) && position !=0){
                holder.itemView.setVisibility(View.GONE);

            }
            holder.userInfoLayout.initShow(findSupervisionApply.getUserInfo());
            holder.money_tv.setText(findSupervisionApply.getMoney() + "乐园币");
            holder.date_tv.setText(DateUtil.superviseTodayTomorrow(findSupervisionApply.getDate_ymd()));
            holder.time_tv.setText(findSupervisionApply.getTime());
            // Rating and evaluation start hidden; initState shows them only for some states with a
            // rating other than "0".
            holder.ratingBar.setVisibility(View.GONE);
            holder.evaluationTV.setVisibility(View.GONE);
            if (TextUtils.isEmpty(findSupervisionApply.getAudio())){
                holder.audioRecorderFrame.setVisibility(View.GONE);
            }else {
                holder.audioRecorderFrame.setVisibility(View.VISIBLE);
                holder.audioRecorderFrame.initShow(findSupervisionApply.getAudio(), findSupervisionApply.getAudio_during());
            }
            holder.message_tv.setText("留言："+findSupervisionApply.getMessage());

            // Runs after the shared fields, so the state-specific parts, including the button, are
            // set last.
            initState(holder, position);
        }

        /**
         * The state string decides the button's label and action. Any state not listed leaves
         * state_btn's label and click action as the recycled holder last set them.
         */
        public void initState(ViewHolder holder, int position) {
            FindSupervisionApply findSupervisionApply = lists.get(position);
            String state = findSupervisionApply.getState();
            // The long-press handler is cleared first, so only the 监督中 state, which sets its own,
            // responds to a long press on a recycled button.
            holder.state_btn.setOnLongClickListener(null);
            holder.state_btn.setLongClickable(false);
            switch (state) {
                case "已完成":
                case "已退款":
                    holder.state_btn.setVisibility(View.VISIBLE);
                    holder.state_btn.setText("删除");
                    holder.state_btn.setOnClickListener(view -> {
                        // The row's item is removed only after the user has confirmed and the
                        // server call returns.
                        CommonUtil.getInstance().startConfirm(getActivity(), "确认删除?",  i -> {
                            OkHttpInstance.deleteSuperviseApply(findSupervisionApply.getId(),result -> {
                                // Removal is by object, not by position, so the right item goes
                                // even if rows shifted while the confirm dialog or the request was
                                // pending.
                                lists.remove(findSupervisionApply);
                                notifyDataSetChanged();
                            });
                        });
                    });
                    if (!"0".equals(findSupervisionApply.getRating() )){
                        Log.d(TAG, "initState: getRating" + findSupervisionApply.getRating() );
                        holder.ratingBar.setVisibility(View.VISIBLE);
                        // Ratings arrive as strings on a ten-times scale, so "45" becomes 4.5
                        // stars. A non-numeric value throws NumberFormatException.
                        holder.ratingBar.setRating(Float.valueOf(findSupervisionApply.getRating())/10);
                        holder.evaluationTV.setVisibility(View.VISIBLE);
                        holder.evaluationTV.setText("评价："+findSupervisionApply.getEvaluation());
                    }
                    break;
                case "申请中":
                    holder.state_btn.setVisibility(View.VISIBLE);
                    holder.state_btn.setText(findSupervisionApply.getState());
                    // Here the state text is shown as a label that cannot be clicked.
                    holder.state_btn.setClickable(false);
                    if (!"0".equals(findSupervisionApply.getRating() )){
                        Log.d(TAG, "initState: getRating" + findSupervisionApply.getRating() );
                        holder.ratingBar.setVisibility(View.VISIBLE);
                        holder.ratingBar.setRating(Float.valueOf(findSupervisionApply.getRating())/10);
                        holder.evaluationTV.setVisibility(View.VISIBLE);
                        holder.evaluationTV.setText("评价："+findSupervisionApply.getEvaluation());
                    }
                    break;
                case "监督中":
                    holder.state_btn.setVisibility(View.VISIBLE);
                    holder.state_btn.setText("查看任务(长按联系ta)");
                    holder.state_btn.setOnClickListener(view -> {
                        Intent intent = new Intent(getActivity(), PlanSupervisionActivity.class);
                        // The order's auth id is passed as the "uid" extra to the plan activity.
                        intent.putExtra("uid",findSupervisionApply.getAuth_id());
                        getActivity().startActivity(intent);
                    });
                    holder.state_btn.setOnLongClickListener(view -> {
                        // The order's uid is parsed as a long for the chat intent; a non-numeric
                        // uid throws NumberFormatException.
                        getActivity().startActivity(ChatMainActivity.createChatIntent(getActivity(),
                                0, Long.parseLong(findSupervisionApply.getUid())));

                        // Returning true reports the long press as consumed.
                        return true;
                    });
                    break;
                case "退款中":
                    holder.state_btn.setVisibility(View.VISIBLE);
                    holder.state_btn.setText("同意退款");
                    holder.state_btn.setOnClickListener(view -> {
                        // The server reply is only toasted. The row switches to 已退款 locally at
                        // once and is rebound, so its button becomes 删除 without waiting for the
                        // reply.
                        OkHttpInstance.agreeRefundSupervisionApply(findSupervisionApply.getId(), result -> {
                            Toast.makeText(getActivity(), result, Toast.LENGTH_SHORT).show();
                        });
                        findSupervisionApply.setState("已退款");
                        initState(holder, position);
                    });
                    break;
                case "进行中":
                    holder.state_btn.setVisibility(View.VISIBLE);
                    holder.state_btn.setText("开始监督");
                    holder.state_btn.setOnClickListener(view -> {
                        // Same pattern as the refund button: the request starts, the state is set
                        // to 监督中 locally, and the row is rebound to show the view-task button.
                        OkHttpInstance.startSupervisionApply(findSupervisionApply.getId(), result -> {
                            Toast.makeText(getActivity(), result, Toast.LENGTH_SHORT).show();
                        });
                        findSupervisionApply.setState("监督中");
                        initState(holder, position);
                    });
                    break;

            }
        }

        @Override
        public int getItemCount() {
            return lists.size();
        }
    }
    public class ViewHolder extends RecyclerView.ViewHolder {
        private AudioRecorderFrame audioRecorderFrame;
        private UserInfoLayout userInfoLayout;
        private TextView money_tv,date_tv,time_tv,message_tv,evaluationTV;
        private Button state_btn;
        private RatingBar ratingBar;
        private LinearLayout linearLayout;
        private Drawable defaultBackground;

        public ViewHolder(View itemView) {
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
            // The layout's own background is kept so that a highlighted row can be restored when
            // this holder is reused.
            defaultBackground = linearLayout.getBackground();
        }
    }
}
