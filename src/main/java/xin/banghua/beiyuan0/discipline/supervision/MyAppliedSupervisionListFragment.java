/*
 * Shows a paged, pull-to-refresh list of supervision applications fetched for the current user,
 * and lets each row act on its application according to its date and state. onViewCreated loads
 * page 1 into findSupervisionLists, a reference the fragment and ExampleFragmentAdapter both hold:
 * refresh replaces it, and load-more builds a longer copy that reaches the adapter through
 * swapData. Each bound row starts its own request for the user's plans on that row's date and
 * fills a nested ExampleFragmentAdapterPlan. initState picks the row's button label, click actions
 * and rating display from the date and the application's state string, and calls itself again
 * after a local state change.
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
import xin.banghua.beiyuan0.discipline.supervision.apply.PlanSupervisionActivity;
import xin.banghua.jd_chat.ui.ChatMainActivity;

/**
 * Fragment hosting the list; it reads the current user id from CommonUtil and a highlighted
 * application id from the host Activity's intent, so both must be available once the view exists.
 */
public class MyAppliedSupervisionListFragment extends Fragment {


    /**
     * Keys under which newInstance stores its two strings and onCreate reads them back.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private static final String TAG = "MyAppliedSupervisionLis";

    /**
     * Stay null when the fragment is built without an arguments Bundle.
     */
    private String mParam1;
    private String mParam2;

    public MyAppliedSupervisionListFragment() {
        // Required empty public constructor
    }

    /**
     * Puts both strings in the arguments Bundle rather than in fields, so they are still there
     * when the framework recreates the fragment through the empty constructor.
     */
    public static MyAppliedSupervisionListFragment newInstance(String param1, String param2) {
        MyAppliedSupervisionListFragment fragment = new MyAppliedSupervisionListFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments is null when the fragment was created with the constructor directly.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    CusPullLoadMoreRecyclerView pullLoadMoreRecyclerView;
    ExampleFragmentAdapter exampleFragmentAdapter;
    /**
     * Reassigned on every load instead of mutated, so the adapter only sees new data when setLists
     * or swapData hands it the new reference.
     */
    List<FindSupervisionList> findSupervisionLists=new ArrayList<>();
    /**
     * One-based page number, sent to the server as a string; refresh resets it to 1 and load-more
     * raises it before requesting.
     */
    int pageIndex=1;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The inflated layout must contain the view with id pullLoadMoreRecyclerView that
        // onViewCreated looks up.
        return inflater.inflate(R.layout.fragment_my_published_supervision_list, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        pullLoadMoreRecyclerView = view.findViewById(R.id.pullLoadMoreRecyclerView);
        // The adapter starts with the empty list; the first-page request at the end of this method
        // replaces it.
        exampleFragmentAdapter = new ExampleFragmentAdapter(findSupervisionLists);
        pullLoadMoreRecyclerView.setAdapter(exampleFragmentAdapter);
        pullLoadMoreRecyclerView.setLinearLayout();
        pullLoadMoreRecyclerView.setOnPullLoadMoreListener(new CusPullLoadMoreRecyclerView.PullLoadMoreListener(){
            @Override
            public void onRefresh() {
                // A refresh restarts at page 1, so the next load-more asks for page 2 again.
                pageIndex=1;
                OkHttpInstance.getMyAppliedSupervision(pageIndex+"",
                        CommonUtil.getInstance().getUserInfoList().getId(),s -> {
                    // The literal reply "false" means no data; the list shown stays as it was.
                    if(!s.equals("false")){
                        findSupervisionLists = JSON.parseArray(s,FindSupervisionList.class);
                        exampleFragmentAdapter.setLists(findSupervisionLists);
                    }
                });
                // The spinner is stopped after a fixed 1000 ms, whether or not the reply has
                // arrived by then.
                pullLoadMoreRecyclerView.postDelayed(() -> pullLoadMoreRecyclerView.setPullLoadMoreCompleted(), 1000);
            }

            @Override
            public void onLoadMore() {
                // Raised before the request, so after the first page a pull-up asks for "2", the
                // next one for "3".
                pageIndex=pageIndex+1;
                OkHttpInstance.getMyAppliedSupervision(pageIndex+"",
                        CommonUtil.getInstance().getUserInfoList().getId(),s -> {
                    if(!s.equals("false")){
                        // Builds a grown copy, so the adapter can still see its old size when the
                        // new page is handed over.
                        List<FindSupervisionList> grownLists = new ArrayList<>(findSupervisionLists);
                        grownLists.addAll(JSON.parseArray(s,FindSupervisionList.class));
                        findSupervisionLists = grownLists;
                        // swapData reads the adapter's old size to know where the new rows start.
                        exampleFragmentAdapter.swapData(findSupervisionLists);
                    }
                });
                pullLoadMoreRecyclerView.postDelayed(() -> pullLoadMoreRecyclerView.setPullLoadMoreCompleted(), 1000);
            }
        });
        // The wave animation runs until the first reply, and the callback stops it whatever the
        // reply is.
        pullLoadMoreRecyclerView.startWaveLoadingShow();
        OkHttpInstance.getMyAppliedSupervision(pageIndex+"",
                CommonUtil.getInstance().getUserInfoList().getId(), s->{
            pullLoadMoreRecyclerView.stopWaveLoadingShow();
            if(!s.equals("false")){
                findSupervisionLists=JSON.parseArray(s,FindSupervisionList.class);
                exampleFragmentAdapter.setLists(findSupervisionLists);
            }else{
                // Only the first load shows this empty state, with the image and the text "暂无数据".
                pullLoadMoreRecyclerView.noDataShow(cn.valsarex.base_library.R.mipmap.bumeng_record_empty,"暂无数据");
            }
        });
    }

    /**
     * Binds one card per application; all row actions live in initState, which bind calls last.
     */
    public class ExampleFragmentAdapter extends RecyclerView.Adapter<ViewHolder>{
        List<FindSupervisionList> findSupervisionLists=new ArrayList<>();

        public ExampleFragmentAdapter(List<FindSupervisionList> findSupervisionLists) {
            this.findSupervisionLists = findSupervisionLists;
        }

        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_find_supervision, parent, false);
            return new ViewHolder(view);
        }

