/*
 * Lists the user's coupons. Each time the screen resumes, it requests every coupon from the server
 * and hands the parsed list to the inner adapter, which draws one card per coupon. The card's type
 * string picks its background image and where a tap on the card's right part leads: a membership
 * screen, the card screen, a route opened through ARouter, or the store. onCreate must build the
 * adapter before onResume's callback uses it, and it also turns off both pull-to-refresh and
 * load-more, so the resume fetch is the only reload.
 */
package xin.banghua.beiyuan0.Main5Branch;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.valsarex.base_library.list.CouponList;
import cn.valsarex.base_library.utils.CusPullLoadMoreRecyclerView;
import cn.valsarex.base_library.utils.DateUtil;
import cn.valsarex.base_library.utils.OkHttpInstance;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSON;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import xin.banghua.beiyuan0.R;
import xin.banghua.beiyuan0.card.CardActivity;
import xin.banghua.beiyuan0.me.StoreActivity;

public class CouponActivity extends AppCompatActivity {
    private static final String TAG = "CouponActivity";
    ExampleFragmentAdapter exampleFragmentAdapter;
    /**
     * Starts empty and is passed to the adapter in onCreate; each successful fetch replaces it
     * with a newly parsed list, which is then given to the adapter.
     */
    List<CouponList> lists=new ArrayList<>();
    private ImageView back_img;
    private CusPullLoadMoreRecyclerView pullLoadMoreRecyclerView;

    @Override
    protected void onResume() {
        super.onResume();
        // The wave loading animation runs until the response arrives and is stopped first in the
        // callback, whatever the result.
        pullLoadMoreRecyclerView.startWaveLoadingShow();
        OkHttpInstance.getCouponList("全部","",(String s) -> {
            pullLoadMoreRecyclerView.stopWaveLoadingShow();
            // The literal "false" marks a response with no coupons; anything else is parsed as a
            // JSON array of coupons.
            if(!s.equals("false")){
                lists = JSON.parseArray(s,CouponList.class);
                exampleFragmentAdapter.setCouponLists(lists);

            }
            else{
                // On the "false" response the adapter keeps whatever list it already had, and the
                // empty-state image and text are shown.
                pullLoadMoreRecyclerView.noDataShow(cn.valsarex.base_library.R.mipmap.bumeng_record_empty,"暂无数据");

            }

        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coupon);
        this.getWindow().setStatusBarColor(getResources().getColor(R.color.bgColor, null));
        this.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        back_img = findViewById(R.id.back_img);
        pullLoadMoreRecyclerView = findViewById(R.id.pullLoadMoreRecyclerView);
        back_img.setOnClickListener((View view) -> {
            onBackPressed();
        });
        // The adapter receives the same empty list instance, so the list has zero rows until the
        // first fetch succeeds.
        exampleFragmentAdapter = new ExampleFragmentAdapter(lists);
        pullLoadMoreRecyclerView.setAdapter(exampleFragmentAdapter);
        // The layout manager is set on the inner RecyclerView, while the adapter goes through the
        // wrapper view.
        pullLoadMoreRecyclerView.getRecyclerView().setLayoutManager(new LinearLayoutManager(this));
        pullLoadMoreRecyclerView.setLinearLayout();
        pullLoadMoreRecyclerView.setPullRefreshEnable(false);//设置是否下拉刷新
        pullLoadMoreRecyclerView.setPushRefreshEnable(false);//设置是否上拉加载

    }

    public class ExampleFragmentAdapter extends RecyclerView.Adapter<ViewHolder> {
        List<CouponList> lists=new ArrayList<>();

        public ExampleFragmentAdapter(List<CouponList> lists) {
            this.lists = lists;
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            View v = inflater.inflate(R.layout.item_coupon, parent, false);
            ViewHolder holder = new ViewHolder(v);
            return holder;
        }
        /**
         * Replaces the backing list and redraws every row. onResume uses this because each fetch
         * returns the full list.
         */
        public void setCouponLists(List<CouponList> lists) {
            this.lists = lists;
            notifyDataSetChanged();
        }
        /**
         * Swaps in the new list, then reports that many rows inserted after the old count. For
         * example, an old list of 3 and a new list of 5 report 5 rows inserted starting at
         * position 3.
         */
        public void swapData(@NonNull List<CouponList> lists){
            int startIndex =this.lists.size();
            int itemCount = lists.size();
            this.lists=lists;
            notifyItemRangeInserted(startIndex,itemCount);
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            Log.d(TAG, "onBindViewHolder: 刷新");
            CouponList list=lists.get(position);
            holder.coupon_left_tv.setText(list.getType());
            holder.price_tv.setText(list.getPrice());
            // Wraps the minimum spend in fixed prefix and suffix text, so a minimum price of 50
            // shows the number 50 between them.
            holder.minimum_price_tv.setText("满"+list.getMinimum_price()+"元可用");
            // Both time strings are parsed by DateUtil and reformatted as year.month.day with
            // dots. The start and end dates are then joined with a hyphen after a label.
            holder.start_time_and_end_time_tv.setText("使用期限："+new SimpleDateFormat("yyyy.MM.dd").format(DateUtil.getDateByString(list.getStart_time()))+"-"+new SimpleDateFormat("yyyy.MM.dd").format(DateUtil.getDateByString(list.getEnd_time())));
            // Four type strings are recognised, each with its own background and tap target. For a
            // type outside these four, neither the background nor the click listener is set in
            // this bind.
            if(list.getType().equals("会员券")){
                holder.bg_layout.setBackgroundResource(R.mipmap.coupon_bg_1);
                holder.coupon_right_layout.setOnClickListener((View view) -> {
                    Intent intent = new Intent(CouponActivity.this, VipNewActivity.class);
                    startActivity(intent);
                });
            }
            else if(list.getType().equals("匹配券")) {
                holder.bg_layout.setBackgroundResource(R.mipmap.coupon_bg_2);
                holder.coupon_right_layout.setOnClickListener((View view) -> {
                    Intent intent = new Intent(CouponActivity.this, CardActivity.class);
                    startActivity(intent);
                });
            }
            else if(list.getType().equals("监督券")) {
                holder.bg_layout.setBackgroundResource(R.mipmap.coupon_bg_3);
                holder.coupon_right_layout.setOnClickListener((View view) -> {
                    // Opens a screen by route path through ARouter instead of an explicit Intent.
                    ARouter.getInstance().build("/app/find_supervision_list").navigation();
                });
            }
            else if(list.getType().equals("商城券")) {
                holder.bg_layout.setBackgroundResource(R.mipmap.coupon_bg_4);
                holder.coupon_right_layout.setOnClickListener((View view) -> {
                    Intent intent = new Intent(CouponActivity.this, StoreActivity.class);
                    startActivity(intent);
                });
            }
        }

        @Override
        public int getItemCount() {
            return lists.size();
        }
    }
    public class ViewHolder extends RecyclerView.ViewHolder {

        ConstraintLayout bg_layout;
        TextView coupon_left_tv,price_tv,minimum_price_tv,start_time_and_end_time_tv;
        LinearLayout coupon_right_layout;
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            bg_layout = itemView.findViewById(R.id.bg_layout);
            coupon_left_tv = itemView.findViewById(R.id.coupon_left_tv);
            price_tv = itemView.findViewById(R.id.price_tv);
            minimum_price_tv = itemView.findViewById(R.id.minimum_price_tv);
            start_time_and_end_time_tv = itemView.findViewById(R.id.start_time_and_end_time_tv);
            coupon_right_layout = itemView.findViewById(R.id.coupon_right_layout);
        }
    }
}
