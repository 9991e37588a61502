/*
 * Shows daily and weekly tasks in one RecyclerView, where each group has one header row followed
 * by its task rows. onCreate fetches the tasks once and splits them by type label into two Group
 * objects. It appends them to the shared groups list and hands that list to GroupAdapter. The
 * adapter maps a flat position to a header or a task row by walking the groups in order, counting
 * each group as its size plus one. Claiming a finished task sends a request by task id, marks that
 * task as claimed in the same list, and redraws every row.
 */
package xin.banghua.beiyuan0.Main5Branch;

import static android.view.View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.valsarex.base_library.list.HotActivityList;
import cn.valsarex.base_library.utils.CommonUtil;
import cn.valsarex.base_library.utils.CusPullLoadMoreRecyclerView;
import cn.valsarex.base_library.utils.OkHttpInstance;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.List;

import xin.banghua.beiyuan0.R;

public class HotActivity extends AppCompatActivity {
    private static final String TAG="HotActivity";

    private ImageView back_img;
    private CusPullLoadMoreRecyclerView pullLoadMoreRecyclerView;
    /**
     * Holds the parsed server response and is replaced as a whole when the request returns.
     */
    List<HotActivityList> lists=new ArrayList<>();
    /**
     * This is the same list object the adapter reads; the request callback appends to it and
     * passes it back through swapData, so the activity and the adapter share one list.
     */
    private List<Group> groups = new ArrayList<>();

