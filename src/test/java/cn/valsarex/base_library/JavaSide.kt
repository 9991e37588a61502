package cn.valsarex.base_library

import android.app.Application
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import cn.valsarex.base_library.list.UserInfoList
import cn.valsarex.base_library.utils.CommonUtil
import cn.valsarex.base_library.utils.MyActivityManager
import cn.valsarex.base_library.utils.OkHttpInstance
import cn.valsarex.base_library.utils.OkHttpResponseCallBack
import cn.valsarex.base_library.utils.SharedHelper
import com.alibaba.fastjson.JSON
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import standin.StandInServer
import standin.TestServer
import java.time.Duration

/** Test helper: the Java layer set up as the App class sets it up, and its user signed in. */
object JavaSide {
    val app: Application get() = ApplicationProvider.getApplicationContext()

    /** What the app's start sets (globalContext, the activity tracker); returns the emptied server. */
    fun start(): StandInServer {
        CommonUtil.getInstance().globalContext = app
        MyActivityManager.getInstance().register(app)
        return TestServer.fresh()
    }

    /** A user on the server with these stored fields; returns (id, token). */
    fun user(server: StandInServer, nickname: String, vararg fields: Pair<String, Any?>): Pair<Long, String> =
        server.createUser(nickname).also { server.table("users")[it.first]!!.putAll(fields) }

    /** Makes a user and signs it in as sign-in does; returns its id. */
    fun signIn(server: StandInServer, nickname: String, vararg fields: Pair<String, Any?>): Long =
        user(server, nickname, *fields).also { use(it.first, it.second) }.first

    /** Signs in an existing user: userID and token stored, CommonUtil's user loaded from the server. */
    fun use(id: Long, token: String) {
        SharedHelper.newInstance().apply { saveUserInfoID(id.toString()); saveAUTHORIZATION(token) }
        CommonUtil.getInstance().setUserInfoList(JSON.parseObject(call("getUserAttributesMe", "uid" to id.toString()), UserInfoList::class.java))
    }

    /** Starts one request of the app and waits for the reply its callback gets. */
    fun await(send: (OkHttpResponseCallBack) -> Unit): String {
        var reply: String? = null
        send(OkHttpResponseCallBack { reply = it })
        waitFor { reply != null }
        return reply!!
    }

    /** Posts one action as the signed-in user, the way the app does, and waits for the reply. */
    fun call(action: String, vararg fields: Pair<String, String>): String =
        await { OkHttpInstance.startHttp(mapOf(*fields), action, it) }

    /** Runs the main looper until cond holds (replies come from OkHttp's threads). */
    fun waitFor(ms: Long = 8000, cond: () -> Boolean) {
        val end = System.currentTimeMillis() + ms
        while (!cond()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            Thread.sleep(10)
            shadowOf(Looper.getMainLooper()).idle()
        }
    }

    /** Lets ms pass, on the clock and on the main looper's clock, running what falls due. */
    fun settle(ms: Long = 300) = repeat((ms / 10).toInt()) {
        Thread.sleep(10)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
    }

    fun toast(): String? = ShadowToast.getTextOfLatestToast()
    fun waitForToast(text: String) = waitFor { toast() == text }
}

fun <T : android.view.View> android.app.Activity.v(id: Int): T = findViewById<T>(id)!!
fun <T : android.view.View> android.view.View.v(id: Int): T = findViewById<T>(id)!!
