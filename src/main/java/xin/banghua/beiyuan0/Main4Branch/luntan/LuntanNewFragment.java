/*
 * Shows a paged list of forum posts for the menu named by the first argument, loading the first
 * page in onViewCreated and later pages through the pull-load-more widget's callbacks. luntanLists
 * is the backing list: each load hands it to the adapter with setData, and most loads also publish
 * it to CommonUtil.currentLuntanList, which onResume reads back to restore a saved position. One
 * scroll listener reports a "pv" statistic for items that come into view and, when scrolling
 * stops, picks the item next to position_play and attaches a video view if auto-play is on. For
 * "推荐", pageIndex is a counter persisted through SharedHelper's flow time; for other menus it is
 * the id of the last loaded post.
 */
package xin.banghua.beiyuan0.Main4Branch.luntan;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;

import cn.valsarex.base_library.list.LuntanList;
import cn.valsarex.base_library.utils.CommonUtil;
import cn.valsarex.base_library.utils.OkHttpInstance;
import cn.valsarex.base_library.utils.ScreenUtils;
import cn.valsarex.base_library.utils.SharedHelper;

import com.alibaba.fastjson.JSON;
import com.daimajia.slider.library.Tricks.ViewPagerEx;

import java.util.ArrayList;
import java.util.List;

import xin.banghua.beiyuan0.Adapter.LuntanSliderAdapter;
import xin.banghua.beiyuan0.R;
import xin.banghua.beiyuan0.custom_ui.CustomVideoView;
import cn.valsarex.base_library.utils.CusPullLoadMoreRecyclerView;

//最新页面

public class LuntanNewFragment extends Fragment implements ViewPagerEx.OnPageChangeListener {

    private static final String TAG = "LuntanNewFragment";
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;
    private View mView;


    private CusPullLoadMoreRecyclerView pullLoadMoreRecyclerView;
    private LuntanSliderAdapter exampleFragmentAdapter;
    LinearLayoutManager linearLayoutManager;
        /**
         * Kept as a String because it is sent as the request cursor; for "推荐" it is parsed with
         * Integer.parseInt, so it must then hold a decimal integer, otherwise it holds a post id.
         */
        private String pageIndex = "1";//分页数据索引号码
    private String subtitle = "首页";

    //判断页面是否显示，如果此时通知视频列表改变
    Boolean isVisible = false;
    /**
     * Returns the cursor as last set by a load or a refresh, not necessarily the page currently
     * shown.
     */
    public String getPageIndex() {
        return pageIndex;
    }
    private List<LuntanList> luntanLists= new ArrayList<>();
    private boolean isLooper = true; // 循环播放开关
    /**
     * 1 means search upward from the bottom visible item, 2 means search downward from the top
     * one, and 0 means nothing is pending; onScrolled sets 1 or 2 and the idle handler consumes
     * the value and resets it to 0.
     */
    private int looperFlag = 1; //循环播放标志
    /**
     * Adapter position of the item that last received a video; -1 until the first play, which
     * makes findViewByPosition return null in onScrolled.
     */
    private int position_play = -1; //当前播放视频的位置


    //统计曝光量,重复刷新的时候需要
    int position_firstVisible = 0;
    int position_lastVisible = 0;
    /**
     * The _pre pair holds the range at the last report, so onScrolled sends a statistic only when
     * an edge index actually changes instead of on every pixel of scrolling.
     */
    int position_firstVisible_pre = 0;//前一次的位置
    int position_lastVisible_pre = 0;//前一次的位置
    /**
     * 获取类的实例
     */
    public static LuntanNewFragment newInstance(String param1, String param2) {
        Log.d(TAG, "newInstance: ");

        // Arguments go through a Bundle so they survive fragment recreation; onCreate reads them
        // back, and onViewCreated calls mParam1.equals, so param1 must not be null.
        LuntanNewFragment fragment = new LuntanNewFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.d(TAG, "onCreate: ");
        super.onCreate(savedInstanceState);

        // Without arguments mParam1 stays null.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }

        Log.d(TAG, "onViewCreated: noDataShow2");



    }



