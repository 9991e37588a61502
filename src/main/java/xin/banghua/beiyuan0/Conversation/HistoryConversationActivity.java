/*
 * Shows a paged list of past conversations fetched from the "getHistoryConversation" request and
 * lets the user open a profile page or a chat for each row. onCreate loads page 1 behind a wave
 * loading indicator, and each pull-up load-more asks for the next page and appends it. The
 * activity and the adapter each keep a reference to the current list; swapData works out the
 * inserted range from the difference in size between the old and new lists. Each row binds a
 * portrait, nickname, message and time, and has two tap targets.
 */
package xin.banghua.beiyuan0.Conversation;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import cn.valsarex.base_library.custom_ui.NiceImageView;
import cn.valsarex.base_library.list.ReceiveMessageList;
import cn.valsarex.base_library.utils.CommonUtil;
import cn.valsarex.base_library.utils.CusPullLoadMoreRecyclerView;
import cn.valsarex.base_library.utils.DateUtil;
import cn.valsarex.base_library.utils.OkHttpInstance;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import xin.banghua.beiyuan0.R;
import xin.banghua.jd_chat.ui.ChatMainActivity;

public class HistoryConversationActivity extends AppCompatActivity {
    private static final String TAG = "HistoryConversationActivity";
    private ImageView iv_back;
    private CusPullLoadMoreRecyclerView pullLoadMoreRecyclerView;
    /**
     * Replaced rather than mutated whenever a page arrives, so the adapter must be handed the new
     * reference through swapData each time.
     */
    private List<ReceiveMessageList> lists = new ArrayList<>();
    /**
     * Starts at 1 for the first request; onLoadMore increments it before asking, so the first
     * load-more requests page 2.
     */
    private int page = 1;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history_conversation);
        iv_back = findViewById(R.id.iv_back);
        pullLoadMoreRecyclerView = findViewById(R.id.pullLoadMoreRecyclerView);

        //设置顶部状态栏为浅色
        getWindow().setStatusBarColor(getResources().getColor(R.color.bgColor,null));
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);

        iv_back.setOnClickListener(v->{
            onBackPressed();
        });
        ExampleFragmentAdapter exampleFragmentAdapter = new ExampleFragmentAdapter(lists);
        pullLoadMoreRecyclerView.setAdapter(exampleFragmentAdapter);
        pullLoadMoreRecyclerView.setLinearLayout();
        pullLoadMoreRecyclerView.setOnPullLoadMoreListener(new CusPullLoadMoreRecyclerView.PullLoadMoreListener() {
            @Override
            public void onRefresh() {
                // Refresh does not fetch again; it only closes the pull indicator after 1000 ms.
                pullLoadMoreRecyclerView.postDelayed(() -> {
                    pullLoadMoreRecyclerView.setPullLoadMoreCompleted();
                },1000);
            }

            @Override
            public void onLoadMore() {
                // The page number is raised before the request is sent.
                page++;
                Map<String,String> keys = new HashMap<>();
                keys.put("page",""+page);
                OkHttpInstance.startHttp(keys, "getHistoryConversation",data -> {
                    // a new list, so the adapter still knows the old size when appending
                    List<ReceiveMessageList> more = new ArrayList<>(lists);
                    more.addAll(JSON.parseArray(data,ReceiveMessageList.class));
                    // The field now holds the combined list, so the next load-more copies from it
                    // rather than from an older page set.
                    lists = more;
                    exampleFragmentAdapter.swapData(lists);
                });
                // The indicator closes after a fixed second, whether or not the response has
                // arrived.
                pullLoadMoreRecyclerView.postDelayed(() -> {
                    pullLoadMoreRecyclerView.setPullLoadMoreCompleted();
                },1000);
            }
        });
        pullLoadMoreRecyclerView.startWaveLoadingShow();
        Map<String,String> keys = new HashMap<>();
        keys.put("page",""+page);
        OkHttpInstance.startHttp(keys, "getHistoryConversation",data -> {
            pullLoadMoreRecyclerView.stopWaveLoadingShow();
            // The adapter still holds the initial empty list, so swapData sees an old size of 0;
            // with 10 parsed items it inserts positions 0 to 9.
            lists = JSON.parseArray(data,ReceiveMessageList.class);
            if(lists.size()>0){
                exampleFragmentAdapter.swapData(lists);
            } else {
                // On an empty first page the list is replaced by an empty-state image and the text
                // meaning "no data yet".
                pullLoadMoreRecyclerView.noDataShow(cn.valsarex.base_library.R.mipmap.bumeng_record_empty, "暂无数据");
            }
        });
    }

    public class ExampleFragmentAdapter extends RecyclerView.Adapter<ViewHolder>{
        List<ReceiveMessageList> lists;
        public ExampleFragmentAdapter(List<ReceiveMessageList> list) {
            super();
            this.lists = new ArrayList<>();
            // The adapter keeps the very list object passed in, which here is the activity's
            // initial empty list.
            this.lists= list;
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view  = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_history_conversation, parent, false);
            ViewHolder viewHolder = new ViewHolder(view);
            return viewHolder;
        }

        /**
         * Whole replacement that redraws every row, unlike swapData, which only announces appended
         * rows.
         */
        public void setReceiveMessageLists(List<ReceiveMessageList> lists) {
            this.lists=lists;
            notifyDataSetChanged();
        }

        /** 追加数据*/
        public void swapData(List<ReceiveMessageList> list){
            // The new list must begin with the old items. For example, an old size of 10 and a new
            // size of 25 gives positionStart 10 and itemCount 15.
            int positionStart = lists.size();
            int itemCount = list.size() - positionStart;
            lists = list;
            notifyItemRangeInserted(positionStart, itemCount);
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            Log.d(TAG, "onBindViewHolder: 刷新");
            ReceiveMessageList receiveMessageList = lists.get(position);
            // Uses a global context instead of the activity; the placeholder portrait shows while
            // the image loads.
            Glide.with(CommonUtil.getInstance().globalContext)
                    .load(receiveMessageList.getUserInfoList().getPortrait())
                    .placeholder(R.mipmap.portrait_place)
                    .into(holder.portrait_img);
            holder.nickname_tv.setText(receiveMessageList.getUserInfoList().getNickname());
            holder.message_tv.setText(receiveMessageList.getContent());
            // The timestamp arrives as a string and is parsed as a long; a null or non-numeric
            // value throws and leaves the time blank.
            try {
                holder.time_tv.setText(DateUtil.getTime(Long.valueOf(receiveMessageList.getMsgTimestamp())));
            } catch (Exception e) {
                holder.time_tv.setText("");
                Log.e(TAG, "onBindViewHolder: ", e);
            }
            holder.itemView.setOnClickListener(v->{
                // A null nickname is treated as a deleted or missing account, so a toast is shown
                // instead of the profile web page.
                if(receiveMessageList.getUserInfoList().getNickname()!=null){
                    ARouter.getInstance()
                            .build("/base/web_view")
                            .withString("slidername",receiveMessageList.getUserInfoList().getNickname())
                            .withString("sliderurl", "https://applet.example/app/index.php?i=888&c=entry&do=Message_detail&m=socialchat&yourid="+receiveMessageList.getUserInfoList().getId())
                            .navigation();
                }else{
                    Toast.makeText(HistoryConversationActivity.this, "此账号不存在或已注销",Toast.LENGTH_SHORT).show();
                }
            });
            holder.start_chat_img.setOnClickListener(v->{
                // Opens a chat with the row's user id parsed to a long and 0L as the first id.
                startActivity(ChatMainActivity.createChatIntent(HistoryConversationActivity.this, 0L,Long.parseLong(receiveMessageList.getUserInfoList().getId())));
            });
        }

        @Override
        public int getItemCount() {
            return lists.size();
        }
    }

    /**
     * Holds the row views, looked up once when a row layout is inflated and reused on each bind.
     */
    public class ViewHolder extends RecyclerView.ViewHolder{

        private NiceImageView portrait_img;
        private TextView nickname_tv;
        private TextView message_tv;
        private TextView time_tv;
        private ImageView start_chat_img;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            portrait_img = itemView.findViewById(R.id.portrait_img);
            nickname_tv = itemView.findViewById(R.id.nickname_tv);
            time_tv = itemView.findViewById(R.id.time_tv);
            message_tv = itemView.findViewById(R.id.message_tv);
            start_chat_img = itemView.findViewById(R.id.start_chat_img);
        }
    }
}
