/*
 * Shows a pull-to-load-more list of supervision posts, where each row has buttons that depend on
 * the post's state. onViewCreated connects an adapter to a shared list and requests page one. If
 * the hosting activity's intent carries a find_supervision_apply_id, it then fetches that post and
 * puts it on top. Pulling up fetches the next page and appends it. onBindViewHolder fills the
 * common fields and passes the row to initState, which maps the state string to button labels and
 * actions. State-changing actions call initState again on the same holder instead of notifying the
 * adapter, while deletes redraw the whole list.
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
import xin.banghua.beiyuan0.discipline.supervision.apply.EvaluationSupervisionItemDialog;
import xin.banghua.beiyuan0.discipline.supervision.apply.RefundSupervisionActivity;
import xin.banghua.jd_chat.ui.ChatMainActivity;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link SuperviseMeOrderFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class SuperviseMeOrderFragment extends Fragment {
    /**
     * At 23 characters, this tag fits the length limit older Android releases put on log tags.
     */
    private static final String TAG = "SuperviseMeOrderFragmen";

    /**
     * Bundle keys under which newInstance stores its two strings and onCreate reads them back.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";


    /**
     * Copied from the arguments in onCreate, and left null when the fragment has no arguments;
     * newInstance("","") gives empty strings.
     */
    private String mParam1;
    private String mParam2;

    private CusPullLoadMoreRecyclerView pullLoadMoreRecyclerView;
    /**
     * Backing list handed to the adapter in onViewCreated. It is replaced by page one's parsed
     * list when that arrives, and from then on the fragment and adapter share that same list
     * object, so the id-based insert and later appends both act on it.
     */
    private List<FindSupervisionApply> lists=new ArrayList<>();
    /**
     * Page number sent to the server as a string. Page one is loaded first, and each load-more
     * raises it before asking, so the first pull-up requests "2" and the next "3".
     */
    private int pageIndex=1;
    public SuperviseMeOrderFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment SuperviseMeOrderFragment.
     */
    public static SuperviseMeOrderFragment newInstance(String param1, String param2) {
        // Arguments go in a Bundle so the framework can hand them back when it recreates the
        // fragment through the empty constructor.
        SuperviseMeOrderFragment fragment = new SuperviseMeOrderFragment();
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
        return inflater.inflate(R.layout.fragment_supervise_me_order, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        pullLoadMoreRecyclerView = view.findViewById(R.id.pullLoadMoreRecyclerView);

        // The adapter starts with the still empty list; rows appear only once page one arrives and
        // setFindSupervisionApplys is called.
        ExampleFragmentAdapter exampleFragmentAdapter=new ExampleFragmentAdapter(lists);
        pullLoadMoreRecyclerView.setAdapter(exampleFragmentAdapter);
        pullLoadMoreRecyclerView.getRecyclerView().setLayoutManager(new LinearLayoutManager(getActivity()));
        pullLoadMoreRecyclerView.setLinearLayout();

        pullLoadMoreRecyclerView.setOnPullLoadMoreListener(new CusPullLoadMoreRecyclerView.PullLoadMoreListener() {
        @Override
        public void onRefresh() {
            // Pull-down reloads nothing; it only ends the refresh indicator after 1000 ms.
            pullLoadMoreRecyclerView.postDelayed(()->pullLoadMoreRecyclerView.setPullLoadMoreCompleted(),1000);
        }
        @Override
        public void onLoadMore() {
            // Raised before the request so that it names the next page.
            pageIndex++;
            OkHttpInstance.getSuperviseMeOrder(pageIndex+"",response -> {
                // A body of exactly "false" is taken as no further rows, and nothing is appended.
                if(response.equals("false")) return;
                exampleFragmentAdapter.swapData(JSON.parseArray(response,FindSupervisionApply.class));
            });
            // The indicator is closed after a fixed 1000 ms, whether or not the response has
            // arrived by then.
            pullLoadMoreRecyclerView.postDelayed(()->pullLoadMoreRecyclerView.setPullLoadMoreCompleted(),1000);
        }
    });

        // The wave loading view stays up until the first-page response arrives, whatever that
        // response contains.
        pullLoadMoreRecyclerView.startWaveLoadingShow();
        OkHttpInstance.getSuperviseMeOrder(pageIndex+"",response -> {
            pullLoadMoreRecyclerView.stopWaveLoadingShow();
            // A "false" body for page one shows the empty-state image with the no-data text, and
            // the list stays empty.
            if(response.equals("false")){
                pullLoadMoreRecyclerView.noDataShow(cn.valsarex.base_library.R.mipmap.bumeng_record_empty,"暂无数据");
                return;
            }
            // Page one replaces the list object, and passing it to the adapter makes both hold the
            // same list.
            lists=JSON.parseArray(response,FindSupervisionApply.class);
            exampleFragmentAdapter.setFindSupervisionApplys(lists);
            // When started with a find_supervision_apply_id extra, that post is fetched and
            // inserted at slot 0 ahead of the first row of page one,
            // which is why onBindViewHolder highlights position 0 and hides the same id elsewhere.
            if(getActivity()!=null && !TextUtils.isEmpty(getActivity().getIntent().getStringExtra("find_supervision_apply_id"))){
                // This request is only made inside page one's callback, after the list has been
                // set, so the insert at index 0 goes into the list the adapter now holds.
                OkHttpInstance.getSupervisionApplyById(getActivity().getIntent().getStringExtra("find_supervision_apply_id"),responseById -> {
//                    根据传入id的值获取发布的监督帖子，将该帖子显示到页面的顶部。
                    FindSupervisionApply findSupervisionApply=JSON.parseObject(responseById,FindSupervisionApply.class);
                    lists.add(0,findSupervisionApply);
                    // A full redraw rebinds every row, because every position has shifted by one.
                    exampleFragmentAdapter.setFindSupervisionApplys(lists);
                });
            }
        });
    }
    /**
     * Looks up each row's views once. Holders are reused for other items, which is why binding
     * resets visibility, background, hidden views and the long-press listener.
     */
    public  class ViewHolder extends RecyclerView.ViewHolder {
        private AudioRecorderFrame audioRecorderFrame;
        private  TextView message_tv;
        private UserInfoLayout userInfoLayout;
        private TextView money_tv;
        private TextView date_tv;
        private TextView time_tv;
        private Button finish_btn;
        private Button refund_btn;
        private TextView evaluationTV;
        private RatingBar ratingBar;
        private LinearLayout linearLayout;
        /**
         * Background from the layout, kept so that a highlighted row can be restored when the
         * holder is rebound to another item.
         */
        private Drawable defaultBackground;

        public ViewHolder(View itemView) {
            super(itemView);
            audioRecorderFrame=itemView.findViewById(R.id.audioRecorderFrame);
            message_tv=itemView.findViewById(R.id.message_tv);
            userInfoLayout=itemView.findViewById(R.id.userInfoLayout);
            money_tv=itemView.findViewById(R.id.money_tv);
            date_tv=itemView.findViewById(R.id.date_tv);
            finish_btn=itemView.findViewById(R.id.finish_btn);
            time_tv=itemView.findViewById(R.id.time_tv);
            refund_btn=itemView.findViewById(R.id.refund_btn);
            ratingBar=itemView.findViewById(R.id.ratingBar);
            evaluationTV=itemView.findViewById(R.id.evaluationTV);
            linearLayout=itemView.findViewById(R.id.linearLayout);
            defaultBackground=linearLayout.getBackground();
        }

    }
    /**
     * Binds FindSupervisionApply items to rows. Its list field is the one every edit goes through,
     * and indexes in it are the adapter positions.
     */
    public class ExampleFragmentAdapter extends RecyclerView.Adapter<ViewHolder> {
        /**
         * This empty list is replaced by the constructor argument straight away.
         */
        List<FindSupervisionApply> lists=new ArrayList<>();

        public ExampleFragmentAdapter(List<FindSupervisionApply> findSupervisionApplys) {
            this.lists=findSupervisionApplys;
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view= LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_supervise_me_order_item,parent,false);
            return new ViewHolder(view);
        }
        public void setFindSupervisionApplys( List<FindSupervisionApply> results){
            this.lists=results;
            // Every row is rebound, which also refreshes the top-row highlight after an insert at
            // index 0.
            notifyDataSetChanged();
        }
        /**
         * Appends the given page and signals an inserted range instead of a full redraw, so rows
         * already on screen are not rebound.
         */
        public void swapData(List<FindSupervisionApply> results){
            // With 10 rows shown and a page of 10 arriving, index is 10 and rows 10 to 19 are
            // announced as inserted.
            int index = lists.size();
            int size = results.size();
            this.lists.addAll(results);
            notifyItemRangeInserted(index, size);
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder,int position) {
            Log.d(TAG, "onBindViewHolder: 刷新");
            FindSupervisionApply findSupervisionApply=lists.get(position);
            // Visibility and background are reset first because the holder may last have shown the
            // highlighted or hidden item.
            holder.itemView.setVisibility(View.VISIBLE);
            holder.linearLayout.setBackground(holder.defaultBackground);
            // A null extra never equals an id, so without the extra no row is tinted or hidden.
            // With the extra, the copy at position 0 is tinted and any other copy, such as the
            // same post inside page one, is collapsed with GONE.
            if(findSupervisionApply.getId().equals(getActivity().getIntent().getStringExtra("find_supervision_apply_id")) && position==0){
                holder.linearLayout.setBackground(new ColorDrawable(getActivity().getResources().getColor(R.color.bgColor60)));
            }
            else if(findSupervisionApply.getId().equals(getActivity().getIntent().getStringExtra("find_supervision_apply_id"))){
                holder.itemView.setVisibility(View.GONE);
            }
            holder.userInfoLayout.initShow(findSupervisionApply.getUserInfo());
            holder.money_tv.setText(findSupervisionApply.getMoney()+"乐园币");
            holder.date_tv.setText(DateUtil.superviseTodayTomorrow(findSupervisionApply.getDate_ymd()));
            holder.time_tv.setText(findSupervisionApply.getTime());
            // Rating and evaluation start hidden; only the rated branch of 已完成 in initState shows
            // them again.
            holder.ratingBar.setVisibility(View.GONE);
            holder.evaluationTV.setVisibility(View.GONE);

            // Empty or null audio hides the player; otherwise the player gets the audio value and
            // its duration.
            if(TextUtils.isEmpty(findSupervisionApply.getAudio())) holder.audioRecorderFrame.setVisibility(View.GONE);
            else {
                holder.audioRecorderFrame.setVisibility(View.VISIBLE);
                holder.audioRecorderFrame.initShow(findSupervisionApply.getAudio(),findSupervisionApply.getAudio_during());
            }
            holder.message_tv.setText("留言："+findSupervisionApply.getMessage());
            initState(holder,position);
        }

        /**
         * Sets both buttons from the item's state string. Click handlers capture this holder and
         * position, change the item in the list, and call initState again to redraw just this row.
         * A state that matches no case leaves the buttons as this holder last had them.
         */
        public void initState(@NonNull ViewHolder holder, int position) {
            FindSupervisionApply findSupervisionApply=lists.get(position);
            String state=findSupervisionApply.getState();
            // Clears any long-press chat handler left from an earlier binding, since only the 监督中
            // branch sets one.
            holder.finish_btn.setOnLongClickListener(null);
            switch (state){
                case "监督中":
                    holder.finish_btn.setVisibility(View.VISIBLE);
                    holder.finish_btn.setText("完成监督(长按联系ta)");
                    holder.finish_btn.setClickable(true);
                    holder.finish_btn.setOnClickListener(v->{
                        // Nothing is sent until the user confirms the dialog.
                        CommonUtil.getInstance().startConfirm(getActivity(), "确认已完成监督？", confirmedView -> {
                            OkHttpInstance.finishSupervisionApply(findSupervisionApply.getId(),response -> {
                                Toast.makeText(getActivity(),response,Toast.LENGTH_SHORT).show();
                            });

                            // The state is switched locally right after the request is sent, not
                            // in its callback; the toast later shows whatever text the server
                            // returned.
                            lists.get(position).setState("已完成");
                            initState(holder,position);
                        });
                    });

                    // Returning true consumes the long press, so the tap handler does not fire
                    // on release.
                    holder.finish_btn.setOnLongClickListener(v->{
                        // The other user's id is parsed as a long for the chat screen, so a
                        // non-numeric id makes Long.parseLong throw NumberFormatException.
                        getActivity().startActivity(ChatMainActivity.createChatIntent(getActivity(), 0L, Long.parseLong(findSupervisionApply.getUserInfo().getId())));
                        return true;
                    });
                    holder.refund_btn.setVisibility(View.VISIBLE);
                    holder.refund_btn.setText("申请退款");
                    holder.refund_btn.setClickable(true);
                    holder.refund_btn.setOnClickListener(v->{
                        CommonUtil.getInstance().startConfirm(getActivity(), "确认申请退款？", confirmedView -> {
                            // Marked 退款中 before the refund screen opens, so this row now shows 退款中
                            // on a refund button that can't be clicked.
                            lists.get(position).setState("退款中");
                            initState(holder,position);
                            Intent intent=new Intent(getActivity(),RefundSupervisionActivity.class);
                            // The refund screen receives the post id under the key "id".
                            intent.putExtra("id",findSupervisionApply.getId());
                            startActivity(intent);
                        });

                    });
                    break;
                // Same refund action as 监督中, but the finish button is hidden.
                case "进行中":
                    holder.finish_btn.setVisibility(View.GONE);
                    holder.refund_btn.setVisibility(View.VISIBLE);
                    holder.refund_btn.setText("申请退款");
                    holder.refund_btn.setClickable(true);
                    holder.refund_btn.setOnClickListener(v->{
                        CommonUtil.getInstance().startConfirm(getActivity(), "确认申请退款？", confirmedView -> {
                            lists.get(position).setState("退款中");
                            initState(holder,position);
                            Intent intent=new Intent(getActivity(),RefundSupervisionActivity.class);
                            intent.putExtra("id",findSupervisionApply.getId());
                            startActivity(intent);
                        });

                    });
                    break;
                // Both states only show the state name on a refund button that can't be clicked.
                case "已取消":
                case "退款中":
                    holder.finish_btn.setVisibility(View.GONE);
                    holder.refund_btn.setVisibility(View.VISIBLE);
                    holder.refund_btn.setText(findSupervisionApply.getState());
                    holder.refund_btn.setClickable(false);
                    break;
                // Refunded posts can be deleted through the finish button, after a confirm dialog.
                case "已退款":
                    holder.refund_btn.setVisibility(View.VISIBLE);
                    holder.refund_btn.setText(findSupervisionApply.getState());
                    holder.refund_btn.setClickable(false);
                    holder.finish_btn.setVisibility(View.VISIBLE);
                    holder.finish_btn.setText("删除");
                    holder.finish_btn.setOnClickListener(v->{
                    CommonUtil.getInstance().startConfirm(getActivity(), "确认删除?", confirmedView -> {
                        OkHttpInstance.deleteSuperviseApply(findSupervisionApply.getId(),response -> {
                            // Removes this row's own item, then redraws
                            // everything so later rows rebind with their new positions.
                            lists.remove(findSupervisionApply);
                            notifyDataSetChanged();
                        });
                    });
                });
                    break;
                case "已完成":
                    // A rating of "0" means not yet rated and offers 评价; any other value,
                    // including null, takes the else branch.
                    if("0".equals(findSupervisionApply.getRating())) {
                        holder.finish_btn.setVisibility(View.VISIBLE);
                        holder.finish_btn.setText("评价");
                        holder.finish_btn.setOnClickListener(v->{
                            // The dialog returns the saved evaluation as JSON. Its rating and text
                            // are copied into this item and initState runs again, which now takes
                            // the delete branch and shows the stars.
                            EvaluationSupervisionItemDialog evaluationSupervisionItemDialog = new EvaluationSupervisionItemDialog(getActivity());
                            evaluationSupervisionItemDialog.initShow(findSupervisionApply.getId(),response -> {
                                FindSupervisionApply evaluation=JSON.parseObject(response, FindSupervisionApply.class);
                                lists.get(position).setRating(evaluation.getRating());
                                lists.get(position).setEvaluation(evaluation.getEvaluation());
                                initState(holder,position);
                            });
                        });
                    }
                    else{
                        holder.finish_btn.setVisibility(View.VISIBLE);
                        holder.finish_btn.setText("删除");
                        holder.finish_btn.setOnClickListener(v->{
                            CommonUtil.getInstance().startConfirm(getActivity(), "确认删除?", confirmedView -> {
                                OkHttpInstance.deleteSuperviseApply(findSupervisionApply.getId(),response -> {
                                    // Same delete path as for refunded posts.
                                    lists.remove(findSupervisionApply);
                                    notifyDataSetChanged();
                                });
                            });
                        });

                        if(!"0".equals(findSupervisionApply.getRating())) {
                            Log.d(TAG, "initState: getRating"+findSupervisionApply.getRating());

                            holder.ratingBar.setVisibility(View.VISIBLE);
                            // Ratings are stored at ten times the star value, so "45" becomes 4.5
                            // stars.
                            holder.ratingBar.setRating(Float.valueOf(findSupervisionApply.getRating())/10f);
                            holder.evaluationTV.setVisibility(View.VISIBLE);
                            holder.evaluationTV.setText("评价："+findSupervisionApply.getEvaluation());
                            }
                    }
                    // In both sub-cases the refund button shows 已完成 and can't be clicked.
                    holder.refund_btn.setVisibility(View.VISIBLE);
                    holder.refund_btn.setText(findSupervisionApply.getState());
                    holder.refund_btn.setClickable(false);
                    break;
            }
        }

        @Override
        public int getItemCount() {
            return lists.size();
        }
    }
}