    //如果显示的是最新的页面，那需要进入的时候检测一下，list是否被一定刷新了,通知更新了，就不需要再有下面的操作了
    @Override
    public void onResume() {
        super.onResume();
        Log.d(TAG, "onResume: LuntanNewFragment");
        // The saved list and position are restored only when a post position was recorded, it
        // differs from the previous one, the post was opened from this tab's menu, and that menu
        // is not "个人".
        if (CommonUtil.getInstance().currentLuntanPosition != 0
                && CommonUtil.getInstance().previousLuntanPosition != CommonUtil.getInstance().currentLuntanPosition
                && CommonUtil.getInstance().typeMenu.equals(mParam1)
                && !CommonUtil.getInstance().typeMenu.equals("个人")
        ) {
            // Runs when returning from a post opened from this tab, so the list and scroll
            // position are taken from the shared state written by the loaders.
            Log.d(TAG, "onResume: LuntanNewFragment:" +
                    CommonUtil.getInstance().currentLuntanPosition + "｜" +
                    CommonUtil.getInstance().previousLuntanPosition);

            // Only the field is repointed here; notifyDataSetChanged rebinds rows,
            // scrollToPosition restores the saved post, and notifyItemChanged rebinds that one row
            // again.
            luntanLists = CommonUtil.getInstance().currentLuntanList;
            pullLoadMoreRecyclerView.getRecyclerView().getAdapter().notifyDataSetChanged();
            //滚动到指定的位置
            pullLoadMoreRecyclerView.getRecyclerView().scrollToPosition(CommonUtil.getInstance().currentLuntanPosition);

            pullLoadMoreRecyclerView.getRecyclerView().getAdapter()
                    .notifyItemChanged(CommonUtil.getInstance().currentLuntanPosition);
        }


        //进入页面后就统计数据
        isVisible = true;
        // Reports every item visible on entry; the manager returns -1 when nothing is laid out
        // yet, which skips the loop, and setting the _pre fields keeps onScrolled from reporting
        // the same edges again.
        position_firstVisible = linearLayoutManager.findFirstVisibleItemPosition();
        position_lastVisible = linearLayoutManager.findLastVisibleItemPosition();
        if (position_firstVisible != -1) {
            position_firstVisible_pre = position_firstVisible;
            position_lastVisible_pre = position_lastVisible;
            // The try sits inside the loop so one failing item, such as an index beyond the list
            // size, does not stop reports for the rest.
            for (int i = position_firstVisible; i <= position_lastVisible; i++) {try {
                OkHttpInstance.luntanStatistic("pv", luntanLists.get(i).getId(),
                        response -> {});
            }catch (Exception e){
                Log.e(TAG, "onResume: ",e );
            }}
        }

    }
    //页面消失
    @Override
    public void onPause() {
        super.onPause();
        // onScrolled checks this flag, so no statistics are sent while the fragment is paused.
        isVisible = false;
    }

