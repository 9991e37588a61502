/*
 * Hosts two list fragments in a ViewPager linked to a TabLayout: SuperviseMeOrderFragment under
 * 发布列表 and MySupervisionOrderFragment under 申请列表. onCreate sets the layout and status bar, builds
 * the pages in initShow, and then opens the tab whose index arrives in the intent extra
 * "fragment", defaulting to the first.
 */
package xin.banghua.beiyuan0.discipline;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

import xin.banghua.beiyuan0.R;

public class SupervisionOrderActivity extends AppCompatActivity {
    TabLayout viewpager_menu;
    ViewPager viewPager;
    FragmentPagerAdapter mFragmentPagerAdapter;
    /**
     * Pages and their tab titles are matched by index, so both lists must be filled in the same
     * order.
     */
    private List<Fragment> menuViewPagerView_fragment=new ArrayList<>();
    private List<String> menuViewPagerView_menu=new ArrayList<>();
    AppCompatActivity appCompatActivity;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_supervision_order);
        // getColor with a theme argument and the light status bar flag both need API 23 or later.
        getWindow().setStatusBarColor(getResources().getColor(R.color.bgColor,null));
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);//白色系统栏
        findViewById(R.id.back_img).setOnClickListener(v->onBackPressed());

        initShow();
        // This call must follow initShow, which sets the adapter; 0 selects the post list and 1
        // the applications list.
        viewPager.setCurrentItem(getIntent().getIntExtra("fragment",0));

    }

    public void initShow() {
        viewpager_menu=findViewById(R.id.viewpager_menu);

        viewPager=findViewById(R.id.viewpager);
        menuViewPagerView_fragment.add(SuperviseMeOrderFragment.newInstance("",""));
        menuViewPagerView_fragment.add(MySupervisionOrderFragment.newInstance("",""));
        menuViewPagerView_menu.add("发布列表");
        menuViewPagerView_menu.add("申请列表");
        // getItem returns the instances built above rather than new ones, so each tab keeps one
        // fragment object.
        mFragmentPagerAdapter=new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return menuViewPagerView_fragment.get(position);
            }
            @Override
            public int getCount() {
                return menuViewPagerView_fragment.size();
            }
//            viewpager_menu标题
            @Override
            public CharSequence getPageTitle(int position) {
                return menuViewPagerView_menu.get(position);
            }
        };
        viewPager.setAdapter(mFragmentPagerAdapter);
//        使用viewpage和tabview联动的方法
        viewpager_menu.setupWithViewPager(viewPager);
//        viewpager能缓存的fragment的数量
        viewPager.setOffscreenPageLimit(2);
    }
}
