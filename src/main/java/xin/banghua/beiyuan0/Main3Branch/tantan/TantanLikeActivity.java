/*
 * Shows two tabbed pages of TantanLikeFragment, one for the "喜欢我的" list and one for the "我喜欢的"
 * list. onCreate builds both fragments up front with the current user's id and the type string,
 * the ViewPager2 adapter hands them out by position, and TabLayoutMediator labels each tab from a
 * parallel title list. Swiping between pages is turned off, so the page only changes through the
 * tabs or the starting page taken from the intent extra "type". Each time the screen resumes, the
 * tantan_like_sum counter on the CommonUtil singleton is set to zero.
 */
package xin.banghua.beiyuan0.Main3Branch.tantan;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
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

public class TantanLikeActivity extends AppCompatActivity {
    private ImageView iv_back;
    private TextView title_tv;
    ViewPager2 viewPager;
    TabLayout viewpager_menu;
    FragmentStateAdapter mFragmentPagerAdapter;
    private List<Fragment> menuViewPagerView_fragment = new ArrayList<>();
    private List<String> menuViewPagerView_menu = new ArrayList<>();

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // The toolbar home/up item acts like the back key, and any other item goes to the
        // superclass.
        switch (item.getItemId()) {
            case android.R.id.home:
                this.onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This runs on every return to the screen, not only the first one, so the counter is
        // cleared each time these lists are shown again.
        CommonUtil.getInstance().tantan_like_sum = 0;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 加载界面
        setContentView(R.layout.activity_follow_and_fans);
        // 沉浸式状态栏
        getWindow().setStatusBarColor(getResources().getColor(R.color.bgColor, null));
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        // 初始化页面
        iv_back = findViewById(R.id.iv_back);
        title_tv = findViewById(R.id.title_tv);
        // 点击返回
        iv_back.setOnClickListener(view -> {
            onBackPressed();
        });
        // 设置页面标题
        title_tv.setText("喜欢我的&我喜欢的");
        // 绑定视图
        viewpager_menu = findViewById(R.id.viewpager_menu);
        viewPager = findViewById(R.id.viewpager);
        // With user input disabled, horizontal swipes go to the list rows inside each page, which
        // use swipe-to-dismiss, and do not turn the page.
        viewPager.setUserInputEnabled(false);
        // 设置页面
        menuViewPagerView_fragment.add(TantanLikeFragment.newInstance(CommonUtil.getInstance().getUserInfoList().getId(), "喜欢我的"));
        menuViewPagerView_fragment.add(TantanLikeFragment.newInstance(CommonUtil.getInstance().getUserInfoList().getId(), "我喜欢的"));
        // The titles must stay in the same order as the fragments, because the mediator below
        // looks them up by tab position.
        menuViewPagerView_menu.add("喜欢我的");
        menuViewPagerView_menu.add("我喜欢的");
        // 设置适配器
        mFragmentPagerAdapter = new FragmentStateAdapter(this) {
            @Override
            public long getItemId(int position) {
                return super.getItemId(position);
            }

            @Override
            public boolean containsItem(long itemId) {
                return super.containsItem(itemId);
            }

            @NonNull
            @Override
            public Fragment createFragment(int position) {
                // This returns the instance built in onCreate rather than making a new one. With
                // two entries, the only valid positions are 0 and 1.
                return menuViewPagerView_fragment.get(position);
            }

            @Override
            public int getItemCount() {
                return menuViewPagerView_fragment.size();
            }
        };
        viewPager.setAdapter(mFragmentPagerAdapter);
        // 将tab与ViewPager联系
        new TabLayoutMediator(viewpager_menu, viewPager, (tab, position) -> {
            // The adapter reports two items, so only cases 0 and 1 are reached with the current
            // lists.
            switch (position){
                case 0:{
                    tab.setText(menuViewPagerView_menu.get(0));
                    break;
                }
                case 1:{
                    tab.setText(menuViewPagerView_menu.get(1));
                    break;
                }
                default:{
                    tab.setText("");
                    break;
                }
            }
        }).attach();
        // 设置预加载
        viewPager.setOffscreenPageLimit(2);
        // 设置默认页面
        int type = getIntent().getIntExtra("type", 0);
        // A missing extra gives 0, which opens the "喜欢我的" page. A value of 1 opens the "我喜欢的"
        // page.
        viewPager.setCurrentItem(type);
    }
}
