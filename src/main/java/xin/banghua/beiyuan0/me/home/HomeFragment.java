/*
 * Builds the home screen: a paged horizontal banner with a row of dots laid over its container,
 * four ranking tabs with a tip bar, and a list of six rows from empty strings. Banner scrolling is
 * measured against the screen width to decide which banner counts as current, and refreshIndicator
 * turns that index into the highlighted dot. Selecting a tab restyles its label and swaps the
 * icons and text of the left and right tips. The banner and the dot row each take their items from
 * getHomeBannerData, one view per item, through two inner adapters.
 */
package xin.banghua.beiyuan0.me.home;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SnapHelper;

import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import xin.banghua.beiyuan0.R;
import xin.banghua.beiyuan0.me.SearchInformationActivity;
import xin.banghua.beiyuan0.me.StatusBarUtil;
import xin.banghua.beiyuan0.me.setting.VipShowBanner;

public class HomeFragment extends Fragment implements TabLayout.OnTabSelectedListener {

    private TabLayout tablayout;
    /**
     * The order fixes each tab's position, which the switch in onTabSelected reads.
     */
    private List<String> tabNames = Arrays.asList("首页", "附近", "财富榜", "魅力榜");
    private RecyclerView rlv_home;
    private TextView tv_tip_left;
    private TextView tv_tip_right;
    /**
     * Index of the banner the dots treat as current; it starts at 0, matching the dot adapter's
     * first highlighted dot, and only the scroll listener changes it.
     */
    private int currentIndex;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        initView(view);
        return view;
    }

    private void initView(View view) {
        RelativeLayout rlt_status = view.findViewById(R.id.rlt_title);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) rlt_status.getLayoutParams();
        int topMarginHeight = StatusBarUtil.getStatusBarHeight(getContext()); // 状态栏的高度
        params.topMargin = topMarginHeight;
        rlt_status.setLayoutParams(params);
        RecyclerView recycler = (RecyclerView) view.findViewById(R.id.rlv_banner);
        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(),LinearLayoutManager.HORIZONTAL,false);
        recycler.setLayoutManager(linearLayoutManager);
        // One item per banner page, and the pager snap helper below makes scrolling settle on
        // whole pages.
        final ImageAdapter adapter = new ImageAdapter(getContext(), VipShowBanner.getHomeBannerData());
        recycler.setAdapter(adapter);
        SnapHelper snapHelper = new PagerSnapHelper(); // 按页对齐滚动
        snapHelper.attachToRecyclerView(recycler);

        // The dot row is added to this container in code, below.
        RelativeLayout layout_view = (RelativeLayout) view.findViewById(R.id.layout_view);
        // 通过RecyclerView 添加水平指示器
        RecyclerView recyclerView = new RecyclerView(getContext());
        LinearLayoutManager manager = new LinearLayoutManager(getContext(),LinearLayoutManager.HORIZONTAL,false);
        recyclerView.setLayoutManager(manager);
        // Built from the banner data so there is one dot per banner item.
        final PointAdapter pointAdapter = new PointAdapter(getContext(), VipShowBanner.getHomeBannerData());
        recyclerView.setAdapter(pointAdapter);
        // 指示器的布局参数
        RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, // 容器宽度
                ViewGroup.LayoutParams.WRAP_CONTENT); // 容器高度
        // Centred horizontally and pinned to the bottom of the container, 6dp above its edge, so
        // the dots sit over the banner.
        params2.addRule(RelativeLayout.CENTER_HORIZONTAL);
        params2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        params2.bottomMargin = StatusBarUtil.dp2px(getContext(), 6);
        layout_view.addView(recyclerView,params2);

        // Read once when the view is built; the scroll listener divides by it.
        final int width = StatusBarUtil.getScreenWidth(getContext()); // 屏幕宽度
        // Listens on the banner list, not on the dot row.
        recycler.addOnScrollListener(new RecyclerView.OnScrollListener() { // 滑动监听
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // While swiping, the first visible item may be only partly on screen, and its
                // right edge shows how much of it remains.
                int position = linearLayoutManager.findFirstVisibleItemPosition();
                View firstVisibleItem = linearLayoutManager.findViewByPosition(position);
                // A zero width would make the ratio meaningless, and findViewByPosition gives null
                // when that position has no laid-out view, so both cases skip the update.
                if (width == 0 || firstVisibleItem == null) return;
                // 第一个可见条目右边缘占屏幕宽度的比例
                double percent = ((float)firstVisibleItem.getRight()) / width;
                if (percent > 0.8) { // 第一个可见条目显示超过80%时，指示该条目
                    // Example on a 1080 px screen: a right edge at 900 gives 0.83, so the first
                    // visible item becomes current, while a right edge at 150 gives 0.14, so the
                    // next one does, and anything from 0.2 to 0.8 keeps the old index; the dots
                    // redraw only when the index actually changes.
                    if (currentIndex != position) {
                        currentIndex = position;
                        refreshIndicator(pointAdapter);
                    }
                } else if (percent < 0.2){ // 第一个可见条目显示不足20%时，指示下一条目
                    position ++;
                    if (currentIndex != position) {
                        currentIndex = position;
                        refreshIndicator(pointAdapter);
                    }
                }
            }
        });


        tablayout = (TabLayout) view.findViewById(R.id.tablayout); // tablayout的设置
        rlv_home = (RecyclerView) view.findViewById(R.id.rlv_store);
        tv_tip_left = view.findViewById(R.id.tv_tip_left); // 左边导航文字
        tv_tip_right = view.findViewById(R.id.tv_tip_right);
        rlv_home.setLayoutManager(new LinearLayoutManager(getContext()));
        List<String> dataList = new ArrayList<>(); // 试一下用于显示的数据
        for (int i = 0; i < 6; i++) {
            dataList.add("");
        }
        // The adapter is given six empty strings, which gives six rows.
        HomeAdapter homeAdapter = new HomeAdapter(dataList);
        rlv_home.setAdapter(homeAdapter);
        // The tip views are looked up above, before this loop, because styling the first tab runs
        // onTabSelected, which writes to both of them.
        for (int i = 0; i < tabNames.size(); i++) {
            addTabView(i, 0);
        }
        // Attached after the tabs exist, so the first tab's selected look comes from the direct
        // call in addTabView rather than from a callback.
        tablayout.addOnTabSelectedListener(this); // 设置tablayout选中事件
        // 点击图标跳转到用户搜索页面
        view.findViewById(R.id.iv_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getContext(), SearchInformationActivity.class));
            }
        });
    }

    /**
     * Adds tab i with a centred TextView as its custom view and styles it at once, as selected
     * when i equals currentPosition and as unselected otherwise.
     */
    private void addTabView(int i, int currentPosition) {
        TabLayout.Tab tab = tablayout.newTab();
        TextView tv_child_street = new TextView(getContext());
        tv_child_street.setText(tabNames.get(i));
        tv_child_street.setGravity(Gravity.CENTER);
        tab.setCustomView(tv_child_street);
        tablayout.addTab(tab);
        if (i == currentPosition) {
            onTabSelected(tab);
        }else {
            onTabUnselected(tab);
        }
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        TextView selectView = (TextView)tab.getCustomView();
        // applyDimension with the pixel unit returns 16 unchanged, so the label ends up at 16sp,
        // against 14sp for unselected labels.
        selectView.setTextSize(TypedValue.COMPLEX_UNIT_SP, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX,16,getResources().getDisplayMetrics()));
        selectView.setTextColor(Color.BLACK);
        selectView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD)); // 设置粗体
        // Each case sets an icon and text on the left tip and an icon on the right tip; only the
        // nearby tab gives the right tip text, and the other tabs clear it.
        Drawable leftDrawable,rightDrawable ;
        switch (tab.getPosition()) {
            case 0: // 首页
                leftDrawable = getResources().getDrawable(R.mipmap.laba);
                leftDrawable.setBounds(0, 0, leftDrawable.getMinimumWidth(), leftDrawable.getMinimumHeight()); // 调整显示宽高,0，0只是起始点
                // setCompoundDrawables draws each drawable within the bounds already set on it,
                // which is why every drawable gets setBounds first.
                tv_tip_left.setCompoundDrawables(leftDrawable, null, null, null);
                tv_tip_left.setText("推荐周边用户");
                rightDrawable = getResources().getDrawable(R.mipmap.guanbi_accent);
                rightDrawable.setBounds(0, 0, rightDrawable.getMinimumWidth(), rightDrawable.getMinimumHeight());
                tv_tip_right.setCompoundDrawables(null, null, rightDrawable, null);
                // Clearing the text matters because selecting the nearby tab leaves text in the
                // right tip.
                tv_tip_right.setText("");
                break;
            case 1: // 附近
                leftDrawable = getResources().getDrawable(R.mipmap.diqu_accent);
                leftDrawable.setBounds(0, 0, leftDrawable.getMinimumWidth(), leftDrawable.getMinimumHeight());
                tv_tip_left.setCompoundDrawables(leftDrawable, null, null, null);
                tv_tip_left.setText("任意定位");
                rightDrawable = getResources().getDrawable(R.mipmap.manyou);
                rightDrawable.setBounds(0, 0, rightDrawable.getMinimumWidth(), rightDrawable.getMinimumHeight());
                tv_tip_right.setCompoundDrawables(null, null, rightDrawable, null);
                tv_tip_right.setText("漫游到其它城市");
                break;
            case 2: // 财富
                leftDrawable = getResources().getDrawable(R.mipmap.laba);
                leftDrawable.setBounds(0, 0, leftDrawable.getMinimumWidth(), leftDrawable.getMinimumHeight()); // 调整显示宽高,0，0只是起始点
                tv_tip_left.setCompoundDrawables(leftDrawable, null, null, null);
                tv_tip_left.setText("充值的乐园币越多排序越高");
                rightDrawable = getResources().getDrawable(R.mipmap.guanbi_accent);
                rightDrawable.setBounds(0, 0, rightDrawable.getMinimumWidth(), rightDrawable.getMinimumHeight());
                tv_tip_right.setCompoundDrawables(null, null, rightDrawable, null);
                tv_tip_right.setText("");
                break;

            case 3: // 魅力
                leftDrawable = getResources().getDrawable(R.mipmap.laba);
                leftDrawable.setBounds(0, 0, leftDrawable.getMinimumWidth(), leftDrawable.getMinimumHeight()); // 调整显示宽高,0，0只是起始点
                tv_tip_left.setCompoundDrawables(leftDrawable, null, null, null);
                tv_tip_left.setText("收到的礼物越多排序越高");
                rightDrawable = getResources().getDrawable(R.mipmap.guanbi_accent);
                rightDrawable.setBounds(0, 0, rightDrawable.getMinimumWidth(), rightDrawable.getMinimumHeight());
                tv_tip_right.setCompoundDrawables(null, null, rightDrawable, null);
                tv_tip_right.setText("");
                break;
            case 4: // 会员
                leftDrawable = getResources().getDrawable(R.mipmap.laba);
                leftDrawable.setBounds(0, 0, leftDrawable.getMinimumWidth(), leftDrawable.getMinimumHeight()); // 调整显示宽高,0，0只是起始点
                tv_tip_left.setCompoundDrawables(leftDrawable, null, null, null);
                tv_tip_left.setText("会员天数越多排序越高svip排在会员上面");
                rightDrawable = getResources().getDrawable(R.mipmap.guanbi_accent);
                rightDrawable.setBounds(0, 0, rightDrawable.getMinimumWidth(), rightDrawable.getMinimumHeight());
                tv_tip_right.setCompoundDrawables(null, null, rightDrawable, null);
                tv_tip_right.setText("");
                break;
            case 5: // 粉丝
                leftDrawable = getResources().getDrawable(R.mipmap.laba);
                leftDrawable.setBounds(0, 0, leftDrawable.getMinimumWidth(), leftDrawable.getMinimumHeight()); // 调整显示宽高,0，0只是起始点
                tv_tip_left.setCompoundDrawables(leftDrawable, null, null, null);
                tv_tip_left.setText("粉丝数量排名");
                rightDrawable = getResources().getDrawable(R.mipmap.guanbi_accent);
                rightDrawable.setBounds(0, 0, rightDrawable.getMinimumWidth(), rightDrawable.getMinimumHeight());
                tv_tip_right.setCompoundDrawables(null, null, rightDrawable, null);
                tv_tip_right.setText("");
                break;
            default: break;
        }
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
        // The cast holds because addTabView gives every tab a TextView as its custom view.
        TextView unselectView = (TextView)tab.getCustomView();
        unselectView.setTextSize(TypedValue.COMPLEX_UNIT_SP, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX,14,getResources().getDisplayMetrics()));
        unselectView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL)); // 设置正常体
        unselectView.setTextColor(Color.parseColor("#666666"));
    }

    @Override public void onTabReselected(TabLayout.Tab tab) {}

    /**
     * 刷新指示器
     */
    protected synchronized void refreshIndicator(PointAdapter pointAdapter) {
        // currentIndex goes through modulo 3 before it reaches the adapter, so index 4 highlights
        // dot 1, and notifyDataSetChanged then rebinds every dot so the old highlight clears.
        pointAdapter.setPosition(currentIndex % 3);
        pointAdapter.notifyDataSetChanged();
    }

    /**
     * Binds each banner item into one full page of the horizontal banner list.
     */
    public class ImageAdapter extends RecyclerView.Adapter<ImageAdapter.ImageViewHolder> {

        private List<VipShowBanner> mList;
        private Context mContext;

        public ImageAdapter(Context mContext,List<VipShowBanner> mList){
            this.mContext = mContext;
            this.mList = mList;
        }

        @NonNull
        @Override
        public ImageViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new ImageViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_banner_home,parent,false));
        }

        @Override
        public void onBindViewHolder(@NonNull ImageViewHolder holder, int position) {
            VipShowBanner bean = mList.get(position);
            // Each banner supplies a background resource, a title, a button label and a colour
            // string for that label.
            holder.rlt_item_root.setBackgroundResource(bean.icon);
            holder.tv_title.setText(bean.title);
            holder.tv_button.setText(bean.desc);
            // Color.parseColor throws IllegalArgumentException for a string it cannot parse, so
            // bgColor must be a colour such as #RRGGBB.
            holder.tv_button.setTextColor(Color.parseColor(bean.bgColor));
        }

        @Override
        public int getItemCount() {
            return mList.size();
        }

        public class ImageViewHolder extends RecyclerView.ViewHolder{

            private RelativeLayout rlt_item_root;
            private TextView tv_title;
            private TextView tv_button;

            public ImageViewHolder(View itemView) {
                super(itemView);
                rlt_item_root = itemView.findViewById(R.id.rlt_item_root);
                tv_title = itemView.findViewById(R.id.tv_title);
                tv_button = itemView.findViewById(R.id.tv_button);
            }
        }
    }

    /**
     * Draws the dot row with one ImageView per banner item, showing the dot at currentPosition in
     * the selected shape.
     */
    public  class PointAdapter extends RecyclerView.Adapter{

        Context activity;
        List<VipShowBanner> list;
        /**
         * The dot to highlight; refreshIndicator sets it and it starts at 0.
         */
        int currentPosition = 0;

        public PointAdapter (Context activity, List<VipShowBanner> list){
            this.activity = activity;
            this.list = list;
        }

        public void setPosition(int position){
            currentPosition = position;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Each dot is a bare ImageView built in code with 4dp margins on the left and right,
            // without a layout file.
            ImageView imageView = new ImageView(activity);
            RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.setMargins(StatusBarUtil.dp2px(activity,4),0,StatusBarUtil.dp2px(activity,4),0);
            imageView.setLayoutParams(params);
            // RecyclerView.ViewHolder is abstract, so an empty anonymous subclass wraps the image
            // view.
            return new RecyclerView.ViewHolder(imageView) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            ImageView imageView = (ImageView) holder.itemView;
            // Only the dot at currentPosition gets the selected shape, and if currentPosition is
            // past the last dot, no dot is highlighted.
            if (currentPosition == position){
                imageView.setImageResource(R.drawable.shape_guide_select);
            }else {
                imageView.setImageResource(R.drawable.shape_guide_unselect);
            }
        }

        @Override
        public int getItemCount() {
            // One dot per item in the banner list passed in.
            return list.size();
        }
    }
}
