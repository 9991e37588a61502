/*
 * Shows one page of a like list that is fetched in pages from the "ILikeAndLikeMe" request, with
 * the type string in param2 chosen by the hosting activity. onViewCreated wires the
 * pull-to-refresh and load-more listeners, loads page 0, and attaches swipe-to-dismiss when param1
 * is the current user's id. The fragment and its inner adapter share one userLikeLists object.
 * Refreshes and removals change that list and pass it back through setUserInfoLists, and load-more
 * appends to it through swapData. Rows can also send a like back, and can open a direct chat
 * through startChat, which calls "DirectChat" and then opens the chat screen or the wallet route.
 */
package xin.banghua.beiyuan0.Main3Branch.tantan;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.valsarex.base_library.custom_interface.ItemTouchHelperAdapter;
import cn.valsarex.base_library.custom_interface.SimpleItemTouchHelperCallback;
import cn.valsarex.base_library.custom_ui.UserInfoLayout;
import cn.valsarex.base_library.list.InfoList;
import cn.valsarex.base_library.list.UserLikeList;
import cn.valsarex.base_library.utils.CommonUtil;
import cn.valsarex.base_library.utils.OkHttpInstance;
import cn.valsarex.base_library.utils.OnSingleNumOutListener;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import cn.valsarex.base_library.utils.MyActivityManager;
import xin.banghua.beiyuan0.R;
import xin.banghua.jd_chat.ui.ChatMainActivity;
import cn.valsarex.base_library.utils.CusPullLoadMoreRecyclerView;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link TantanLikeFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
// 喜欢我的和我喜欢的Fragment
public class TantanLikeFragment extends Fragment {
    private static final String TAG = "FollowOrFansFragment";
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    /**
     * mParam1 holds a user id, and mParam2 holds the list type that is sent as the "type" value in
     * every page request.
     */
    private String mParam1;
    private String mParam2;
    private CusPullLoadMoreRecyclerView pullLoadMoreRecyclerView;
    /**
     * The adapter is built on this same list object. Removals by position in onRemove index into
     * it, so it has to stay the list the adapter is showing.
     */
    List<UserLikeList> userLikeLists = new ArrayList<>();
    ExampleFragmentAdapter exampleFragmentAdapter;
    /**
     * This is the zero-based page number sent as "pageindex". A refresh resets it to 0, and each
     * load-more increases it before sending the request.
     */
    int pageIndex = 0;