    //页面消失，但是队列仍在，及回退了,可能显示隐藏。
    @Override
    public void onStop() {
        super.onStop();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d(TAG, "onCreateView: ");
        // The inflated view is kept in mView; onViewCreated finds the list in it and the video
        // view is built with its context.
        mView = inflater.inflate(R.layout.luntan_new_fragment, container, false);
        return mView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        //初始化视频列表
        pullLoadMoreRecyclerView = (CusPullLoadMoreRecyclerView) mView.findViewById(R.id.pullLoadMoreRecyclerView);
        Log.d(TAG, "onViewCreated: noDataShow1");
        //初始化RecyclerView
        exampleFragmentAdapter = new LuntanSliderAdapter(getActivity(),luntanLists);
        // The adapter receives the menu name, and the "推荐" flag is set only for that menu.
        exampleFragmentAdapter.typeMenu = mParam1;
        if (mParam1.equals("推荐")){
            exampleFragmentAdapter.isTuijian = true;
        }
        pullLoadMoreRecyclerView.setAdapter(exampleFragmentAdapter);
        pullLoadMoreRecyclerView.getRecyclerView().setLayoutManager(new LinearLayoutManager(getActivity()));


        // This manager replaces the one set just above and is the one onResume queries for visible
        // positions, so both must stay the same instance.
        linearLayoutManager = new LinearLayoutManager(getActivity());
        //设置布局管理器
        linearLayoutManager.setOrientation(OrientationHelper.VERTICAL);
        pullLoadMoreRecyclerView.getRecyclerView().setLayoutManager(linearLayoutManager);
        //关闭下拉刷新
        pullLoadMoreRecyclerView.setPullRefreshEnable(false);
        // Both callbacks below read and write the shared position fields and looperFlag.
        pullLoadMoreRecyclerView.getRecyclerView().addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                Log.d(TAG, "onScrollStateChanged: "+newState);
                switch (newState) {
                    // Only the idle state is handled, so a play decision is made once the list has
                    // stopped.
                    case RecyclerView.SCROLL_STATE_IDLE:
                        // 停止滑动
                        if (isLooper && looperFlag != 0) {
                            // 触发自动播放条件,开播！
                            // 1.找到播放的视频
                            LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                            // 2.确定当前播放的位置关系
                            switch (looperFlag) {
                                // Example: last visible 7 and position_play 3 gives 6; if the last
                                // visible item is itself 7 and position_play is 7, the result is
                                // also 6.
                                case 1:
                                    int buttomItemPosition = layoutManager.findLastVisibleItemPosition();
                                    if (buttomItemPosition == position_play) {
                                        position_play = position_play - 1;
                                    } else {
                                        position_play = buttomItemPosition - 1;
                                    }
                                    break;
                                // Example: first visible 4 and position_play 2 gives 5; if the top
                                // item equals position_play, the next item down is chosen.
                                case 2:
                                    int topItemPosition = layoutManager.findFirstVisibleItemPosition();
                                    if (topItemPosition == position_play) {
                                        position_play = position_play + 1;
                                    } else {
                                        position_play = topItemPosition + 1;
                                    }
                                    break;
                            }
                            //3.是否可以播放
                            if (SharedHelper.newInstance().readAutoPlay()) {
                                // The catch covers position_play of -1 or past the end of the
                                // list, a null video field, and a child lookup that fails.
                                try {
                                    // When the post's video equals this fixed URL, nothing is
                                    // played.
                                    if (luntanLists.get(position_play).getPostvideo().equals("https://oss.example/0")) {
                                        //不对占位视频处理
                                    } else {
                                        // The child index is the adapter position minus the first
                                        // visible position; e.g. position_play 5 with first
                                        // visible 4 gives child 1, and a negative result means the
                                        // item is above the screen.
                                        if ((position_play - layoutManager.findFirstVisibleItemPosition()) >= 0) {
                                            View lookView = recyclerView.getChildAt(position_play - layoutManager.findFirstVisibleItemPosition());
                                            if (recyclerView.getChildViewHolder(lookView) != null) {
                                                CustomVideoView instanceVideo;
                                                //开始播放视频
                                                Log.d(TAG, "onScrollStateChanged: 最新播放");
                                                // The video view is inserted at index 2 of the
                                                // holder's video_layout, so that layout needs at
                                                // least two children already, or addView throws and
                                                // the catch logs it.
                                                instanceVideo = CustomVideoView.getInstance(getActivity());
                                                ((LuntanSliderAdapter.ViewHolder) recyclerView.getChildViewHolder(lookView)).video_layout.addView(CustomVideoView.getInstance(mView.getContext(),luntanLists.get(position_play)), 2);
                                            }
                                        }
                                    }
                                } catch (Exception e) {
                                    //找不到显示的item
                                    Log.e(TAG, "onBindViewHolder: 异常"+e.toString() );

                                }
                            }
                            // Reset even when auto-play is off, so a new idle state does nothing
                            // until onScrolled sets 1 or 2 again.
                            looperFlag = 0;
                        }
                        break;
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();

                //当前播放的item
                View playItemView = layoutManager.findViewByPosition(position_play);
                // With position_play at -1 or off screen, playItemView is null and only the
                // statistics part below runs.
                position_firstVisible = layoutManager.findFirstVisibleItemPosition();
                position_lastVisible = layoutManager.findLastVisibleItemPosition();

                // The size check guards luntanLists.get on the last visible index; statistics are
                // skipped while the fragment is paused.
                if (position_firstVisible != -1 && isVisible && luntanLists.size() > position_lastVisible) {
                    //向上滑动了
                    if (dy > 0) {
                        //如果这一次的底部高出索引N，则提交N索引的
                        if (position_lastVisible != position_lastVisible_pre) {

                            // dy > 0 means content moved up, so the new bottom item is reported;
                            // e.g. a previous last of 5 and a current last of 6 reports item 6.
                            OkHttpInstance.luntanStatistic("pv", luntanLists.get(position_lastVisible).getId(),
                                    response -> {});
                            position_firstVisible_pre = position_firstVisible;
                            position_lastVisible_pre = position_lastVisible;
                        }
                    } else if (dy < 0) {
                        //如果这一次的顶部高出索引N，则提交N索引的
                        if (position_firstVisible != position_firstVisible_pre) {

                            OkHttpInstance.luntanStatistic("pv", luntanLists.get(position_firstVisible).getId(),
                                    response -> {});
                            position_firstVisible_pre = position_firstVisible;
                            position_lastVisible_pre = position_lastVisible;
                        }
                    } else {
                        //没有滑动，则提交全部可见项
                        for (int i = position_firstVisible; i <= position_lastVisible; i++) {
                            // onScrolled also fires with dy 0 after a layout pass such as setData,
                            // so every visible item is reported then.
                            OkHttpInstance.luntanStatistic("pv", luntanLists.get(i).getId(),
                                    response -> {});
                        }
                    }
                }

                // The rest only tracks how far the playing item has left the list's bounds.
                if (!isLooper || playItemView == null) {
                    return;
                }

                // RecyclerView 顶部在屏幕上的位置
                int recyclerViewTop = ScreenUtils.getViewScreenLocation(recyclerView)[1];
                // RecyclerView 底部在屏幕上的位置
                int recyclerViewBottom = recyclerViewTop + recyclerView.getHeight();

                // 播放item 顶部在屏幕上的位置
                int playItemTop = ScreenUtils.getViewScreenLocation(playItemView)[1];
                // 播放item 底部在屏幕上的位置
                int playItemHeight = playItemView.getHeight();
                int playItemBottom = playItemTop + playItemHeight;

                // Screen coordinates are compared; e.g. an item 400 px high whose top is 250 px
                // above the list's top gives a rate of 0.625, so the next idle state searches
                // downward.
                if (dy > 0) {
                    // 向上滑动
                    if (recyclerViewTop > playItemTop) {
                        float offsetWidth = recyclerViewTop - playItemTop; // 偏移距离
                        float rate = offsetWidth * 1.0f / playItemHeight; // 偏移比率，当前偏移占item的比率
                        if (rate > 1f / 2) {
                            // 超过一半 开始寻找下一个播放
                            looperFlag = 2;
                        }
                    }

                } else if (dy < 0) {
                    //向下滑动
                    if (playItemBottom > recyclerViewBottom) {
                        // Same rule for the bottom edge: more than half the item below the list's
                        // bottom sets the upward search.
                        float offsetWidth = playItemBottom - recyclerViewBottom; // 偏移距离
                        float rate = offsetWidth * 1.0f / playItemHeight; // 偏移比率，当前偏移占item的比率
                        if (rate > 1f / 2) {
                            // 超过一半 开始寻找下一个播放
                            looperFlag = 1;
                        }
                    }

                }

            }

        });

        //刷新事件回调
        pullLoadMoreRecyclerView.setOnPullLoadMoreListener(new CusPullLoadMoreRecyclerView.PullLoadMoreListener() {
            @Override
            public void onRefresh() {
                // Pull refresh was disabled above, so this runs only if the widget calls it
                // anyway; for "推荐" the counter advances and is persisted before the request.
                if (mParam1.equals("推荐")) {
                    pageIndex = String.valueOf((Integer.parseInt(pageIndex)+1));
                    SharedHelper.newInstance().saveFlowTime(pageIndex);
                }
                //更新数据
                OkHttpInstance.getDataPostlistLuntan("0", mParam1, pageIndex, response -> {
                    // The server answers with the literal text "false" when there is no data.
                    if (!response.equals("false")) {
                        luntanLists.clear();
                        pullLoadMoreRecyclerView.stopWaveLoadingShow();
                        luntanLists.addAll(JSON.parseArray(response, LuntanList.class));
                        exampleFragmentAdapter.setData(luntanLists);
                        CommonUtil.getInstance().currentLuntanList = luntanLists;
                    } else {
                        //没有数据,显示自定义
                        pullLoadMoreRecyclerView.noDataShow();
                    }

                });
                // Completion is posted after one second whatever the response is and whenever it
                // arrives.
                pullLoadMoreRecyclerView.postDelayed(() -> pullLoadMoreRecyclerView.setPullLoadMoreCompleted(), 1000);
            }

            @Override
            public void onLoadMore() {
                // For other menus the cursor is the id of the last loaded post; e.g. a last id of
                // "812" requests the posts following it, and an empty list returns with no
                // request.
                pullLoadMoreRecyclerView.postDelayed(() -> pullLoadMoreRecyclerView.setPullLoadMoreCompleted(), 1000);
                if (mParam1.equals("推荐")) {
                    pageIndex = String.valueOf((Integer.parseInt(pageIndex)+1));
                    SharedHelper.newInstance().saveFlowTime(pageIndex);
                } else {
                    if (luntanLists.size() < 1) return;
                    pageIndex = luntanLists.get(luntanLists.size() - 1).getId();
                }
                // 加载更多数据，去掉已有的
                OkHttpInstance.getDataPostlistLuntan("0", mParam1, pageIndex, response -> {
                    if (!response.equals("false")) {
                        List<LuntanList> list = JSON.parseArray(response, LuntanList.class);
                        List<LuntanList> list1 = new ArrayList<>();
                        // Drops any received post whose id is already loaded, comparing each new
                        // item with every loaded one, so overlapping pages add no duplicate rows.
                        for (int i = 0; i < list.size(); i++) {
                            Boolean alreadyLoaded = false;
                            for (int j = 0; j < luntanLists.size(); j++) {
                                if (list.get(i).getId().equals(luntanLists.get(j).getId())) {
                                    alreadyLoaded = true;
                                }
                            }
                            if (!alreadyLoaded) list1.add(list.get(i));
                        }
                        luntanLists.addAll(list1);
                        exampleFragmentAdapter.setData(luntanLists);
                        CommonUtil.getInstance().currentLuntanList = luntanLists;
                    } else {
                        //告诉已经没有更多数据了
                        pullLoadMoreRecyclerView.setHasMore(false);
                    }

                });
            }
        });





        //请求数据，更新数据
        pullLoadMoreRecyclerView.startWaveLoadingShow();
        Log.d(TAG, "onViewCreated: noDataShow");
        // Every opening of "推荐" advances the stored counter by one; e.g. a stored "4" requests and
        // saves "5", and readFlowTime must return an integer string or parseInt throws.
        if (mParam1.equals("推荐")) {
            //读取索引值
            pageIndex = SharedHelper.newInstance().readFlowTime();
            pageIndex = String.valueOf((Integer.parseInt(pageIndex)+1));
            SharedHelper.newInstance().saveFlowTime(pageIndex);
        }
        // The first load passes "1" as its first argument where every later request passes "0".
        OkHttpInstance.getDataPostlistLuntan("1", mParam1, pageIndex, response -> {
            if (!response.equals("false")) {
                pullLoadMoreRecyclerView.stopWaveLoadingShow();
                List<LuntanList> listtmp = JSON.parseArray(response, LuntanList.class);
                // A null parse result returns early, leaving the list unchanged.
                if (listtmp != null) luntanLists.addAll(listtmp);
                else return;
                exampleFragmentAdapter.setData(luntanLists);
                if (mParam1.equals("推荐")) {
                    // Reads back the value saved just above, so pageIndex matches the persisted
                    // counter.
                    pageIndex = SharedHelper.newInstance().readFlowTime();
                }
                CommonUtil.getInstance().currentLuntanList = luntanLists;
            } else {
                //没有数据,显示自定义
                pullLoadMoreRecyclerView.noDataShow();
            }

        });
    }

