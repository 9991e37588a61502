package standin

import android.app.Application
import android.content.Context
import kotlinx.coroutines.runBlocking
import xin.banghua.base.common.TokenManager
import xin.banghua.jd_chat.JDChatSdk
import xin.banghua.jd_chat.network.WebSocketManager

/** Test helper: the stand-in server, emptied, with a user signed in on the app side. */
object TestServer {
    fun fresh(): StandInServer = StandInServer.start().also { it.reset() }

    /** Makes a user on the server and stores its session the way sign-in does. */
    fun signIn(context: Context, server: StandInServer, nickname: String): Long {
        val (id, token) = server.createUser(nickname)
        runBlocking {
            TokenManager.getInstance(context).saveLoginInfo(id, null, nickname, null, token, null, 3_600_000L)
        }
        return id
    }

    /** Signs in and starts chat as the app does after sign-in. */
    fun signInToChat(context: Context, server: StandInServer, nickname: String): Long =
        signIn(context, server, nickname).also { startChat(context, it) }

    /** JDChatSdk.initialize and connect (as JDCommon does after sign-in); waits until [userId]'s socket is open. */
    fun startChat(context: Context, userId: Long) {
        JDChatSdk.initialize(context.applicationContext as Application)
        JDChatSdk.connect()
        val until = System.currentTimeMillis() + 10_000
        while (!(WebSocketManager.isConnected() && WebSocketManager.currentUserId == userId) && System.currentTimeMillis() < until) Thread.sleep(50)
    }
}
