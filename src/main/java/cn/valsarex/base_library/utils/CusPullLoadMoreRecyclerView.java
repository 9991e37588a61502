/*
 * Builds its whole view tree in code: a FrameLayout stacks a SwipeRefreshLayout wrapping the
 * RecyclerView, an empty-state column and a centred ProgressBar. Pull-down reaches the listener
 * through the refresh listener, and reaching the bottom reaches it through the scroll listener.
 * Both paths share the isLoading flag, so only one onRefresh or onLoadMore is outstanding until
 * the caller calls setPullLoadMoreCompleted. hasMore and pushRefreshEnable gate only load-more,
 * while the pull-refresh setters gate only the pull gesture. noDataShow and haveDataShow swap the
 * list and the empty state, and the loading indicator is shown or hidden on its own.
 */
package cn.valsarex.base_library.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cn.valsarex.base_library.R;

/**
 * A RecyclerView that refreshes when pulled down and asks for more when scrolled to its end. The
 * listener's onRefresh/onLoadMore run once per gesture until setPullLoadMoreCompleted(). It can
 * also show a loading indicator and an empty state (picture and text) in place of the list.
 */
public class CusPullLoadMoreRecyclerView extends LinearLayout {
    private final SwipeRefreshLayout swipeRefreshLayout;
    private final RecyclerView recyclerView;
    private final ProgressBar loadingView;
    private final LinearLayout noDataLayout;
    private final ImageView noDataImage;
    private final TextView noDataText;
    private PullLoadMoreListener pullLoadMoreListener;
    /**
     * Starts true, so load-more works from the first page. Once the caller sets it false,
     * onLoadMore stops firing until setHasMore(true) is called again.
     */
    private boolean hasMore = true;
    private boolean pushRefreshEnable = true;
    /**
     * Set true just before either callback and cleared only in setPullLoadMoreCompleted. If the
     * caller never completes, neither callback fires again.
     */
    private boolean isLoading = false;

    /**
     * Both methods are called from the refresh and scroll listeners, which run on the UI thread.
     */
    public interface PullLoadMoreListener {
        void onRefresh();

        void onLoadMore();
    }

    public CusPullLoadMoreRecyclerView(Context context) {
        // Delegates with null attributes so the view can be created from code.
        this(context, null);
    }

    public CusPullLoadMoreRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // A FrameLayout is used so its children overlap. Later children draw on top, so the
        // progress bar sits above the empty state, which sits above the list.
        FrameLayout frame = new FrameLayout(context);
        addView(frame, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        swipeRefreshLayout = new SwipeRefreshLayout(context);
        recyclerView = new RecyclerView(context);
        // The default is a vertical list. setGridLayout or setLinearLayout replace this manager
        // later.
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        swipeRefreshLayout.addView(recyclerView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        frame.addView(swipeRefreshLayout, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        noDataLayout = new LinearLayout(context);
        noDataLayout.setOrientation(VERTICAL);
        noDataLayout.setGravity(Gravity.CENTER);
        noDataImage = new ImageView(context);
        noDataText = new TextView(context);
        noDataText.setGravity(Gravity.CENTER);
        noDataLayout.addView(noDataImage);
        noDataLayout.addView(noDataText);
        noDataLayout.setVisibility(GONE);
        frame.addView(noDataLayout, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        loadingView = new ProgressBar(context);
        loadingView.setVisibility(GONE);
        frame.addView(loadingView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        swipeRefreshLayout.setOnRefreshListener(() -> {
            // The refresh only starts when a listener exists and nothing is already loading, so a
            // pull during a load-more does not start a second request.
            if (pullLoadMoreListener != null && !isLoading) {
                isLoading = true;
                pullLoadMoreListener.onRefresh();
            } else {
                // Without this, the spinner started by the pull would keep turning, because no
                // setPullLoadMoreCompleted call would follow to stop it.
                swipeRefreshLayout.setRefreshing(false);
            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView rv, int dx, int dy) {
                // dy > 0 means the user scrolled down, and canScrollVertically(1) false means the
                // list is at its end. onScrolled also reports dy = 0 after layout changes, which
                // this excludes. A list shorter than the screen never scrolls, so it never
                // triggers load-more.
                if (dy > 0 && !rv.canScrollVertically(1) && hasMore && pushRefreshEnable && !isLoading && pullLoadMoreListener != null) {
                    // Set before the call, so the further onScrolled events of the same fling
                    // don't trigger onLoadMore again.
                    isLoading = true;
                    pullLoadMoreListener.onLoadMore();
                }
            }
        });
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    public void setAdapter(RecyclerView.Adapter<?> adapter) {
        recyclerView.setAdapter(adapter);
    }

    public void addItemDecoration(RecyclerView.ItemDecoration decoration) {
        recyclerView.addItemDecoration(decoration);
    }

    public void setLinearLayout() {
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
    }

    public void setGridLayout(int spanCount) {
        // GridLayoutManager throws for a spanCount below 1.
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), spanCount));
    }

    public void setOnPullLoadMoreListener(PullLoadMoreListener pullLoadMoreListener) {
        // With null, a pull is cancelled at once and load-more never fires.
        this.pullLoadMoreListener = pullLoadMoreListener;
    }

    /** Ends the refresh or load in progress, so the next gesture can start another. */
    public void setPullLoadMoreCompleted() {
        // Clearing the flag re-arms both gestures. Stopping the spinner ends the refresh animation
        // that a pull left running.
        isLoading = false;
        swipeRefreshLayout.setRefreshing(false);
    }

    public void setHasMore(boolean hasMore) {
        // Affects only load-more; pull-to-refresh still works when this is false.
        this.hasMore = hasMore;
    }

    public void setPullRefreshEnable(boolean enable) {
        // Same effect as setSwipeRefreshEnable. A disabled SwipeRefreshLayout ignores the pull
        // gesture, but load-more is unaffected.
        swipeRefreshLayout.setEnabled(enable);
    }

    public void setSwipeRefreshEnable(boolean enable) {
        swipeRefreshLayout.setEnabled(enable);
    }

    public void setPushRefreshEnable(boolean enable) {
        // Gates only the end-of-list load-more in the scroll listener.
        this.pushRefreshEnable = enable;
    }

    public void startWaveLoadingShow() {
        // Overlays the list without hiding it, and does not touch isLoading.
        loadingView.setVisibility(VISIBLE);
    }

    public void stopWaveLoadingShow() {
        loadingView.setVisibility(GONE);
    }

    public void noDataShow() {
        // Uses the library's default picture and text.
        noDataShow(R.mipmap.bumeng_record_empty, "暂无数据");
    }

    public void noDataShow(int imageRes, String text) {
        noDataImage.setImageResource(imageRes);
        noDataText.setText(text);
        noDataLayout.setVisibility(VISIBLE);
        // Hiding the SwipeRefreshLayout hides the list and disables pull-to-refresh until
        // haveDataShow makes it visible again.
        swipeRefreshLayout.setVisibility(GONE);
    }

    public void haveDataShow() {
        noDataLayout.setVisibility(GONE);
        swipeRefreshLayout.setVisibility(VISIBLE);
    }
}
