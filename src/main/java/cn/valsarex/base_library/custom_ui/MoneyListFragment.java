/*
 * Shows one room's contribution ranking. It asks OkHttpInstance.getMoneyListFromRoom for a JSON
 * list, passing its two arguments and the current type, then shows the first three entries in
 * TopThreeFrameLayout, the rest in a RecyclerView, and the signed-in user's own rank and value in
 * the footer views. onViewCreated binds views, shows a placeholder no-rank state and makes the
 * first request; switchType changes the type and repeats the same request and display steps. The
 * adapter reads the fragment's type field at bind time, and the parsed list is handed to the
 * adapter as the same object.
 */
package cn.valsarex.base_library.custom_ui;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.valsarex.base_library.R;
import cn.valsarex.base_library.list.UserInfoList;
import cn.valsarex.base_library.utils.CommonUtil;
import cn.valsarex.base_library.utils.OkHttpInstance;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.List;

import cn.valsarex.base_library.utils.CusPullLoadMoreRecyclerView;

public class MoneyListFragment extends Fragment {
    private static final String TAG = "MoneyListFragment";
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private static final String ARG_PARAM3 = "param3";
    CusPullLoadMoreRecyclerView pullLoadMoreRecyclerView;
    TopThreeFrameLayout topThreeFrameLayout;
    TextView tv_list_num,tv_money;
    UserInfoLayoutMoney userInfoLayout;
    /**
     * Starts empty and is handed to the adapter as the same list object; each successful response
     * replaces it with a newly parsed list that is also passed to the adapter.
     */
    List<UserInfoList> userInfoLists = new ArrayList<>();
    MoneyListFragment.ExampleFragmentAdapter exampleFragmentAdapter;
    /**
     * Ranking kind sent with each request; the adapter also compares it with "财富榜" to pick the row
     * label, so any other value gets the charm label.
     */
    String type = "财富榜";
    /**
     * Filled from the arguments in onCreate and again in onResume; onViewCreated and switchType
     * pass mParam1 and mParam2 unchanged as the first two request arguments.
     */
    private String mParam1;
    private String mParam2;
    private String mParam3;

    public MoneyListFragment() {
    }

    /**
     * Only param1 and param2 are stored; MoneyListFrameLayout passes the room id and "1" or "7".
     * Arguments survive fragment re-creation, which is why onCreate reads them back rather than
     * relying on fields.
     */
    public static MoneyListFragment newInstance(String param1, String param2) {
        MoneyListFragment fragment = new MoneyListFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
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
        return inflater.inflate(R.layout.money_list_fragment, container, false);
    }

