/*
 * Shows a paged list of match records fetched from the "getMatchRecord" endpoint and lets the user
 * open a chat with any listed user. onCreate sets up the pull-to-load list and requests page 1 at
 * once. Each load-more bumps the shared pageIndex and requests the next page. Responses with code
 * "200" are parsed into UserInfoList items and handed to ExampleFragmentAdapter.swapData. swapData
 * reports only the appended range, so the activity passes it a new list object rather than
 * changing the one the adapter holds.
 */
package xin.banghua.beiyuan0.match;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import cn.valsarex.base_library.custom_ui.UserInfoLayout;
import cn.valsarex.base_library.list.InfoList;
import cn.valsarex.base_library.list.UserInfoList;
import cn.valsarex.base_library.utils.OkHttpInstance;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import xin.banghua.beiyuan0.R;
import xin.banghua.jd_chat.ui.ChatMainActivity;
import cn.valsarex.base_library.utils.CusPullLoadMoreRecyclerView;

public class MatchRecord extends AppCompatActivity {
    private static final String TAG = "RecyclerViewActivityExample";
    private CusPullLoadMoreRecyclerView pullLoadMoreRecyclerView;
    /**
     * Current rows. At first this is the same object the adapter holds; each successful response
     * replaces it with a new list instead of changing it in place.
     */
    List<UserInfoList> lists = new ArrayList<>();
    /**
     * Page number sent to the server. It starts at 1 for the first request and rises by one on
     * each load-more.
     */
    int pageIndex = 1;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_match_record);
        pullLoadMoreRecyclerView = (CusPullLoadMoreRecyclerView) findViewById(R.id.pullLoadMoreRecyclerView);
        getWindow().setStatusBarColor(getResources().getColor(R.color.bgColor,null));
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        ExampleFragmentAdapter exampleFragmentAdapter = new ExampleFragmentAdapter(lists);
        pullLoadMoreRecyclerView.setAdapter(exampleFragmentAdapter);
        pullLoadMoreRecyclerView.setLinearLayout();

        pullLoadMoreRecyclerView.setOnPullLoadMoreListener(new CusPullLoadMoreRecyclerView.PullLoadMoreListener() {
            @Override
            public void onRefresh() {
                // A refresh does not fetch again; it only clears the pull indicator after one
                // second.
                pullLoadMoreRecyclerView.postDelayed(()-> {
                    pullLoadMoreRecyclerView.setPullLoadMoreCompleted();
                }, 1000);
            }

            @Override
            public void onLoadMore() {
                // Raised before the request, so the first load-more asks for page 2.
                pageIndex++;
                Map<String,String> map1 = new HashMap<>();
                map1.put("pageIndex",pageIndex+"");
                OkHttpInstance.startHttp(map1, "getMatchRecord", s -> {
                        pullLoadMoreRecyclerView.stopWaveLoadingShow();
                        InfoList infoList =
                         JSON.parseObject(s, InfoList.class);
                        if(infoList.getCode().equals("200"))
                        {
                        List<UserInfoList> userInfoLists =
                         JSON.parseArray(infoList.getJson(),UserInfoList.class);
                        // Copying first leaves the adapter's list untouched, so swapData still
                        // reads the old size. Appending in place would make the old and new sizes
                        // equal and report zero inserted rows. With 10 rows shown and 10 fetched,
                        // the copy gives an insert of 10 rows at position 10.
                        MatchRecord.this.lists = new ArrayList<>(MatchRecord.this.lists);
                        MatchRecord.this.lists.addAll(userInfoLists);
                        exampleFragmentAdapter.swapData(lists);
                        }else{
                            // Any code other than "200" is treated as the end of the data.
                            Toast.makeText(MatchRecord.this,"到底了",Toast.LENGTH_SHORT).show();
                        }
                });

                // The load-more indicator is cleared after one second whatever the response, not
                // when the response arrives.
                pullLoadMoreRecyclerView.postDelayed(() -> {
                    pullLoadMoreRecyclerView.setPullLoadMoreCompleted();
                }, 1000);
            }
        });
        // Initial load: shows the wave animation, fetches page 1, and on a code other than "200"
        // shows the empty-state image and message.
        pullLoadMoreRecyclerView.startWaveLoadingShow();
        Map<String,String> map = new HashMap<>();
        map.put("pageIndex",pageIndex+"");
        OkHttpInstance.startHttp(map, "getMatchRecord", s -> {
                pullLoadMoreRecyclerView.stopWaveLoadingShow();
                InfoList infoList =
                        JSON.parseObject(s,InfoList.class);
                if(infoList.getCode().equals("200"))
                {
                List<UserInfoList> userInfoLists =
                        JSON.parseArray(infoList.getJson(),UserInfoList.class);
                // The adapter still holds the original empty list, so swapData inserts every
                // fetched row starting at position 0.
                MatchRecord.this.lists =userInfoLists;
                exampleFragmentAdapter.swapData(lists);
                }else{
                    pullLoadMoreRecyclerView.
                            noDataShow(cn.valsarex.base_library.R.mipmap.bumeng_record_empty,"暂无数据");
                }
        });
    }
    public class ViewHolder extends RecyclerView.ViewHolder {
        UserInfoLayout userInfoLayout;
        ImageView direct_chat;
        public ViewHolder(View itemView) {
            super(itemView);
            userInfoLayout = (UserInfoLayout) itemView.findViewById(R.id.userInfoLayout);
            direct_chat = (ImageView)itemView.findViewById(R.id.direct_chat);
        }
    }


    /**
     * Holds a list reference that it replaces whole; callers pass a fresh list each time.
     */
    public class ExampleFragmentAdapter extends RecyclerView.Adapter<ViewHolder> {
        List<UserInfoList> lists = new ArrayList<>();
        public ExampleFragmentAdapter(List<UserInfoList> lists) {
            this.lists = lists;

        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_user_info, parent, false);
            ViewHolder vh = new ViewHolder(view);
            return vh;
        }

        /**
         * Replaces the list and redraws every row, unlike swapData, which only announces appended
         * rows.
         */
        public void setUserInfoLists(List<UserInfoList> lists)
        {
            this.lists = lists;
            notifyDataSetChanged();
        }
        /**
         * Reports an insert starting at the old size with a count equal to the size difference; with 0
         * old and 10 new items, 10 items are inserted at position 0.
         */
        public void swapData(List<UserInfoList> lists) {
            // Read before the reassignment below, because the old size is where the insert starts.
            int size = this.lists.size();
            int newSize = lists.size();


            this.lists = lists;


            notifyItemRangeInserted(size, newSize - size);
        }
        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            Log.d(TAG, "onBindViewHolder: 刷新");
            UserInfoList userInfoList =  lists.get(position);
            holder.userInfoLayout.initShow(userInfoList);
            // The listener captures this row's item, so the chat opens with that user's id. getId
            // must hold decimal digits, or Long.parseLong throws.
            holder.direct_chat.setOnClickListener(v ->{
                MatchRecord.this.startActivity(ChatMainActivity.createChatIntent(
                        MatchRecord.this, 0L,
                        Long.parseLong(userInfoList.getId())
                ));});

        }
        @Override
        public int getItemCount() {
            return lists.size();
        }
    }
}
