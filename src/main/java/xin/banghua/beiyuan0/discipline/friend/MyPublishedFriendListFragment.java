/*
 * Shows the current user's own published friend-finding posts in a list with pull-to-refresh and
 * load-more, and lets the user open or delete each one. onViewCreated sets up the list and asks
 * the server for page 1. Each reply is a JSON array parsed into FindFriendList items, and the
 * reply text "false" means there is no data. Refresh resets the page to 1 and replaces the rows,
 * while load-more moves to the next page and appends its rows. After each assignment the
 * fragment's findFriendLists and the adapter's list are one object, which the adapter's delete
 * action then edits in place.
 */
package xin.banghua.beiyuan0.discipline.friend;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import cn.valsarex.base_library.audio_recoard.AudioRecorderFrame;
import cn.valsarex.base_library.custom_ui.UserInfoLayout;
import cn.valsarex.base_library.list.FindFriendList;
import cn.valsarex.base_library.utils.CommonUtil;
import cn.valsarex.base_library.utils.CusPullLoadMoreRecyclerView;
import cn.valsarex.base_library.utils.OkHttpInstance;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.List;

import xin.banghua.beiyuan0.R;

/**
 * 显示“我发布的”交友列表
 */
public class MyPublishedFriendListFragment extends Fragment {
    private static final String TAG = "MyPublishedSupervisionL";
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private ExampleFragmentAdapter exampleFragmentAdapter;
    private List<FindFriendList> findFriendLists = new ArrayList<>();
    private String mParam1;
    private String mParam2;

    /**
     * Page number sent with each request, starting at 1. Refresh sets it back to 1, and load-more
     * raises it before asking, even if that page later comes back as "false".
     */
    private int pageIndex = 1;//当前页数
    private CusPullLoadMoreRecyclerView pullLoadMoreRecyclerView;

    private String order = "id";

    public MyPublishedFriendListFragment() {
    }

    /**
     * Stores the two strings in the arguments bundle, where onCreate reads them back into mParam1
     * and mParam2.
     */
    public static MyPublishedFriendListFragment newInstance(String param1, String param2) {
        MyPublishedFriendListFragment fragment = new MyPublishedFriendListFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are null when the fragment is built without newInstance, and then both fields
        // stay null.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_my_published_supervision_list, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        pullLoadMoreRecyclerView = view.findViewById(R.id.pullLoadMoreRecyclerView);

        // The adapter starts with the same still-empty list, so it shows no rows until the first
        // reply arrives.
        exampleFragmentAdapter = new ExampleFragmentAdapter(findFriendLists);
        pullLoadMoreRecyclerView.setAdapter(exampleFragmentAdapter);

        //配置layoutManager,默认线性
        pullLoadMoreRecyclerView.setLinearLayout();


        //下拉刷新/上拉加载
        pullLoadMoreRecyclerView.setOnPullLoadMoreListener(new CusPullLoadMoreRecyclerView.PullLoadMoreListener() {
            @Override
            public void onRefresh() {
                // Refresh starts paging again, and a good reply replaces every row, with setLists
                // redrawing all of them.
                pageIndex = 1;
                // The page goes as a decimal string, and the user id comes from the shared
                // CommonUtil instance.
                OkHttpInstance.getMyPublishedFriend("" + pageIndex, CommonUtil.getInstance().getUserInfoList().getId(),response -> {
                    // On a "false" reply the rows already shown are left as they are.
                    if (!response.equals("false")) {
                        findFriendLists = JSON.parseArray(response, FindFriendList.class);
                        exampleFragmentAdapter.setLists(findFriendLists);
                    }
                });
                // The refresh indicator stops on a one-second timer rather than when the reply
                // arrives, so it can finish before or after the rows change.
                pullLoadMoreRecyclerView.postDelayed(() -> pullLoadMoreRecyclerView.setPullLoadMoreCompleted(), 1000);
            }

            @Override
            public void onLoadMore() {
                pageIndex += 1;
                OkHttpInstance.getMyPublishedFriend("" + pageIndex, CommonUtil.getInstance().getUserInfoList().getId(),response -> {
                    if (!response.equals("false")) {
                        // The next page is appended to a copy of the list, which then replaces the
                        // shown list, and the adapter is told about new rows.
                        List<FindFriendList> moreLists = new ArrayList<>(findFriendLists);
                        // The new page goes after the existing items, so every old row keeps its
                        // position.
                        moreLists.addAll(JSON.parseArray(response, FindFriendList.class));
                        findFriendLists = moreLists;
                        // swapData works out the inserted range from the size difference. With 10
                        // rows shown and 10 parsed, the adapter still holds the old list of 10, so
                        // it announces positions 10 to 19. Adding straight into the shared list
                        // would make both sizes 20 and announce nothing.
                        exampleFragmentAdapter.swapData(findFriendLists);
                    }
                });

                pullLoadMoreRecyclerView.postDelayed(() -> pullLoadMoreRecyclerView.setPullLoadMoreCompleted(), 1000);
            }
        });



        //首次从网络获取数据显示
        pullLoadMoreRecyclerView.startWaveLoadingShow();
        // Any reply ends the loading animation. Only this first load shows the empty placeholder
        // for "false"; a "false" reply on refresh keeps the old rows instead.
        OkHttpInstance.getMyPublishedFriend("" + pageIndex, CommonUtil.getInstance().getUserInfoList().getId(),response -> {
            pullLoadMoreRecyclerView.stopWaveLoadingShow();
            if (!response.equals("false")) {
                findFriendLists = JSON.parseArray(response, FindFriendList.class);
                exampleFragmentAdapter.setLists(findFriendLists);
            } else {
                pullLoadMoreRecyclerView.noDataShow(cn.valsarex.base_library.R.mipmap.bumeng_record_empty, "暂无数据");
            }
        });

    }

