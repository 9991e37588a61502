/*
 * Shows a paged, pull-to-refresh list of supervision requests fetched through
 * OkHttpInstance.getFindSupervision, and lets the user post a new request or apply to supervise
 * someone else's. onViewCreated wires the buttons and the refresh and load-more listener, then
 * calls loadData for page 1. The fields findSupervisionLists and pageIndex are shared by loadData,
 * onRefresh and onLoadMore; each response either replaces that list or extends it before handing
 * it to ExampleFragmentAdapter. Each row shows the poster, optional audio, message, reward, date
 * and time, fills a nested plan list with its own request, and sets an action button whose label
 * and behaviour depend on ownership and on whether the user already applied.
 */
package xin.banghua.beiyuan0.discipline.supervision;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.valsarex.base_library.audio_recoard.AudioRecorderFrame;
import cn.valsarex.base_library.custom_ui.UserInfoLayout;
import cn.valsarex.base_library.list.FindSupervisionList;
import cn.valsarex.base_library.list.InfoList;
import cn.valsarex.base_library.list.PlanList;
import cn.valsarex.base_library.utils.AlertUtil;
import cn.valsarex.base_library.utils.CommonUtil;
import cn.valsarex.base_library.utils.CusPullLoadMoreRecyclerView;
import cn.valsarex.base_library.utils.DateUtil;
import cn.valsarex.base_library.utils.OkHttpInstance;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.List;

import xin.banghua.beiyuan0.R;
import xin.banghua.beiyuan0.discipline.supervision.apply.FindSupervisionDetailActivity;

