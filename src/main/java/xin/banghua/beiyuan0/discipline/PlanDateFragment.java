package xin.banghua.beiyuan0.discipline;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.valsarex.base_library.utils.OkHttpResponseCallBack;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import xin.banghua.beiyuan0.R;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link PlanDateFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class PlanDateFragment extends Fragment {
    // the fragment initialization parameters
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private static final String ARG_DATE_LIST = "date_list";
    private static final String ARG_DATE_INDEX = "date_index";

    private static final String TAG = "PlanDateFragment";
    private RecyclerView recyclerViewDate;
    private String mParam1;
    private String mParam2;
    /**
     * Week offset from the current week. PlanActivity compares it with its start and end offsets
     * to decide when to add weeks.
     */
    int dateIndex = 0;
    private ExampleFragmentAdapter exampleFragmentAdapter = new ExampleFragmentAdapter();
    private List<Date> dateList;
    private int currentSelectedPosition = 0;
    private OkHttpResponseCallBack okHttpResponseCallBack;
    /**
     * Only the three-argument constructor sets the callback; dateList is also restored from the
     * arguments. The adapter checks the callback for null.
     */
    public PlanDateFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment PlanDateFragment.
     */
    public static PlanDateFragment newInstance(String param1, String param2) {
        PlanDateFragment fragment = new PlanDateFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The dates and week offset are also copied into the arguments Bundle so they survive
     * recreation; the callback is kept in a field only.
     */
    public PlanDateFragment(List<Date> dateList, int dateIndex, OkHttpResponseCallBack okHttpResponseCallBack){
        this.dateList = dateList;
        this.dateIndex = dateIndex;
        this.okHttpResponseCallBack = okHttpResponseCallBack;
        Bundle args = new Bundle();
        args.putSerializable(ARG_DATE_LIST, new ArrayList<>(dateList));
        args.putInt(ARG_DATE_INDEX, dateIndex);
        setArguments(args);
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
            if (dateList == null && getArguments().containsKey(ARG_DATE_LIST)) {
                dateList = (List<Date>) getArguments().getSerializable(ARG_DATE_LIST);
                dateIndex = getArguments().getInt(ARG_DATE_INDEX);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        return inflater.inflate(R.layout.fragment_plan_date, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerViewDate = view.findViewById(R.id.recyclerview_date);
        recyclerViewDate.setAdapter(exampleFragmentAdapter);
        // Seven columns, so one week fills exactly one row.
        recyclerViewDate.setLayoutManager(new GridLayoutManager(getActivity(),7));//设置为GridView效果，横向七列
    }

    public class ExampleFragmentAdapter extends RecyclerView.Adapter<ViewHolder> {

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.fragment_plan_date_item, parent, false);

            return new ViewHolder(v);//设置ViewHolder
        }

        @SuppressLint("SimpleDateFormat")
        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            Log.d(TAG, "onBindViewHolder: 刷新");


            holder.dayTv.setText(new SimpleDateFormat("dd").format(dateList.get(position)));
            // Exactly one cell is gray. The index starts at 0, so the first day is marked until
            // selectedDate is called.
            if (currentSelectedPosition == position){
                holder.dayTv.setBackgroundResource(R.drawable.cycle_gray);
            }else{
                holder.dayTv.setBackgroundResource(R.drawable.cycle_white);
            }

            holder.dayTv.setOnClickListener(view -> {
                // The cell index is passed as a string; PlanActivity parses it back and adds week
                // page * 7.
                if (okHttpResponseCallBack != null) {
                    okHttpResponseCallBack.getResponseString(position + "");
                }
            });
        }

        @Override
        public int getItemCount() {
            return dateList.size();
        }//返回RecycleView得个数




    }

    public void selectedDate(int position){
        currentSelectedPosition = position;
        // A full rebind clears the old highlight as well. If called before the view exists, the
        // index is only stored and applied on the first bind.
        exampleFragmentAdapter.notifyDataSetChanged();
    }



    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView dayTv;
        public ViewHolder(View view) {
            super(view);
            dayTv = view.findViewById(R.id.day_tv);


        }
    }

}
