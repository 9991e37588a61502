/*
 * Lists the group administrators for the uid passed in the intent and lets each one be removed.
 * onCreate attaches an empty adapter and shows a loading wave. It then replaces the adapter's list
 * with the parsed reply, or shows an empty-state image when the reply is "false". Each row reuses
 * the user-info layout with two fields hidden and a remove button added. Removing an admin calls
 * the server and then drops the row locally.
 */
package cn.valsarex.base_library;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import cn.valsarex.base_library.custom_ui.UserInfoLayout;
import cn.valsarex.base_library.list.GroupAdminList;
import cn.valsarex.base_library.utils.CusPullLoadMoreRecyclerView;
import cn.valsarex.base_library.utils.OkHttpInstance;
import cn.valsarex.base_library.utils.OkHttpResponseCallBack;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.List;

public class GroupAdminActivity extends AppCompatActivity {
    private static final String TAG = "GroupAdminActivity";
    CusPullLoadMoreRecyclerView pullLoadMoreRecyclerView;
    List<GroupAdminList> lists = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_admin);
        pullLoadMoreRecyclerView = (CusPullLoadMoreRecyclerView) findViewById(R.id.pullLoadMoreRecyclerView);
        ExampleFragmentAdapter adapter = new ExampleFragmentAdapter(lists);
        pullLoadMoreRecyclerView.setAdapter(adapter);
        pullLoadMoreRecyclerView.setLinearLayout();
        pullLoadMoreRecyclerView.startWaveLoadingShow();
        OkHttpInstance.getGroupAdmin(getIntent().getStringExtra("uid"), s -> {
            pullLoadMoreRecyclerView.stopWaveLoadingShow();
            if (!s.equals("false")) {
                // The parsed list is stored in both the activity field and the adapter, so both
                // hold the same object and later removals show in each.
                adapter.setGroupAdminLists(lists = JSON.parseArray(s, GroupAdminList.class));
            } else {
                pullLoadMoreRecyclerView.noDataShow(R.mipmap.bumeng_record_empty, "暂无数据");
            }
        });

    }

    /**
     * Inner, non-static adapter over GroupAdminList rows; its list starts as the activity's empty
     * list passed in the constructor.
     */
    public class ExampleFragmentAdapter extends RecyclerView.Adapter<GroupAdminActivity.ViewHolder> {
        List<GroupAdminList> lists = new ArrayList<>();

        public ExampleFragmentAdapter(List<GroupAdminList> lists) {
            this.lists = lists;
        }

        @Override
        public GroupAdminActivity.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_user_info, parent, false);
            return new GroupAdminActivity.ViewHolder(view);
        }


        public void setGroupAdminLists(List<GroupAdminList> lists) {
            this.lists = lists;
            notifyDataSetChanged();
        }

        public void swapData(List<GroupAdminList> lists) {
            int index = this.lists.size();
            int count = lists.size();
            this.lists = lists;
            notifyItemRangeInserted(index, count);
        }


        @Override
        public void onBindViewHolder(GroupAdminActivity.ViewHolder holder, int currentPosition) {
            Log.d(TAG, "onBindViewHolder: 刷新");
            GroupAdminList groupAdminList = lists.get(currentPosition);
            holder.userInfoLayout.initShow(groupAdminList.getUserInfo());
            // Hides the fields labelled 财富 and 魅力 and turns the row's custom button into a remove
            // button.
            holder.userInfoLayout.hideView("财富", "魅力");
            holder.userInfoLayout.custom_btn.setVisibility(View.VISIBLE);
            holder.userInfoLayout.custom_btn.setText("移除");
            holder.userInfoLayout.custom_btn.setOnClickListener(v -> {
                // The row is removed on any reply from exchangeGroup, whatever the response string
                // says. remove matches by object, and notifyDataSetChanged rebinds every row so
                // that positions stay consistent.
                OkHttpInstance.exchangeGroup(groupAdminList.getUid(), groupAdminList.getGroup_uid(), new OkHttpResponseCallBack() {
                    @Override
                    public void getResponseString(String responseString) {
                        lists.remove(groupAdminList);
                        ExampleFragmentAdapter.this.notifyDataSetChanged();
                    }
                });
            });
        }


        @Override
        public int getItemCount() {
            return lists.size();
        }
    }

    /**
     * Non-static inner holder that looks up the UserInfoLayout in each inflated item_user_info
     * row.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        UserInfoLayout userInfoLayout;


        public ViewHolder(View view) {
            super(view);
            userInfoLayout = (UserInfoLayout) view.findViewById(R.id.userInfoLayout);
        }
    }
}