    /**
     * Binds the views used by both response handlers, attaches the adapter with a vertical
     * LinearLayoutManager, and shows a default no-rank footer with the signed-in user's profile
     * until the first response arrives.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        pullLoadMoreRecyclerView = view.findViewById(R.id.pullLoadMoreRecyclerView);
        topThreeFrameLayout = view.findViewById(R.id.topThreeFrameLayout);

        tv_list_num = view.findViewById(R.id.tv_list_num);
        tv_money = view.findViewById(R.id.tv_money);
        userInfoLayout = view.findViewById(R.id.userInfoLayout);


        exampleFragmentAdapter = new ExampleFragmentAdapter(userInfoLists);

        pullLoadMoreRecyclerView.setAdapter(exampleFragmentAdapter);
        pullLoadMoreRecyclerView.getRecyclerView().setLayoutManager(new LinearLayoutManager(getActivity()));

        pullLoadMoreRecyclerView.setLinearLayout();
        // Refresh and load-more only end the progress indicator after one second and fetch
        // nothing; all three pull modes are then turned off just below.
        pullLoadMoreRecyclerView.setOnPullLoadMoreListener(new CusPullLoadMoreRecyclerView.PullLoadMoreListener() {
            @Override
            public void onRefresh() {
                pullLoadMoreRecyclerView.postDelayed(() -> pullLoadMoreRecyclerView.setPullLoadMoreCompleted(), 1000);
            }

            @Override
            public void onLoadMore() {
                pullLoadMoreRecyclerView.postDelayed(() -> pullLoadMoreRecyclerView.setPullLoadMoreCompleted(), 1000);
            }
        });


        pullLoadMoreRecyclerView.setPullRefreshEnable(false);
        pullLoadMoreRecyclerView.setSwipeRefreshEnable(false);
        pullLoadMoreRecyclerView.setPushRefreshEnable(false);

        // Default footer before any data: size 14 text, the no-rank label, a zero value and the
        // current user's own profile from CommonUtil.
        tv_list_num.setTextSize(14);
        tv_list_num.setText("暂无排名");
        tv_money.setText("0");
        userInfoLayout.initShow(CommonUtil.getInstance().getUserInfoList());
        //隐藏财富魅力等元素
        userInfoLayout.hideView("财富","魅力","性别","属性","地址","在线");


        // The callback stops this animation as its first step, whether or not the fragment is
        // still attached.
        pullLoadMoreRecyclerView.startWaveLoadingShow();

        OkHttpInstance.getMoneyListFromRoom(mParam1,mParam2,type,result -> {
            pullLoadMoreRecyclerView.stopWaveLoadingShow();
            // getResources() below needs the fragment attached to an activity, so a response that
            // arrives after detach is dropped here.
            if (!isAdded()) return;
            // The string "false" marks a failed or empty response; anything else is parsed as a
            // JSON array of UserInfoList.
            if (!result.equals("false")){
                //初始化列表
                userInfoLists =JSON.parseArray(result, UserInfoList.class);

                //展示前3名
                topThreeFrameLayout.initShow(userInfoLists);
                //展示前3名以后的用户
                exampleFragmentAdapter.setUserInfoLists(userInfoLists);

                //获取自己的排名和数据
                Boolean selfFind = false;
                // Compares each entry's id with the signed-in user's id; rank is index plus one,
                // so index 0 gives rank 1 in text_color_8 and index 4 gives rank 5 in
                // text_color_1. The loop does not stop at a match, so with a repeated id the last
                // match sets the footer.
                for (int i=0; i<userInfoLists.size(); i++){
                    UserInfoList userInfo = userInfoLists.get(i);
                    if (userInfo.getId().equals(CommonUtil.getInstance().getUserInfoList().getId())){
                        selfFind = true;
                        int selfNum = i+1;
                        UserInfoList selfList =userInfoLists.get(i);

                        tv_list_num.setText(selfNum+"");


                        switch (selfNum) {
                            case 1:
                                tv_list_num.setTextColor(getResources().getColor(R.color.text_color_8));
                                break;
                            case 2:
                                tv_list_num.setTextColor(getResources().getColor(R.color.text_color_9));
                                break;
                            case 3:
                                tv_list_num.setTextColor(getResources().getColor(R.color.text_color_6));
                                break;
                            default:
                                tv_list_num.setTextColor(getResources().getColor(R.color.text_color_1));

                                //其余默认
                                break;
                        }

                        // The footer shows this entry's room contribution and its profile in place
                        // of the placeholder.
                        tv_money.setText(selfList.getRoom_contribution());
                        userInfoLayout.initShow(selfList);

                    }

                }


                //自己没有排名
                if (!selfFind){
                    // No entry matched: restore the same placeholder footer as onViewCreated,
                    // because an earlier response may have filled it with a rank.
                    tv_list_num.setTextSize(14);
                    tv_list_num.setText("暂无排名");
                    tv_money.setText("0");
                    userInfoLayout.initShow(CommonUtil.getInstance().getUserInfoList());
                }
            }else {
                // show no data
                pullLoadMoreRecyclerView.noDataShow(R.mipmap.pack_empty,"还没有排名");
            }


        });
    }

    /**
     * Stores the new type first, so rows rebound after this response get the matching label, then
     * repeats the onViewCreated request and display steps with the same room arguments. Unlike
     * onViewCreated it does not start the loading animation, though its callback still stops it.
     */
    public void switchType(String type){
        this.type =type;
        OkHttpInstance.getMoneyListFromRoom(mParam1,mParam2,type,result -> {
            pullLoadMoreRecyclerView.stopWaveLoadingShow();
            if (!isAdded()) return;
            if (!result.equals("false")){
                //初始化列表
                userInfoLists =JSON.parseArray(result, UserInfoList.class);

                //展示前3名
                topThreeFrameLayout.initShow(userInfoLists);
                //展示前3名以后的用户
                exampleFragmentAdapter.setUserInfoLists(userInfoLists);

                //获取自己的排名和数据
                Boolean selfFind = false;
                for (int i=0; i<userInfoLists.size(); i++){
                    UserInfoList userInfo = userInfoLists.get(i);
                    if (userInfo.getId().equals(CommonUtil.getInstance().getUserInfoList().getId())){
                        selfFind = true;
                        int selfNum = i+1;
                        UserInfoList selfList =userInfoLists.get(i);


                        tv_list_num.setText(selfNum+"");

                        switch (selfNum) {
                            case 1:
                                tv_list_num.setTextColor(getResources().getColor(R.color.text_color_8));
                                break;
                            case 2:
                                tv_list_num.setTextColor(getResources().getColor(R.color.text_color_9));
                                break;
                            case 3:
                                tv_list_num.setTextColor(getResources().getColor(R.color.text_color_6));
                                break;
                            default:
                                tv_list_num.setTextColor(getResources().getColor(R.color.text_color_1));

                                //其余默认
                                break;
                        }

                        tv_money.setText(selfList.getRoom_contribution());
                        userInfoLayout.initShow(selfList);

                    }

                }


                //自己没有排名
                if (!selfFind){
                    tv_list_num.setTextSize(14);
                    tv_list_num.setText("暂无排名");
                    tv_money.setText("0");
                    userInfoLayout.initShow(CommonUtil.getInstance().getUserInfoList());
                }
            }else {
                // show no data
                pullLoadMoreRecyclerView.noDataShow(R.mipmap.pack_empty,"还没有排名");
            }


        });
    }


