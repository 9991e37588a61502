/*
 * Builds the messages tab from six tappable labels. Each label either opens another screen or
 * swaps a list fragment into list_container. initBottomNavigation runs after setContentView
 * because it looks up the bar in the layout just inflated. navigationItemId ties this screen to
 * the messages item of the bar, which MainTabActivity selects on every resume.
 */
package xin.banghua.beiyuan0;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import cn.valsarex.base_library.list.UserInfoList;
import cn.valsarex.base_library.utils.CommonUtil;
import xin.banghua.beiyuan0.Conversation.HistoryConversationActivity;
import xin.banghua.beiyuan0.Main2Branch.AddFriend;
import xin.banghua.beiyuan0.Main2Branch.FriendsFragment;
import xin.banghua.beiyuan0.Main2Branch.GeneralGroupFragment;
import xin.banghua.beiyuan0.Main2Branch.ZBFragment;
import xin.banghua.jd_chat.ui.ChatMainActivity;

/**
 * The "消息" tab: conversations (the chat module), past conversations, new-friend requests, and the
 * friends, groups or ZB partners list below.
 */
public class Main3Activity extends MainTabActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main3);
        initBottomNavigation();
        findViewById(R.id.conversation_tv).setOnClickListener(v -> {
            // Reads the signed-in user at tap time, not when the listener is set. It passes the
            // id, nickname and portrait to the chat module. The id must be numeric, or
            // Long.parseLong throws.
            UserInfoList me = CommonUtil.getInstance().getUserInfoList();
            startActivity(ChatMainActivity.createConversationsIntent(this, Long.parseLong(me.getId()), me.getNickname(), me.getPortrait()));
        });
        findViewById(R.id.history_tv).setOnClickListener(v -> startActivity(new Intent(this, HistoryConversationActivity.class)));
        findViewById(R.id.new_friend_tv).setOnClickListener(v -> startActivity(new Intent(this, AddFriend.class)));
        findViewById(R.id.friends_tv).setOnClickListener(v -> showList(new FriendsFragment()));
        findViewById(R.id.groups_tv).setOnClickListener(v -> showList(new GeneralGroupFragment()));
        findViewById(R.id.zb_tv).setOnClickListener(v -> showList(new ZBFragment()));
    }

    /**
     * Each tap builds a fresh fragment and replaces whatever list_container holds. Nothing is
     * added to the back stack, so back does not return to the previous list.
     */
    private void showList(Fragment fragment) {
        getSupportFragmentManager().beginTransaction().replace(R.id.list_container, fragment).commit();
    }

    @Override
    protected int navigationItemId() {
        return R.id.navigation_xiaoxi;
    }
}
