/*
 * Shows the current user's own published supervision requests as a paged pull-to-refresh list, and
 * each row can open its detail screen or be deleted. onViewCreated loads page 1 behind a wave
 * loading view. Refresh reloads page 1 and load-more appends the next page, and all three fetch by
 * the user id taken from CommonUtil. After each load the fragment's findSupervisionLists and the
 * adapter's list are the same object, so a row the adapter removes is also gone from the
 * fragment's list. Each bound row also requests the plans for its uid and date into a nested plan
 * adapter, and initState picks the row button from the item's state text.
 */
package xin.banghua.beiyuan0.discipline.supervision;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.valsarex.base_library.audio_recoard.AudioRecorderFrame;
import cn.valsarex.base_library.custom_ui.UserInfoLayout;
import cn.valsarex.base_library.list.FindSupervisionList;
import cn.valsarex.base_library.list.PlanList;
import cn.valsarex.base_library.utils.AlertUtil;
import cn.valsarex.base_library.utils.CommonUtil;
import cn.valsarex.base_library.utils.CusPullLoadMoreRecyclerView;
import cn.valsarex.base_library.utils.DateUtil;
import cn.valsarex.base_library.utils.OkHttpInstance;

import com.alibaba.fastjson.JSON;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import xin.banghua.beiyuan0.R;
import xin.banghua.beiyuan0.discipline.supervision.apply.FindSupervisionDetailActivity;