//    重新刷新
    public void refreshData() {
        //更新数据
        OkHttpInstance.getDataPostlistLuntan("0", mParam1, pageIndex, response -> {
            // Reloads the current cursor and replaces the list contents in place, so the adapter
            // keeps the same list object.
            if (!response.equals("false")) {
                luntanLists.clear();
                pullLoadMoreRecyclerView.stopWaveLoadingShow();
                luntanLists.addAll(JSON.parseArray(response, LuntanList.class));
                exampleFragmentAdapter.setData(luntanLists);
            } else {
                //没有数据,显示自定义
                pullLoadMoreRecyclerView.noDataShow();
            }

        });

    }

    //    重新刷新,替换为下一页数据
    public void refreshDataNew() {
        // A null menu name makes this do nothing.
        if (mParam1 != null) {
            if (mParam1.equals("推荐")) {
                // Advances the "推荐" counter by one and replaces the list with that page.
                pageIndex = String.valueOf((Integer.parseInt(pageIndex)+1));
                SharedHelper.newInstance().saveFlowTime(pageIndex);
                luntanLists.clear();
                OkHttpInstance.getDataPostlistLuntan("0", mParam1, pageIndex, response -> {
                    if (!response.equals("false")) {

                        luntanLists.addAll(JSON.parseArray(response, LuntanList.class));
                        exampleFragmentAdapter.setData(luntanLists);
                        CommonUtil.getInstance().currentLuntanList = luntanLists;
                    }

                });
            } else {
                // The last post id becomes the cursor before clearing, so the next request returns
                // the page after the current one.
                if (luntanLists.size() == 0) return;
                pageIndex = luntanLists.get(luntanLists.size() - 1).getId();
                luntanLists.clear();
                //更新数据
                OkHttpInstance.getDataPostlistLuntan("0", mParam1, pageIndex, response -> {
                    if (!response.equals("false")) {
                        luntanLists.addAll(JSON.parseArray(response, LuntanList.class));
                        exampleFragmentAdapter.setData(luntanLists);
                        CommonUtil.getInstance().currentLuntanList = luntanLists;
                    }

                });
            }
        }

    }

    /**
     * These page callbacks only log.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        Log.d(TAG, "onPageScrolled: scrolled");
    }

    @Override
    public void onPageSelected(int position) {
        Log.d(TAG, "onPageSelected: selected");
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        Log.d(TAG, "onPageScrollStateChanged: changed");

    }
}
