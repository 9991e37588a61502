/*
 * Hosts a two-page ViewPager2 with a tab strip. Page 0 is a public list of posts, built by
 * FindFriendListFragment, and page 1 is MyPublishedFriendListFragment. A bottom navigation bar
 * switches to sibling activities. Both fragments are created when the activity object is built, so
 * onCreate can hand them to the adapter, give the list fragment the pager, and later push filter
 * results into it. A search-filter dialog sends a parsed SearchFilterList to the list fragment and
 * jumps to page 0. A switch stores a reminder flag, and a one-time tap-target prompt points at the
 * publish button on the first launch.
 */
package xin.banghua.beiyuan0.discipline.friend;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Switch;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import cn.valsarex.base_library.list.SearchFilterList;
import cn.valsarex.base_library.utils.CommonUtil;
import cn.valsarex.base_library.utils.OkHttpInstance;
import cn.valsarex.base_library.utils.SharedHelper;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSON;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

import java.util.ArrayList;
import java.util.List;

import uk.co.samuelwall.materialtaptargetprompt.MaterialTapTargetPrompt;

import xin.banghua.beiyuan0.R;
import xin.banghua.beiyuan0.custom_ui.SearchFilterDialog;
import xin.banghua.beiyuan0.discipline.ConcentrationActivity;
import xin.banghua.beiyuan0.discipline.PlanActivity;
import xin.banghua.beiyuan0.discipline.StatisticsActivity;
import xin.banghua.beiyuan0.discipline.study.StudyRoomListActivity;
import xin.banghua.beiyuan0.utils.StatusBarUtils;

public class FindFriendListActivity extends AppCompatActivity {
    private Context mContext;
    private static final String TAG = "FindFriendListActivity";
    private ViewPager2 supervisionViewPager;
    private TabLayout viewpager_menu;
    private BottomNavigationView bottomNavigationView;
    private FragmentStateAdapter viewpagerAdapter;
    private List<Fragment> viewpagerFragment = new ArrayList<>();
    private Button findSupervisionBtn;
    private ImageView question_img;
    private Switch findSupervisionSwitch;
    private ImageView search_filter_img;
    //当应用程序进入前台的时候，会执行这个函数
    @Override
    protected void onResume() {
        super.onResume();
        // The listener is a field set up when the activity is constructed, so assigning it again
        // on each resume installs the same instance.
        bottomNavigationView.setOnNavigationItemSelectedListener(mOnNavigationItemSelectedListener);
    }

