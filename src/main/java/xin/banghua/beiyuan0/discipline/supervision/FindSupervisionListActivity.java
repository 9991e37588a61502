/*
 * Hosts the find-supervision screen. It holds three fragment pages in a ViewPager2 with tabs, a
 * bottom navigation bar that opens the other discipline screens, a reminder switch kept in local
 * storage and on the server, and a help icon. onCreate sets things up in order: views, switch,
 * help link, fragment list, adapter, tab mediator, and finally the starting page taken from the
 * launching intent. The fragment list alone decides the page count, the page content and the item
 * ids. A guide prompt on the publish button appears on the first visit only.
 */
package xin.banghua.beiyuan0.discipline.supervision;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Switch;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import cn.valsarex.base_library.utils.CommonUtil;
import cn.valsarex.base_library.utils.OkHttpInstance;
import cn.valsarex.base_library.utils.SharedHelper;

import com.alibaba.android.arouter.launcher.ARouter;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

import java.util.ArrayList;
import java.util.List;

import uk.co.samuelwall.materialtaptargetprompt.MaterialTapTargetPrompt;

import xin.banghua.beiyuan0.R;
import xin.banghua.beiyuan0.discipline.ConcentrationActivity;
import xin.banghua.beiyuan0.discipline.PlanActivity;
import xin.banghua.beiyuan0.discipline.StatisticsActivity;
import xin.banghua.beiyuan0.discipline.study.StudyRoomListActivity;
import xin.banghua.beiyuan0.utils.StatusBarUtils;

public class FindSupervisionListActivity extends AppCompatActivity {
    private static final String TAG = "FindSupervisionListActi";
    private Context mContext;
    private BottomNavigationView bottomNavigationView;
    private ViewPager2 supervisionViewPager;
    private TabLayout viewpager_menu;
    /**
     * Pages in tab order; the adapter reads count, content and ids from this list.
     */
    private List<Fragment> viewpagerFragment = new ArrayList<>();
    private FragmentStateAdapter viewpagerAdapter;
    private Button findSupervisionBtn;
    private Switch findSupervisionSwitch;
    private ImageView question_img;

    @Override
    protected void onResume() {
        super.onResume();
        // Attached on every resume, after onCreate has found the bar.
        bottomNavigationView.setOnNavigationItemSelectedListener(mOnNavigationItemSelectedListener);
    }

    /**
     * Each known item starts its activity and calls overridePendingTransition(0, 0), which removes
     * the transition animation. Returning true marks the item as selected.
     */
    private BottomNavigationView.OnNavigationItemSelectedListener mOnNavigationItemSelectedListener = item -> {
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
        // Unknown ids return false, so the bar does not mark them as selected.
        return false;
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_find_supervision_list);
        StatusBarUtils.with(this).init();
        mContext = this;
        supervisionViewPager = findViewById(R.id.supervisionViewPager);
        viewpager_menu = findViewById(R.id.viewpager_menu);
        bottomNavigationView = findViewById(R.id.navigation);
        findSupervisionBtn = findViewById(R.id.findSupervisionBtn);
        question_img = findViewById(R.id.question_img);
        findSupervisionSwitch = findViewById(R.id.findSupervisionSwitch);
        // The switch starts from the stored preference. A change saves it, writes allow_plan_edit
        // into the cached user info, then sends that one key to the server.
        findSupervisionSwitch.setChecked(SharedHelper.newInstance().readRemindFindSupervision());
        findSupervisionSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SharedHelper.newInstance().saveRemindFindSupervision(isChecked);
                CommonUtil.getInstance().getUserInfoList().getAllowList().setAllow_plan_edit(isChecked ? "1" : "0");
                OkHttpInstance.setAllow("allow_plan_edit");
            }
        });
        question_img.setOnClickListener(v -> {
            // Opens the router's web view route, passing a title and a help page address as
            // extras.
            ARouter.getInstance().build("/base/web_view")
                    .withString("slidername", "如何找ZB")
                    .withString("sliderurl","https://applet.supervision-app.example/app/index.php?i=888&c=entry&do=SystemMessage&m=socialchat&id=30")
                    .navigation();
        });

        // List order fixes tab positions: 0 is the list, 1 the published orders and 2 my
        // applications. The labels in the mediator depend on this order.
        viewpagerFragment.add(FindSupervisionListFragment.newInstance("", ""));
        viewpagerFragment.add(MyPublishedSupervisionListFragment.newInstance("", ""));
        viewpagerFragment.add(MyAppliedSupervisionListFragment.newInstance("", ""));
        // Pages come from the prebuilt list rather than being created here, so each position
        // always returns the same fragment instance.
        viewpagerAdapter = new FragmentStateAdapter(this) {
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
                // Item ids are the fragments' hash codes. containsItem below recognises exactly
                // these ids, which FragmentStateAdapter needs once getItemId is overridden.
                return viewpagerFragment.get(position).hashCode();
            }

            @Override
            public boolean containsItem(long itemId) {
                // Linear scan; with three pages the cost is negligible.
                for (Fragment fragment : viewpagerFragment) {
                    if (fragment.hashCode() == itemId) {
                        return true;
                    }
                }
                return false;
            }
        };
        supervisionViewPager.setAdapter(viewpagerAdapter);
        // Each override only forwards to the default and changes nothing.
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
        TabLayoutMediator tabLayoutMediator = new TabLayoutMediator(viewpager_menu, supervisionViewPager, (tab, position) -> {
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
                // Any position past 2 gets an empty label.
                default:
                    tab.setText("");
            }
        });
        // attach() builds the tabs from the adapter, so it must follow setAdapter.
        tabLayoutMediator.attach();
        // The starting tab comes from the intent's "fragment" extra, or 0 when absent. For
        // example, 2 opens the applications page.
        supervisionViewPager.setCurrentItem(getIntent().getIntExtra("fragment", 0));

        // Prompt slot 2 is marked as seen before the prompt is displayed, so the guide does not
        // return on later visits even if this one is cut short.
        if (!SharedHelper.getInstance(this).readTapTargetPrompt(2)) {
            SharedHelper.getInstance(this).saveTapTargetPrompt(true, 2);
            new MaterialTapTargetPrompt.Builder(this)
                    .setTarget(findSupervisionBtn)
                    .setPrimaryText("发布一个找ZB订单")
                    .setSecondaryText("点击这里，可以发布一个找ZB订单")
                    .setPromptStateChangeListener((prompt, state) -> {})
                    .show();
        }
    }

}
