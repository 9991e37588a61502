/*
 * Lets the user tick users from a list of friends or group members and hands the ticked users back
 * through the shared CommonUtil.getInstance().selectedUsers list, not through the result Intent.
 * onCreate fetches the list chosen by the "type" extra, sorts it by pinyin, and gives it to
 * ExampleFragmentAdapter. Each row's checkbox adds or removes its user in selectedUsers and
 * updates the confirm button's count. Users already in CommonUtil.getInstance().selectedId show as
 * ticked and locked. The side bar jumps to the first row of a letter, and the SearchView filters
 * rows by nickname.
 */
package xin.banghua.beiyuan0.custom_ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.Filter;
import android.widget.Filterable;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.valsarex.base_library.custom_ui.UserInfoLayout;
import cn.valsarex.base_library.list.UserInfoList;
import cn.valsarex.base_library.utils.CommonUtil;
import cn.valsarex.base_library.utils.CusPullLoadMoreRecyclerView;
import cn.valsarex.base_library.utils.OkHttpInstance;

import com.alibaba.fastjson.JSON;
import com.xp.wavesidebar.WaveSideBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import xin.banghua.beiyuan0.AlphabeticalOrder.PinyinComparator;
import xin.banghua.beiyuan0.AlphabeticalOrder.TitleItemDecoration;
import xin.banghua.beiyuan0.R;

public class SelectUserActivity extends AppCompatActivity {
    private static final String TAG = "SelecteFriendsActivity";
    AppCompatActivity mContext;
    private CusPullLoadMoreRecyclerView pullLoadMoreRecyclerView;
    ExampleFragmentAdapter exampleFragmentAdapter;
    PinyinComparator mComparator = new PinyinComparator();
    /**
     * Starts empty and is replaced by the parsed server response; that same list object is what
     * the adapter later displays and filters in place.
     */
    List<UserInfoList> lists = new ArrayList<>();
    TitleItemDecoration mDecoration;
    private WaveSideBar mSideBar;
    LinearLayoutManager manager;
    private Button confirm_btn;
    /**
     * Upper bound on how many users may be ticked; 0 (also the default when the extra is missing)
     * means no limit.
     */
    int maxCount = 0;

