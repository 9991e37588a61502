/*
 * Shows a pinyin-sorted list of users fetched from the server under the "ZB" key, with a letter
 * side bar that jumps to the first user of a letter and a nickname filter. When the view is
 * created, the fragment starts the loading animation and asks OkHttpInstance for the data. The
 * callback parses the JSON and sorts it, and only then builds the adapter, layout manager and
 * title decoration. The fragment field, the adapter's shown list and the decoration all hold the
 * same list object, so the filter's in-place rewrite of that list reaches all three. Each row
 * opens a chat, and its extra button opens the supervision plan screen.
 */
package xin.banghua.beiyuan0.Main2Branch;

import android.annotation.SuppressLint;
import android.content.Intent;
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
import xin.banghua.beiyuan0.discipline.supervision.apply.PlanSupervisionActivity;
import xin.banghua.jd_chat.ui.ChatMainActivity;

public class ZBFragment extends Fragment {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    /**
     * Sorts the parsed users before the adapter and decoration receive them, so the side bar
     * lookup and the decoration both work on this order.
     */
    private PinyinComparator mComparator = new PinyinComparator();
    private ExampleFragmentAdapter exampleFragmentAdapter;
    private static final String TAG="ZBFragment";

    /**
     * Read from the arguments in onCreate; nothing else in this class reads them.
     */
    private String mParam1;
    private String mParam2;

