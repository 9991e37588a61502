package xin.banghua.beiyuan0;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.google.android.material.badge.BadgeDrawable;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import java.io.IOException;

import cn.valsarex.base_library.utils.OkHttpInstance;
import cn.valsarex.base_library.utils.SharedHelper;
import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The bottom bar's badges: unread messages on the messages item, new friend requests on the friends
 * item. getDataFriendsapply fetches the request count for the given handler.
 */
public class BadgeBottomNav {
    private static final String TAG = "BadgeBottomNav";
    private final Activity activity;
    private final Handler handler;

    public BadgeBottomNav(Activity activity, Handler handler) {
        this.activity = activity;
        this.handler = handler;
    }

    /** Posts the signed-in user to url on a background thread; the reply (a count) goes to the handler as what=11. */
    public void getDataFriendsapply(String url) {
        SharedHelper sharedHelper = new SharedHelper(activity);
        FormBody formBody = new FormBody.Builder()
                .add("userID", sharedHelper.readUserInfoID())
                .add("token", sharedHelper.readValue("AUTHORIZATION"))
                .build();
        new Thread(() -> {
            Request request = new Request.Builder().url(url).post(formBody).build();
            try (Response response = OkHttpInstance.getInstance().newCall(request).execute()) {
                if (!response.isSuccessful()) throw new IOException("Unexpected code " + response);
                Message msg = handler.obtainMessage();
                msg.what = 11;
                msg.obj = response.body().string();
                handler.sendMessage(msg);
            } catch (Exception e) {
                Log.e(TAG, "getDataFriendsapply: " + e);
            }
        }).start();
    }

    public static void unreadMessageBadge(BottomNavigationView bottomNavigationView, int unreadCount, Context context) {
        showCount(bottomNavigationView, R.id.navigation_xiaoxi, unreadCount);
    }

    public static void newFriendApplicationBadge(BottomNavigationView bottomNavigationView, String number, Context context) {
        showCount(bottomNavigationView, R.id.navigation_haoyou, Integer.parseInt(number.trim()));
    }

    /** A count above 0 shows on the item; 0 takes the badge away. */
    private static void showCount(BottomNavigationView bottomNavigationView, int itemId, int count) {
        if (count > 0) {
            BadgeDrawable badge = bottomNavigationView.getOrCreateBadge(itemId);
            badge.setNumber(count);
        } else {
            bottomNavigationView.removeBadge(itemId);
        }
    }
}
