/*
 * Shows a two-tab screen, follow then fans, for the user whose id arrives in the launching intent.
 * Both tabs are FollowOrFansFragment instances built up front and served by a ViewPager2 adapter.
 * A TabLayoutMediator labels the tabs, and the intent's "type" extra selects the starting tab.
 * Each time the screen resumes, the shared follow_sum counter in CommonUtil is zeroed.
 */
package xin.banghua.beiyuan0.Personage;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import cn.valsarex.base_library.utils.CommonUtil;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

import java.util.ArrayList;
import java.util.List;

import xin.banghua.beiyuan0.R;

public class FollowAndFansActivity extends AppCompatActivity {
    private TabLayout viewpager_menu;
    private List<Fragment> menuViewPagerView_fragment = new ArrayList<>();
    private List<String> menuViewPagerView_menu = new ArrayList<>();
    private ViewPager2 viewPager;
    private FragmentStateAdapter mFragmentPagerAdapter;
    private ImageView iv_back;
    private TextView title_tv;

    //返回按钮点击事件
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The action-bar home item navigates back like the back key; every other item goes to the
        // default handling.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the foreground, including right after onCreate, so the counter
        // is cleared whenever this screen is shown.
        CommonUtil.getInstance().follow_sum = 0;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_follow_and_fans);
        //设置状态栏与内容同色
        getWindow().setStatusBarColor(getResources().getColor(R.color.bgColor, null));
        //设置状态栏图标为深色
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);

        iv_back = findViewById(R.id.iv_back);
        title_tv = findViewById(R.id.title_tv);
        //返回按钮监听
        iv_back.setOnClickListener(v -> onBackPressed());
        title_tv.setText("关注&粉丝");

        viewpager_menu = findViewById(R.id.viewpager_menu);
        viewPager = findViewById(R.id.viewpager);
        // With swiping disabled, pages change only through tab taps or setCurrentItem.
        viewPager.setUserInputEnabled(false);
        // Both fragments receive the same userId extra; if the intent lacks it, getStringExtra
        // yields null and that null is passed on.
        menuViewPagerView_fragment.add(FollowOrFansFragment.newInstance(getIntent().getStringExtra("userId"),"关注"));
        menuViewPagerView_fragment.add(FollowOrFansFragment.newInstance(getIntent().getStringExtra("userId"),"粉丝"));
        menuViewPagerView_menu.add("关注");
        menuViewPagerView_menu.add("粉丝");
        // createFragment hands back the prebuilt instances from the list instead of creating new
        // ones, and getItemId and containsItem keep the default behaviour.
        mFragmentPagerAdapter = new FragmentStateAdapter(this) {

            @Override
            public long getItemId(int position) {
                return super.getItemId(position);
            }


            @Override
            public boolean containsItem(long itemId) {
                return super.containsItem(itemId);
            }

            @Override
            public int getItemCount() {
                return menuViewPagerView_fragment.size();
            }

            @Override
            public Fragment createFragment(int position) {
                return menuViewPagerView_fragment.get(position);
            }
        };
        viewPager.setAdapter(mFragmentPagerAdapter);
        //将标题栏与viewpager关联
        new TabLayoutMediator(viewpager_menu, viewPager, (tab, position) -> {
            // Positions 0 and 1 match the order in which the two fragments were added; any other
            // position would get an empty label.
            switch (position) {
                case 0:
                    tab.setText("关注");
                    break;
                case 1:
                    tab.setText("粉丝");
                    break;
                default:
                    tab.setText("");
            }
        }).attach();
        // With only two pages, a limit of 2 keeps the page that is not on screen alive next to the
        // current one.
        viewPager.setOffscreenPageLimit(2);
        // Called after setAdapter so there are items to move to; "type" 0, also the default when
        // the extra is absent, opens the follow tab, and 1 opens the fans tab.
        viewPager.setCurrentItem(getIntent().getIntExtra("type",0));
    }
}