    public ZBFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment ZBFragment.
     */
    public static ZBFragment newInstance(String param1, String param2) {
        // Arguments go through a Bundle so they are restored when the system recreates the
        // fragment.
        ZBFragment fragment = new ZBFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    private CusPullLoadMoreRecyclerView pullLoadMoreRecyclerView;
    private LinearLayoutManager manager;
    private WaveSideBar mSideBar;
    private TitleItemDecoration mDecoration;

    /**
     * Starts empty; the network callback replaces it with the parsed, sorted list, which then
     * becomes the adapter's shown list.
     */
    private List<UserInfoList> lists = new ArrayList<>();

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
     * Before the data arrives, this builds a fresh adapter over the current list on every call and
     * does not store it, so two such calls return different objects.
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
        // The animation runs until the callback stops it, which it does first thing on both the
        // data and the no-data path.
        pullLoadMoreRecyclerView.startWaveLoadingShow();

        // The callback gets the response as a string. The literal "false" means no data and shows
        // the empty state; anything else is parsed as a JSON array of UserInfoList.
        OkHttpInstance.getAddFriend("ZB", (json) -> {
            pullLoadMoreRecyclerView.stopWaveLoadingShow();
            if (!json.equals("false")) {
                lists = JSON.parseArray(json, UserInfoList.class);
                //对联系人进行排序
                Collections.sort(lists, mComparator);
                // The adapter keeps this same list object. Its listsFull copy is taken here,
                // after the sort, and keeps the sorted order.
                exampleFragmentAdapter = new ExampleFragmentAdapter(lists);
                // The listener reads manager and the adapter when a letter is touched, not now;
                // manager is assigned a few lines below in the same callback. Touching B passes
                // 'B' (66) to getPositionForSection.
                mSideBar.setOnTouchLetterChangeListener(new WaveSideBar.OnTouchLetterChangeListener() {
                    @Override
                    public void onLetterChange(String letter) {
                        //该字母首次出现的位置
                        int position = exampleFragmentAdapter.getPositionForSection(letter.charAt(0));
                        // -1 means no user starts with that letter, so the list stays where it is.
                        if (position != -1) {
                            manager.scrollToPositionWithOffset(position, 0);
                        }
                    }
                });

                // There is no paging here: load-more and pull-refresh are switched off, so the
                // single response is the whole list.
                manager = new LinearLayoutManager(getActivity());
                manager.setOrientation(LinearLayoutManager.VERTICAL);
                pullLoadMoreRecyclerView.getRecyclerView().setLayoutManager(manager);
                pullLoadMoreRecyclerView.setHasMore(false);
                pullLoadMoreRecyclerView.setPullRefreshEnable(false);
                // The decoration gets the same list object as the adapter, so filtering changes
                // what it sees too.
                mDecoration = new TitleItemDecoration(getActivity(), lists);
                //如果add两个，那么按照先后顺序，依次渲染。
                pullLoadMoreRecyclerView.addItemDecoration(mDecoration);
                pullLoadMoreRecyclerView.setAdapter(exampleFragmentAdapter);
                pullLoadMoreRecyclerView.stopWaveLoadingShow();
            } else {
                // Replaces the list area with the empty image and text when the server answers
                // "false".
                pullLoadMoreRecyclerView
                        .noDataShow(cn.valsarex.base_library.R.mipmap.bumeng_record_empty, "暂无数据");
            }
        });
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private UserInfoLayout userInfoLayout;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            // Looked up once per holder, so binding does not search the view tree again.
            userInfoLayout = itemView.findViewById(R.id.userInfoLayout);
        }
    }

    /**
     * Keeps two lists. lists is what is shown and what the filter rewrites; listsFull is the
     * unfiltered copy that the filter searches.
     */
    public class ExampleFragmentAdapter extends RecyclerView.Adapter<ZBFragment.ViewHolder> implements Filterable {
        List<UserInfoList> lists = new ArrayList<>();
        List<UserInfoList> listsFull = new ArrayList<>();

        /**
         * lists is kept by reference and listsFull is a new ArrayList, so filtering lists leaves
         * listsFull whole.
         */
        public ExampleFragmentAdapter(List<UserInfoList> lists) {
            this.lists = lists;
            this.listsFull = new ArrayList<>(lists);
        }

        @NonNull
        @Override
        public ZBFragment.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_user_info, parent, false);
            return new ZBFragment.ViewHolder(view);
        }

        /**
         * Replaces both lists, so later filters search the new data.
         */
        public void setLists(List<UserInfoList> lists) {
            this.lists = lists;
            listsFull = new ArrayList<>(lists);
            notifyDataSetChanged();
        }

        /**
         * Only the shown list changes; listsFull keeps the old data, so a later filter searches
         * the data from before the swap.
         */
        public void swapData(List<UserInfoList> lists) {
            int oldSize = this.lists.size();
            int dataSize = lists.size();
            this.lists = lists;
            notifyDataSetChanged();
        }

        @Override
        public void onBindViewHolder(@NonNull ZBFragment.ViewHolder holder, int position) {
            Log.d("ZBFragment", "onBindViewHolder: 刷新");
            // A new click listener is set on every bind, replacing the one from the holder's
            // previous row, so each lambda captures the current user.
            UserInfoList list = lists.get(position);
            holder.userInfoLayout.setOnClickListener((view) -> {
                // The user id must be a numeric string. It is parsed to long and passed to the
                // chat intent together with 0L.
                getActivity().startActivity(ChatMainActivity.createChatIntent(getActivity(), 0L, Long.parseLong(list.getId())));
            });
            holder.userInfoLayout.initShow(list);
            holder.userInfoLayout.hideView(new String[]{"财富", "魅力"});
            holder.userInfoLayout.custom_btn.setVisibility(View.VISIBLE);
            holder.userInfoLayout.custom_btn.setText("任务");
            // This button passes the id as the string extra "uid", while the row click parses it
            // to long.
            holder.userInfoLayout.custom_btn.setOnClickListener((v) -> {
                Intent intent = new Intent(getActivity(), PlanSupervisionActivity.class);
                intent.putExtra("uid", list.getId());
                ZBFragment.this.startActivity(intent);
            });
        }

        @Override
        public int getItemCount() {
            // Counts the shown, possibly filtered, list and not listsFull.
            return lists.size();
        }

        /**
         * 返回该字母首次出现的position
         *
         * @param viewPosition 字母
         * @return List列表的index，没有则为-1
         */
        public int getPositionForSection(int viewPosition) {
            // A linear scan that returns the first match, so on the sorted list it lands on the
            // top of that letter's group. For example, letters "bei" upper-cases to 'B', which
            // equals 66 from a touch on B, so that row's index is returned.
            for (int i = 0; i < getItemCount(); i++) {
                char char1 = lists.get(i).getLetters().toUpperCase().charAt(0);
                if (char1 == viewPosition) {
                    return i;
                }
            }
            return -1;
        }

        @Override
        public Filter getFilter() {
            return filter;
        }

        /**
         * performFiltering runs on a worker thread and only builds a new list; publishResults
         * applies it on the main thread.
         */
        private Filter filter = new Filter() {
            //后台子线程运行，不能修改UI
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                List<UserInfoList> filterList = new ArrayList<>();
                //查询栏没有输入文字
                if (constraint == null || constraint.length() == 0) {
                    filterList.addAll(listsFull);
                } else {
                    // Matching is a case-sensitive substring check on the trimmed input, so "an"
                    // matches "Dan" but not "DAN". Input of only spaces trims to "", which every
                    // nickname contains, so all users come back.
                    String filterPattern = constraint.toString().trim();
                    for (UserInfoList list : listsFull) {
                        //nickname支持模糊搜索
                        if (list.getNickname().contains(filterPattern)) {
                            filterList.add(list);
                        }
                    }
                }
                FilterResults results = new FilterResults();
                results.values = filterList;
                return results;
            }

            //运行在主线程
            @SuppressLint("NotifyDataSetChanged")
            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Clearing and refilling in place keeps the list object shared with the fragment
                // and the decoration, rather than replacing the reference.
                lists.clear();
                lists.addAll((List) results.values);
                notifyDataSetChanged();
            }
        };

    }

}
