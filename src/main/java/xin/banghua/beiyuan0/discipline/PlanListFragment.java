/*
 * Lists the logged-in user's plans for one day and lets each one be marked done or reopened. The
 * day comes from the Date constructor and is also stored in the arguments, so onCreate can restore
 * it after the system recreates the fragment. onViewCreated builds the recycler and its adapter,
 * and onResume then calls initData each time, which fetches the day's plans and swaps them into
 * the adapter. Tapping a title opens PlanEditActivity; tapping the box flips the item's end time
 * locally and reports it to the server.
 */
package xin.banghua.beiyuan0.discipline;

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
import cn.valsarex.base_library.utils.CommonUtil;
import cn.valsarex.base_library.utils.CusPullLoadMoreRecyclerView;
import cn.valsarex.base_library.utils.OkHttpInstance;

import com.alibaba.fastjson.JSON;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import xin.banghua.beiyuan0.R;

/**
 * 任务列表
 */
public class PlanListFragment extends Fragment {
  private static final String TAG = "PlanListFragment";
  private CusPullLoadMoreRecyclerView pullLoadMoreRecyclerView;
  private ExampleFragmentAdapter exampleFragmentAdapter;
  /**
   * The adapter starts with this same list; initData later replaces both this field and the
   * adapter's reference with the parsed reply.
   */
  private List<PlanList> planLists = new ArrayList<>();
  /**
   *  日期
   */
  Date date;
  // the fragment initialization parameters
  private static final String ARG_PARAM1 = "param1";
  private static final String ARG_PARAM2 = "param2";
  private static final String ARG_DATE = "date";

  private String mParam1;
  private String mParam2;

  public PlanListFragment() {
    // Required empty public constructor
  }

  /**
   * Use this factory method to create a new instance of
   * this fragment using the provided parameters.
   *
   * @return A new instance of fragment PlanListFragment.
   */
  public static PlanListFragment newInstance(String param1, String param2) {
    PlanListFragment fragment = new PlanListFragment();
    Bundle args = new Bundle();
    args.putString(ARG_PARAM1, param1);
    args.putString(ARG_PARAM2, param2);
    fragment.setArguments(args);
    return fragment;
  }
  /**
   * The date is kept in this field and in the arguments, so a recreated instance gets it back. An
   * instance built any other way has no date, and initData loads nothing for it.
   */
  public PlanListFragment(Date date){
    this.date =  date;
    if (date != null) {
      Bundle args = new Bundle();
      args.putLong(ARG_DATE, date.getTime());
      setArguments(args);
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    if (getArguments() != null) {
      mParam1 = getArguments().getString(ARG_PARAM1);
      mParam2 = getArguments().getString(ARG_PARAM2);
      // A date set by the constructor takes precedence; an instance rebuilt through the empty
      // constructor has a null date and recovers it from the stored milliseconds.
      if (date == null && getArguments().containsKey(ARG_DATE)) {
        date = new Date(getArguments().getLong(ARG_DATE));
      }
    }
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
                           Bundle savedInstanceState) {
    // Inflate the layout for this fragment
    return inflater.inflate(R.layout.fragment_plan_list, container,false);
  }

  @Override
  public void onResume() {
    super.onResume();
    // Reloading on every resume means that returning from PlanEditActivity shows saved or deleted
    // plans. This relies on onViewCreated having already built the adapter, since onResume comes
    // after it.
    initData();
  }
  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    pullLoadMoreRecyclerView = (CusPullLoadMoreRecyclerView) view.findViewById(R.id.pullLoadMoreRecyclerView);
    exampleFragmentAdapter = new ExampleFragmentAdapter(planLists);
    pullLoadMoreRecyclerView.setAdapter(exampleFragmentAdapter);
    pullLoadMoreRecyclerView.getRecyclerView().setLayoutManager(new LinearLayoutManager(getActivity()));
    pullLoadMoreRecyclerView.setLinearLayout();

    // Neither pull to refresh nor load more fetches anything; both only end the indicator after
    // 1000 ms.
    pullLoadMoreRecyclerView.setOnPullLoadMoreListener(new CusPullLoadMoreRecyclerView.PullLoadMoreListener() {
      @Override
      public void onRefresh() {
        pullLoadMoreRecyclerView.postDelayed(() -> {
          pullLoadMoreRecyclerView.setPullLoadMoreCompleted();
        },1000);
      }

      @Override
      public void onLoadMore() {
        pullLoadMoreRecyclerView.postDelayed(() -> {
          pullLoadMoreRecyclerView.setPullLoadMoreCompleted();
        },1000);
      }
    });

    pullLoadMoreRecyclerView.stopWaveLoadingShow();
  }

