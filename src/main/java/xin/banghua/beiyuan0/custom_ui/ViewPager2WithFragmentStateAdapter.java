/*
 * Builds a three-page ViewPager2 with a matching TabLayout for supervision lists. initView creates
 * the three fragments, wraps them in a FragmentStateAdapter, and links the tabs with
 * TabLayoutMediator. initView reads viewPager and viewpager_menu, which this class never assigns,
 * so the caller must set both first. Each call appends three more fragments to the list.
 */
package xin.banghua.beiyuan0.custom_ui;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

import java.util.ArrayList;
import java.util.List;

import xin.banghua.beiyuan0.discipline.supervision.FindSupervisionListFragment;
import xin.banghua.beiyuan0.discipline.supervision.MyAppliedSupervisionListFragment;
import xin.banghua.beiyuan0.discipline.supervision.MyPublishedSupervisionListFragment;

public class ViewPager2WithFragmentStateAdapter {

    ViewPager2 viewPager;
    TabLayout viewpager_menu;
    private List<Fragment> menuViewPagerView_fragment = new ArrayList<>();
    private List<String> menuViewPagerView_menu = new ArrayList<>();
    /**
     * Assigned in initView; its page count follows menuViewPagerView_fragment.
     */
    FragmentStateAdapter mFragmentPagerAdapter;

    public void initView(AppCompatActivity mContext) {
        // The tab texts come from the switch in the mediator below, not from this list.
        menuViewPagerView_menu.add("任务");
        // One page per tab title below: 找ZB, 我的, 申请列表.
        menuViewPagerView_fragment.add(FindSupervisionListFragment.newInstance("", ""));
        menuViewPagerView_fragment.add(MyPublishedSupervisionListFragment.newInstance("", ""));
        menuViewPagerView_fragment.add(MyAppliedSupervisionListFragment.newInstance("", ""));

        mFragmentPagerAdapter = new FragmentStateAdapter(mContext) {
            @NonNull
            @Override
            public Fragment createFragment(int position) {
                // Hands back the instance built in initView for that position.
                return menuViewPagerView_fragment.get(position);
            }

            @Override
            public long getItemId(int position) {
                // Both id overrides defer to the base class, which uses the position as the item
                // id.
                return super.getItemId(position);
            }

            @Override
            public int getItemCount() {
                return menuViewPagerView_fragment.size();
            }

            @Override
            public boolean containsItem(long itemId) {
                return super.containsItem(itemId);
            }
        };
        viewPager.setAdapter(mFragmentPagerAdapter);
        // Three pages with a limit of 4 keep every page alive next to the current one.
        viewPager.setOffscreenPageLimit(4);
        new TabLayoutMediator(viewpager_menu, viewPager,
                (tab, position) -> {
                    // position为下标值
                    switch (position) {
                        // Any position past the three known pages gets an empty tab title.
                        default:
                            tab.setText("");
                            break;
                        case 0: {
                            tab.setText("找ZB");
                            break;
                        }
                        case 1: {
                            tab.setText("我的");
                            break;
                        }
                        case 2: {
                            tab.setText("申请列表");
                            break;
                        }
                    }
                }
        ).attach();


    }
}