/**
 * A fragment representing a list of Items.
 * Use the {@link FindSupervisionListFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class FindSupervisionListFragment extends Fragment {

    /**
     * Bundle keys written by newInstance and read back in onCreate, so the two parameters survive
     * the fragment being re-created by the fragment manager.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private CusPullLoadMoreRecyclerView pullLoadMoreRecyclerView;
    private ExampleFragmentAdapter exampleFragmentAdapter;
    private String mParam1;
    private String mParam2;
    private Button findSupervisionBtn;
    /**
     * Starts as an empty list so the adapter can be built before the first response arrives; later
     * it is replaced outright by loadData and onRefresh, or by a new merged list in onLoadMore.
     */
    private List<FindSupervisionList> findSupervisionLists = new ArrayList<>();
    /**
     * One-based page number, sent to the server as a string; loadData and onRefresh reset it to 1,
     * and onLoadMore advances it.
     */
    private int pageIndex = 1;
    /**
     * Sort key sent with every list request; nothing in this class changes it, so every request
     * here uses "id".
     */
    private String order = "id";
    private Button supervisor_apply_btn;
    private static final String TAG = "FindListFragment";

    /**
     * Mandatory empty constructor for the fragment manager to instantiate the
     * fragment (e.g. upon screen orientation changes).
     */
    public FindSupervisionListFragment() {
    }

    /**
     * Packs both parameters into the arguments Bundle instead of constructor fields, because the
     * fragment manager re-creates fragments through the empty constructor and only restores the
     * arguments.
     */
    @SuppressWarnings("unused")
    public static FindSupervisionListFragment newInstance(String param1, String param2) {
        FindSupervisionListFragment fragment = new FindSupervisionListFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A fragment created directly with the empty constructor has no arguments, so both fields
        // stay null in that case.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_find_supervision_list, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        pullLoadMoreRecyclerView = view.findViewById(R.id.pullLoadMoreRecyclerView);
        findSupervisionBtn = (Button) view.findViewById(R.id.findSupervisionBtn);
        supervisor_apply_btn = (Button) view.findViewById(R.id.supervisor_apply_btn);
        supervisor_apply_btn.setOnClickListener(view1 -> startActivity(new Intent(getActivity(), xin.banghua.beiyuan0.discipline.SupervisorApplyActivity.class)));
        findSupervisionBtn.setOnClickListener(view1 -> {
            // The dialog hands back the server's raw JSON reply, parsed here as InfoList. Only
            // code "200" opens the detail screen with the new id from getExtra; the server message
            // is toasted in every case, and page 1 is reloaded after 1000 ms so the new request
            // appears. The keyboard is forced open right after the dialog is shown, which is why
            // the callback hides it first.
            new CreateFindSupervisionDialog(getActivity()).initShow(value ->
                    {
                        ((InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getActivity().getWindow().getDecorView().getWindowToken(), 0);
                        InfoList infoList = JSON.parseObject(value, InfoList.class);
                        Log.d("TAG", "infoToast: " + value);
                        if (infoList.getCode().equals("200")) {
                            Intent intent = new Intent(getActivity(), FindSupervisionDetailActivity.class);
                            intent.putExtra("find_supervision_id", infoList.getExtra());
                            getActivity().startActivity(intent);
                        }
                        Toast.makeText(getActivity(), infoList.getMessage(), Toast.LENGTH_SHORT).show();
                        pullLoadMoreRecyclerView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                loadData();
                            }
                        }, 1000);
                    }
            );
            ((InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
        });
        // The adapter keeps its own reference to the list, so reassigning the fragment's field
        // alone does not change what is shown; every update below goes through setLists or
        // swapData.
        exampleFragmentAdapter = new ExampleFragmentAdapter(findSupervisionLists);
        pullLoadMoreRecyclerView.setAdapter(exampleFragmentAdapter);
        pullLoadMoreRecyclerView.setLinearLayout();
        pullLoadMoreRecyclerView.setOnPullLoadMoreListener(new CusPullLoadMoreRecyclerView.PullLoadMoreListener() {
            @Override
            public void onRefresh() {
                // Resetting to page 1 means the next load-more continues from page 2.
                pageIndex = 1;
                OkHttpInstance.getFindSupervision(pageIndex + "", order, value -> {
                    if (!value.equals("false")) {
                        // The whole list is replaced by the first page, and setLists redraws every
                        // row.
                        findSupervisionLists = JSON.parseArray(value, FindSupervisionList.class);
                        exampleFragmentAdapter.setLists(findSupervisionLists);
                    }
                });
                // The refresh indicator is stopped after a fixed 1000 ms, independent of when or
                // whether the response arrives.
                pullLoadMoreRecyclerView.postDelayed(() -> {
                    pullLoadMoreRecyclerView.setPullLoadMoreCompleted();
                }, 1000);
            }

            @Override
            public void onLoadMore() {
                // The page number is advanced before the request, so after a refresh the first
                // load-more asks for page 2, the next for page 3.
                pageIndex++;
                OkHttpInstance.getFindSupervision(pageIndex + "", order, value -> {
                    if (!value.equals("false")) {
                        // new list so the adapter still sees the old size when inserting
                        List<FindSupervisionList> mergedLists = new ArrayList<>(findSupervisionLists);
                        // A new list is built instead of appending to the adapter's list, so
                        // swapData can still read the old size; for example 10 shown rows plus 10
                        // from page 2 give 20.
                        mergedLists.addAll(JSON.parseArray(value, FindSupervisionList.class));
                        findSupervisionLists = mergedLists;
                        // With the 10 plus 10 example, swapData announces positions 10 to 19 as
                        // inserted, leaving the first 10 rows bound as they are.
                        exampleFragmentAdapter.swapData(findSupervisionLists);
                    }
                });
                pullLoadMoreRecyclerView.postDelayed(() -> {
                    pullLoadMoreRecyclerView.setPullLoadMoreCompleted();
                }, 1000);
            }
        });
        loadData();
    }

    /**
     * Used both for the first load and after posting a new request. It resets to page 1, shows the
     * wave loader, and hides it when the reply comes back; a reply of the literal string false
     * shows the empty-state image and text instead, while leaving the current list in the adapter.
     */
    public void loadData() {
        pageIndex = 1;
        pullLoadMoreRecyclerView.startWaveLoadingShow();
        OkHttpInstance.getFindSupervision(pageIndex + "", order, value -> {
            pullLoadMoreRecyclerView.stopWaveLoadingShow();
            if (!value.equals("false")) {
                findSupervisionLists = JSON.parseArray(value, FindSupervisionList.class);
                exampleFragmentAdapter.setLists(findSupervisionLists);
            } else {
                pullLoadMoreRecyclerView.noDataShow(cn.valsarex.base_library.R.mipmap.bumeng_record_empty, "暂无数据");
            }
        });
    }

    /**
     * Holds the views of one inflated item_find_supervision row, looked up once when the row is
     * created so binding does not search the view tree again.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private UserInfoLayout userInfoLayout;
        private RecyclerView planList;
        private AudioRecorderFrame audioRecorderFrame;
        private TextView message_tv, money_tv, date_tv, time_tv;
        private Button custom_btn;

        public ViewHolder(@NonNull View view) {
            super(view);
            userInfoLayout = view.findViewById(R.id.userInfoLayout);
            planList = view.findViewById(R.id.planList);
            audioRecorderFrame = view.findViewById(R.id.audioRecorderFrame0);
            message_tv = view.findViewById(R.id.message_tv);
            money_tv = view.findViewById(R.id.money_tv);
            date_tv = view.findViewById(R.id.date_tv);
            time_tv = view.findViewById(R.id.time_tv);
            custom_btn = view.findViewById(R.id.custom_btn);
        }
    }

    /**
     * Binds supervision requests to rows; setLists is for a full replacement and swapData for
     * appending a page to the end.
     */
    public class ExampleFragmentAdapter extends RecyclerView.Adapter<ViewHolder> {
        List<FindSupervisionList> findSupervisionLists;

        public ExampleFragmentAdapter(List<FindSupervisionList> findSupervisionLists) {
            super();
            this.findSupervisionLists = findSupervisionLists;
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_find_supervision, parent, false);
            return new ViewHolder(view);
        }

        /**
         * Replaces the list and redraws all rows; used when page 1 is (re)loaded.
         */
        public void setLists(List<FindSupervisionList> findSupervisionLists) {
            this.findSupervisionLists = findSupervisionLists;
            notifyDataSetChanged();
        }

        /**
         * Requires that the new list begins with exactly the items already shown and is at least
         * as long, since only the range from the old size to the new size is reported as inserted.
         */
        public void swapData(List<FindSupervisionList> findSupervisionLists) {
            int orSize = this.findSupervisionLists.size();
            int nuSize = findSupervisionLists.size();
            this.findSupervisionLists = findSupervisionLists;
            notifyItemRangeInserted(orSize, nuSize - orSize);
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            Log.d(TAG, "onBindViewHolder: 刷新");
            // The item is captured by the click lambdas below, and every bind sets fresh
            // listeners, so a recycled holder never acts on the item it showed before.
            FindSupervisionList findSupervisionList = findSupervisionLists.get(position);
            // Tapping a row does something only when the request belongs to the current user, in
            // which case it opens the detail screen for that request id.
            holder.itemView.setOnClickListener(v -> {
                if (findSupervisionList.getUid().equals(CommonUtil.getInstance().getUserInfoList().getId())) {
                    Intent intent = new Intent(getActivity(), FindSupervisionDetailActivity.class);
                    intent.putExtra("find_supervision_id", findSupervisionList.getId());
                    getActivity().startActivity(intent);
                }
            });

            // 用户信息
            holder.userInfoLayout.initShow(findSupervisionList.getUserInfo());
            // An audio duration of "0" means no recording; the frame is set to GONE so it takes no
            // space, otherwise it is shown and given the audio and its duration.
            if (findSupervisionList.getAudio_during().equals("0")) {
                Log.d(TAG, "onBindViewHolder: holder.audioRecorderFrame.setVisibility(View.GONE)");
                holder.audioRecorderFrame.setVisibility(View.GONE);
            } else {
                Log.d(TAG, "onBindViewHolder: holder.audioRecorderFrame.setVisibility(View.VISIBLE)");
                holder.audioRecorderFrame.setVisibility(View.VISIBLE);
                holder.audioRecorderFrame.initShow(findSupervisionList.getAudio(), findSupervisionList.getAudio_during());
            }
            // 留言
            holder.message_tv.setText(findSupervisionList.getMessage());
            // 悬赏金额
            holder.money_tv.setText(findSupervisionList.getMoney() + "乐园币");
            // 监督时间日期
            holder.date_tv.setText(DateUtil.superviseTodayTomorrow(findSupervisionList.getDate_ymd()));
            // 监督时间
            holder.time_tv.setText(findSupervisionList.getTime());
            // 计划列表
            List<PlanList> planLists = new ArrayList<>();
            // Each bind gives the nested list a new layout manager and a new adapter with an empty
            // list, so a recycled holder drops the previous row's plans at once instead of showing
            // them until the request returns.
            holder.planList.setLayoutManager(new LinearLayoutManager(getActivity()));
            ExampleFragmentAdapterPlan exampleFragmentAdapterPlan = new ExampleFragmentAdapterPlan(planLists);
            holder.planList.setAdapter(exampleFragmentAdapterPlan);
            // Plans are fetched for the poster's uid and this request's date. If the holder is
            // rebound before the reply arrives, the adapter captured here is no longer attached to
            // planList, so the late update does not reach the screen.
            OkHttpInstance.getDatePlan(findSupervisionList.getUid(), findSupervisionList.getDate_ymd(), value -> {
                if (!value.equals("false")) {
                    List<PlanList> loadedPlanLists = JSON.parseArray(value, PlanList.class);
                    Log.d(TAG, "initData: planLists:" + loadedPlanLists.size());
                    exampleFragmentAdapterPlan.updateData(loadedPlanLists);
                }
            });
            // 申请按钮
            holder.custom_btn.setVisibility(View.VISIBLE);
            // The label starts as the request's state text and is overwritten below only for
            // requests in the "进行中" state.
            holder.custom_btn.setText(findSupervisionList.getState());
            // The tag records which item this holder currently shows, so the asynchronous state
            // check further down can ignore replies meant for an item the holder no longer shows.
            holder.custom_btn.setTag(findSupervisionList);
            // The owner is sent to the detail screen. Anyone else first asks the server whether
            // they already applied: a "true" reply asks for confirmation before reopening the
            // apply dialog, otherwise the dialog opens directly and, once submitted, marks the
            // button as applied, disables it and hides the keyboard that was forced open with the
            // dialog.
            holder.custom_btn.setOnClickListener(v -> {
                if (findSupervisionList.getUid().equals(CommonUtil.getInstance().getUserInfoList().getId())) {
                    Intent intent = new Intent(getActivity(), FindSupervisionDetailActivity.class);
                    intent.putExtra("find_supervision_id", findSupervisionList.getId());
                    getActivity().startActivity(intent);
                } else {
                    OkHttpInstance.hadApplySupervision(findSupervisionList.getId(), value -> {
                        if ("true".equals(value)) {
                            CommonUtil.getInstance().startConfirm(getActivity(), "已提交过申请，是否重新申请？", dVie -> {
                                new ApplySupervisionDialog(getActivity()).initShow(getActivity(), findSupervisionList.getId(), value1 -> {

                                });
                            });
                        } else {
                            new ApplySupervisionDialog(getActivity()).initShow(getActivity(), findSupervisionList.getId(), value1 -> {
                                holder.custom_btn.setText("已提交过申请");
                                holder.custom_btn.setClickable(false);
                                ((InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getActivity().getWindow().getDecorView().getWindowToken(), 0);
                            });
                            ((InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
                        }
                    });
                }
            });
            // Only in-progress requests get their label rewritten: the owner sees "查看申请", everyone
            // else gets "已提交过申请" or "申请" depending on the server's reply.
            if (findSupervisionList.getState().equals("进行中")) {
                if (findSupervisionList.getUid().equals(CommonUtil.getInstance().getUserInfoList().getId())) {
                    holder.custom_btn.setText("查看申请");
                    holder.custom_btn.setClickable(true);
                } else {
                    OkHttpInstance.hadApplySupervision(findSupervisionList.getId(), value -> {
                        // A reference comparison with the tag set above; if the holder was rebound
                        // to another item before this reply arrived, the tags differ and the stale
                        // result is dropped.
                        if (holder.custom_btn.getTag() != findSupervisionList) {
                            return;
                        }
                        if ("true".equals(value)) {
                            holder.custom_btn.setText("已提交过申请");
                            holder.custom_btn.setClickable(false);
                        } else {
                            holder.custom_btn.setText("申请");
                            holder.custom_btn.setClickable(true);
                        }
                    });
                }
            }
        }

        @Override
        public int getItemCount() {
            // Reads the adapter's own list reference, which setLists and swapData keep in step
            // with the fragment's list.
            return findSupervisionLists.size();
        }

        /**
         * Holds the checkbox image and title of one plan row in the nested list.
         */
        public class ViewHolderPlan extends RecyclerView.ViewHolder {
            private TextView planTitle;
            private ImageView checkBox;

            public ViewHolderPlan(View view) {
                super(view);
                checkBox = view.findViewById(R.id.checkBox);
                planTitle = view.findViewById(R.id.planTitle);
            }
        }

        /**
         * Shows one poster's plans for the request date inside a single supervision row; a new
         * instance is created on every bind of that row.
         */
        public class ExampleFragmentAdapterPlan extends RecyclerView.Adapter<ViewHolderPlan> {

            private List<PlanList> planLists;

            public ExampleFragmentAdapterPlan(List<PlanList> planLists) {
                super();
                this.planLists = planLists;
            }

            @Override
            public ViewHolderPlan onCreateViewHolder(ViewGroup parent, int viewType) {
                View view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.fragment_plan_list_item_concision, parent, false);
                return new ViewHolderPlan(view);
            }

            /**
             * Replaces the whole list with the fetched plans and redraws, since the adapter starts
             * empty and this is its only data update.
             */
            public void updateData(List<PlanList> planLists) {
                this.planLists = planLists;
                notifyDataSetChanged();
                Log.d(TAG, "updateData: gx");
            }

            @Override
            public void onBindViewHolder(ViewHolderPlan holder, int position) {
                Log.d(TAG, "onBindViewHolder: 刷新");
                // Titles without a description use text_color_1_1 and those with one use
                // text_color_1_2; tapping shows the description in a popup, or "没有描述" when it is
                // empty.
                PlanList planList = planLists.get(position);
                holder.planTitle.setText(planList.getTitle());
                if (TextUtils.isEmpty(planList.getDescription())) {
                    holder.planTitle.setTextColor(getActivity().getColor(R.color.text_color_1_1));
                } else {
                    holder.planTitle.setTextColor(getActivity().getColor(R.color.text_color_1_2));
                }
                holder.planTitle.setOnClickListener((View v) -> {
                    if (TextUtils.isEmpty(planList.getDescription())) {
                        AlertUtil.showPop(getActivity(), "没有描述", v);
                    } else {
                        AlertUtil.showPop(getActivity(), planList.getDescription(), v);
                    }
                });
                // An end time of "0" marks an unfinished plan. Each branch clears the other
                // decoration and keeps the other paint flags, so the two never stack on a recycled holder.
                if (planList.getEnd_time().equals("0")) {
                    holder.checkBox.setImageResource(R.mipmap.unchecked_box);
                    holder.planTitle.setPaintFlags((holder.planTitle.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG) | Paint.UNDERLINE_TEXT_FLAG);
                } else {
                    holder.checkBox.setImageResource(R.mipmap.checked_box);
                    holder.planTitle.setPaintFlags((holder.planTitle.getPaintFlags() & ~Paint.UNDERLINE_TEXT_FLAG) | Paint.STRIKE_THRU_TEXT_FLAG);
                }
            }

            @Override
            public int getItemCount() {
                // Guards against updateData having been given null, in which case the nested list
                // shows no rows.
                if (planLists == null) {
                    return 0;
                }
                return planLists.size();
            }
        }
    }
}
