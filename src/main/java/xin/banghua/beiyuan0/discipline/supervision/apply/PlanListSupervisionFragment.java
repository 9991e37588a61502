/*
 * Lists one user's plans for one day and refreshes the list each time the fragment resumes. Date
 * and uid come from the two-argument constructor or, after recreation, from the arguments restored
 * in onCreate. onViewCreated attaches the shared adapter to the pull-to-refresh list. initData
 * then fetches the plans for uid on that date, replaces planLists, and notifies the adapter, which
 * reads the same field. Each row shows a title that opens the plan's edit screen, plus a done or
 * open icon. A pull only stops the loading indicator after one second and does not fetch again.
 */
package xin.banghua.beiyuan0.discipline.supervision.apply;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.valsarex.base_library.list.PlanList;
import cn.valsarex.base_library.utils.CusPullLoadMoreRecyclerView;
import cn.valsarex.base_library.utils.OkHttpInstance;

import com.alibaba.fastjson.JSON;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import xin.banghua.beiyuan0.R;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link PlanListSupervisionFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class PlanListSupervisionFragment extends Fragment {
    private static final String TAG = "PlanListFragment";
    /**
     * initData replaces this list with a new object, and the adapter reads the field on each call,
     * so notifyDataSetChanged must follow every replacement.
     */
    List<PlanList> planLists = new ArrayList<>();
    ExampleFragmentAdapter exampleFragmentAdapter = new ExampleFragmentAdapter();
    /**
     * date and uid are set by the two-argument constructor, which also keeps them in the
     * arguments so that they are restored when the fragment is recreated. initData formats date
     * and sends uid, and loads nothing while date is unset.
     */
    public Date date;
    public String uid;
    private CusPullLoadMoreRecyclerView pullLoadMoreRecyclerView;

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private static final String ARG_DATE = "date";
    private static final String ARG_UID = "uid";

    private String mParam1;
    private String mParam2;

    public PlanListSupervisionFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment PlanListSupervisionFragment.
     */
    public static PlanListSupervisionFragment newInstance(String param1, String param2) {
        PlanListSupervisionFragment fragment = new PlanListSupervisionFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * 日期加载
     */
    public PlanListSupervisionFragment(Date date, String uid) {
        this.date = date;
        this.uid = uid;
        Bundle args = new Bundle();
        if (date != null) {
            // Stored as milliseconds since the epoch. When date is null the key is left out, so
            // onCreate leaves date null and initData loads nothing.
            args.putLong(ARG_DATE, date.getTime());
        }
        args.putString(ARG_UID, uid);
        setArguments(args);
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
            // Fills the fields from arguments only when they are still null, which happens when
            // the system rebuilds the fragment through the empty constructor; an instance made by
            // the two-argument constructor already holds them.
            if (date == null && getArguments().containsKey(ARG_DATE)) {
                date = new Date(getArguments().getLong(ARG_DATE));
            }
            if (uid == null && getArguments().containsKey(ARG_UID)) {
                uid = getArguments().getString(ARG_UID);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_plan_list, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume, so edits made in the plan's edit screen show up on return.
        initData();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        pullLoadMoreRecyclerView = view.findViewById(R.id.pullLoadMoreRecyclerView);
        pullLoadMoreRecyclerView.setAdapter(exampleFragmentAdapter);
        pullLoadMoreRecyclerView.getRecyclerView().setLayoutManager(new LinearLayoutManager(getActivity()));
        pullLoadMoreRecyclerView.setLinearLayout();
        //setOnPullLoadMoreListener设置刷新加载的监控
        pullLoadMoreRecyclerView.setOnPullLoadMoreListener(new CusPullLoadMoreRecyclerView.PullLoadMoreListener() {
            @Override
            public void onRefresh() {
                // Does not reload data; the indicator is just dismissed after 1000 ms.
                pullLoadMoreRecyclerView.postDelayed(() -> pullLoadMoreRecyclerView.setPullLoadMoreCompleted(),
                        1000);
            }
            @Override
            public void onLoadMore() {
                pullLoadMoreRecyclerView.postDelayed(() -> pullLoadMoreRecyclerView.setPullLoadMoreCompleted(),
                        1000);
            }
        });
        pullLoadMoreRecyclerView.stopWaveLoadingShow();
    }

    public void initData(){
        //加载数据
        Log.d(TAG, "initData: 加载数据");
        if (date == null) {
            return;
        }
        // The date is sent as a four-digit year, two-digit month and two-digit day with no
        // separators, using the device's default locale and time zone.
        OkHttpInstance.getDatePlan(uid, new SimpleDateFormat("yyyyMMdd").format(date), response -> {
            // The literal body "false" means there are no plans for that day; any other body is
            // parsed as a JSON array of plans.
            if (response.equals("false")) {
                pullLoadMoreRecyclerView.noDataShow(R.drawable.plan_empty,"还没有制定任务");
            } else {
                planLists = JSON.parseArray(response,PlanList.class);
                Log.d(TAG, "initData: planLists:" + planLists.size());
                // The adapter is notified before haveDataShow, so the list already holds the new
                // rows when it is shown.
                exampleFragmentAdapter.notifyDataSetChanged();
                pullLoadMoreRecyclerView.haveDataShow();
            }
        });
    }

    public class ExampleFragmentAdapter extends RecyclerView.Adapter<ViewHolder> {

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_plan_list_item, parent, false);
            ViewHolder viewHolder = new ViewHolder(view);
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            Log.d(TAG, "onBindViewHolder: 刷新");
            // The click listener below captures this position's plan and is reset on every bind,
            // so a recycled row always opens the plan it currently shows.
            PlanList planList = planLists.get(position);
            holder.planTitle.setText(planList.getTitle());
            //任务详情显示
            holder.planTitle.setOnClickListener(view -> {
                        Intent intent = new Intent(getActivity(), PlanEditSupervisionActivity.class);
                        intent.putExtra("id", planList.getId());
                        getActivity().startActivity(intent);
                    }
            );


            // An end_time of "0" marks an unfinished plan; any other value counts as finished.
            if (!planList.getEnd_time().equals("0")) {
                //任务被完成了,显示完成后的图标
                holder.checkBox.setImageResource(R.mipmap.checked_box);
                // Because rows are recycled, each branch sets its own look and clears the other:
                // strike-through when done, underline when open. Other paint flags are kept.
                holder.planTitle.setPaintFlags((holder.planTitle.getPaintFlags() & ~Paint.UNDERLINE_TEXT_FLAG) | Paint.STRIKE_THRU_TEXT_FLAG);
            } else {
                //任务还没有完成，显示没有完成的图标
                holder.checkBox.setImageResource(R.mipmap.unchecked_box);
                holder.planTitle.setPaintFlags((holder.planTitle.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG) | Paint.UNDERLINE_TEXT_FLAG);
            }
        }

        @Override
        public int getItemCount() {


            // Guards against a null result from JSON.parseArray, so a null list yields zero rows
            // instead of a crash.
            return planLists == null ? 0 : planLists.size();
        }
    }

    /**
     * Holds the row's completion icon and title, looked up once per inflated row so that binding
     * does not search the view tree again.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView checkBox;
        TextView planTitle;

        public ViewHolder(View view) {
            super(view);
            checkBox = (ImageView) view.findViewById(R.id.checkBox);
            planTitle = (TextView) view.findViewById(R.id.planTitle);
        }
    }
}
