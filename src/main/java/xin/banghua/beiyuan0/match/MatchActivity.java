package xin.banghua.beiyuan0.match;

import android.os.Bundle;

import xin.banghua.beiyuan0.MainTabActivity;
import xin.banghua.beiyuan0.R;

/**
 * The "好友" tab: ways to meet people (drift bottle, online match, likes).
 */
public class MatchActivity extends MainTabActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_match);
        initBottomNavigation();
    }

    @Override
    protected int navigationItemId() {
        return R.id.navigation_haoyou;
    }
}
