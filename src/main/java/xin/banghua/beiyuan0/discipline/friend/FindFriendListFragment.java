/*
 * Shows a paged, pull-to-refresh list of find-friend posts and lets the user publish a post or
 * apply to someone else's. loadData, onRefresh and onLoadMore all request pages through
 * OkHttpInstance.getFindFriend. They share pageIndex (1-based) and the current searchFilterList,
 * so refresh and load-more keep whatever filter loadData last stored. The server callback returns
 * the string "false" when there is nothing to show; otherwise it returns a JSON array that is
 * parsed into FindFriendList rows. The inner adapter binds each row and, for other users' ongoing
 * posts, asks the server whether the current user already applied, so it can label the button.
 */
package xin.banghua.beiyuan0.discipline.friend;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import cn.valsarex.base_library.audio_recoard.AudioRecorderFrame;
import cn.valsarex.base_library.custom_ui.UserInfoLayout;
import cn.valsarex.base_library.list.FindFriendList;
import cn.valsarex.base_library.list.InfoList;
import cn.valsarex.base_library.list.SearchFilterList;
import cn.valsarex.base_library.utils.CommonUtil;
import cn.valsarex.base_library.utils.CusPullLoadMoreRecyclerView;
import cn.valsarex.base_library.utils.OkHttpInstance;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.List;

import xin.banghua.beiyuan0.R;
import xin.banghua.beiyuan0.discipline.supervision.ApplySupervisionDialog;

public class FindFriendListFragment extends Fragment {
    // 定义参数
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private static final String TAG = "FindListFragment";
    // 参数变量
    private String mParam1;
    private String mParam2;
    private CusPullLoadMoreRecyclerView pullLoadMoreRecyclerView;
    private Button findSupervisionBtn, supervisor_apply_btn;
    private List<FindFriendList> findFriendLists = new ArrayList<>();
    private ExampleFragmentAdapter exampleFragmentAdapter;
    /**
     * The page number sent with the next request. It is reset to 1 by loadData and onRefresh and
     * incremented by onLoadMore.
     */
    private int pageIndex = 1;
    private String order = "id";
    private ViewPager2 supervisionViewPager;
    /**
     * Holds the filter from the last loadData call, so later refreshes and load-more requests
     * repeat the same search.
     */
    private SearchFilterList searchFilterList=new SearchFilterList();

