package xin.banghua.beiyuan0;

import android.os.Bundle;

import cn.valsarex.base_library.list.UserInfoList;
import cn.valsarex.base_library.utils.CommonUtil;
import xin.banghua.jd_chat.ui.ChatMainActivity;

/**
 * The "消息" tab: conversations (the chat module), friends, groups and new-friend requests.
 */
public class Main3Activity extends MainTabActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main3);
        initBottomNavigation();
        findViewById(R.id.conversation_tv).setOnClickListener(v -> {
            UserInfoList me = CommonUtil.getInstance().getUserInfoList();
            startActivity(ChatMainActivity.createConversationsIntent(this, Long.parseLong(me.getId()), me.getNickname(), me.getPortrait()));
        });
    }

    @Override
    protected int navigationItemId() {
        return R.id.navigation_xiaoxi;
    }
}