  public void initData(){
    Log.d(TAG, "initData: 加载数据");
    if (date == null) {
      return;
    }
    // The day is sent as yyyyMMdd, the same format PlanEditActivity keeps in date_ymd.
    OkHttpInstance.getDatePlan(CommonUtil.getInstance().getUserInfoList().getId(), new SimpleDateFormat("yyyyMMdd").format(date), data -> {
      // A reply of "false" shows the empty placeholder and leaves the current rows as they are.
      if (!data.equals("false")){
        planLists =  JSON.parseArray(data,PlanList.class);
        exampleFragmentAdapter.reloadData(planLists);
        pullLoadMoreRecyclerView.haveDataShow();
      }else {
        pullLoadMoreRecyclerView.noDataShow(R.drawable.plan_empty,"还没有制定任务");
      }
    });

  }
  public class ExampleFragmentAdapter extends RecyclerView.Adapter<ViewHolder> {
    List<PlanList> planLists = new ArrayList<>();

    public ExampleFragmentAdapter(List<PlanList> planLists) {
      this.planLists = planLists;
    }
    /**
     * Replaces the list reference rather than copying it, then redraws every row.
     */
    public void reloadData(List<PlanList> planLists) {
      this.planLists = planLists;
      notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      View itemView = LayoutInflater.from(parent.getContext())
              .inflate(R.layout.fragment_plan_list_item, parent, false);

      return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int currentPosition) {
      Log.d(TAG, "onBindViewHolder: 刷新");
      final PlanList currentItem = planLists.get(currentPosition);
      holder.planTitle.setText(currentItem.getTitle());
      holder.planTitle.setOnClickListener(v -> {
              Intent intent = new Intent(getActivity(), PlanEditActivity.class);
              // The "id" extra is the one PlanEditActivity reads to fetch the plan.
              intent.putExtra("id", currentItem.getId());
              getActivity().startActivity(intent);
      });
      // An end time of "0" marks an open plan, shown with an empty box and an underlined title.
      // Any other value marks it done: checked and struck through. Other paint flags are kept.
      if (currentItem.getEnd_time().equals("0")){
        holder.checkBox.setImageResource(R.mipmap.unchecked_box);
        holder.planTitle.setPaintFlags((holder.planTitle.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG) | Paint.UNDERLINE_TEXT_FLAG);
      }else {
        holder.checkBox.setImageResource(R.mipmap.checked_box);
        holder.planTitle.setPaintFlags((holder.planTitle.getPaintFlags() & ~Paint.UNDERLINE_TEXT_FLAG) | Paint.STRIKE_THRU_TEXT_FLAG);
      }
      holder.checkBox.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          // The local end time flips between "0" and a fixed non-zero string, which the bind step
          // reads as open or done. The server call gets "0" when the item was open and the fixed
          // string otherwise.
          if (planLists.get(currentPosition).getEnd_time().equals("0")){
            planLists.get(currentPosition).setEnd_time("1234567");
            OkHttpInstance.completePlanById(currentItem.getId(), "0", data -> {
          });
          }else {
            planLists.get(currentPosition).setEnd_time("0");
            OkHttpInstance.completePlanById(currentItem.getId(), "1234567", data -> {
            });
          }
          // Rebinding every row redraws the box image and the title's paint flags from the new end
          // time.
          notifyDataSetChanged();
        }
      });
    }

    @Override
    public int getItemCount() {
      // A null list counts as zero rows.
      return planLists == null ? 0 : planLists.size();
    }
  }

  public class ViewHolder extends RecyclerView.ViewHolder {
    private ImageView checkBox;
    private TextView planTitle;

    public ViewHolder(View itemView) {
      super(itemView);
      checkBox = itemView.findViewById(R.id.checkBox);
      planTitle = itemView.findViewById(R.id.planTitle);

    }
  }


}