    //FragmentAdapter数据适配器
    public class ExampleFragmentAdapter extends RecyclerView.Adapter<ViewHolder> {
        /**
         * The adapter's own reference, replaced by setLists and swapData. It is the same object as
         * the fragment's field, so removals here change both.
         */
        List<FindFriendList> findFriendLists = new ArrayList<>();

        public ExampleFragmentAdapter(List<FindFriendList> findFriendLists) {
            this.findFriendLists = findFriendLists;
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_find_supervision, parent, false);
            return new ViewHolder(itemView);
        }

        /**
         * Replaces the list and asks for a full redraw, for data that need not share anything with
         * the old rows.
         */
        public void setLists(List<FindFriendList> findFriendLists) {
            this.findFriendLists = findFriendLists;
            notifyDataSetChanged();
        }

        /**
         * The new list must begin with the old list's items, because only the tail past the old
         * size is announced as inserted.
         */
        public void swapData(List<FindFriendList> findFriendLists) {
            int startPosition = this.findFriendLists.size();
            int itemCount = findFriendLists.size() - startPosition;
            this.findFriendLists = findFriendLists;
            notifyItemRangeInserted(startPosition, itemCount);
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            Log.d(TAG, "onBindViewHolder: 刷新");
            // Listeners are set again on every bind because holders are reused, and each lambda
            // holds the item for this position.
            FindFriendList list = findFriendLists.get(position);

            //点击item，显示详细信息
            holder.itemView.setOnClickListener(view -> {
                Intent intent = new Intent(getActivity(), FindFriendDetailActivity.class);
                intent.putExtra("find_friend_id", list.getId());
                getActivity().startActivity(intent);
            });


            holder.userInfoLayout.initShow(list.getUserInfo());

            // TextUtils.isEmpty is true for both null and "", so the audio player is hidden in
            // either case and shown only when there is a file.
            if (TextUtils.isEmpty(list.getAudio())) {//获得的是空字符串,文件不存在
                holder.audioRecorderFrame.setVisibility(View.GONE);
            } else {
                holder.audioRecorderFrame.setVisibility(View.VISIBLE);
                holder.audioRecorderFrame.initShow(list.getAudio(), list.getAudio_during());
            }

            holder.message_tv.setText(list.getMessage());
            holder.time_tv.setText(list.getTime());
            // Sets up the button after the text fields, from the same position.
            initState(holder,position);
        }

        //根据状态设置按钮的文字和点击事件
        public void initState(@NonNull ViewHolder holder, int position) {
            FindFriendList list = findFriendLists.get(position);
            // A "进行中" post shows its state and opens the detail screen. "已取消" and "已禁用" turn the
            // button into "删除", which deletes after confirmation. "待审核" shows the state with no
            // action, and any other state hides the button.
            switch (list.getState()) {
                case "进行中":
                    holder.custom_btn.setVisibility(View.VISIBLE);
                    holder.custom_btn.setText(list.getState());
                    holder.custom_btn.setOnClickListener(view -> {//跳转到详情界面
                        Intent intent = new Intent(getActivity(), FindFriendDetailActivity.class);
                        intent.putExtra("find_friend_id", list.getId());
                        getActivity().startActivity(intent);
                    });
                    break;
                case "已取消":
                case "已禁用":
                    holder.custom_btn.setVisibility(View.VISIBLE);
                    holder.custom_btn.setText("删除");
                    holder.custom_btn.setOnClickListener(view -> {
                        // The delete request is sent only from the confirm callback, so closing
                        // the dialog leaves the post alone.
                        CommonUtil.getInstance().startConfirm(getActivity(),"确认删除？",view0 -> {
                            OkHttpInstance.deleteFindFriend(list.getId(),response -> {
                                // This row's item is removed. All rows are redrawn afterwards, and
                                // the server's reply text is shown as a toast.
                                findFriendLists.remove(list);
                                notifyDataSetChanged();
                                Toast.makeText(getActivity(), response, Toast.LENGTH_SHORT).show();
                            });
                        });
                    });
                    break;
                case "待审核":
                    holder.custom_btn.setVisibility(View.VISIBLE);
                    holder.custom_btn.setText(list.getState());
                    // The listener is cleared because the holder may still carry the open or
                    // delete action of a row it showed before.
                    holder.custom_btn.setOnClickListener(null);
                    break;
                default:
                    holder.custom_btn.setVisibility(View.GONE);
                    // The button is hidden and its earlier listener is dropped for the same reuse
                    // reason.
                    holder.custom_btn.setOnClickListener(null);
                    break;
            }
        }

        @Override
        public int getItemCount() {
            // The count follows whichever list was assigned last, so it changes with the
            // fragment's field.
            return findFriendLists.size();
        }



    }

    /**
     * Looks up the five child views once per inflated row, so binding only fills them in.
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
