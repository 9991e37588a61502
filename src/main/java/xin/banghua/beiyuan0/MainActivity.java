package xin.banghua.beiyuan0;

import android.os.Bundle;

import com.google.android.material.tabs.TabLayout;

import cn.valsarex.base_library.utils.CheckPermission;
import xin.banghua.beiyuan0.MainBranch.WealthAndGlamourFragment;
import xin.banghua.beiyuan0.map.OriginalLocal;

/**
 * The "身边" tab ("/app/mainactivity"), the first screen after the launch: people nearby and the
 * rankings, one WealthAndGlamourFragment a tab. Opened anew, it asks for the location fix that the
 * nearby lists measure from (Tencent's, and the HMS one of Huawei phones); OriginalLocal stores and
 * uploads it, and reloadDataOnLocation() rebuilds the tab once a new fix is in.
 */
public class MainActivity extends MainTabActivity {
    private static final String[] TYPES = {"fujin", "tuijian", "vip", "all_money", "all_income", "fans", "supervisor"};
    private static final String[] TITLES = {"附近", "推荐", "会员", "财富", "魅力", "粉丝", "监督"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        initBottomNavigation();
        TabLayout tabs = findViewById(R.id.tabs);
        for (String title : TITLES) {
            tabs.addTab(tabs.newTab().setText(title));
        }
        tabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                showType(TYPES[tab.getPosition()]);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        if (savedInstanceState == null) {
            showType(TYPES[0]);
            CheckPermission.verifyPermissionLocationCallBack(this, granted -> {
                if (granted.equals("true")) {
                    OriginalLocal.getInstance().startLocate(this, region -> { });
                    OriginalLocal.getInstance().hwBrand(this, region -> { });
                }
            });
        }
    }

    private void showType(String type) {
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.content, WealthAndGlamourFragment.newInstance(type, "all"))
                .commit();
    }

    @Override
    protected int navigationItemId() {
        return R.id.navigation_shenbian;
    }

    public void reloadDataOnLocation() {
        recreate();
    }
}
