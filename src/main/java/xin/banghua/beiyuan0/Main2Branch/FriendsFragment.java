/*
 * Shows the current user's friends as a pinyin-sorted list with a letter side bar, and opens a
 * chat when a friend is tapped. onViewCreated starts a loading animation and asks OkHttpInstance
 * for the "好友" list. The callback parses the JSON into UserInfoList items, sorts them with
 * PinyinComparator, and wires up the adapter, a vertical layout manager, the title decoration and
 * the side bar. The fragment's lists field, the adapter's shown list and the decoration all hold
 * one list instance, so filtering through the adapter changes what each of them sees.
 */
package xin.banghua.beiyuan0.Main2Branch;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;

import cn.valsarex.base_library.custom_ui.UserInfoLayout;
import cn.valsarex.base_library.list.UserInfoList;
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
import xin.banghua.jd_chat.ui.ChatMainActivity;

public class FriendsFragment extends Fragment {
    private static final String TAG = "FriendsFragment";
    private CusPullLoadMoreRecyclerView pullLoadMoreRecyclerView;
    // 将汉字转化为拼音，并比较
    private PinyinComparator mComparator = new PinyinComparator();
    private TitleItemDecoration mDecoration;
    private ExampleFragmentAdapter exampleFragmentAdapter;
    private List<UserInfoList> lists = new ArrayList<>();
    private LinearLayoutManager manager;