    public TantanLikeFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment TantanLikeFragment.
     */
    public static TantanLikeFragment newInstance(String param1, String param2) {
        // The values go into the arguments Bundle, so they are restored when the system recreates
        // the fragment.
        TantanLikeFragment fragment = new TantanLikeFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fragments made through newInstance always have both values. Without arguments, both
        // fields stay null.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_follow_or_fans, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // 绑定资源
        pullLoadMoreRecyclerView = view.findViewById(R.id.pullLoadMoreRecyclerView);
        // 设置适配器
        exampleFragmentAdapter = new ExampleFragmentAdapter(userLikeLists);
        pullLoadMoreRecyclerView.setAdapter(exampleFragmentAdapter);
        pullLoadMoreRecyclerView.getRecyclerView().setLayoutManager(new LinearLayoutManager(getActivity()));
        pullLoadMoreRecyclerView.setLinearLayout();
        // 下拉刷新加载更多
        pullLoadMoreRecyclerView.setOnPullLoadMoreListener(new CusPullLoadMoreRecyclerView.PullLoadMoreListener() {
            @Override
            public void onRefresh() {
                // A refresh starts over at page 0, so a later load-more asks for page 1 again.
                pageIndex = 0;
                Map<String,String> vals = new HashMap<>();
                vals.put("pageindex",""+pageIndex);
                vals.put("type",mParam2);
                OkHttpInstance.startHttp(vals, "ILikeAndLikeMe", result -> {
                    // The service returns the literal "false" when there are no rows. Any other
                    // result is parsed as a JSON array of rows.
                    if (!result.equals("false")){
                        // The field is replaced by the newly parsed list and then handed to the
                        // adapter, so the fragment and the adapter keep pointing at the same list.
                        userLikeLists = JSON.parseArray(result, UserLikeList.class);
                        exampleFragmentAdapter.setUserInfoLists(userLikeLists);
                    }
                });
                // The refresh spinner stops after a fixed 1000 ms, whether or not the request has
                // returned by then.
                pullLoadMoreRecyclerView.postDelayed(() -> pullLoadMoreRecyclerView.setPullLoadMoreCompleted(), 1000);
            }

            @Override
            public void onLoadMore() {
                // For example, after the first page 0, the first load-more asks for page 1. If the
                // result is "false", the index stays raised anyway.
                pageIndex += 1;
                Map<String,String> vals = new HashMap<>();
                vals.put("pageindex",""+pageIndex);
                vals.put("type",mParam2);
                OkHttpInstance.startHttp(vals, "ILikeAndLikeMe", result -> {
                    if (!result.equals("false")){
                        // New rows are passed to the adapter, which appends them to the list it
                        // shares with the fragment.
                        exampleFragmentAdapter.swapData(JSON.parseArray(result, UserLikeList.class));
                    }
                });
                pullLoadMoreRecyclerView.postDelayed(() -> pullLoadMoreRecyclerView.setPullLoadMoreCompleted(), 1000);
            }
        });
        // 初始化数据
        pullLoadMoreRecyclerView.startWaveLoadingShow();
        Map<String,String> vals = new HashMap<>();
        vals.put("pageindex",""+pageIndex);
        vals.put("type",mParam2);
        OkHttpInstance.startHttp(vals, "ILikeAndLikeMe", result -> {
            if (!result.equals("false")){
                userLikeLists.clear();
                userLikeLists.addAll(JSON.parseArray(result, UserLikeList.class));
                exampleFragmentAdapter.setUserInfoLists(userLikeLists);
                pullLoadMoreRecyclerView.stopWaveLoadingShow();
            }else {
                // If the first page returns "false", the no-data view is shown instead of rows.
                pullLoadMoreRecyclerView.noDataShow();
            }
        });
        // 设置滑动事件
        if (CommonUtil.getInstance().getUserInfoList().getId().equals(mParam1)){
            SimpleItemTouchHelperCallback callback = new SimpleItemTouchHelperCallback(exampleFragmentAdapter,1);
            ItemTouchHelper helper = new ItemTouchHelper(callback);
            helper.attachToRecyclerView(pullLoadMoreRecyclerView.getRecyclerView());
            exampleFragmentAdapter.setOnSingleNumOutListener(new OnSingleNumOutListener() {
                @Override
                public void onRemove(int position) {
                    // On the "我喜欢的" page, confirming a swipe withdraws the like through
                    // "recallUserAlbumLike" using the row's uid2 and type. On any other page, it
                    // hides the incoming like through "hideUserAlbumLike" using the row's id.
                    if (mParam2.equals("我喜欢的")){
                        // 询问是否撤销喜欢
                        CommonUtil.getInstance().startConfirmCancel(MyActivityManager.getInstance().getCurrentActivity(),
                                "是否撤销喜欢?", v -> {
                                    Map<String,String> vals = new HashMap<>();
                                    vals.put("userid",userLikeLists.get(position).getUid2());
                                    vals.put("type",userLikeLists.get(position).getType());
                                    OkHttpInstance.startHttp(vals, "recallUserAlbumLike", result -> {

                                    });
                                    // The row is removed locally right after the request starts.
                                    // The request's result is ignored, so the list does not wait
                                    // for the server.
                                    userLikeLists.remove(position);
                                    exampleFragmentAdapter.setUserInfoLists(userLikeLists);
                                }, v -> {
                                    // Cancelling re-sets the unchanged list, and
                                    // notifyDataSetChanged then redraws the row that the swipe had
                                    // pushed off screen.
                                    exampleFragmentAdapter.setUserInfoLists(userLikeLists);
                                });
                    }else {
                        // 询问是否屏蔽这条被喜欢
                        CommonUtil.getInstance().startConfirmCancel(MyActivityManager.getInstance().getCurrentActivity(),
                                "是否屏蔽这条被喜欢?", v -> {
                                    Map<String,String> vals = new HashMap<>();
                                    vals.put("id",userLikeLists.get(position).getId());
                                    OkHttpInstance.startHttp(vals, "hideUserAlbumLike", result -> {

                                    });
                                    userLikeLists.remove(position);
                                    exampleFragmentAdapter.setUserInfoLists(userLikeLists);
                                }, v -> {
                                    exampleFragmentAdapter.setUserInfoLists(userLikeLists);
                                });
                    }
                    // This log runs as soon as the dialog opens, before the user answers, because
                    // the confirmation is handled in callbacks.
                    Log.d(TAG, "onRemove: 移除位置" + position);
                }
            });
        }
        // 设置适配器
        pullLoadMoreRecyclerView.setAdapter(exampleFragmentAdapter);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    // 喜欢列表适配器
    public class ExampleFragmentAdapter extends RecyclerView.Adapter<ViewHolder> implements ItemTouchHelperAdapter {
        /**
         * The constructor and setUserInfoLists store the given list reference rather than a copy,
         * so changes made by the fragment show up here.
         */
        List<UserLikeList> lists = new ArrayList<>();
        private OnSingleNumOutListener onSingleNumOutListener;

        public ExampleFragmentAdapter(List<UserLikeList> lists) {
            this.lists = lists;
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_user_info, parent, false);
            return new ViewHolder(view);
        }

        // 替换数据
        public void setUserInfoLists(List<UserLikeList> userInfoLists){
            // Replacing the list redraws every row, which also resets any row left swiped away.
            this.lists = userInfoLists;
            this.notifyDataSetChanged();
        }

        // 添加数据
        public void swapData(List<UserLikeList> addLikeLists){
            // For example, with 10 rows shown and 5 new ones, the rows are inserted at positions
            // 10 through 14. The second argument is the count of 5, not an end index.
            int start = lists.size();
            int end = addLikeLists.size();
            lists.addAll(addLikeLists);
            notifyItemRangeInserted(start,end);
        }

        @SuppressLint("SetTextI18n")
        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            // 取出
            Log.d(TAG, "onBindViewHolder: 刷新");
            UserLikeList userInfoList = lists.get(position);
            // 初始化样式
            holder.userInfoLayout.initShow(userInfoList.getUserInfoList());
            // Only the types "喜欢" and "超级喜欢" change the image's visibility. A row of any other
            // type keeps whatever state its recycled holder had before.
            if (userInfoList.getType().equals("喜欢")){
                // 设置类型
                holder.custom_img.setVisibility(View.GONE);
                Glide.with(CommonUtil.getInstance().globalContext)
                        .load(R.mipmap.superlike_icon)
                        .into(holder.custom_img);
            }else if (userInfoList.getType().equals("超级喜欢")){
                holder.custom_tv1.setText("超级喜欢");
                holder.custom_img.setVisibility(View.VISIBLE);
            }
            if (mParam2.equals("喜欢我的")){
                holder.custom_tv1.setVisibility(View.VISIBLE);
                holder.custom_tv1.setEnabled(true);
                holder.custom_tv1.setText("也喜欢ta");
                // Tapping disables the button and sends a "喜欢" like through "setUserAlbumLike"
                // without waiting for the result. This state lives only on the view, so rebinding
                // the row shows "也喜欢ta" again.
                holder.custom_tv1.setOnClickListener(v -> {
                    holder.custom_tv1.setText("已经喜欢ta了");
                    holder.custom_tv1.setEnabled(false);
                    Map<String,String> vals = new HashMap<>();
                    vals.put("userid",userInfoList.getUserInfoList().getId());
                    vals.put("type","喜欢");
                    OkHttpInstance.startHttp(vals, "setUserAlbumLike", result -> {

                    });
                });
            }else {
                holder.custom_tv1.setVisibility(View.INVISIBLE);
            }
            holder.custom_layout.setVisibility(View.VISIBLE);
            // The time is parsed as epoch value. If it isn't numeric, the failure is logged and
            // custom_tv2 is cleared.
            try {
                holder.custom_tv2.setText(CommonUtil.getInstance().timestampToStr(Long.parseLong(userInfoList.getTime())));
            }catch (Exception e){
                holder.custom_tv2.setText("");
                Log.e(TAG, "onBindViewHolder: " + e);
            }
            holder.direct_chat.setOnClickListener(v -> {
                // Users whose gender is "女" open the chat at once. All other users must first
                // accept a confirmation prompt before startChat runs.
                if (CommonUtil.getInstance().getUserInfoList().getGender().equals("女")){
                    startChat(userInfoList);
                }else {
                    CommonUtil.getInstance().startConfirm(getActivity(),"确认消耗2乐园币开始直接聊天？",v1 -> {
                        startChat(userInfoList);

                    });
                }
            });
        }

