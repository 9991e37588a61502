/*
 * Lists the groups the current user belongs to, opens a group chat on tap, and on long press
 * offers the group notice, its code and, for the owner only, group management. onViewCreated shows
 * a loading animation and requests the groups from OkHttpInstance. Unless the reply is the text
 * "false", it parses the reply into GeneralGroupList items and installs the adapter with a
 * vertical layout manager. The CommonUtil singleton holds shared state: the current user's info is
 * read for ids, and the long-press path stores the selected group there before any follow-up
 * screen starts.
 */
package xin.banghua.beiyuan0.Main2Branch;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;

import cn.valsarex.base_library.CodeActivity;
import cn.valsarex.base_library.GeneralGroupNotificationActivity;
import cn.valsarex.base_library.list.GeneralGroupList;
import cn.valsarex.base_library.utils.CommonUtil;
import cn.valsarex.base_library.utils.CusPullLoadMoreRecyclerView;
import cn.valsarex.base_library.utils.OkHttpInstance;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.xp.wavesidebar.WaveSideBar;

import java.util.ArrayList;
import java.util.List;

import xin.banghua.beiyuan0.AlphabeticalOrder.PinyinComparator;
import xin.banghua.beiyuan0.AlphabeticalOrder.TitleItemDecoration;
import xin.banghua.beiyuan0.Main3Branch.GeneralGroupManagementActivity;
import xin.banghua.beiyuan0.R;
import xin.banghua.jd_chat.ui.ChatMainActivity;

public class GeneralGroupFragment extends Fragment {
    private static final String TAG = "ZBFragment";
    private CusPullLoadMoreRecyclerView pullLoadMoreRecyclerView;
    // 将汉字转化为拼音，并比较
    private PinyinComparator mComparator = new PinyinComparator();
    private TitleItemDecoration mDecoration;
    private ExampleFragmentAdapter exampleFragmentAdapter;
    private List<GeneralGroupList> lists = new ArrayList<>();
    private LinearLayoutManager manager;


