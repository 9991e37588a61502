/*
 * Shows the tab's entry points, each button starting its own screen, and takes part in
 * MainTabActivity's shared bottom navigation.
 */
package xin.banghua.beiyuan0.match;

import android.content.Intent;
import android.os.Bundle;

import xin.banghua.beiyuan0.MainTabActivity;
import xin.banghua.beiyuan0.R;
import xin.banghua.beiyuan0.match.DraftBottle.DraftBottleActivity;

/**
 * The "好友" tab: ways to meet people (drift bottle, online match, likes).
 */
public class MatchActivity extends MainTabActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_match);
        initBottomNavigation();
        // Each button opens a new screen on top of this tab, which stays in the back stack.
        findViewById(R.id.drift_bottle_tv).setOnClickListener(v -> startActivity(new Intent(this, DraftBottleActivity.class)));
        findViewById(R.id.match_record_tv).setOnClickListener(v -> startActivity(new Intent(this, MatchRecord.class)));
        findViewById(R.id.online_match_tv).setOnClickListener(v -> startActivity(new Intent(this, OnlineMatchActivity.class)));
    }

    /**
     * Gives the base class the bottom navigation item that stands for this screen.
     */
    @Override
    protected int navigationItemId() {
        return R.id.navigation_haoyou;
    }
}