        /**
         * Replaces the whole list and redraws every row; used for the first page and for refresh.
         */
        public void setLists(List<FindSupervisionList> findSupervisionLists) {
            this.findSupervisionLists = findSupervisionLists;
            notifyDataSetChanged();
        }
        /**
         * Assumes the new list begins with the old items and only adds a tail. Example: old size
         * 10, new size 15 gives notifyItemRangeInserted(10, 5).
         */
        public void swapData(List<FindSupervisionList> findSupervisionLists){
            int postionInsert=this.findSupervisionLists.size();
            int countAdd= findSupervisionLists.size()-postionInsert;
            this.findSupervisionLists = findSupervisionLists;
            notifyItemRangeInserted(postionInsert,countAdd);
        }
        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            Log.d(TAG, "onBindViewHolder: 刷新");
            FindSupervisionList findSupervisionList = findSupervisionLists.get(position);
            // Holders are reused, so both branches set a colour: the row whose application id
            // equals the intent extra "find_supervision_apply_id" gets bgColor, every other row
            // white.
            if(findSupervisionList.getFindSupervisionApply().getId().equals(getActivity().getIntent().getStringExtra("find_supervision_apply_id"))){
                holder.linearLayout.setBackgroundColor(getActivity().getColor(R.color.bgColor));
            }else{
                holder.linearLayout.setBackgroundColor(getActivity().getColor(R.color.white));
            }
            holder.userInfoLayout.initShow(findSupervisionList.getUserInfo());
            // Visibility is set in both branches because a reused holder may carry the previous
            // row's state.
            if (TextUtils.isEmpty(findSupervisionList.getAudio())) {
                holder.audioRecorderFrame.setVisibility(View.GONE);
            }else{
                holder.audioRecorderFrame.setVisibility(View.VISIBLE);
                holder.audioRecorderFrame.initShow(findSupervisionList.getAudio(),findSupervisionList.getAudio_during());
            }
            holder.message_tv.setText(findSupervisionList.getMessage());
            holder.money_tv.setText(findSupervisionList.getMoney()+"乐园币");
            holder.date_tv.setText(DateUtil.superviseTodayTomorrow(findSupervisionList.getDate_ymd()));
            holder.time_tv.setText(findSupervisionList.getTime());
            // A one-element array lets the callback below store a new list, since a lambda can
            // only capture effectively final locals.
            List<PlanList> [] planLists = new List[]{new ArrayList<>()};

