/*
 * Shows a paged follow or fan list for one user in a pull-to-refresh recycler. All three requests
 * send the same keys to "FollowAndFans" through OkHttpInstance.startHttp: pageindex from the
 * shared counter, type from mParam2 and uid from mParam1. A reply of "false" means no rows;
 * anything else is parsed as a JSON array of UserInfoList. The first page loads in onViewCreated
 * behind a wave spinner. Pull-down restarts at page 0 and replaces the rows, and load-more
 * advances the page and appends.
 */
package xin.banghua.beiyuan0.Personage;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;

import cn.valsarex.base_library.list.UserInfoList;
import cn.valsarex.base_library.utils.OkHttpInstance;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import xin.banghua.beiyuan0.Adapter.UserInfoSliderAdapter;
import xin.banghua.beiyuan0.R;
import cn.valsarex.base_library.utils.CusPullLoadMoreRecyclerView;

/**
 * 关注（粉丝）: the users the user param1 follows, or who follow them, by param2 ("关注" or "粉丝").
 */
public class FollowOrFansFragment extends Fragment {
    private static final String TAG="FollowOrFansFragment";
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;

    /**
     * The list handed to the adapter. onRefresh swaps in a newly parsed list object, while the
     * first load and load-more change this list in place.
     */
    List<UserInfoList> userInfoLists = new ArrayList<>();
    UserInfoSliderAdapter exampleFragmentAdapter;

    private CusPullLoadMoreRecyclerView pullLoadMoreRecyclerView;
    /**
     * Page to request next. It is 0 for the first load and for refresh, and is incremented before
     * each load-more, so the first load-more asks for page 1. The counter advances even when that
     * page comes back "false".
     */
    int pageIndex = 0;

    public FollowOrFansFragment() {
        // Required empty public constructor
    }

    /**
     * Arguments travel in a Bundle so they survive fragment recreation. onCreate copies them back
     * into mParam1 (uid) and mParam2 (type).
     */
    public static FollowOrFansFragment newInstance(String param1, String param2) {
        FollowOrFansFragment fragment = new FollowOrFansFragment();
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
        return inflater.inflate(R.layout.fragment_follow_or_fans, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        pullLoadMoreRecyclerView = view.findViewById(R.id.pullLoadMoreRecyclerView);
        exampleFragmentAdapter = new UserInfoSliderAdapter(getActivity(),userInfoLists);
        pullLoadMoreRecyclerView.setAdapter(exampleFragmentAdapter);
        pullLoadMoreRecyclerView.getRecyclerView().setLayoutManager(new LinearLayoutManager(getActivity()));

        pullLoadMoreRecyclerView.setLinearLayout();
        pullLoadMoreRecyclerView.setOnPullLoadMoreListener(new CusPullLoadMoreRecyclerView.PullLoadMoreListener() {
            @Override
            public void onRefresh() {
                // Resetting here means the next load-more continues from page 1 after a refresh.
                pageIndex = 0;
                Map<String,String> params = new HashMap<>();
                params.put("pageindex",""+pageIndex);
                params.put("type",mParam2);
                params.put("uid",mParam1);
                OkHttpInstance.startHttp(params, "FollowAndFans", response -> {
                    if(!response.equals("false")){
                        // Replaces rather than appends, so rows from later pages drop out. On
                        // "false" the old rows stay as they were.
                        userInfoLists = JSON.parseArray(response,UserInfoList.class);
                        exampleFragmentAdapter.setUserInfoLists(userInfoLists);
                    }
                });
                // The pull indicator stops after a fixed 1000 ms whether or not the reply has
                // arrived, because the reply callback never stops it.
                pullLoadMoreRecyclerView.postDelayed(()->{
                    pullLoadMoreRecyclerView.setPullLoadMoreCompleted();
                },1000);
            }

            @Override
            public void onLoadMore() {
                pageIndex ++;
                Map<String,String> params = new HashMap<>();
                params.put("pageindex",""+pageIndex);
                params.put("type",mParam2);
                params.put("uid",mParam1);
                OkHttpInstance.startHttp(params, "FollowAndFans", response -> {
                    if(!response.equals("false")){
                        // Appends the new page to the current list and passes the same list to the
                        // adapter through swapData.
                        userInfoLists.addAll(JSON.parseArray(response,UserInfoList.class));
                        exampleFragmentAdapter.swapData(userInfoLists);
                    }
                });
                pullLoadMoreRecyclerView.postDelayed(()->{
                    pullLoadMoreRecyclerView.setPullLoadMoreCompleted();
                },1000);
            }
        });

        // The wave stays up until a non-"false" reply stops it. A "false" reply switches to the
        // empty view instead.
        pullLoadMoreRecyclerView.startWaveLoadingShow();
        Map<String,String> map=new HashMap<>();
        map.put("pageindex",""+pageIndex);
        map.put("type",mParam2);
        map.put("uid",mParam1);
        OkHttpInstance.startHttp(map, "FollowAndFans", response -> {
            if(response.equals("false")){
                pullLoadMoreRecyclerView.noDataShow();
            }else{
                // userInfoLists outlives the fragment's view, so clearing first keeps a rebuilt
                // view from showing each row twice.
                userInfoLists.clear();
                userInfoLists.addAll(JSON.parseArray(response,UserInfoList.class));
                exampleFragmentAdapter.setUserInfoLists(userInfoLists);
                pullLoadMoreRecyclerView.stopWaveLoadingShow();
            }
        });
        pullLoadMoreRecyclerView.setAdapter(exampleFragmentAdapter);
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
