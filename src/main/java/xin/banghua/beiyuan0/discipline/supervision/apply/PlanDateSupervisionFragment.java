package xin.banghua.beiyuan0.discipline.supervision.apply;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.valsarex.base_library.utils.OkHttpResponseCallBack;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import xin.banghua.beiyuan0.R;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link PlanDateSupervisionFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class PlanDateSupervisionFragment extends Fragment {
    private static final String TAG = "PlanDateFragment";
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;
    private RecyclerView recyclerViewDate;
    int dateIndex = 0;
    private List<Date> dateList;
    private OkHttpResponseCallBack okHttpResponseCallBack;



    private ExampleFragmentAdapter exampleFragmentAdapter = new ExampleFragmentAdapter();

    /**
     * Holds the single day label of a grid cell.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            dayTv = itemView.findViewById(R.id.day_tv);
        }
        private TextView dayTv;
    }

    /**
     * Adapter position of the highlighted date. It starts at the first date.
     */
    private int currentSelectedPosition = 0;

    /**
     * The argument is an adapter position, not a date. Every cell is rebound so the old highlight
     * is cleared.
     */
    public void selectedDate(int id) {
        currentSelectedPosition = id;
        exampleFragmentAdapter.notifyDataSetChanged();
    }

    public class ExampleFragmentAdapter extends RecyclerView.Adapter<ViewHolder> {

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(
                    R.layout.fragment_plan_date_item, viewGroup, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder viewHolder, int i) {

            Log.d(TAG, "onBindViewHolder: 刷新");
            // Only the day of the month is shown, as two digits. It uses the default locale and
            // time zone.
            viewHolder.dayTv.setText(new SimpleDateFormat("dd").format(dateList.get(i)));
            // A click reports the cell position as a decimal string, such as "3" for the fourth
            // date. The highlight does not move here; the receiver has to call selectedDate.
            viewHolder.dayTv.setOnClickListener(e-> okHttpResponseCallBack.getResponseString(""+i));
            // Both branches are needed because recycled holders keep the background from their
            // previous position.
            if(currentSelectedPosition==i){
                viewHolder.dayTv.setBackgroundResource(R.drawable.cycle_gray);
            }else{
                viewHolder.dayTv.setBackgroundResource(R.drawable.cycle_white);
            }
        }

        @Override
        public int getItemCount() {
            // A recreated fragment has no dateList, so it shows no dates.
            return dateList == null ? 0 : dateList.size();
        }

    }

    public PlanDateSupervisionFragment() {
        // Required empty public constructor
    }


    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment PlanDateSupervisionFragment.
     */
    public static PlanDateSupervisionFragment newInstance(String param1, String param2) {
        PlanDateSupervisionFragment fragment = new PlanDateSupervisionFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Only this constructor sets the dates and the click callback. The no-argument constructor and
     * newInstance leave both null, so the adapter then shows no dates.
     */
    public PlanDateSupervisionFragment(List<Date> dateList, int dateIndex, OkHttpResponseCallBack okHttpResponseCallBack) {
        this.dateList = dateList;
        this.dateIndex = dateIndex;
        this.okHttpResponseCallBack =okHttpResponseCallBack;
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
        View view = inflater.inflate(R.layout.fragment_plan_date, container, false);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        recyclerViewDate = view.findViewById(R.id.recyclerview_date);
        recyclerViewDate.setAdapter(exampleFragmentAdapter);
        // Seven columns, so every seven dates fill one row.
        recyclerViewDate.setLayoutManager(new GridLayoutManager(getActivity(), 7));

    }
}
