/*
 * Sets up chat for a logged-in user. It saves the user's login data through TokenManager, then
 * initializes and connects the chat SDK, and registers a handler that opens the profile page for a
 * user chosen in chat. The save blocks until it ends, so it finishes before the SDK is initialized
 * and connected.
 */
package xin.banghua.beiyuan0;

import android.util.Log;

import kotlinx.coroutines.BuildersKt;

import xin.banghua.jd_chat.JDChatSdk;

public class JDCommon {
    private static final String TAG = "JDCommon";
    public static void init(android.content.Context context, cn.valsarex.base_library.list.UserInfoList userInfoList) {
        // 保存token到TokenManager
        xin.banghua.base.common.TokenManager tokenManager = xin.banghua.base.common.TokenManager.Companion.getInstance(context);
        try {
            // runBlocking holds the calling thread until the suspending save completes. The user
            // token fills both token slots. The lifetime is computed in long arithmetic because of
            // 1000L: 1000*3600*24*365*100 = 3,153,600,000,000 ms. A non-numeric id makes
            // Long.parseLong throw, and only InterruptedException is caught here.
            BuildersKt.runBlocking(kotlin.coroutines.EmptyCoroutineContext.INSTANCE, (scope, cont) -> tokenManager.saveLoginInfo(
                Long.parseLong(userInfoList.getId()),
                userInfoList.getPhone(),
                userInfoList.getNickname(),
                userInfoList.getPortrait(),
                userInfoList.getUser_token(),
                userInfoList.getUser_token(),
                1000L * 3600 * 24 * 365 * 100, // 100年
                cont
            ));
        } catch (InterruptedException e) {
            // The checked interruption is rethrown unchecked, so init never returns normally after
            // an interrupted save.
            throw new RuntimeException(e);
        }
        
        // 初始化并连接聊天模块
        JDChatSdk.initialize(App.getApplication());

        // For a 32-character token, the log shows "***(len=32)" rather than the token itself.
        String wsToken = userInfoList.getUser_token();

        // 日志中只记录token长度
        Log.d(TAG, "[WS-CONNECT] 准备连接 userId=" + userInfoList.getId() + ", user_token=" + 
            (wsToken == null ? "null" : wsToken.isEmpty() ? "空字符串" : "***(len=" + wsToken.length() + ")"));

        JDChatSdk.connect();

        Log.d(TAG, "[WS-CONNECT] JDChatSdk.connect() 调用完成");

        // 设置ViewProfileHandler处理函数
        xin.banghua.jd_chat.ui.ChatMainActivity.setViewProfileHandler((context1, userIdLong) -> {
            // The chat screen passes the chosen user's id as a Long. It goes to the profile route
            // as the string extra "userID".
            Log.d(TAG, "setViewProfileHandler: 跳转");
            // 使用ARouter路由到个人资料页面
            com.alibaba.android.arouter.launcher.ARouter.getInstance()
                .build("/app/personage")
                .withString("userID", userIdLong.toString())
                .navigation();
            // The handler is a Kotlin function type, so it must return Unit.
            return kotlin.Unit.INSTANCE;
        });
    }
}
