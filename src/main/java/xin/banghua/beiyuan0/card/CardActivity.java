/*
 * Hosts the card shop screen: a back arrow, a link to the owned-cards screen, and a TabLayout tied
 * to a ViewPager whose five pages are the card fragments. onCreate builds the five fragments in
 * the same order as titles and hands them to the page adapter. It then binds the tabs to the pager
 * and gives each tab its title and icon. A page-change listener keeps the selected tab's icon red
 * and the others gray, so the tab index, fragment index and titles index must stay aligned.
 */
package xin.banghua.beiyuan0.card;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

import xin.banghua.beiyuan0.R;

public class CardActivity extends AppCompatActivity {

    private ImageView iv_back;
    private TextView my_card;
    TabLayout tabLayout ;
    ViewPager viewPager ;

    /**
     * Index i labels both tab i and fragmentList entry i, so reordering these titles must be
     * matched in the fragment list and in both icon sets below.
     */
    String[] titles = {"匹配卡", "CP绑定卡", "帖子加精卡", "改属性卡", "改名卡"};
    /**
     * Pages handed to the adapter in tab order; filled once in onCreate.
     */
    List<Fragment> fragmentList = new ArrayList<>();
    Fragment fragment ;

    OneFragment oneFragment ;
    TwoFragment twoFragment ;
    ThreeFragment threeFragment ;
    FourFragment fourFragment ;
    FiveFragment fiveFragment ;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_card);
        // Paints the status bar with the bgColor resource, and the light-status-bar flag draws
        // dark icons on it; the two-argument getColor needs API 23 or later.
        getWindow().setStatusBarColor(getResources().getColor(R.color.bgColor,null));
        this.getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        iv_back = (ImageView) findViewById( R.id.iv_back );
        my_card = (TextView) findViewById( R.id.my_card );

        iv_back.setOnClickListener( view -> onBackPressed() );

        // Opens the owned-cards screen, which fetches the counts again each time it resumes.
        my_card.setOnClickListener( view -> startActivity(new Intent(this , MyPropsActivity.class)) );

        tabLayout = findViewById(R.id.main_tl);
        viewPager = findViewById(R.id.main_page);

        oneFragment = new OneFragment();
        twoFragment = new TwoFragment();
        threeFragment = new ThreeFragment();
        fourFragment = new FourFragment();
        fiveFragment = new FiveFragment();

        fragmentList.add( oneFragment );
        fragmentList.add( twoFragment );
        fragmentList.add( threeFragment );
        fragmentList.add( fourFragment );
        fragmentList.add( fiveFragment );

        // The adapter gets the fragment manager and the five pages; addTab is then called once per
        // title, in titles order.
        MyPageAdapter pageAdapter = new MyPageAdapter(getSupportFragmentManager(), fragmentList);
        for ( String title : titles) {
            fragment = new Fragment();
            pageAdapter.addTab(title);
        }
        viewPager.setAdapter( pageAdapter );


        tabLayout.setupWithViewPager(viewPager); // 该方法可以同时关联TabLayout和ViewPager，两者的变化会相互影响
        // These lookups depend on setupWithViewPager having already created a tab per page;
        // getTabAt returns null for an index without a tab, which would throw here. Tab 0 starts
        // with the red icon because the pager opens on page 0 and no selection event has fired
        // yet.
        tabLayout.getTabAt(0).setText( titles[0] ).setIcon(R.mipmap.pipei_red); // 通过该方法可以获取到TabLayout的Tab并设置Tab标题
        tabLayout.getTabAt(1).setText( titles[1] ).setIcon(R.mipmap.cp_card_gray); // 通过该方法可以获取到TabLayout的Tab并设置Tab标题
        tabLayout.getTabAt(2).setText( titles[2] ).setIcon(R.mipmap.zhiding_gray); // 通过该方法可以获取到TabLayout的Tab并设置Tab标题
        tabLayout.getTabAt(3).setText( titles[3] ).setIcon(R.mipmap.gaitype_gray); // 通过该方法可以获取到TabLayout的Tab并设置Tab标题
        tabLayout.getTabAt(4).setText( titles[4] ).setIcon(R.mipmap.gaiming_gray); // 通过该方法可以获取到TabLayout的Tab并设置Tab标题

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageSelected(int i) {
                tabLayout.getTabAt(0).setIcon( R.mipmap.pipei_gray );
                tabLayout.getTabAt(1).setIcon( R.mipmap.cp_card_gray );
                tabLayout.getTabAt(2).setIcon( R.mipmap.zhiding_gray );
                tabLayout.getTabAt(3).setIcon( R.mipmap.gaitype_gray );
                tabLayout.getTabAt(4).setIcon( R.mipmap.gaiming_gray );
                if (i == 0){
                    tabLayout.getTabAt(0).setIcon( R.mipmap.pipei_red );
                }else if(i == 1){
                    tabLayout.getTabAt(1).setIcon( R.mipmap.cp_card_red );
                }else if(i == 2){
                    tabLayout.getTabAt(2).setIcon( R.mipmap.zhiding_red );
                }else if(i == 3){
                    tabLayout.getTabAt(3).setIcon( R.mipmap.gaitype_red );
                }else if(i == 4){
                    tabLayout.getTabAt(4).setIcon( R.mipmap.gaiming_red );
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });
    }
}