    @SuppressLint("ResourceAsColor")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hot_activity);

        getWindow().setStatusBarColor(getResources().getColor(R.color.bgColor,null));
        getWindow().getDecorView().setSystemUiVisibility(SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        back_img=findViewById(R.id.back_img);
        pullLoadMoreRecyclerView=findViewById(R.id.pullLoadMoreRecyclerView);

        back_img.setOnClickListener(v -> onBackPressed());


        // The adapter starts with the empty groups list, so the view shows zero rows until the
        // request returns.
        GroupAdapter adapter = new GroupAdapter(groups);
        pullLoadMoreRecyclerView.setAdapter(adapter);

        pullLoadMoreRecyclerView.getRecyclerView().setLayoutManager(new LinearLayoutManager(this));
        pullLoadMoreRecyclerView.setLinearLayout();

        // Both refresh gestures are off, so the request below runs only once per onCreate.
        pullLoadMoreRecyclerView.setPullRefreshEnable(false);//设置是否可以下拉刷新
        pullLoadMoreRecyclerView.setPushRefreshEnable(false);//设置是否可以上拉刷新

        // The loading animation is stopped first in the callback, on both the data path and the
        // no-data path.
        pullLoadMoreRecyclerView.startWaveLoadingShow();
        OkHttpInstance.createHotActivityList(s -> {
            pullLoadMoreRecyclerView.stopWaveLoadingShow();
            // The literal response "false" means there are no tasks; any other response is parsed
            // as a JSON array of HotActivityList.
            if (!s.equals("false")) {
                lists=JSON.parseArray(s,HotActivityList.class);
                List<HotActivityList> everyTask=new ArrayList<>();
                List<HotActivityList> weeklyTask=new ArrayList<>();
                // Tasks whose type matches neither of the two labels are not shown.
                for (HotActivityList list:lists){
                    if(list.getType().equals("每日任务")){
                        everyTask.add(list);

                        back_img=findViewById(R.id.back_img);
                        pullLoadMoreRecyclerView=findViewById(R.id.pullLoadMoreRecyclerView);
                    }else if(list.getType().equals("每周任务")){
                        weeklyTask.add(list);

                    }
                }
                // 准备分组数据
                groups.add(new Group("每日任务", everyTask));
                // Both groups are appended even when empty, so an empty group still shows its
                // header. With 3 daily and 2 weekly tasks the list has (3+1)+(2+1)=7 rows.
                groups.add(new Group("每周任务", weeklyTask));
                // Passes the same list back to the adapter; the effect of this call is the full
                // redraw.
                adapter.swapData(groups);
            } else {
                // Shows the empty placeholder image and text in place of the list.
                pullLoadMoreRecyclerView.noDataShow(cn.valsarex.base_library.R.mipmap.bumeng_record_empty, "暂无数据");
            }
        });

    }

    /**
     * Turns the list of groups into flat rows: view type 0 is a group header and 1 is a task row;
     * the viewType branch in onCreateViewHolder relies on these two values.
     */
    public class GroupAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private List<Group> groups;

        public GroupAdapter(List<Group> groups) {
            this.groups = groups;
        }

        public void swapData(List<Group> groups) {
            this.groups = groups;
            this.notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            int count = 0;
            for (Group group : groups) {
                // Example: groups of 3 and 2 tasks give (3+1)+(2+1)=7 rows.
                count += group.getItems().size() + 1; // +1 for the group header
            }
            return count;
        }

        @Override
        public int getItemViewType(int position) {
            // index is the flat position of the current group's header; positions index+1 through
            // index+size hold that group's tasks. With groups of 3 and 2 tasks, positions 0 and 4
            // are headers.
            int index = 0;
            for (Group group : groups) {
                int groupSize = group.getItems().size() + 1; // +1 for the group header
                if (position < index + groupSize) {
                    if (position == index) {
                        return 0; // Group header
                    } else {
                        return 1; // Item
                    }
                }
                index += groupSize;
            }
            // Reached only for a position at or beyond getItemCount.
            throw new IllegalArgumentException("Invalid position");
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            if (viewType == 0) {
                View view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_group, parent, false);
                return new GroupViewHolder(view);
            } else {
                View view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_item, parent, false);
                return new ItemViewHolder(view);
            }
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            // Uses the same walk as getItemViewType, so the holder cast below matches the type
            // that was created for this position.
            int index = 0;
            for (Group group : groups) {
                int groupSize = group.getItems().size() + 1; // +1 for the group header
                if (position < index + groupSize) {
                    if (position == index) {
                        ((GroupViewHolder) holder).nameTextView.setText(group.getName());
                        return;
                    } else {
                        ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
                        // Example: with groups of 3 and 2 tasks, position 5 skips the first group
                        // (index becomes 4), then gives 5-4-1=0, the first weekly task.
                        int itemPosition = position - index - 1; // Subtract group start and header
                        HotActivityList item = group.getItems().get(itemPosition);
                        itemViewHolder.name_tv.setText("任务："+item.getName());
                        itemViewHolder.content_tv.setText("奖励："+item.getContent());
                        itemViewHolder.progress_tv.setText("进度："+item.getProgress()+"/"+item.getNum());
                        // A claimed task gets a grey, non-clickable button that shows the claimed
                        // label.
                        if(("已领取").equals(item.getAvailable())){
                            itemViewHolder.receive_btn.setClickable(false);
                            itemViewHolder.receive_btn.setText(item.getAvailable());
                            itemViewHolder.receive_btn.setTextColor(HotActivity.this.getResources().getColor(R.color.text_color_5,null));
                        }else {
                            itemViewHolder.receive_btn.setText("领取");
                            // The claim button is enabled only when progress equals the target
                            // count; otherwise it stays grey and not clickable.
                            if(item.getProgress().equals(item.getNum())){
                                itemViewHolder.receive_btn.setTextColor(getResources().getColor(R.color.text_color_9,null));
                                itemViewHolder.receive_btn.setClickable(true);
                                itemViewHolder.receive_btn.setOnClickListener(v -> {
                                    // The callback marks the task as claimed in the shared list,
                                    // so the next bind shows it as claimed. It then rebinds every
                                    // row and opens a dialog naming the reward content.
                                    OkHttpInstance.receiveHotActivityList(item.getId(), s -> {
                                        // 将该任务标记为已领取
                                              group.getItems().get(itemPosition).setAvailable("已领取");
                                        // 通知适配器数据已更新
                                      notifyDataSetChanged();
                                        CommonUtil.getInstance().startConfirmCancel(HotActivity.this,"恭喜你获得："+item.getContent(), new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {

                                            }
                                        }, new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {


                                            }
                                        });
                                    });
                                });
                            }else {
                                itemViewHolder.receive_btn.setTextColor(getResources().getColor(R.color.text_color_5,null));
                                itemViewHolder.receive_btn.setClickable(false);
                            }
                        }
                        return;
                    }
                }
                index += groupSize;
            }
            throw new IllegalArgumentException("Invalid position");
        }

        private class GroupViewHolder extends RecyclerView.ViewHolder {
            private TextView nameTextView;

            public GroupViewHolder(@NonNull View itemView) {
                super(itemView);
                nameTextView = itemView.findViewById(R.id.GroupName);
            }
        }

        private class ItemViewHolder extends RecyclerView.ViewHolder {
            private TextView name_tv,content_tv,progress_tv;
            private Button receive_btn;

            public ItemViewHolder(@NonNull View itemView) {
                super(itemView);
                name_tv=itemView.findViewById(R.id.name_tv);
                content_tv=itemView.findViewById(R.id.content_tv);
                progress_tv=itemView.findViewById(R.id.progress_tv);
                receive_btn = itemView.findViewById(R.id.receive_btn);
            }
        }
    }


    /**
     * A named group of tasks; the items list is kept by reference, which the claim callback relies
     * on when it marks a task as claimed.
     */
    public static class Group {
        private String name;
        private List<HotActivityList> items;

        public Group(String name, List<HotActivityList> items) {
            this.name = name;
            this.items = items;
        }

        public String getName() {
            return name;
        }

        public List<HotActivityList> getItems() {
            return items;
        }
    }
}
