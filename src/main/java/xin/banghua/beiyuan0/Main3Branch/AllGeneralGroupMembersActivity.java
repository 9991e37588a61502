/*
 * Lists every member of the group named by the "group_id" extra, sorted by pinyin with letter
 * headers, with a wave side bar for jumping and a nickname search, and lets the user invite more
 * people. onCreate wires up the adapter first and fills it when the member request answers. The
 * confirm button fetches the members again, stores them in the shared CommonUtil.selectedId and
 * opens SelectUserActivity with request code 17. onActivityResult then reads the shared
 * selectedUsers list that the picker filled, posts the chosen ids to joinGeneralGroup, and closes
 * the screen on success.
 */
package xin.banghua.beiyuan0.Main3Branch;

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
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.valsarex.base_library.custom_ui.UserInfoLayout;
import cn.valsarex.base_library.list.IdList;
import cn.valsarex.base_library.list.InfoList;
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
import xin.banghua.beiyuan0.custom_ui.SelectUserActivity;

public class AllGeneralGroupMembersActivity extends AppCompatActivity {
    private static final String TAG = "SelecteFriendsActivity";
    ExampleFragmentAdapter exampleFragmentAdapter;
    private CusPullLoadMoreRecyclerView pullLoadMoreRecyclerView;
    private WaveSideBar mSideBar;
    PinyinComparator mComparator = new PinyinComparator();
    TitleItemDecoration mDecoration;
    LinearLayoutManager manager;
    List<UserInfoList> lists=new ArrayList<>();
    private  TextView title_tv;
    /**
     * Group id taken from the launching intent; the member fetch, the confirm button's fetch and
     * the join request all use it unchanged.
     */
    String targetId = "";
    private Button confirm_btn;
    private AppCompatActivity mContext;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_general_group_members);
        title_tv = findViewById(R.id.title_tv);
        confirm_btn = findViewById(R.id.confirm_btn);
        pullLoadMoreRecyclerView = findViewById(R.id.pullLoadMoreRecyclerView);
        mSideBar = findViewById(R.id.sideBar);
        mContext=this;
        // selectedUsers is shared through the CommonUtil singleton, so it is emptied here so that
        // onActivityResult only counts users picked while this screen is open.
        CommonUtil.getInstance().selectedUsers.clear();
        targetId = getIntent().getStringExtra("group_id");
        pullLoadMoreRecyclerView.startWaveLoadingShow();
        // The adapter starts on the still empty list; real data arrives later through setLists in
        // the response callback.
        exampleFragmentAdapter =new ExampleFragmentAdapter(lists);
        mSideBar.setOnTouchLetterChangeListener(new WaveSideBar.OnTouchLetterChangeListener() {
            @Override
            public void onLetterChange(String letter) {
                // The letter's first char widens to an int and is matched against each item's
                // upper-cased first letter; -1 means no member starts with it, so nothing scrolls.
                // If the first "B" member sits at index 4, position 4 is scrolled to the top with
                // no offset.
                int position = exampleFragmentAdapter.getPositionForSection(letter.charAt(0));
                if(position!=-1){
                    manager.scrollToPositionWithOffset(position,0);
                }

            }
        });
        // manager is only set here, after the side bar listener is registered, which works because
        // the listener runs on later touches, once onCreate has returned.
        manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        pullLoadMoreRecyclerView.getRecyclerView().setLayoutManager(manager);
        pullLoadMoreRecyclerView.setHasMore(false);
        pullLoadMoreRecyclerView.setPullRefreshEnable(false);
        pullLoadMoreRecyclerView.setAdapter(exampleFragmentAdapter);
        pullLoadMoreRecyclerView.stopWaveLoadingShow();
        OkHttpInstance.getGeneralGroupMembersAll(targetId, response -> {
            pullLoadMoreRecyclerView.stopWaveLoadingShow();
            // The literal answer "false" marks a failed or empty fetch; anything else is parsed as
            // a JSON array of members.
            if(!response.equals("false")){
                lists = JSON.parseArray(response, UserInfoList.class);
                title_tv.setText("群成员（"+lists.size() +"）");
                //设置item条目装饰器
                mDecoration = new TitleItemDecoration(this,lists);
                //排序
                Collections.sort(lists,mComparator);
                //添加分隔
                pullLoadMoreRecyclerView.addItemDecoration(mDecoration);
                // The list was sorted in place after the decoration was built from it, and the
                // adapter receives it only now, so rows and headers follow pinyin order.
                exampleFragmentAdapter.setLists(lists);
            }else{
                pullLoadMoreRecyclerView.noDataShow(R.mipmap.bumeng_record_empty,"暂无数据");
            }
        });
        ((ImageView)findViewById(R.id.iv_back)).setOnClickListener(v -> onBackPressed());
        ((SearchView)findViewById(R.id.friend_search)).setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                try {
                    // Every keystroke reruns the adapter filter against the full copy; returning
                    // false leaves the SearchView's default handling in place.
                    exampleFragmentAdapter.getFilter().filter(newText);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                return false;
            }
        });
        confirm_btn.setOnClickListener(v -> OkHttpInstance.getGeneralGroupMembersAll(targetId, response -> {
            if(!response.equals("false")){
                // The current member list is parsed a second time, as bare ids, into the shared
                // selectedId before the picker opens; on a "false" answer selectedId keeps
                // whatever it held before.
                CommonUtil.getInstance().selectedId = JSON.parseArray(response, IdList.class);
            }
            Intent intent = new Intent(AllGeneralGroupMembersActivity.this, SelectUserActivity.class);
            intent.putExtra("type","friends");
            startActivityForResult(intent, 17);
        }));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the picker launched with request code 17 and closed with RESULT_OK is handled;
        // cancelling, or returning with nothing selected, sends no request.
        if(requestCode == 17 && resultCode == RESULT_OK){
            if(CommonUtil.getInstance().selectedUsers.size()>0){
                String idString  ="";
                String showString ="";
                // Joins ids and nicknames with commas in selection order, e.g. users 12 "Ann" and
                // 34 "Bo" give "12,34" and "Ann,Bo".
                for (int i=0;i<CommonUtil.getInstance().selectedUsers.size();i++){

                    if(i==0){
                        idString  = CommonUtil.getInstance().selectedUsers.get(i).getId();
                    }else{
                        idString  = idString +","+ CommonUtil.getInstance().selectedUsers.get(i).getId();
                    }

                    if(i==0){
                        showString  = CommonUtil.getInstance().selectedUsers.get(i).getNickname();
                    }else{
                        showString  = showString +","+ CommonUtil.getInstance().selectedUsers.get(i).getNickname();
                    }
                }
                Log.d(TAG, "onActivityResult: idString:"+idString);
                // Copied into an effectively final local because the lambda below cannot capture
                // showString, which the loop reassigns.
                String finalShowString = showString;
                OkHttpInstance.joinGeneralGroup(targetId, idString, response -> {
                    InfoList infoList = JSON.parseObject(response, InfoList.class);
                    Log.d("TAG", "infoToast: "+response);
                    // Only code "200" is told as added, and only then does the screen close; any
                    // other answer shows the server's message.
                    Toast.makeText(AllGeneralGroupMembersActivity.this, infoList.getCode().equals("200") ? "已添加"+ finalShowString +"进入群组" : infoList.getMessage(), Toast.LENGTH_LONG).show();
                    if(infoList.getCode().equals("200")){
                        finish();
                    }
                });

            }
        }

    }

    /**
     * lists is what the rows show and what the filter rewrites; listsFull is a separate copy of
     * the last list given to the constructor or setLists, and it is the source for every search.
     */
    public class ExampleFragmentAdapter extends RecyclerView.Adapter<ViewHolder> implements Filterable {
        List<UserInfoList> lists = new ArrayList<>();
        List<UserInfoList> listsFull = new ArrayList<>();
        public ExampleFragmentAdapter(List<UserInfoList> lists) {
            this.lists = lists;
            listsFull = new ArrayList<>(lists);
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_user_info, parent, false);
            return new ViewHolder(view);
        }
        //更新数据
        public void setLists(List<UserInfoList> lists) {
            this.lists = lists;
            listsFull = new ArrayList<>(lists);
            notifyDataSetChanged();
        }
        /**
         * Swaps in a new list without touching listsFull, so a later search still works from the
         * list last given to setLists.
         */
        public void swapData(List<UserInfoList> mSwapComments) {
            int start=lists.size();
            int itemCount=mSwapComments.size();
            this.lists = mSwapComments;
            notifyItemRangeInserted(start, itemCount);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            UserInfoList bean=lists.get(position);
            holder.userInfoLayout.initShow(bean);
            // The item layout's check box is hidden because rows here are only shown, not
            // selected.
            holder.checkBox.setVisibility(View.GONE);
        }

        @Override
        public int getItemCount() {
            return lists.size();
        }

        /**
         * Linear scan that returns the first index whose letters start with the given upper-case
         * char; each item's letters must be non-empty for charAt(0).
         */
        public int getPositionForSection(int section) {
            //依次遍历找出悬停条目的索引
            for (int i = 0; i < getItemCount(); i++) {
                char firstLetter = lists.get(i).getLetters().toUpperCase().charAt(0);
                if (firstLetter ==section) {
                    return i;
                }
            }
            return -1;
        }
        private Filter filter = new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                //这个方法是在子线程中运行的，可以执行耗时操作
                List<UserInfoList> data = new ArrayList<>();

                // An empty or null query restores every member from listsFull.
                if (charSequence == null || charSequence.length() == 0) {
                    data.addAll(listsFull);
                } else {
                    // The query is trimmed and matched case-sensitively as a substring of the
                    // nickname; a query of only spaces trims to "" and so keeps every member.
                    String filterPattern = charSequence.toString().trim();
                    for (UserInfoList title : listsFull) {
                        if (title.getNickname().contains(filterPattern)) {
                            data.add(title);
                        }
                    }
                }

                FilterResults filterResults = new FilterResults();
                filterResults.values = data;

                return filterResults;
            }

            // The displayed list is emptied and refilled in place rather than replaced, so the
            // adapter keeps holding the same list object.
            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                //这个方法是在主线程中运行的
                lists.clear();
                lists.addAll((List) filterResults.values);
                notifyDataSetChanged();
            }
        };

        @Override
        public Filter getFilter() {
            return filter;
        }
    }
    public class ViewHolder extends RecyclerView.ViewHolder {
        UserInfoLayout userInfoLayout;
        CheckBox checkBox;
        public ViewHolder(View itemView) {
            super(itemView);
            userInfoLayout = itemView.findViewById(R.id.userInfoLayout);
            checkBox = itemView.findViewById(R.id.radioButton);
        }
    }
}