        // 设置移除接口
        public void setOnSingleNumOutListener(OnSingleNumOutListener onSingleNumOutListener) {
            this.onSingleNumOutListener = onSingleNumOutListener;
        }

        @Override
        public int getItemCount() {
            return lists.size();
        }

        @Override
        public boolean onItemMove(int fromPosition, int toPosition) {
            // Returning false means drag-reordering never happens. Only swipe dismissal is
            // handled.
            return false;
        }

        // 侧滑删除
        @Override
        public void onItemDismiss(int position) {
            // 处理删除逻辑，这个可以作为是否允许删除的一个判定
            if (onSingleNumOutListener != null){
                // The listener decides what happens to the row. Without one, a swipe leaves the
                // list data unchanged.
                onSingleNumOutListener.onRemove(position);
            }
        }
    }

    // 聊天
    public void startChat(UserLikeList userInfoList){
        // The reply is parsed as an InfoList. Code "200" opens the chat with 0L and the target's
        // id as a number, code "400" goes to the "/app/wallet" route, and any other code does
        // nothing. The activity null check guards only the "200" branch.
        Map<String,String> vals = new HashMap<>();
        vals.put("targetID",userInfoList.getUserInfoList().getId());
        OkHttpInstance.startHttp(vals, "DirectChat", result -> {
            InfoList infoList = JSON.parseObject(result,InfoList.class);
            if (infoList.getCode().equals("200") && getActivity() != null){
                getActivity().startActivity(ChatMainActivity.createChatIntent(getActivity(),
                        0L, Long.parseLong(userInfoList.getUserInfoList().getId())));
            }else if (infoList.getCode().equals("400")){
                ARouter.getInstance().build("/app/wallet").navigation();
            }
        });
    }

    // 喜欢列表条目
    public class ViewHolder extends RecyclerView.ViewHolder {
        // 用户信息布局
        UserInfoLayout userInfoLayout;
        /**
         * The views are looked up once per holder and reused for every row bound to it.
         */
        LinearLayout custom_layout;
        TextView custom_tv1;
        TextView custom_tv2;
        ImageView custom_img;
        ImageView direct_chat;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            // 用户信息布局
            userInfoLayout = itemView.findViewById(R.id.userInfoLayout);
            custom_layout = itemView.findViewById(R.id.custom_layout);
            custom_tv1 = itemView.findViewById(R.id.custom_tv1);
            custom_tv2 = itemView.findViewById(R.id.custom_tv2);
            custom_img = itemView.findViewById(R.id.custom_img);
            direct_chat = itemView.findViewById(R.id.direct_chat);
        }
    }
}
