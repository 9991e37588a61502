package standin

import android.content.Context
import kotlinx.coroutines.runBlocking
import xin.banghua.base.common.TokenManager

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
}
