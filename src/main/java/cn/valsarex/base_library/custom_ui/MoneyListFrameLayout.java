/*
 * A panel, hidden by default, that holds a two-page ranking view: a day page and a week page, each
 * a MoneyListFragment for the same room. The constructors only inflate money_list and hide the
 * panel; initShow must then be called with the room id and a FragmentActivity to bind the
 * controls, create both fragments and attach them through a FragmentPagerAdapter. The wealth and
 * charm labels switch the ranking type on both fragments at once, the day and week labels switch
 * the visible page, and the close button slides the panel out and hides it.
 */
package cn.valsarex.base_library.custom_ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import cn.valsarex.base_library.R;
import cn.valsarex.base_library.utils.CommonUtil;

import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

public class MoneyListFrameLayout extends FrameLayout {
    private static final String TAG = "FrameLayoutExample";
    private Context mContext;
    private View mView;
    ViewPager viewPager;
    TabLayout viewpager_menu;
    MoneyListFragment moneyListFragment1;
    MoneyListFragment moneyListFragment2;
    FragmentPagerAdapter mFragmentPagerAdapter;
    private List<Fragment> menuViewPagerView_fragment = new ArrayList<>();
    private List<String> menuViewPagerView_menu = new ArrayList<>();
    TextView tv_caifu, tv_meili, day_list, week_list;
    /**
     * Tracks the type last chosen with the labels; it starts at the same value as the fragments'
     * default.
     */
    String type = "财富榜";

    public MoneyListFrameLayout(Context context) {
        super(context);
        init(context);
    }

    public MoneyListFrameLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MoneyListFrameLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public MoneyListFrameLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    /**
     * Every constructor ends here; the layout is inflated into this view itself and the panel
     * starts GONE, so a caller must make it visible.
     */
    private void init(Context context) {
        mContext = context;
        mView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.money_list, this, true);
        setVisibility(GONE);
    }

    public void initShow(String roomId, FragmentActivity activity) {
        tv_caifu = mView.findViewById(R.id.tv_caifu);
        tv_meili = mView.findViewById(R.id.tv_meili);

        day_list = mView.findViewById(R.id.day_list);
        week_list = mView.findViewById(R.id.week_list);

        // Both fragments get the new type, so the day and week pages stay on the same ranking
        // kind; the fragment fields are assigned later in this method, before any click can run.
        tv_caifu.setOnClickListener(view -> {

            tv_caifu.setTextColor(getResources().getColor(R.color.text_color_4));
            tv_meili.setTextColor(getResources().getColor(R.color.text_color_5));
            type = "财富榜";
            moneyListFragment1.switchType(type);
            moneyListFragment2.switchType(type);


        });

        tv_meili.setOnClickListener(view -> {

            tv_caifu.setTextColor(getResources().getColor(R.color.text_color_5));
            tv_meili.setTextColor(getResources().getColor(R.color.text_color_4));
            type = "魅力榜";
            moneyListFragment1.switchType(type);
            moneyListFragment2.switchType(type);

        });

        // Page 0 is the day fragment and page 1 the week fragment, in the order they are added
        // below; the selected label gets the rounded background and the other goes transparent.
        day_list.setOnClickListener(view -> {
            day_list.setTextColor(getResources().getColor(R.color.text_color_7));
            day_list.setBackgroundResource(R.drawable.bg_shape_corner_10);

            week_list.setTextColor(getResources().getColor(R.color.text_color_2));
            week_list.setBackgroundResource(R.color.transparent);
            viewPager.setCurrentItem(0, true);
        });

        week_list.setOnClickListener(view -> {
            week_list.setTextColor(getResources().getColor(R.color.text_color_7));
            week_list.setBackgroundResource(R.drawable.bg_shape_corner_10);

            day_list.setTextColor(getResources().getColor(R.color.text_color_2));
            day_list.setBackgroundResource(R.color.transparent);
            viewPager.setCurrentItem(1, true);
        });

        // Clearing first lets initShow run again without growing the page list past two entries.
        menuViewPagerView_fragment.clear();
        menuViewPagerView_menu.clear();
        //点击关闭
        mView.findViewById(R.id.iv_dialog_close).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The slide-out animation is started on this view just before it is set GONE.
                startAnimation(AnimationUtils.loadAnimation(view.getContext(), R.anim.slide_out_bottom));
                setVisibility(GONE);
            }
        });

        //点击问号
        mView.findViewById(R.id.jd_ic_question).setOnClickListener(view -> {
            // Shows the rules text in a confirm dialog whose callback does nothing.
            CommonUtil.getInstance().startConfirm(mContext, "1. 赠送价值1乐园币的礼物，可给其增加1主播榜贡献值（仅限主播）\n" +
                    "2. 活动获得的礼物有效期为24小时，超过24小时将清空 \n" +
                    "3. 用户使用礼物功能为主播赠礼需年满18周岁", view1 -> {
            });
        });


        viewPager = mView.findViewById(R.id.viewpager);
        viewpager_menu = mView.findViewById(R.id.viewpager_menu);
        viewPager = mView.findViewById(R.id.viewpager);

        // The second argument becomes each fragment's mParam2 and is sent with its ranking
        // request: "1" goes with the day tab and "7" with the week tab.
        moneyListFragment1 = MoneyListFragment.newInstance(roomId, "1");
        moneyListFragment2 = MoneyListFragment.newInstance(roomId, "7");

        menuViewPagerView_fragment.add(moneyListFragment1);
        menuViewPagerView_fragment.add(moneyListFragment2);
        menuViewPagerView_menu.add("日榜");
        menuViewPagerView_menu.add("周榜");

        // Only the visible page is resumed. Pages are attached through the activity's fragment
        // manager.
        mFragmentPagerAdapter = new FragmentPagerAdapter(activity.getSupportFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @Override
            public Fragment getItem(int position) {
                return menuViewPagerView_fragment.get(position);
            }

            @Override
            public int getCount() {
                return menuViewPagerView_fragment.size();
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return menuViewPagerView_menu.get(position);
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // The fragment manager may hand back a restored page instead of calling getItem.
                Fragment fragment = (Fragment) super.instantiateItem(container, position);
                // Writing the returned fragment back into the list and the two fields keeps
                // switchType calls aimed at the fragment actually shown; the cast requires both
                // pages to be MoneyListFragment.
                menuViewPagerView_fragment.set(position, fragment);
                if (position == 0) {
                    moneyListFragment1 = (MoneyListFragment) fragment;
                } else {
                    moneyListFragment2 = (MoneyListFragment) fragment;
                }
                return fragment;
            }
        };

        viewPager.setAdapter(mFragmentPagerAdapter);
        // The tab strip takes its titles from getPageTitle, so it shows the two labels added
        // above.
        viewpager_menu.setupWithViewPager(viewPager);





    }
}