    public static FindFriendListFragment newInstance(String param1, String param2) {
        FindFriendListFragment fragment = new FindFriendListFragment();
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
    public void onResume() {
        super.onResume();
    }

    /**
     * Called by the hosting activity before this fragment is shown. The publish callback uses the
     * pager to jump to page 1 after a post succeeds.
     */
    public void setSupervisionViewPager(ViewPager2 supervisionViewPager) {
        this.supervisionViewPager = supervisionViewPager;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_find_supervision_list, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        pullLoadMoreRecyclerView = view.findViewById(R.id.pullLoadMoreRecyclerView);
        findSupervisionBtn = view.findViewById(R.id.findSupervisionBtn);
        supervisor_apply_btn = view.findViewById(R.id.supervisor_apply_btn);

        // Opens the publish dialog, then forces the soft keyboard up so the user can type at once.
        // The dialog's callback hides the keyboard, parses the server reply, switches to the
        // "mine" page only when the code is "200", and shows the server message in every case.
        findSupervisionBtn.setOnClickListener(onClickListener -> {
            new CreateFindFriendDialog(getActivity())
                    .initShow(json -> {
                        //隐藏键盘
                        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(getActivity().getWindow().getDecorView().getWindowToken(), 0);

                        InfoList infoList = JSON.parseObject(json, InfoList.class);
                        Log.d("TAG", "infoToast: " + json);
                        if (infoList.getCode().equals("200")) {
                            supervisionViewPager.setCurrentItem(1);
                        }
                        Toast.makeText(getActivity(), infoList.getMessage(), Toast.LENGTH_SHORT).show();
                    });
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
        });


        // At first the adapter holds the same list object as the fragment field. Later loads
        // replace both references rather than editing that list in place.
        exampleFragmentAdapter=new ExampleFragmentAdapter(findFriendLists);
        pullLoadMoreRecyclerView.setAdapter(exampleFragmentAdapter);

        pullLoadMoreRecyclerView.setLinearLayout();
        pullLoadMoreRecyclerView.setOnPullLoadMoreListener(new CusPullLoadMoreRecyclerView.PullLoadMoreListener() {
            @Override
            public void onRefresh() {
                // A refresh always starts again from page 1 with the current filter. A "false"
                // reply leaves the rows as they are. The spinner is stopped after a fixed 1000 ms
                // whether or not the reply has arrived.
                pageIndex = 1;
                OkHttpInstance.getFindFriend(pageIndex + "", searchFilterList, s -> {
                    if (!s.equals("false")) {
                        findFriendLists = JSON.parseArray(s, FindFriendList.class);
                        exampleFragmentAdapter.setLists(findFriendLists);
                    }
                });
                pullLoadMoreRecyclerView.postDelayed(() -> {
                    //停止刷新
                    pullLoadMoreRecyclerView.setPullLoadMoreCompleted();
                }, 1000);
            }

            @Override
            public void onLoadMore() {
                // Asks for the next page, for example page 2 after the first load. New rows are
                // added to a fresh copy of the list, not the adapter's current one. That keeps the
                // adapter's old list at its old size, which swapData needs in order to work out
                // where the inserted range starts.
                pageIndex++;
                OkHttpInstance.getFindFriend(pageIndex + "",searchFilterList, s -> {
                    if (!s.equals("false")) {
                        findFriendLists = new ArrayList<>(findFriendLists);
                        findFriendLists.addAll(JSON.parseArray(s, FindFriendList.class));
                        exampleFragmentAdapter.swapData(findFriendLists);
                    }

                });

                pullLoadMoreRecyclerView.postDelayed(() -> {
                    //停止刷新
                    pullLoadMoreRecyclerView.setPullLoadMoreCompleted();
                }, 1000);
            }
        });

        // The first load uses an empty filter.
        loadData(new SearchFilterList());
    }

    public void loadData(SearchFilterList searchFilterList){
        // The filter is stored before the request so that a later pull-to-refresh or load-more
        // repeats this search. The wave indicator stays up until the callback runs. A "false"
        // reply shows the empty-state view with an icon and a "no data" text.
        this.searchFilterList = searchFilterList;
        pageIndex = 1;
        pullLoadMoreRecyclerView.startWaveLoadingShow();
        OkHttpInstance.getFindFriend(pageIndex + "", searchFilterList, s -> {
            pullLoadMoreRecyclerView.stopWaveLoadingShow();
            if (!s.equals("false")) {
                findFriendLists = JSON.parseArray(s, FindFriendList.class);
                exampleFragmentAdapter.setLists(findFriendLists);
            } else {
                //记得手动显示空VIEW
                pullLoadMoreRecyclerView.noDataShow(cn.valsarex.base_library.R.mipmap.bumeng_record_empty, "暂无数据");
            }
        });
    }

    public class ExampleFragmentAdapter extends RecyclerView.Adapter<ViewHolder> {
        private List<FindFriendList> findFriendLists = new ArrayList<>();

        public ExampleFragmentAdapter(List<FindFriendList> findFriendLists) {
            this.findFriendLists = findFriendLists;
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_find_supervision, parent, false);
            return new ViewHolder(view);
        }

        /**
         * Replaces the whole data set and redraws every row. It is used for page-1 results from
         * loadData and onRefresh.
         */
        public void setLists(List<FindFriendList> findFriendLists){
            this.findFriendLists=findFriendLists;
            notifyDataSetChanged();
        }

        public void swapData(List<FindFriendList> findFriendLists) {
            // The range sent to notifyItemRangeInserted starts at the old size, and the number of
            // added rows is passed as the count.
            int originSize=this.findFriendLists.size();
            int changedSize=findFriendLists.size();
            this.findFriendLists=findFriendLists;
            notifyItemRangeInserted(originSize,changedSize-originSize);
        }

        @SuppressLint("SetTextI18n")
        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            Log.d(TAG, "onBindViewHolder: 刷新");
            // Rows are recycled, so every branch below sets visibility, text and listeners
            // explicitly. This stops a holder from showing values left over from an earlier row.
            FindFriendList findFriendList = findFriendLists.get(position);
            // Tapping the row opens the detail screen only when the post belongs to the logged-in
            // user, by comparing the post's uid with the cached user id. Tapping other users' rows
            // does nothing.
            holder.itemView.setOnClickListener(onClickListener -> {
                if (findFriendList.getUid().equals(CommonUtil.getInstance().getUserInfoList().getId())) {
                    Intent intent = new Intent(getActivity(), FindFriendDetailActivity.class);
                    intent.putExtra("find_friend_id", findFriendList.getId());
                    getActivity().startActivity(intent);
                }
            });
            holder.userInfoLayout.initShow(findFriendList.getUserInfo());
            //显示音频
            if (findFriendList.getAudio_during().equals("0")) {
                Log.d(TAG, "onBindViewHolder: holder.audioRecorderFrame.setVisibility(View.GONE)");
                holder.audioRecorderFrame.setVisibility(View.GONE);
            } else {
                Log.d(TAG, "onBindViewHolder: holder.audioRecorderFrame.setVisibility(View.VISIBLE)");
                holder.audioRecorderFrame.setVisibility(View.VISIBLE);
                holder.audioRecorderFrame.initShow(findFriendList.getAudio(), findFriendList.getAudio_during());
            }

            //显示文字
            holder.message_tv.setText(findFriendList.getMessage());
            holder.time_tv.setText(findFriendList.getTime());

            holder.custom_btn.setVisibility(View.VISIBLE);
            holder.custom_btn.setText(findFriendList.getState());//进行中或者其他
            // The bound item is stored as the button's tag so the asynchronous check below can
            // tell whether this holder still shows the same row when the reply arrives.
            holder.custom_btn.setTag(findFriendList);

            //申请按钮点击
            holder.custom_btn.setOnClickListener(onClickListener -> {
                if (findFriendList.getUid().equals(CommonUtil.getInstance().getUserInfoList().getId())) {
                    Intent intent = new Intent(getActivity(), FindFriendDetailActivity.class);
                    intent.putExtra("find_friend_id", findFriendList.getId());
                    getActivity().startActivity(intent);
                } else {
                    OkHttpInstance.hadAddFriend(findFriendList.getUid(), "ZB", json -> {
                        if ("true".equals(json)) {
                            CommonUtil.getInstance().startConfirm(getActivity(), "已提交过申请，是否重新申请？", onClickListener1 -> {
                                new ApplyFriendDialog(getActivity())
                                        .initShow(getActivity(), findFriendList.getId(), findFriendList.getUid(), s -> {

                                        });
                            });
                        } else {
                            new ApplyFriendDialog(getActivity())
                                    .initShow(getActivity(), findFriendList.getId(), findFriendList.getUid(), s -> {
                                        holder.custom_btn.setText("已提交过申请");
                                        holder.custom_btn.setClickable(false);
                                        //隐藏键盘
                                        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                                        imm.hideSoftInputFromWindow(getActivity().getWindow().getDecorView().getWindowToken(), 0);
                                    });
                            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
                        }
                    });
                }
            });

            // Only posts whose state is "进行中" get a different label. Any other state keeps the raw
            // state text with the click handler above. setClickable(false) must come after
            // setOnClickListener, because registering a listener makes the view clickable again.
            if (findFriendList.getState().equals("进行中")) {
                if (findFriendList.getUid().equals(CommonUtil.getInstance().getUserInfoList().getId())) {
                    holder.custom_btn.setText("查看申请");
                    holder.custom_btn.setClickable(false);
                } else {
                    //判定根对应的进行中，显示的内容
                    OkHttpInstance.hadAddFriend(findFriendList.getUid(), "ZB", json -> {
                        // The tag is compared by identity. If the holder has been rebound to
                        // another row while the request was in flight, the reply is dropped so it
                        // cannot relabel the wrong item.
                        if (holder.custom_btn.getTag() != findFriendList) {
                            return;
                        }
                        if ("true".equals(json)) {
                            holder.custom_btn.setText("已提交过申请");
                            holder.custom_btn.setClickable(false);
                        } else {
                            holder.custom_btn.setText("申请");
                            holder.custom_btn.setClickable(true);
                        }
                    });
                }
            }
        }

        @Override
        public int getItemCount() {
            return findFriendLists.size();
        }
    }

    /**
     * Holds the views of one row. The player is looked up under the id audioRecorderFrame0 in the
     * item layout.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private UserInfoLayout userInfoLayout;
        private AudioRecorderFrame audioRecorderFrame;
        private TextView message_tv;
        private TextView time_tv;
        private Button custom_btn;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            userInfoLayout = itemView.findViewById(R.id.userInfoLayout);
            audioRecorderFrame = itemView.findViewById(R.id.audioRecorderFrame0);
            message_tv = itemView.findViewById(R.id.message_tv);
            time_tv = itemView.findViewById(R.id.time_tv);
            custom_btn = itemView.findViewById(R.id.custom_btn);
        }
    }
}
