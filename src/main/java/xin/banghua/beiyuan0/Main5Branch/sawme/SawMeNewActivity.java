package xin.banghua.beiyuan0.Main5Branch.sawme;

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

public class SawMeNewActivity extends AppCompatActivity {
    private ImageView iv_back;
    private TextView title_tv;

    TabLayout viewpager_menu;
    ViewPager2 viewPager;

    FragmentStateAdapter mFragmentPagerAdapter;
    private List<Fragment> menuViewPagerView_fragment = new ArrayList<>();
    private List<String> menuViewPagerView_menu = new ArrayList<>();

    @Override
    public boolean onOptionsItemSelected(MenuItem item){
        switch (item.getItemId()){
            // The toolbar Up arrow behaves like the back button.
            case android.R.id.home:{
                onBackPressed();
                return true;
            }
            default:{
                return super.onOptionsItemSelected(item);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to this screen, not only on first open.
        CommonUtil.getInstance().follow_sum = 0;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_follow_and_fans);
        getWindow().setStatusBarColor(getResources().getColor(R.color.bgColor,null));
        // The light-status-bar flag makes the status bar icons dark so they show against the
        // bgColor background.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);

        iv_back = findViewById(R.id.iv_back);
        title_tv = findViewById(R.id.title_tv);
        iv_back.setOnClickListener(v->{
            onBackPressed();
        });
        title_tv.setText("谁看过我&我看过谁");

        viewpager_menu = findViewById(R.id.viewpager_menu);
        viewPager = findViewById(R.id.viewpager);

        // The second argument is the server's "type" value as well as the tab label, so changing
        // this text changes the request.
        menuViewPagerView_fragment.add(SawMeFragment.newInstance(CommonUtil.getInstance().getUserInfoList().getId(),"谁看过我"));
        menuViewPagerView_fragment.add(SawMeFragment.newInstance(CommonUtil.getInstance().getUserInfoList().getId(),"我看过谁"));

        menuViewPagerView_menu.add("谁看过我");
        menuViewPagerView_menu.add("我看过谁");

        // createFragment returns the existing instances instead of new ones. getItemId and
        // containsItem just defer to the default position-based ids.
        mFragmentPagerAdapter = new FragmentStateAdapter(this) {
            @Override
            public long getItemId(int position) {
                return super.getItemId(position);
            }

            @Override
            public int getItemCount() {
                return menuViewPagerView_fragment.size();
            }

            @NonNull
            @Override
            public Fragment createFragment(int position) {
                return menuViewPagerView_fragment.get(position);
            }

            @Override
            public boolean containsItem(long itemId) {
                return super.containsItem(itemId);
            }
        };
        viewPager.setAdapter(mFragmentPagerAdapter);
        //联动
        new TabLayoutMediator(viewpager_menu, viewPager, (tab, position) -> {
            // Positions beyond 1 get an empty label. These cases must stay in step with the
            // fragment order above.
            switch (position) {
                case 0: {
                    tab.setText("谁看过我");
                    break;
                }
                case 1: {
                    tab.setText("我看过谁");
                    break;
                }
                default:{
                    tab.setText("");
                    break;
                }
            }
        }).attach();
        // A limit of 2 keeps both pages created, so switching tabs does not re-create a fragment
        // and resend its first request.
        viewPager.setOffscreenPageLimit(2);
        // Extra "type" 0 or 1 selects the opening tab; when the extra is absent, the first tab
        // opens.
        viewPager.setCurrentItem(getIntent().getIntExtra("type",0));
    }

}