            holder.planList.setLayoutManager(new LinearLayoutManager(getActivity()));
            ExampleFragmentAdapterPlan exampleFragmentAdapterPlan = new ExampleFragmentAdapterPlan(planLists[0]);
            holder.planList.setAdapter(exampleFragmentAdapterPlan);
            // Plans are fetched on every bind, keyed by the row's uid and date; the reply goes to
            // the adapter created in this bind.
            OkHttpInstance.getDatePlan(findSupervisionList.getUid(), findSupervisionList.getDate_ymd(), s -> {
                if(!s.equals("false")) {
                    planLists[0] = JSON.parseArray(s, PlanList.class);
                    Log.d(TAG, "initData: planLists:" + planLists[0].size());
                    exampleFragmentAdapterPlan.updateData(planLists[0]);
                }
            });
            // Rating and evaluation start hidden; initState shows them only for rated rows in a
            // finished state.
            holder.ratingBar.setVisibility(View.GONE);
            holder.ratingBar.setIsIndicator(true);
            holder.evaluationTV.setVisibility(View.GONE);
            initState(holder,position);
        }


        /**
         * Sets the button for one row; called from onBindViewHolder and again from click handlers
         * after a local state change.
         */
        public void initState(ViewHolder holder,int position){
            FindSupervisionList findSupervisionList = findSupervisionLists.get(position);
            // Only the "监督中" case sets a long-click action, so a reused holder must lose the old
            // one first.
            holder.custom_btn.setOnLongClickListener(null);
            //先判断是不是已经过了那一天，如果全部当做已经完成都可以删除
            if(Integer.parseInt(findSupervisionList.getDate_ymd()) <
                    Integer.parseInt(new SimpleDateFormat("yyyyMMdd").format(new Date()))){
                // yyyyMMdd strings sort the same way as their integer values, so a plain integer
                // compare tells whether the row's day is before today; such rows get a delete
                // button whatever their state.
                holder.custom_btn.setVisibility(View.VISIBLE);
                holder.custom_btn.setText("删除");
                holder.custom_btn.setOnClickListener(v->{
                    // The delete request is sent only after the user confirms in the dialog.
                    CommonUtil.getInstance().startConfirm(getActivity(),"确认删除？",v2->{
                        //删除申请
                        OkHttpInstance.deleteSuperviseApply(findSupervisionList.getFindSupervisionApply().getId(), s2 -> {
                            // Removes the row's item. notifyDataSetChanged then rebinds every row.
                            // Removal happens whatever text the server returns, and that text is
                            // shown in the toast.
                            findSupervisionLists.remove(findSupervisionList);
                            notifyDataSetChanged();
                            Toast.makeText(getActivity(),s2,Toast.LENGTH_SHORT).show();
                        });
                    });
                });
            }else{
                // For today or later the state string decides; "申请中" falls to default here and is
                // handled after the switch.
                switch (findSupervisionList.getFindSupervisionApply().getState()){
                    case "进行中":
                        holder.custom_btn.setVisibility(View.VISIBLE);
                        holder.custom_btn.setText("开始监督");
                        holder.custom_btn.setOnClickListener(v->{
                            //开始监督
                            OkHttpInstance.startSupervisionApply(findSupervisionList.getFindSupervisionApply().getId(), s -> {
                                Toast.makeText(getActivity(),s,Toast.LENGTH_SHORT).show();
                            });
                            // The state is changed locally right after sending the request, not in
                            // its callback, and initState runs again so the button shows the "监督中"
                            // actions at once.
                            findSupervisionList.getFindSupervisionApply().setState("监督中");
                            initState(holder,position);
                        });
                        break;
                    case "监督中":
                        holder.custom_btn.setVisibility(View.VISIBLE);
                        holder.custom_btn.setText("查看任务(长按联系ta)");
                        holder.custom_btn.setOnClickListener(v->{
                            //查看
                            Intent intent=new Intent(getActivity(), PlanSupervisionActivity.class);
                            // PlanSupervisionActivity is told which user's plans to show through
                            // the "uid" extra.
                            intent.putExtra("uid", findSupervisionList.getUid());
                            getActivity().startActivity(intent);
                        });
                        // The long press opens a chat with the row's uid; Long.parseLong throws
                        // NumberFormatException if the uid is not a decimal number.
                        holder.custom_btn.setOnLongClickListener(v->{
                            //联系
                            getActivity().startActivity(ChatMainActivity.createChatIntent(getActivity(),
                                    0L, Long.parseLong(findSupervisionList.getUid())));
                            // Returning true consumes the long press, so no click follows on
                            // release.
                            return true;
                        });
                        break;
                    case "退款中":
                        holder.custom_btn.setVisibility(View.VISIBLE);
                        holder.custom_btn.setText("同意退款");
                        holder.custom_btn.setOnClickListener(v->{
                            //同意退款
                            OkHttpInstance.agreeRefundSupervisionApply(findSupervisionList.getFindSupervisionApply().getId(), s ->{
                                Toast.makeText(getActivity(),s,Toast.LENGTH_SHORT).show();
                            });
                            // Same local update as starting supervision: after "已退款" the rerun of
                            // initState shows the delete button and any rating.
                            findSupervisionList.getFindSupervisionApply().setState("已退款");
                            initState(holder,position);
                        });
                        break;
                    // Refunded and completed rows share one branch: a confirmed delete, plus the
                    // rating if one exists.
                    case "已退款":
                    case "已完成":

                        holder.custom_btn.setVisibility(View.VISIBLE);
                        holder.custom_btn.setText("删除");
                        holder.custom_btn.setOnClickListener(v->{
                            CommonUtil.getInstance().startConfirm(getActivity(),"确认删除？",v2->{
                                //删除申请
                                OkHttpInstance.deleteSuperviseApply(findSupervisionList.getFindSupervisionApply().getId(), s2 -> {
                                    // Same removal as the past-day branch: the row's item,
                                    // followed by a full rebind.
                                    findSupervisionLists.remove(findSupervisionList);
                                    notifyDataSetChanged();
                                    Toast.makeText(getActivity(),s2,Toast.LENGTH_SHORT).show();
                                });
                            });
                        });
                        //判断有没有评价
                        if("0".equals(findSupervisionList.getFindSupervisionApply().getRating())){
                            //没评价
                        }else{
                            Log.d(TAG, "initState: getRating"+findSupervisionList.getFindSupervisionApply().getRating());
                            // A rating of "0" means not rated, and the bar and evaluation stay
                            // hidden from bind.
                            holder.ratingBar.setVisibility(View.VISIBLE);
                            // The stored rating is in tenths of a star: "45" becomes 4.5.
                            holder.ratingBar.setRating(Float.valueOf(findSupervisionList.getFindSupervisionApply().getRating())/10);
                            holder.evaluationTV.setVisibility(View.VISIBLE);
                            holder.evaluationTV.setText(findSupervisionList.getFindSupervisionApply().getEvaluation());
                        }
                        break;
                    default:
                        break;
                }
                // Runs after the switch; the button just shows the state text and is made
                // unclickable.
                if(findSupervisionList.getFindSupervisionApply().getState().equals("申请中")){
                    holder.custom_btn.setVisibility(View.VISIBLE);
                    holder.custom_btn.setText(findSupervisionList.getFindSupervisionApply().getState());
                    // Setting a click listener on this button in a later bind makes it clickable
                    // again, because setOnClickListener also sets the view clickable.
                    holder.custom_btn.setClickable(false);
                    //判断有没有评价
                    if("0".equals(findSupervisionList.getFindSupervisionApply().getRating())){
                        //没评价
                    }else{
                        Log.d(TAG, "initState: getRating"+findSupervisionList.getFindSupervisionApply().getRating());
                        holder.ratingBar.setVisibility(View.VISIBLE);
                        holder.ratingBar.setRating(Float.valueOf(findSupervisionList.getFindSupervisionApply().getRating())/10);
                        holder.evaluationTV.setVisibility(View.VISIBLE);
                        holder.evaluationTV.setText(findSupervisionList.getFindSupervisionApply().getEvaluation());
                    }
                }

            }
        }


        @Override
        public int getItemCount() {
            // Follows whichever list was last handed over by setLists, swapData or a delete.
            return findSupervisionLists.size();
        }
        /**
         * Nested adapter listing one user's plans for a day inside a card; it starts empty and
         * updateData fills it when the reply arrives.
         */
        public class ExampleFragmentAdapterPlan extends RecyclerView.Adapter<ViewHolderPlan>{
            List<PlanList> planLists=new ArrayList<>();

            public ExampleFragmentAdapterPlan(List<PlanList> planLists) {
                this.planLists = planLists;
            }

            @Override
            public ViewHolderPlan onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_plan_list_item_concision, parent, false);
                return new ViewHolderPlan(view);
            }
            /**
             * Replaces the list with the parsed reply and redraws all plan rows.
             */
            public void updateData(List<PlanList> planLists){
                this.planLists=planLists;
                notifyDataSetChanged();
                Log.d(TAG, "updateData: gx");
            }

            @Override
            public void onBindViewHolder(@NonNull ViewHolderPlan holder, int position) {
                Log.d(TAG, "onBindViewHolder: 刷新");
                PlanList planList = planLists.get(position);
                holder.planTitle.setText(planList.getTitle());
                // The title colour tells whether the plan has a description: text_color_1_1
                // without one, text_color_1_2 with one.
                if(TextUtils.isEmpty(planList.getDescription())){
                    holder.planTitle.setTextColor(getActivity().getColor(R.color.text_color_1_1));
                }else{
                    holder.planTitle.setTextColor(getActivity().getColor(R.color.text_color_1_2));
                }


                // Tapping the title shows the description in a popup anchored to the title, or
                // "没有描述" when it is empty.
                holder.planTitle.setOnClickListener(v->{
                    if(TextUtils.isEmpty(planList.getDescription())){
                        AlertUtil.showPop(getActivity(),"没有描述",v);
                    }else{
                        AlertUtil.showPop(getActivity(),planList.getDescription(),v);
                    }
                });
                // An end_time of "0" means the plan is not finished: unchecked box and underline.
                // Any other value means checked and struck through. The other paint flags are kept.
                if(planList.getEnd_time().equals("0")){
                    //没有完成
                    holder.checkBox.setImageResource(R.mipmap.unchecked_box);
                    // Clears strike-through and sets underline with bit masks, keeping every other
                    // paint flag the TextView already has.
                    holder.planTitle.setPaintFlags((holder.planTitle.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG) | Paint.UNDERLINE_TEXT_FLAG);
                }else{
                    holder.checkBox.setImageResource(R.mipmap.checked_box);
                    // The reverse of the unfinished case: underline off, strike-through on.
                    holder.planTitle.setPaintFlags((holder.planTitle.getPaintFlags() & ~Paint.UNDERLINE_TEXT_FLAG) | Paint.STRIKE_THRU_TEXT_FLAG);
                }
            }

            @Override
            public int getItemCount() {
                // Guards a null list, reporting zero rows instead of throwing.
                if (planLists==null){
                    return 0;
                }else{
                    return planLists.size();
                }
            }
        }
        /**
         * Holds the check icon and title of one plan row, looked up once per inflated view.
         */
        public class ViewHolderPlan extends RecyclerView.ViewHolder{
            ImageView checkBox;
            TextView planTitle;
            public ViewHolderPlan(@NonNull View itemView) {
                super(itemView);
                checkBox=itemView.findViewById(R.id.checkBox);
                planTitle=itemView.findViewById(R.id.planTitle);
            }
        }
    }

    /**
     * Caches the views of one application card so binds don't search the layout again.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        UserInfoLayout userInfoLayout;
        RecyclerView planList;
        AudioRecorderFrame audioRecorderFrame;
        TextView message_tv, money_tv, date_tv, time_tv;
        Button custom_btn;
        RatingBar ratingBar;
        TextView evaluationTV;
        LinearLayout linearLayout;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            userInfoLayout=itemView.findViewById(R.id.userInfoLayout);
            planList=itemView.findViewById(R.id.planList);
            // The audio frame's id in item_find_supervision is audioRecorderFrame0.
            audioRecorderFrame=itemView.findViewById(R.id.audioRecorderFrame0);
            message_tv=itemView.findViewById(R.id.message_tv);
            money_tv=itemView.findViewById(R.id.money_tv);
            date_tv=itemView.findViewById(R.id.date_tv);
            time_tv=itemView.findViewById(R.id.time_tv);
            custom_btn=itemView.findViewById(R.id.custom_btn);
            ratingBar=itemView.findViewById(R.id.ratingBar);
            evaluationTV=itemView.findViewById(R.id.evaluationTV);
            // The card's root layout, whose background marks the highlighted application.
            linearLayout=itemView.findViewById(R.id.linearLayout);
        }
    }
}