    @SuppressLint("NotifyDataSetChanged")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_selecte_friends);

        // Sets the status bar to the page background colour, and the light-status-bar flag
        // switches its icons to dark so they stay readable.
        getWindow().setStatusBarColor(getResources().getColor(R.color.bgColor, null));
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);

        mContext = this;
        confirm_btn = findViewById(R.id.confirm_btn);
        pullLoadMoreRecyclerView = findViewById(R.id.pullLoadMoreRecyclerView);
        mSideBar = findViewById(R.id.sideBar);
        // Empties the shared selection so ticks from an earlier visit do not carry over;
        // selectedId is left as the caller prepared it.
        CommonUtil.getInstance().selectedUsers.clear();

        pullLoadMoreRecyclerView.startWaveLoadingShow();
        Intent intent = getIntent();
        maxCount = intent.getIntExtra("maxCount", 0);

        // The adapter starts on the still-empty list, so the page shows no rows until a response
        // arrives and setLists is called.
        exampleFragmentAdapter = new ExampleFragmentAdapter(lists);
        //初始化右边字母DIY控件
        mSideBar.setOnTouchLetterChangeListener(new WaveSideBar.OnTouchLetterChangeListener() {
            @Override
            public void onLetterChange(String letter) {
                // manager is only read when the bar is touched, which happens after onCreate has
                // assigned it below; a letter with no matching row returns -1 and nothing scrolls.
                int position = exampleFragmentAdapter.getPositionForSection(letter.charAt(0));

                if (position != -1) {
                    //滚动到指定位置
                    manager.scrollToPositionWithOffset(position, 0);     //如果滑动到底部，指定的position不能置于顶部
                }

            }
        });
        //通过LinearLayoutManager绑定RecyclerView
        manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        pullLoadMoreRecyclerView.getRecyclerView().setLayoutManager(manager);
        // The whole list arrives in one response, so load-more paging and pull-to-refresh are both
        // turned off.
        pullLoadMoreRecyclerView.setHasMore(false);
        pullLoadMoreRecyclerView.setPullRefreshEnable(false);
        pullLoadMoreRecyclerView.setAdapter(exampleFragmentAdapter);
        pullLoadMoreRecyclerView.stopWaveLoadingShow();

        for (int i = 0; i < CommonUtil.getInstance().selectedId.size(); i++) {
            Log.d(TAG, "selectedId: " + CommonUtil.getInstance().selectedId.get(i).getId());
        }

        // Only "friends" and "group_members" load data; any other type leaves the list empty.
        if (getIntent().getStringExtra("type").equals("friends")) {
            OkHttpInstance.getAddFriend("好友", response1 -> {
                pullLoadMoreRecyclerView.stopWaveLoadingShow();
                // The server returns the literal string "false" when there is nothing to show, and
                // the empty-state view is used in that case.
                if (!response1.equals("false")) {
                    lists = JSON.parseArray(response1, UserInfoList.class);
                    //根据a-z进行排序源数据
                    mDecoration = new TitleItemDecoration(this, lists);
                    // The decoration receives the list object before the in-place sort, so it
                    // holds the same object that ends up sorted.
                    Collections.sort(lists, mComparator);
                    pullLoadMoreRecyclerView.addItemDecoration(mDecoration);
                    exampleFragmentAdapter.setLists(lists);
                } else {
                    pullLoadMoreRecyclerView.noDataShow(R.mipmap.bumeng_record_empty, "暂无数据");
                }
            });
        } else if (getIntent().getStringExtra("type").equals("group_members")) {
            // Same handling as the friends branch, but the members are fetched for the group named
            // by the "group_id" extra.
            OkHttpInstance.getGeneralGroupMembersAll(getIntent().getStringExtra("group_id"), response1 -> {
                pullLoadMoreRecyclerView.stopWaveLoadingShow();
                if (!response1.equals("false")) {
                    lists = JSON.parseArray(response1, UserInfoList.class);
                    //根据a-z进行排序源数据
                    mDecoration = new TitleItemDecoration(this, lists);
                    Collections.sort(lists, mComparator);
                    pullLoadMoreRecyclerView.addItemDecoration(mDecoration);
                    exampleFragmentAdapter.setLists(lists);
                } else {
                    pullLoadMoreRecyclerView.noDataShow(R.mipmap.bumeng_record_empty, "暂无数据");
                }
            });
        }


        (findViewById(R.id.iv_back)).setOnClickListener(view -> onBackPressed());

        //搜索栏监听
        SearchView searchView1 = findViewById(R.id.friend_search);
        searchView1.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                try {
                    // Filtering runs through Android's Filter, so results reach the list later in
                    // publishResults rather than on this call.
                    exampleFragmentAdapter.getFilter().filter(newText);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                return false;
            }
        });
        // The result extra is only a marker; the caller reads the ticked users from
        // CommonUtil.getInstance().selectedUsers.
        confirm_btn.setOnClickListener(view -> {
            //创建意图对象
            Intent intent1 = new Intent();
            //向意图对象存放数据
            intent1.putExtra("result", "result");
            //设置回传结果信息
            setResult(RESULT_OK, intent1);
            //结束页面
            finish();
        });
    }

    /**
     * lists holds the rows on screen, which may be a filtered subset; listsFull keeps every row so
     * a search can be widened again.
     */
    @SuppressLint("NotifyDataSetChanged")
    public class ExampleFragmentAdapter extends RecyclerView.Adapter<ViewHolder> implements Filterable {

        List<UserInfoList> lists = new ArrayList<>();
        List<UserInfoList> listsFull = new ArrayList<>();

        public ExampleFragmentAdapter(List<UserInfoList> lists) {
            this.lists = lists;
            // listsFull is a separate copy, so clearing lists while filtering does not lose the
            // full set.
            listsFull = new ArrayList<>(lists);
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View extraView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_user_info, parent, false);
            return new ViewHolder(extraView);
        }

        public void setLists(List<UserInfoList> lists) {
            this.lists = lists;
            listsFull = new ArrayList<>(lists);
            notifyDataSetChanged();
        }

        /**
         * Unlike setLists, this does not refresh listsFull, so a later search still filters the
         * list last given to setLists.
         */
        public void swapData(List<UserInfoList> collectList) {
            int countPre = lists.size();
            int countCur = collectList.size();
            this.lists = collectList;
            notifyItemRangeInserted(countPre, countCur);
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            UserInfoList exampleItem = lists.get(position);
            holder.userInfoLayout.setOnClickListenerCus(view -> {
            });
            holder.userInfoLayout.initShow(exampleItem);
            // The listener is removed first because a recycled holder still has its previous row's
            // listener, and setChecked below would otherwise fire it and add or remove that other
            // user.
            holder.checkBox.setOnCheckedChangeListener(null);
            holder.checkBox.setChecked(false);
            if (CommonUtil.getInstance().selectedUsers.size() > 0) {
                for (int i = 0; i < CommonUtil.getInstance().selectedUsers.size(); i++) {
                    if (CommonUtil.getInstance().selectedUsers.get(i).getId().equals(exampleItem.getId())) {
                        holder.checkBox.setChecked(true);
                    }
                }
            }
            // Re-enabled on every bind because a recycled holder may have been disabled for a
            // locked row.
            holder.checkBox.setEnabled(true);

            // Users in selectedId are shown ticked and disabled, but they are not added to
            // selectedUsers, so they do not count toward maxCount.
            if (CommonUtil.getInstance().selectedId.size() > 0) {
                for (int i = 0; i < CommonUtil.getInstance().selectedId.size(); i++) {
                    if (CommonUtil.getInstance().selectedId.get(i).getId().equals(exampleItem.getId())) {
                        holder.checkBox.setChecked(true);
                        holder.checkBox.setEnabled(false);
                    }
                }
            }

            if (maxCount != 0 && maxCount <= CommonUtil.getInstance().selectedUsers.size() && !holder.checkBox.isChecked()) {
                holder.checkBox.setChecked(false);
            }

            holder.checkBox.setVisibility(View.VISIBLE);

            holder.checkBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
                if (isChecked) {
                    // With maxCount 3 and three users already selected, ticking a fourth unticks
                    // it at once and returns before any change to the list or the button text.
                    if (maxCount != 0 && maxCount <= CommonUtil.getInstance().selectedUsers.size()) {
                        holder.checkBox.setChecked(false);
                        return;
                    }
                    // Prevents a user from being added twice when the same row is bound and ticked
                    // again.
                    Boolean isHas = false;
                    if (CommonUtil.getInstance().selectedUsers.size() > 0) {
                        for (int i = 0; i < CommonUtil.getInstance().selectedUsers.size(); i++) {
                            if (CommonUtil.getInstance().selectedUsers.get(i).getId().equals(exampleItem.getId())) {
                                isHas = true;
                            }
                        }
                    }
                    if (!isHas) {
                        CommonUtil.getInstance().selectedUsers.add(exampleItem);
                    }
                } else {
                    // Removes every entry whose id matches the unticked row.
                    if (CommonUtil.getInstance().selectedUsers.size() > 0) {
                        for (int i = 0; i < CommonUtil.getInstance().selectedUsers.size(); i++) {
                            if (CommonUtil.getInstance().selectedUsers.get(i).getId().equals(exampleItem.getId())) {
                                CommonUtil.getInstance().selectedUsers.remove(i);
                            }
                        }
                    }
                }
                // For example, two users ticked with maxCount 5 show "完成(2/5)"; with no limit the
                // same state shows "完成(2)".
                if (CommonUtil.getInstance().selectedUsers.size() != 0) {
                    if (maxCount == 0) {
                        confirm_btn.setText("完成(" + CommonUtil.getInstance().selectedUsers.size() + ")");
                    } else {
                        confirm_btn.setText("完成(" + CommonUtil.getInstance().selectedUsers.size() + "/" + maxCount + ")");
                    }
                } else {
                    confirm_btn.setText("完成");
                }

                Log.d(TAG, "onBindViewHolder: " + JSON.toJSONString(CommonUtil.getInstance().selectedUsers));
            });

        }

        @Override
        public int getItemCount() {
            return lists.size();
        }

        //根据分类的首字母的Char ascii 值获取其第一次出现该首字母的位置
        public int getPositionForSection(int section) {
            // Only the first character of getLetters is compared, upper-cased, with the char code
            // of the side-bar letter, and the first match is returned. Because the list is sorted,
            // this is where that letter's section begins.
            for (int i = 0; i < getItemCount(); i++) {
                //获取每一项  数据数组
                if (lists.get(i).getLetters().toUpperCase().charAt(0) == section) {
                    return i;
                }
            }
            return -1;
        }

        @Override
        public Filter getFilter() {
            return filter;
        }

        private Filter filter = new Filter() {
            @SuppressLint("WrongConstant")
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                List<UserInfoList> filteredList = new ArrayList<>();    //新建字符序列，用于搜索时保存和传递数据
                // An empty or null query restores every row from listsFull.
                if (constraint == null || constraint.length() == 0) {
                    filteredList.addAll(listsFull);      //往新序列内添加元素
                } else {
                    String filterPattern = constraint.toString().trim();
                    for (UserInfoList item : listsFull) {
                        // String.contains is case-sensitive and matches anywhere in the nickname;
                        // only the query is trimmed.
                        if (item.getNickname().contains(filterPattern)) {
                            //确认KEY元素的KEY是否含有搜索框得到的数据s
                            filteredList.add(item);
                            //如果判断为true，该元素添加到新序列之中
                        }
                    }
                }
                FilterResults results = new FilterResults();
                results.values = filteredList;
                return results;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // The result is copied into the same list object that was handed to setLists, so
                // anything else holding that object sees the filtered rows too.
                lists.clear();  //清空集合中的数据
                lists.addAll((List) results.values); //赋值结果数据
                notifyDataSetChanged();     //更新数据
            }
        };
    }

    /**
     * Holds one row's user view and its checkbox; the checkbox comes from the view with id
     * radioButton.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        UserInfoLayout userInfoLayout;
        CheckBox checkBox;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            userInfoLayout = itemView.findViewById(R.id.userInfoLayout);
            checkBox = itemView.findViewById(R.id.radioButton);
        }
    }
}
