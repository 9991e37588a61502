package xin.banghua.beiyuan0;

import android.os.Bundle;

/**
 * The "身边" tab ("/app/mainactivity"), the first screen after the launch: people nearby and the
 * rankings. reloadDataOnLocation() rebuilds the tab once a new location fix is in.
 */
public class MainActivity extends MainTabActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        initBottomNavigation();
    }

    @Override
    protected int navigationItemId() {
        return R.id.navigation_shenbian;
    }

    public void reloadDataOnLocation() {
        recreate();
    }
}