    /**
     * Shows rank 4 and below: row position p is drawn from list index p+3, and the item count is
     * the list size minus three, never below zero.
     */
    public class ExampleFragmentAdapter
            extends RecyclerView.Adapter<ViewHolder> {

        /**
         * Holds whatever list object it is given; setUserInfoLists replaces the reference rather
         * than copying entries.
         */
        List<UserInfoList> userInfoLists = new ArrayList<>();

        public ExampleFragmentAdapter(List<UserInfoList> userInfoLists) {
            this.userInfoLists = userInfoLists;
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.money_list_item, parent, false);
            return new ViewHolder(view);
        }

        /**
         * Replaces the list and redraws every row; both response handlers call it after parsing.
         */
        public void setUserInfoLists(List<UserInfoList> userInfoLists) {


            this.userInfoLists = userInfoLists;
            notifyDataSetChanged();


        }

        /**
         * Replaces the list and reports newDataSize rows inserted, starting at the old list size.
         */
        public void swapData(List<UserInfoList> newdata) {



            final int oldDataSize = userInfoLists.size();
            final int newDataSize = newdata.size();
            userInfoLists = newdata;


            notifyItemRangeInserted(oldDataSize, newDataSize);
        }
        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            Log.d(TAG, "onBindViewHolder: 刷新");

            // Example: position 0 gives topNum 4, reads index 3 and shows rank 4; position 2 reads
            // index 5 and shows rank 6.
            int topNum = 4;
            topNum+=position;
            int selfNum = topNum;

            UserInfoList selfList =userInfoLists.get(topNum-1);


            holder.tv_list_num.setText(selfNum+"");


            switch (selfNum) {
                case 1:
                    holder.tv_list_num.setTextColor(getResources().getColor(R.color.text_color_8));
                    break;
                case 2:
                    holder.tv_list_num.setTextColor(getResources().getColor(R.color.text_color_9));
                    break;
                case 3:
                    holder.tv_list_num.setTextColor(getResources().getColor(R.color.text_color_6));
                    break;
                default:
                    holder.tv_list_num.setTextColor(getResources().getColor(R.color.text_color_1));

                    //其余默认
                    break;
            }

            holder.tv_money.setText(selfList.getRoom_contribution());
            holder.userInfoLayout.initShow(selfList);
            //隐藏财富魅力等元素
            holder.userInfoLayout.hideView("财富","魅力","性别","属性","地址","在线");

            // Reads the fragment's current type at bind time: "财富榜" labels the value as wealth,
            // and any other type labels it as charm.
            if (type.equals("财富榜")){
                holder.contribution_name.setText("财富值");


            }else {
                holder.contribution_name.setText("魅力值");

            }


        }

        @Override
        public int getItemCount() {
            // Example: 10 entries give 7 rows (ranks 4 to 10); 3 or fewer entries give 0 rows and
            // leave every entry to TopThreeFrameLayout.
            if (userInfoLists.size()>=3){
                return userInfoLists.size()-3;
            }else {
                return 0;

            }
        }
    }
    /**
     * Looks up the row's views once per inflated money_list_item, so onBindViewHolder can fill
     * them without new lookups.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView contribution_name,tv_list_num,tv_money;
        UserInfoLayoutMoney userInfoLayout;

        public ViewHolder(View itemView) {
            super(itemView);
            contribution_name = itemView.findViewById(R.id.contribution_name);
            tv_list_num = itemView.findViewById(R.id.tv_list_num);
            tv_money = itemView.findViewById(R.id.tv_money);
            userInfoLayout = itemView.findViewById(R.id.userInfoLayout);



        }

    }
}