    //底部菜单的选择
    private BottomNavigationView.OnNavigationItemSelectedListener
            mOnNavigationItemSelectedListener = new BottomNavigationView.OnNavigationItemSelectedListener() {
        @Override
        public boolean onNavigationItemSelected(@NonNull MenuItem item) {
            // Each known item opens its activity with a zero enter/exit animation, so the switch
            // looks like a tab change. Returning true lets the bar mark the item selected, while
            // unknown ids return false and leave the selection unchanged.
            if (item.getItemId() == R.id.navigation_study_room) {
                Intent intent = new Intent(mContext, StudyRoomListActivity.class);
                startActivity(intent);
                overridePendingTransition(0, 0);
                return true;
            } else if (item.getItemId() == R.id.navigation_plan) {
                Intent intent = new Intent(mContext, PlanActivity.class);
                startActivity(intent);
                overridePendingTransition(0, 0);
                return true;
            } else if (item.getItemId() == R.id.navigation_concentration) {
                Intent intent = new Intent(mContext, ConcentrationActivity.class);
                startActivity(intent);
                overridePendingTransition(0, 0);
                return true;
            } else if (item.getItemId() == R.id.navigation_statistics) {
                Intent intent = new Intent(mContext, StatisticsActivity.class);
                startActivity(intent);
                overridePendingTransition(0, 0);
                return true;
            }
            return false;
        }
    };
    /**
     * These are built at field-initialisation time, before onCreate, so the activity keeps direct
     * references to the same instances the pager shows and can call loadData on the list fragment
     * later.
     */
    FindFriendListFragment findFriendListFragment = FindFriendListFragment.newInstance("", "");
    MyPublishedFriendListFragment myPublishedFriendListFragment = MyPublishedFriendListFragment.newInstance("", "");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_find_supervision_list);
        StatusBarUtils.with(this)
                .init();
        mContext = this;
        Log.d(TAG, "onCreate: ");
        supervisionViewPager = findViewById(R.id.supervisionViewPager);
        viewpager_menu = findViewById(R.id.viewpager_menu);
        bottomNavigationView = findViewById(R.id.navigation);
        findSupervisionBtn = findViewById(R.id.findSupervisionBtn);
        question_img = findViewById(R.id.question_img);
        findSupervisionSwitch = findViewById(R.id.findSupervisionSwitch);
        search_filter_img = findViewById(R.id.search_filter_img);

        // The dialog passes back a JSON string, which is parsed into a filter and handed to
        // loadData, so the list restarts at page 1 with the new filter. This relies on the list
        // fragment's view already existing, because loadData uses its recycler view.
        search_filter_img.setOnClickListener(onClickListener->{
           new SearchFilterDialog(mContext).initShow(json->{
               SearchFilterList searchFilterList= JSON.parseObject(json, SearchFilterList.class);
               findFriendListFragment.loadData(searchFilterList);
               supervisionViewPager.setCurrentItem(0);
           });
        });
        // The stored state is applied before the listener is attached, so restoring it does not
        // fire onCheckedChanged and does not save or send the value again.
        findSupervisionSwitch.setChecked(SharedHelper.newInstance().readRemindFindSupervision());
        findSupervisionSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Toggling saves the reminder flag and stores "1" or "0" in the cached user allow
                // list, then pushes the "allow_plan_edit" key to the server.
                SharedHelper.newInstance().saveRemindFindSupervision(isChecked);
                CommonUtil.getInstance().getUserInfoList().getAllowList().setAllow_plan_edit(isChecked?"1":"0");
                OkHttpInstance.setAllow("allow_plan_edit");
            }
        });
        question_img.setOnClickListener(onClickListener->{
            // Opens the in-app web view route through ARouter, passing the page title and the page
            // address as string extras.
            ARouter.getInstance().build("/base/web_view")
                    .withString("slidername", "如何找ZB")
                    .withString("sliderurl", "https://applet.example/app/index.php?i=888&c=entry&do=SystemMessage&m=socialchat&id=30")
                    .navigation();
        });
        // The fragment needs the pager so that, after a successful publish, it can switch to page
        // 1 itself. It must be set before the user can reach the publish button.
        findFriendListFragment.setSupervisionViewPager(supervisionViewPager);
        viewpagerFragment.add(findFriendListFragment);
        viewpagerFragment.add(myPublishedFriendListFragment);

        // createFragment returns the existing instances from the list instead of making new ones,
        // so page 0 is always the same object the activity calls loadData on.
        viewpagerAdapter = new FragmentStateAdapter(this) {
            @NonNull
            @Override
            public Fragment createFragment(int position) {
                return viewpagerFragment.get(position);
            }

            @Override
            public int getItemCount() {
                Log.d(TAG, "getItemCount: " + viewpagerFragment.size());
                return viewpagerFragment.size();
            }

            @Override
            public long getItemId(int position) {
                // Fragment.hashCode is identity-based, so each fragment gets a stable id that does
                // not depend on its position. For example, the list fragment's id stays the same
                // even if it were moved to index 1.
                return viewpagerFragment.get(position).hashCode();
            }
            @Override
            public boolean containsItem(long itemId) {
                for (Fragment fragment : viewpagerFragment) {
                    if (fragment.hashCode() == itemId) {
                        return true;
                    }
                }
                return false;
            }
        };

        supervisionViewPager.setAdapter(viewpagerAdapter);

        supervisionViewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                super.onPageScrollStateChanged(state);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                super.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        });


        // Tab labels are chosen by page position: 0 is the public list, 1 is "mine", and any
        // position outside the switch gets an empty label.
        TabLayoutMediator mediator = new TabLayoutMediator(viewpager_menu, supervisionViewPager, (tab, position) -> {
            switch (position) {
                case 0:
                    tab.setText("找ZB");
                    break;
                case 1:
                    tab.setText("我的");
                    break;
                case 2:
                    tab.setText("申请列表");
                    break;
                default:
                    tab.setText("");
            }
        });

        // attach must come after setAdapter, because TabLayoutMediator needs the pager's adapter
        // to build one tab per page.
        mediator.attach();

        // Callers choose the opening page with the int extra "fragment", defaulting to 0. For
        // example, passing 1 opens on the user's own posts. This runs after attach so the selected
        // tab follows the page.
        supervisionViewPager.setCurrentItem(getIntent().getIntExtra("fragment", 0));


        //初始化引导页面
        if (!SharedHelper.getInstance(this).readTapTargetPrompt(2)) {
            // The seen-flag for prompt index 2 is saved before the prompt is shown, so the guide
            // appears only once even if the user never finishes it.
            SharedHelper.getInstance(this).saveTapTargetPrompt(true, 2);
            new MaterialTapTargetPrompt.Builder(this)
                    .setTarget(findSupervisionBtn)
                    .setPrimaryText("发布一个找ZB订单")
                    .setSecondaryText("点击这里，可以发布一个找ZB订单")
                    .setPromptStateChangeListener((prompt, state) -> {
                    })
                    .show();

        }
    }
}
