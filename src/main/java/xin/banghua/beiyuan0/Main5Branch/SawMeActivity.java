/*
 * Shows a paged, scrolling list of users fetched with OkHttpInstance.sawmenew. onCreate requests
 * page 1 and replaces the list with the reply. Each load-more raises pageindex and appends the
 * next page to that same list, then passes it back to the adapter through swapData. A reply equal
 * to "false" counts as no data. Pull-to-refresh only dismisses the spinner and fetches nothing.
 */
package xin.banghua.beiyuan0.Main5Branch;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;

import cn.valsarex.base_library.list.UserInfoList;
import cn.valsarex.base_library.utils.CommonUtil;
import cn.valsarex.base_library.utils.CusPullLoadMoreRecyclerView;
import cn.valsarex.base_library.utils.OkHttpInstance;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.List;

import xin.banghua.beiyuan0.Adapter.UserInfoSliderAdapter;
import xin.banghua.beiyuan0.R;

public class SawMeActivity extends AppCompatActivity {
    private static final String TAG = "SawMeActivity";

    AppCompatActivity mContext;

    //分页查看
    private Integer pageindex = 1;
    //声明数据
    List<UserInfoList> userInfoLists = new ArrayList<>();
    UserInfoSliderAdapter userInfoSliderAdapter;
    //下拉刷新
    private CusPullLoadMoreRecyclerView pullLoadMoreRecyclerView;

    private ImageView iv_back;


    @Override
    protected void onResume() {
        super.onResume();
        // Resets the shared saw_sum value in CommonUtil to zero each time this screen returns to
        // the foreground.
        CommonUtil.getInstance().saw_sum = 0;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_saw_me);
        //设置状态栏颜色及浅色状态栏图标
        getWindow().setStatusBarColor(getResources().getColor(R.color.bgColor, null));
        View decorView = getWindow().getDecorView();
        // The light-status-bar flag draws dark icons over the bgColor status bar set just above.
        int option = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        decorView.setSystemUiVisibility(option);

        mContext = this;

        // 下拉加载控件初始化
        pullLoadMoreRecyclerView = findViewById(R.id.pullLoadMoreRecyclerView);

        iv_back = findViewById(R.id.iv_back);
        iv_back.setOnClickListener(v -> onBackPressed());
        final ImageView iv_back_left = findViewById(R.id.iv_back_left);
        iv_back_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });


        // 下拉控件数据源适配器
        userInfoSliderAdapter = new UserInfoSliderAdapter(mContext, userInfoLists);

        pullLoadMoreRecyclerView.setAdapter(userInfoSliderAdapter);
        pullLoadMoreRecyclerView.getRecyclerView().setLayoutManager(new LinearLayoutManager(mContext));
        pullLoadMoreRecyclerView.setLinearLayout();// 线性布局


        // 下拉控件 刷新
        pullLoadMoreRecyclerView.setOnPullLoadMoreListener(new CusPullLoadMoreRecyclerView.PullLoadMoreListener() {
            @Override
            public void onRefresh() {
                // Refresh fetches nothing new; it only ends the pull animation after one second.
                pullLoadMoreRecyclerView.postDelayed(() -> pullLoadMoreRecyclerView.setPullLoadMoreCompleted(), 1000);
            }

            @Override
            public void onLoadMore() {  // 加载下一页
                // The page number goes up before the request, so a "false" reply still moves the
                // page cursor forward.
                pageindex++;
                OkHttpInstance.sawmenew(String.valueOf(pageindex), info -> {
                    if (!info.equals("false")) {
                        // Appends to the list the initial load assigned, so earlier pages stay
                        // above the new ones.
                        userInfoLists.addAll(JSON.parseArray(info, UserInfoList.class));  // 获得新数据
                        userInfoSliderAdapter.swapData(userInfoLists);
                    }
                });
                // Completion runs on a fixed one-second delay, whenever the response arrives.
                pullLoadMoreRecyclerView.postDelayed(() -> pullLoadMoreRecyclerView.setPullLoadMoreCompleted(), 1000);
            }

        });

        // 下拉刷新控件  开启Loading图标
        pullLoadMoreRecyclerView.startWaveLoadingShow();
        OkHttpInstance.sawmenew(""+pageindex, info -> {
            if (!info.equals("false")) {
                // Replaces the list reference instead of appending, so later load-more calls add
                // to this parsed list.
                userInfoLists = JSON.parseArray(info, UserInfoList.class); // 获得新数据
                userInfoSliderAdapter.swapData(userInfoLists);
                pullLoadMoreRecyclerView.stopWaveLoadingShow();
            } else {
                // A "false" reply for page 1 switches the view to its no-data display.
                pullLoadMoreRecyclerView.noDataShow();
            }
        });
    }

}