public class MyPublishedSupervisionListFragment extends Fragment {
    private static final String TAG = "MyPublishedSupervisionL";
    private String mParam1;
    private String mParam2;
    /**
     * Starts empty so the adapter has a non-null list before any response arrives. The first load
     * and each refresh replace it with a new list, and load-more extends it in place.
     */
    private List<FindSupervisionList> findSupervisionLists = new ArrayList<>();
    private CusPullLoadMoreRecyclerView pullLoadMoreRecyclerView;
    /**
     * Sent to the server as a decimal string. Only onRefresh sets it back to 1, and only
     * onLoadMore raises it.
     */
    private int pageIndex = 1; //懒加载当前页
    private ExampleFragmentAdapter exampleFragmentAdapter;
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    public MyPublishedSupervisionListFragment() {
        // Required empty public constructor
    }
    private String order="id";
    /**
     * Both strings go into the argument Bundle, which the fragment keeps when it is re-created,
     * and onCreate reads them back from there.
     */
    public static MyPublishedSupervisionListFragment newInstance(String param1, String param2) {
        MyPublishedSupervisionListFragment fragment = new MyPublishedSupervisionListFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments is null when the fragment is built with the empty constructor and not
        // through newInstance, and then both params stay null.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_my_published_supervision_list, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        pullLoadMoreRecyclerView = view.findViewById(R.id.pullLoadMoreRecyclerView);
        // The adapter receives the same list object the field holds, so the two stay in step until
        // a load assigns a new list and passes it on through setLists.
        exampleFragmentAdapter = new ExampleFragmentAdapter(findSupervisionLists);
        pullLoadMoreRecyclerView.setAdapter(exampleFragmentAdapter);
        pullLoadMoreRecyclerView.setLinearLayout();
        pullLoadMoreRecyclerView.setOnPullLoadMoreListener(new CusPullLoadMoreRecyclerView.PullLoadMoreListener() {
            @Override
            public void onRefresh() {
                // Refresh starts again from page 1, so the next load-more asks for page 2.
                pageIndex = 1;
                OkHttpInstance.getMyPublishedSupervision(pageIndex+"", CommonUtil.getInstance().getUserInfoList().getId(), response -> {
                    // The literal text "false" means there is nothing to show, and then the
                    // current list and adapter are left unchanged.
                    if(!response.equals("false")){
                        // The parsed list replaces the old one and setLists hands the adapter this
                        // same object, which keeps later appends and deletes shared between
                        // fragment and adapter.
                        findSupervisionLists = JSON.parseArray(response, FindSupervisionList.class);
                        exampleFragmentAdapter.setLists(findSupervisionLists);
                    }
                });
                // The pull indicator is closed after a fixed 1000 ms, whether or not the request
                // has answered by then.
                pullLoadMoreRecyclerView.postDelayed(() -> pullLoadMoreRecyclerView.setPullLoadMoreCompleted(),1000);
            }

            @Override
            public void onLoadMore() {
                // The page rises before the request is sent. For example, after the first load one
                // load-more asks for page "2" and a second asks for "3".
                pageIndex++;
                OkHttpInstance.getMyPublishedSupervision(pageIndex+"", CommonUtil.getInstance().getUserInfoList().getId(), response -> {
                    if(!response.equals("false")){
                        // The new page is appended in place to the shared list, so swapData
                        // receives the object the adapter already holds and only triggers a full
                        // redraw.
                        findSupervisionLists.addAll(JSON.parseArray(response, FindSupervisionList.class));
                        exampleFragmentAdapter.swapData(findSupervisionLists);
                    }
                });
                pullLoadMoreRecyclerView.postDelayed(() -> pullLoadMoreRecyclerView.setPullLoadMoreCompleted(),1000);
            }
        });
        // The wave loading view stays up until the first response's callback hides it, whichever
        // branch follows.
        pullLoadMoreRecyclerView.startWaveLoadingShow();
        OkHttpInstance.getMyPublishedSupervision(pageIndex+"", CommonUtil.getInstance().getUserInfoList().getId(), response -> {
            pullLoadMoreRecyclerView.stopWaveLoadingShow();
            if(!response.equals("false")){
                findSupervisionLists = JSON.parseArray(response,FindSupervisionList.class);
                exampleFragmentAdapter.setLists(findSupervisionLists);
            }else {
                // Only the first load shows the empty-state image, because refresh and load-more
                // keep the existing list when the answer is "false".
                pullLoadMoreRecyclerView.noDataShow(cn.valsarex.base_library.R.mipmap.bumeng_record_empty,"暂无数据");
            }
        });
    }
    /**
     * Caches the views of one item_find_supervision row, and initState configures custom_btn for
     * each bound item.
     */
    public class  ViewHolder extends RecyclerView.ViewHolder {
        private UserInfoLayout userInfoLayout;
        private RecyclerView planList;
        private AudioRecorderFrame audioRecorderFrame;
        private TextView message_tv,money_tv,date_tv,time_tv;
        private Button custom_btn;
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            userInfoLayout = itemView.findViewById(R.id.userInfoLayout);
            planList = itemView.findViewById(R.id.planList);
            audioRecorderFrame = itemView.findViewById(R.id.audioRecorderFrame0);
            message_tv = itemView.findViewById(R.id.message_tv);
            money_tv = itemView.findViewById(R.id.money_tv);
            date_tv = itemView.findViewById(R.id.date_tv);
            time_tv = itemView.findViewById(R.id.time_tv);
            custom_btn = itemView.findViewById(R.id.custom_btn);
        }
    }
    /**
     * Binds the shared supervision list to rows, and for each row builds a nested plan list
     * through ExampleFragmentAdapterPlan.
     */
    public class ExampleFragmentAdapter extends RecyclerView.Adapter<ViewHolder> {
        List<FindSupervisionList> findSupervisionLists=new ArrayList<>();
        public ExampleFragmentAdapter(List<FindSupervisionList> findSupervisionLists) {
            this.findSupervisionLists = findSupervisionLists;
        }
        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_find_supervision,parent,false);
            return new ViewHolder(view);
        }
        public void setLists(List<FindSupervisionList> lists) {
            this.findSupervisionLists = lists;
            notifyDataSetChanged();
        }
        /**
         * Takes the given list as the adapter's list and redraws every row with
         * notifyDataSetChanged.
         */
        public void swapData(List<FindSupervisionList>lists) {
            int positionStart=this.findSupervisionLists.size();
            int itemCount=lists.size();
            this.findSupervisionLists=lists;
            notifyDataSetChanged();
        }
        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            // 刷新执行
            Log.d(TAG, "onBindViewHolder: 刷新");
            // The lambdas below capture o and not position, so each listener acts on the item
            // bound now even after the list shifts.
            FindSupervisionList o = findSupervisionLists.get(position);
            // The whole row opens the detail screen with the item id under "find_supervision_id",
            // as the 进行中 button does for items dated today or later.
            holder.itemView.setOnClickListener(view -> {
                Intent intent = new Intent(getActivity(), FindSupervisionDetailActivity.class);
                intent.putExtra("find_supervision_id",o.getId());
                getActivity().startActivity(intent);
            });
            holder.userInfoLayout.initShow(o.getUserInfo());
            // Visibility is set on both branches because a recycled holder can still carry GONE or
            // VISIBLE from the row it showed before.
            if(TextUtils.isEmpty(o.getAudio())){
                holder.audioRecorderFrame.setVisibility(View.GONE);
            }else {
                holder.audioRecorderFrame.setVisibility(View.VISIBLE);
                holder.audioRecorderFrame.initShow(o.getAudio(),o.getAudio_during());
            }
            holder.message_tv.setText(o.getMessage());
            // The money value is shown with 乐园币 appended, so a value of 5 reads "5乐园币".
            holder.money_tv.setText(o.getMoney() + "乐园币");
            holder.date_tv.setText(DateUtil.superviseTodayTomorrow(o.getDate_ymd()));
            holder.time_tv.setText(o.getTime());
            // 数组包装，便于在回调中重新赋值
            List<PlanList>[] planLists = new List[]{new ArrayList<PlanList>()};
            // Each bind gives the nested list a fresh layout manager and an adapter that starts
            // empty, so a recycled row does not keep showing the previous row's plans.
            holder.planList.setLayoutManager(new LinearLayoutManager(getActivity()));
            ExampleFragmentAdapterPlan exampleFragmentAdapterPlan = new ExampleFragmentAdapterPlan(planLists[0]);
            holder.planList.setAdapter(exampleFragmentAdapterPlan);
            // 加载
            OkHttpInstance.getDatePlan(o.getUid(), o.getDate_ymd(), response -> {
                if (!response.equals("false")) {
                    planLists[0] = JSON.parseArray(response, PlanList.class);
                    Log.d(TAG, "initData: planLists:" + planLists[0].size());
                    exampleFragmentAdapterPlan.updateData(planLists[0]);
                }
            });
            // The button state is set last and reads the same position that was bound above.
            initState(holder,position);
        }
        /**
         * State strings are matched exactly. "进行中" shows either delete or a detail link depending
         * on the date. "已取消" and "已完成" always show delete. Any other state hides custom_btn and
         * clears its listener.
         */
        public void initState(ViewHolder holder, int position){
            FindSupervisionList o = findSupervisionLists.get(position);
            switch (o.getState()){
                case "进行中":
                    // Today's date and the item's date become yyyyMMdd integers, whose numeric
                    // order matches calendar order because year, month and day fill the digits
                    // from most to least significant. date_ymd must hold such an eight-digit
                    // number, or parseInt throws NumberFormatException.
                    int todayYMD = Integer.parseInt(new SimpleDateFormat("yyyyMMdd").format(new Date()));
                    int thisYMD = Integer.parseInt(o.getDate_ymd());
                    // 过去的监督，状态为进行中
                    if(thisYMD<todayYMD){
                        holder.custom_btn.setVisibility(View.VISIBLE);
                        holder.custom_btn.setText("删除");
                        holder.custom_btn.setOnClickListener(v->{
                            // The delete request is sent only after the dialog is confirmed. Its
                            // response removes the row locally and shows the server's response
                            // text as a toast.
                            CommonUtil.getInstance().startConfirm(getActivity(), "确认删除？", view -> {
                                OkHttpInstance.deleteFindSupervise(o.getId(), response -> {
                                    // This removes the row's item, then redraws the whole list.
                                    findSupervisionLists.remove(o);
                                    notifyDataSetChanged();
                                    Toast.makeText(getActivity(), response, Toast.LENGTH_SHORT).show();
                                });
                            });
                        });
                    }else {
                        // An item dated today or later shows its state text on the button, and the
                        // button opens the detail screen like a row click.
                        holder.custom_btn.setVisibility(View.VISIBLE);
                        holder.custom_btn.setText(o.getState());
                        holder.custom_btn.setOnClickListener(v->{
                            Intent intent = new Intent(getActivity(),FindSupervisionDetailActivity.class);
                            intent.putExtra("find_supervision_id",o.getId());
                            getActivity().startActivity(intent);
                        });
                    }
                    break;
                // Both closed states share one path: confirm, send the delete request, remove the
                // item locally, then toast the server's response.
                case "已取消":
                case "已完成":
                    holder.custom_btn.setVisibility(View.VISIBLE);
                    holder.custom_btn.setText("删除");
                    holder.custom_btn.setOnClickListener(v->{
                        CommonUtil.getInstance().startConfirm(getActivity(), "确认删除？", view -> {
                            OkHttpInstance.deleteFindSupervise(o.getId(), response -> {
                                findSupervisionLists.remove(o);
                                notifyDataSetChanged();
                                Toast.makeText(getActivity(), response, Toast.LENGTH_SHORT).show();
                            });
                        });
                    });
                    break;
                default:
                    holder.custom_btn.setVisibility(View.GONE);
                    holder.custom_btn.setOnClickListener(null);
                    break;
            }
        }

        @Override
        public int getItemCount() {
            // Counts the shared list, so appends and deletes change the row count once
            // notifyDataSetChanged runs.
            return findSupervisionLists.size();
        }
        /**
         * Holds the check image and the title of one plan row in a supervision item.
         */
        public class ViewHolderPlan extends RecyclerView.ViewHolder {
            private ImageView checkBox;
            private TextView planTitle;
            public ViewHolderPlan(@NonNull View itemView) {
                super(itemView);
                checkBox =itemView.findViewById(R.id.checkBox);
                planTitle = itemView.findViewById(R.id.planTitle);
            }
        }
        /**
         * A new instance is made for each bind of a supervision row. It starts with the empty list
         * it was given and is filled by updateData when that row's plan response arrives.
         */
        public class ExampleFragmentAdapterPlan extends RecyclerView.Adapter<ViewHolderPlan> {
            List<PlanList> planLists=new ArrayList<>();
            public ExampleFragmentAdapterPlan(List<PlanList> planLists) {
                this.planLists=planLists;
            }
            @NonNull
            @Override
            public ViewHolderPlan onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_plan_list_item_concision,parent,false);
                return new ViewHolderPlan(view);
            }

            /**
             * Replaces the whole plan list and redraws it. Passing null leaves the nested list
             * showing no rows, because getItemCount checks for null.
             */
            public void updateData(List<PlanList> lists) {
                this.planLists = lists;
                notifyDataSetChanged();
                Log.d(TAG, "updateData: gx");
            }

            @Override
            public void onBindViewHolder(@NonNull ViewHolderPlan holder, int position) {
                // 刷新执行
                Log.d(TAG, "onBindViewHolder: 刷新");
                // The local planList is captured by the title's click listener, so the popup shows
                // the description of the plan bound here.
                PlanList planList = planLists.get(position);
                holder.planTitle.setText(planList.getTitle());
                // The title colour shows whether a plan has a description: text_color_1_1 when it
                // is empty and text_color_1_2 otherwise. The click popup follows the same split
                // and shows 没有描述 when there is no description text.
                if(TextUtils.isEmpty(planList.getDescription())){
                    holder.planTitle.setTextColor(getActivity().getColor(R.color.text_color_1_1));
                }else {
                    holder.planTitle.setTextColor(getActivity().getColor(R.color.text_color_1_2));
                }
                holder.planTitle.setOnClickListener(v->{
                    if(TextUtils.isEmpty(planList.getDescription())){
                        AlertUtil.showPop(getActivity(),"没有描述",v);
                    }else {
                        AlertUtil.showPop(getActivity(),planList.getDescription(),v);
                    }
                });
                // An end_time of "0" means the plan is not finished, so it gets an empty box and
                // an underline. Any other value gets a checked box and a strike-through. Each branch
                // clears the other decoration and keeps the other paint flags, so only one of the
                // two decorations is on at a time.
                if(planList.getEnd_time().equals("0")){
                    holder.checkBox.setImageResource(R.mipmap.unchecked_box);
                    holder.planTitle.setPaintFlags((holder.planTitle.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG) | Paint.UNDERLINE_TEXT_FLAG);
                }else {
                    holder.checkBox.setImageResource(R.mipmap.checked_box);
                    holder.planTitle.setPaintFlags((holder.planTitle.getPaintFlags() & ~Paint.UNDERLINE_TEXT_FLAG) | Paint.STRIKE_THRU_TEXT_FLAG);
                }
            }

            @Override
            public int getItemCount() {
                // Returns 0 for a null list, so a null plan list shows no rows.
                return planLists!=null?planLists.size():0;
            }
        }
    }
}