    /**
     * Bundle keys shared by newInstance, which writes the arguments, and onCreate, which reads
     * them.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;
    private WaveSideBar mSideBar;

    public GeneralGroupFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment GeneralGroupFragment.
     */
    public static GeneralGroupFragment newInstance(String param1, String param2) {
        GeneralGroupFragment fragment = new GeneralGroupFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    /**
     * Returns the loaded adapter, or before loading a new, unstored adapter over the current list.
     */
    public ExampleFragmentAdapter getExampleFragmentAdapter() {
        if (exampleFragmentAdapter != null) {
            return exampleFragmentAdapter;
        } else {
            return new ExampleFragmentAdapter(lists);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_general_group, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        pullLoadMoreRecyclerView = view.findViewById(R.id.pullLoadMoreRecyclerView);
        mSideBar = view.findViewById(R.id.sideBar);
        pullLoadMoreRecyclerView.startWaveLoadingShow();
        // No sorting or side-bar listener is set here, so groups appear in the order the parsed
        // reply gives them.
        OkHttpInstance.getGeneralGroupWithMe( friends -> {
            pullLoadMoreRecyclerView.stopWaveLoadingShow();
            // A "false" reply shows the empty-state image and skips all adapter setup.
            if (friends.equals("false")) {
                pullLoadMoreRecyclerView.noDataShow(cn.valsarex.base_library.R.mipmap.bumeng_record_empty, "暂无数据");
                return;
            }
            //获取到数据，设置Adapter更新数据显示
            lists = JSON.parseArray(friends, GeneralGroupList.class);
            exampleFragmentAdapter = new ExampleFragmentAdapter(lists);
            manager = new LinearLayoutManager(getActivity());
            manager.setOrientation(OrientationHelper.VERTICAL);
            pullLoadMoreRecyclerView.getRecyclerView().setLayoutManager(manager);
            // Paging and pull-to-refresh are disabled because every group comes in one reply.
            pullLoadMoreRecyclerView.setHasMore(false);
            pullLoadMoreRecyclerView.setPullRefreshEnable(false);
            pullLoadMoreRecyclerView.setAdapter(exampleFragmentAdapter);
            pullLoadMoreRecyclerView.stopWaveLoadingShow();
        });

    }

    /**
     * Holds the portrait image and name text of one item_general_group row.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView group_portrait;
        private TextView group_name;
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            group_portrait = itemView.findViewById(R.id.group_portrait);
            group_name = itemView.findViewById(R.id.group_name);
        }
    }

    /**
     * lists is the shown list, which the filter changes in place. listsFull is a separate copy
     * that the filter always searches, so clearing the query brings every group back.
     */
    public class ExampleFragmentAdapter extends RecyclerView.Adapter<ViewHolder> implements Filterable {
        List<GeneralGroupList> lists = new ArrayList<>();
        List<GeneralGroupList> listsFull = new ArrayList<>();

        public ExampleFragmentAdapter(List<GeneralGroupList> lists) {
            this.lists = lists;
            listsFull = new ArrayList<>(lists);
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_general_group, parent, false);
            return new ViewHolder(itemView);
        }

        /**
         * Replaces the shown list, takes a fresh copy for filtering and redraws all rows.
         */
        public void setLists(List<GeneralGroupList> lists) {
            this.lists = lists;
            listsFull = new ArrayList<>(lists);
            notifyDataSetChanged();
        }

        //表示加载更多
        public void swapData(List<GeneralGroupList> list) {
            // Swaps the list reference without touching listsFull. The insertion notice starts at
            // the old size and reports new_len rows.
            int old_len = lists.size();
            int new_len = list.size();
            this.lists = list;
            notifyItemRangeInserted(old_len, new_len);
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            Log.d(TAG, "onBindViewHolder: 刷新");
            GeneralGroupList group = lists.get(position);
            // Glide loads the portrait through the app-wide context held by CommonUtil and shows
            // the group_chat drawable until the image arrives.
            Glide.with(CommonUtil.getInstance().globalContext)
                    .load(group.getGroup_portrait())
                    .placeholder(R.drawable.group_chat)
                    .into(holder.group_portrait);
            holder.group_name.setText(group.getGroup_name());
            holder.itemView.setOnClickListener((v)->{
                // 当前用户ID
                long u_id = Long.parseLong(CommonUtil.getInstance().getUserInfoList().getId());
                // The id passed here is the current user's own, parsed from decimal text, while
                // the group id and name select the room.
                startActivity(ChatMainActivity.createChatRoomIntent(getContext(), u_id, group.getGroup_id(), group.getGroup_name()));
            });
            // A long press loads the group as its screens read it (currentGeneralGroupList): the notice and
            // the group's code for every member, the owner's management for the owner.
            holder.itemView.setOnLongClickListener((v)->{
                // The group id is sent with a "group" prefix. A "false" reply ends the long press
                // quietly, with no dialog.
                OkHttpInstance.getGeneralGroupWithMeByGroupId("group" + group.getGroup_id(), s -> {
                    if (s.equals("false")) return;
                    CommonUtil.getInstance().currentGeneralGroupList = JSON.parseObject(s, GeneralGroupList.class);
                    // The user counts as owner when the group's group_uid text equals their own
                    // id, and that adds a third menu item.
                    boolean owner = CommonUtil.getInstance().currentGeneralGroupList.getGroup_uid().equals(CommonUtil.getInstance().getUserInfoList().getId());
                    // The tapped index maps 0 to the notice, 1 to CodeActivity with type "g", and
                    // any other index to management. Index 2 exists only in the owner's three-item
                    // menu.
                    new AlertDialog.Builder(getContext()).setTitle(group.getGroup_name()).setItems(owner ? new String[]{"群公告", "群二维码", "群管理"} : new String[]{"群公告", "群二维码"},
                            (d, which) -> startActivity(which == 0 ? new Intent(getContext(), GeneralGroupNotificationActivity.class) : which == 1
                                    ? new Intent(getContext(), CodeActivity.class).putExtra("type", "g") : new Intent(getContext(), GeneralGroupManagementActivity.class))).show();
                });
                // Returning true consumes the long press, so the tap listener does not also open
                // the chat.
                return true;
            });
        }

        @Override
        public int getItemCount() {
            return lists.size();
        }

        @Override
        public Filter getFilter() {
            return filter;
        }
        private Filter filter = new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                // Runs on a worker thread, as Android's Filter does. A null or empty query
                // restores every group.
                List<GeneralGroupList> filter_lists = new ArrayList<>();
                if (constraint == null || constraint.length() == 0) {
                    filter_lists.addAll(listsFull);
                } else {
                    // Case-sensitive substring match on the group name after trimming, so input of
                    // only spaces matches every group.
                    String userInput = constraint.toString().trim();
                    for (GeneralGroupList item : listsFull) {
                        if (item.getGroup_name().contains(userInput)) {
                            filter_lists.add(item);
                        }
                    }
                }
                FilterResults results = new FilterResults();
                results.values = filter_lists;
                return results;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Runs on the UI thread and clears the adapter's list in place; that list is also
                // the fragment's lists instance. It then redraws all rows.
                lists.clear();
                lists.addAll((List<GeneralGroupList>) results.values);
                notifyDataSetChanged();
            }
        };
    }


}