    /**
     * Bundle keys shared by newInstance, which writes the two arguments, and onCreate, which reads
     * them back.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;
    private WaveSideBar mSideBar;

    public FriendsFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment FriendsFragment.
     */
    public static FriendsFragment newInstance(String param1, String param2) {
        FriendsFragment fragment = new FriendsFragment();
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

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_friends, container, false);
        return view;
    }

    /**
     * Returns the adapter built once the data has loaded. Before that it returns a new adapter
     * over the current list, which is not stored, so each such call gets a different instance.
     */
    public ExampleFragmentAdapter getExampleFragmentAdapter() {
        if (exampleFragmentAdapter != null) {
            return exampleFragmentAdapter;
        } else {
            return new ExampleFragmentAdapter(lists);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        pullLoadMoreRecyclerView = view.findViewById(R.id.pullLoadMoreRecyclerView);
        mSideBar = view.findViewById(R.id.sideBar);
        pullLoadMoreRecyclerView.startWaveLoadingShow();
        // The callback receives the raw response text. The literal "false" means there is nothing
        // to show, so only the empty-state image is set up.
        OkHttpInstance.getAddFriend("好友", friends -> {
            pullLoadMoreRecyclerView.stopWaveLoadingShow();
            if (friends.equals("false")) {
                pullLoadMoreRecyclerView.noDataShow(cn.valsarex.base_library.R.mipmap.bumeng_record_empty, "暂无数据");
                return;
            }
            lists = JSON.parseArray(friends, UserInfoList.class);
            // parseArray can yield null; then nothing below runs, and the loading view has already
            // been stopped.
            if (lists != null) {
                // The adapter keeps this same list instance. The list is sorted before the
                // adapter copies it into listsFull, so listsFull keeps the pinyin order.
                Collections.sort(lists, mComparator);
                exampleFragmentAdapter = new ExampleFragmentAdapter(lists);
                mSideBar.setOnTouchLetterChangeListener(new WaveSideBar.OnTouchLetterChangeListener() {
                    @Override
                    public void onLetterChange(String letter) {
                        // 该字母首次出现的位置
                        int position = exampleFragmentAdapter.getPositionForSection(letter.charAt(0));
                        // letter.charAt(0) is widened to an int and matched against each item's
                        // upper-cased first letter. For example, touching "B" scrolls to the first
                        // friend whose letters start with "b" or "B", while a -1 result leaves the
                        // list where it is.
                        if (position != -1) {
                            manager.scrollToPositionWithOffset(position, 0);
                        }
                    }
                });
                // 按拼音排序
                Collections.sort(lists, mComparator);
                manager = new LinearLayoutManager(getActivity());
                manager.setOrientation(OrientationHelper.VERTICAL);
                pullLoadMoreRecyclerView.getRecyclerView().setLayoutManager(manager);
                // Paging and pull-to-refresh are both turned off because the whole list arrives in
                // one response.
                pullLoadMoreRecyclerView.setHasMore(false);
                pullLoadMoreRecyclerView.setPullRefreshEnable(false);
                // 设置RecyclerDecoration
                mDecoration = new TitleItemDecoration(getActivity(), lists);
                // The decoration receives the same list instance that the adapter displays.
                pullLoadMoreRecyclerView.addItemDecoration(mDecoration);
                pullLoadMoreRecyclerView.setAdapter(exampleFragmentAdapter);
                pullLoadMoreRecyclerView.stopWaveLoadingShow();
            }


        });

    }

    /**
     * Holds the single UserInfoLayout of an item_user_info row, which draws one friend and takes
     * the tap.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private UserInfoLayout userInfoLayout;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            userInfoLayout = itemView.findViewById(R.id.userInfoLayout);
        }
    }

    /**
     * Keeps two lists. lists is what is shown, and the filter changes it in place. listsFull is a
     * separate copy taken in the constructor or setLists, and the filter always searches it, so
     * hidden items come back when the query is cleared.
     */
    public class ExampleFragmentAdapter extends RecyclerView.Adapter<ViewHolder> implements Filterable {
        List<UserInfoList> lists = new ArrayList<>();
        List<UserInfoList> listsFull = new ArrayList<>();

        public ExampleFragmentAdapter(List<UserInfoList> lists) {
            this.lists = lists;
            listsFull = new ArrayList<>(lists);
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_user_info, parent, false);
            return new ViewHolder(itemView);
        }

        /**
         * Replaces the shown list, takes a new full copy for filtering, then redraws every row.
         */
        public void setLists(List<UserInfoList> lists) {
            this.lists = lists;
            listsFull = new ArrayList<>(lists);
            notifyDataSetChanged();
        }

        //表示加载更多
        public void swapData(List<UserInfoList> list) {
            // Expects the new list to extend the old one: with 20 shown and 30 given, rows 20 to
            // 29 are reported as inserted. listsFull is left as it was, so filtering still
            // searches the earlier set.
            int old_len = lists.size();
            int new_len = list.size();
            this.lists = list;
            notifyItemRangeInserted(old_len, new_len - old_len);
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            Log.d(TAG, "onBindViewHolder: 刷新");
            UserInfoList users = lists.get(position);
            holder.userInfoLayout.setOnClickListenerCus((view) -> {
                // The friend's id is parsed as a decimal long, so it must be numeric text or
                // parseLong throws; the chat intent is built from the hosting activity.
                long u_id = Long.parseLong(users.getId());
                getActivity().startActivity(ChatMainActivity.createChatIntent(getActivity(), 0L, u_id));
            });
            holder.userInfoLayout.initShow(users);
        }

        @Override
        public int getItemCount() {
            return lists.size();
        }

        // 根据字样返回RecyclerView中第一次出现的位置，如果RecyclerView中无对应的字样条目，则返回-1
        public int getPositionForSection(final int sectionIndex) {
            // Scans from the top, so the first match wins; each item's letters must be non-empty
            // for charAt(0).
            for (int i = 0; i < getItemCount(); i++) {
                final char letters = lists.get(i).getLetters().toUpperCase().charAt(0);
                if (letters == sectionIndex) {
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
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                // Runs off the UI thread, as Android's Filter does. A null or empty query copies
                // every item back.
                List<UserInfoList> filter_lists = new ArrayList<>();
                if (constraint == null || constraint.length() == 0) {
                    filter_lists.addAll(listsFull);
                } else {
                    // Matching is a case-sensitive substring test on the nickname after trimming,
                    // so a query of only spaces trims to "" and matches every friend.
                    String userInput = constraint.toString().trim();
                    for (UserInfoList item : listsFull) {
                        if (item.getNickname().contains(userInput)) {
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
                // Runs on the UI thread and clears the shared list in place, so the fragment's
                // lists and the decoration also see the filtered result.
                lists.clear();
                lists.addAll((List<UserInfoList>) results.values);
                notifyDataSetChanged();
            }
        };
    }


}
