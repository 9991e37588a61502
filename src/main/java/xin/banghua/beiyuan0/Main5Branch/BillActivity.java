/*
 * Shows the current user's bill history as a paged list with pull-to-refresh. onCreate loads page
 * 1 behind a wave loading indicator. A refresh resets to page 1 and replaces the rows, and a
 * load-more raises pageIndex and appends. After each setBillLists call, the activity's lists and
 * the adapter's lists point to the same list object, so appending to one and passing it back keeps
 * them aligned. Each row shows the other party's portrait, an expense or income line depending on
 * whether the current user paid, and the date and time.
 */
package xin.banghua.beiyuan0.Main5Branch;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import cn.valsarex.base_library.custom_ui.NiceImageView;
import cn.valsarex.base_library.list.BillList;
import cn.valsarex.base_library.utils.CommonUtil;
import cn.valsarex.base_library.utils.CusPullLoadMoreRecyclerView;
import cn.valsarex.base_library.utils.OkHttpInstance;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

import xin.banghua.beiyuan0.R;

public class BillActivity extends AppCompatActivity {

    private static final String TAG = "BillActivity";
    ImageView iv_back;
    CusPullLoadMoreRecyclerView cusPullLoadMoreRecyclerView;

    /**
     * Starts as an empty list handed to the adapter, and is then replaced by each page-1 result.
     */
    List<BillList> lists = new ArrayList<>();

    /**
     * One-based page number of the last page requested from getBill.
     */
    int pageIndex = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bill);


        getWindow().setStatusBarColor(getResources().getColor(R.color.bgColor, null));
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);

        iv_back = findViewById(R.id.iv_back);
        cusPullLoadMoreRecyclerView = findViewById(R.id.cusPullLoadMoreRecyclerView);

        iv_back.setOnClickListener(view -> onBackPressed());

        ExampleFragmentAdapter exampleFragmentAdapter = new ExampleFragmentAdapter(lists);
        cusPullLoadMoreRecyclerView.setLinearLayout();
        cusPullLoadMoreRecyclerView.setAdapter(exampleFragmentAdapter);
        cusPullLoadMoreRecyclerView.setOnPullLoadMoreListener(new CusPullLoadMoreRecyclerView.PullLoadMoreListener() {
            @Override
            public void onRefresh() {
                // A refresh always starts again from page 1, whatever page load-more has reached.
                pageIndex=1;
                OkHttpInstance.getBill(pageIndex, response -> {
                    cusPullLoadMoreRecyclerView.stopWaveLoadingShow();
                    // On "false" the no-data view is shown, but the earlier rows stay in the
                    // adapter.
                    if ("false".equals(response)){
                        cusPullLoadMoreRecyclerView.noDataShow();
                    }else {
                        lists = JSON.parseArray(response, BillList.class);
                        exampleFragmentAdapter.setBillLists(lists);
                    }
                });

                // The pull indicator stops after a fixed 1 second, whether or not the response has
                // arrived.
                cusPullLoadMoreRecyclerView.postDelayed(() -> cusPullLoadMoreRecyclerView.setPullLoadMoreCompleted(), 1000);
            }

            @Override
            public void onLoadMore() {
                // The index is raised before the request and is not lowered when the reply is
                // "false". For example, if page 3 is empty, the next load-more asks for page 4.
                pageIndex  += 1;
                OkHttpInstance.getBill(pageIndex, response -> {
                    if (!"false".equals(response)){
                        // Appends to the list the adapter already holds, then notifies a full
                        // data-set change.
                        lists.addAll(JSON.parseArray(response, BillList.class));
                        exampleFragmentAdapter.setBillLists(lists);
                    }
                });

                cusPullLoadMoreRecyclerView.postDelayed(() -> cusPullLoadMoreRecyclerView.setPullLoadMoreCompleted(), 1000);
            }
        });


        // The first load uses the wave indicator instead of the pull indicator, and stops it once
        // the reply arrives.
        cusPullLoadMoreRecyclerView.startWaveLoadingShow();
        OkHttpInstance.getBill(pageIndex, response -> {
            cusPullLoadMoreRecyclerView.stopWaveLoadingShow();
            if ("false".equals(response)){
                cusPullLoadMoreRecyclerView.noDataShow();
            }else {
                lists = JSON.parseArray(response, BillList.class);
                exampleFragmentAdapter.setBillLists(lists);
            }
        });

    }

    /**
     * Adapter that draws one bill_item_layout row for each entry in its lists field.
     */
    public class ExampleFragmentAdapter extends RecyclerView.Adapter<ViewHolder> {

        List<BillList> lists = new ArrayList<>();

        public ExampleFragmentAdapter(List<BillList> list) {
            // Keeps the given list itself, not a copy, so later changes to it show up here after a
            // notify.
            this.lists = list;
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.bill_item_layout, parent, false);
            return new ViewHolder(view);
        }

        /**
         * Replaces the backing list and redraws every row.
         */
        public void setBillLists(List<BillList> list) {
            this.lists = list;
            notifyDataSetChanged();
        }

        //刷新recycleview
        public void swapData(List<BillList> list) {
            int oldCount = lists.size();
            int newCount = list.size();

            lists = list;

            notifyItemRangeInserted(oldCount, newCount);
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            Log.d(TAG, "onBindViewHolder: 刷新");
            BillList bill = lists.get(position);

            //头像
            Glide.with(CommonUtil.getInstance().globalContext).load(bill.getUserInfoList().getPortrait()).into(holder.niceImageView);

            // If the current user's id equals the bill's user_id, the row reads as an expense;
            // otherwise it reads as income from that user.
            if (CommonUtil.getInstance().getUserInfoList().getId().equals(bill.getUser_id())) {//当前用户是消费者
                holder.content_tv.setText("支出：" + bill.getPrice() +"  给予：" + bill.getUserInfoList().getNickname() + "  项目：" + bill.getBill_description());
            }else{//当前用户是获益者
                holder.content_tv.setText("收益：" + bill.getPrice() +"  来自：" + bill.getUserInfoList().getNickname() + "  项目：" + bill.getBill_description());
            }

            // The time field is parsed as a long and formatted twice, date and time, joined by two
            // spaces. A non-numeric value makes Long.parseLong throw NumberFormatException.
            holder.time_tv.setText(CommonUtil.getInstance().timestampToStrYYMMDD(Long.parseLong(bill.getTime())) + "  " + CommonUtil.getInstance().timestampToStrHHMMSS(Long.parseLong(bill.getTime())));

        }

        @Override
        public int getItemCount() {
            return lists.size();
        }

    }

    /**
     * Holds the portrait, content and time views of one row, looked up once when the row is
     * inflated.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        NiceImageView niceImageView;
        TextView content_tv;
        TextView time_tv;

        public ViewHolder(View view) {
            super(view);
            niceImageView = view.findViewById(R.id.niceImageView);
            content_tv = view.findViewById(R.id.content_tv);
            time_tv = view.findViewById(R.id.time_tv);
        }

    }

}
