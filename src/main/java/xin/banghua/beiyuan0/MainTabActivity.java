package xin.banghua.beiyuan0;

import android.content.Intent;
import android.view.KeyEvent;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import xin.banghua.beiyuan0.match.MatchActivity;
import xin.banghua.jd_chat.JDChatSdk;

/**
 * What the main tabs share with the posts tab (Main4Activity): the bottom bar, whose items open
 * their tabs without a transition, the unread-messages badge, and back twice within two seconds to
 * leave the app.
 */
public abstract class MainTabActivity extends AppCompatActivity {
    protected BottomNavigationView bottomNavigationView;
    private boolean isExit;

    /** This tab's item on the bar. */
    protected abstract int navigationItemId();

    /** Wires the bar (R.id.navigation); called after setContentView. */
    protected void initBottomNavigation() {
        bottomNavigationView = findViewById(R.id.navigation);
        bottomNavigationView.setOnItemSelectedListener(item -> {
            int id = item.getItemId();
            if (id == navigationItemId()) return true;
            Class<?> tab = id == R.id.navigation_shenbian ? MainActivity.class
                    : id == R.id.navigation_haoyou ? MatchActivity.class
                    : id == R.id.navigation_xiaoxi ? Main3Activity.class
                    : id == R.id.navigation_dongtai ? Main4Activity.class
                    : id == R.id.navigation_wode ? Main5Activity.class : null;
            if (tab == null) return false;
            startActivity(new Intent(this, tab));
            overridePendingTransition(0, 0);
            return true;
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        JDChatSdk.observeUnreadCount(unreadCount -> BadgeBottomNav.unreadMessageBadge(bottomNavigationView, unreadCount, getApplicationContext()));
        bottomNavigationView.setSelectedItemId(navigationItemId());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exit();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    /** The first back shows a hint; a second one within 2000 ms ends the app. */
    public void exit() {
        if (!isExit) {
            isExit = true;
            Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT).show();
            bottomNavigationView.postDelayed(() -> isExit = false, 2000);
        } else {
            App.mApplication.killAppProcess();
        }
    }
}
