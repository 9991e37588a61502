/*
 * Tests the app's start-up path under Robolectric against an in-process server whose tables and
 * tokens the tests seed and inspect directly. Each test builds activities, then follows the chain
 * of intents the Application records. signIn stores an account's id and token as if the device
 * were already signed in. nextStarted pops the next recorded intent and checks its target class.
 * waitFor pumps the main looper until replies posted from OkHttp's threads have landed, so every
 * step that crosses HTTP goes through it.
 */
package xin.banghua.beiyuan0

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.os.Looper
import android.os.Process
import android.view.KeyEvent
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import cn.valsarex.base_library.SliderWebViewActivity
import cn.valsarex.base_library.list.UserInfoList
import cn.valsarex.base_library.utils.CommonUtil
import cn.valsarex.base_library.utils.OkHttpInstance
import cn.valsarex.base_library.utils.SharedHelper
import com.alibaba.android.arouter.core.LogisticsCenter
import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.fastjson.JSON
import com.google.android.material.bottomnavigation.BottomNavigationView
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowProcess
import org.robolectric.shadows.ShadowToast
import standin.StandInServer
import standin.TestServer
import xin.banghua.base.common.TokenManager
import xin.banghua.beiyuan0.Main5Branch.MultiUserActivity
import xin.banghua.beiyuan0.Signin.SigninActivity
import xin.banghua.beiyuan0.chat.ADActivity
import xin.banghua.beiyuan0.match.MatchActivity

/** The app's start: the Application, launch, sign-in, the main tabs and what they do for the session. */
@RunWith(AndroidJUnit4::class)
class StartTest {
    /**
     * This is a getter read on every access, not a cached field, because each test runs with its
     * own Application, as the setUp comment notes.
     */
    private val app: Application get() = ApplicationProvider.getApplicationContext()
    /**
     * Assigned before every test from TestServer.fresh().
     */
    private lateinit var server: StandInServer

    @Before
    fun setUp() {
        server = TestServer.fresh()
        // ARouter starts once a process and keeps that Application; each test here has a new one.
        Class.forName("com.alibaba.android.arouter.launcher._ARouter").getDeclaredField("mContext").apply { isAccessible = true }.set(null, app)
    }

    @Test
    fun appSetsUpTheSharedStateAndTheRouter() {
        // App and CommonUtil must both hold this test's Application, so code that reaches the
        // context through either one sees the same instance.
        assertSame(app, App.getApplication())
        assertSame(app, CommonUtil.getInstance().globalContext)
        assertTrue(CommonUtil.getInstance().screen_width > 0)
        assertEquals("1.6.2", CommonUtil.getInstance().VERSION_NAME)
        // The route tables are registered at build time, as ARouter's register plugin does.
        val postcard = ARouter.getInstance().build("/base/web_view")
        LogisticsCenter.completion(postcard)
        assertEquals(SliderWebViewActivity::class.java, postcard.destination)
    }

    @Test
    fun firstStartSignsInBySmsCodeAndOpensTheTabs() {
        // setup() drives create through resume, so the launch checks have run; with no stored
        // session they route to sign-in.
        val launch = Robolectric.buildActivity(LaunchActivity2::class.java).setup().get()
        val toSignin = nextStarted(SigninActivity::class.java)
        assertTrue(launch.isFinishing)
        // Building from the captured intent hands SigninActivity whatever extras launch put on it.
        val signin = Robolectric.buildActivity(SigninActivity::class.java, toSignin).setup().get()
        signin.v<EditText>(R.id.phone_et).setText("13800000001")
        signin.v<TextView>(R.id.get_code_tv).performClick()
        // Requesting a code makes the server store one, and the test reads it back instead of
        // guessing it.
        waitFor { server.table("smsCodes").isNotEmpty() }
        val code = server.table("smsCodes").values.single()["code"] as String

        // This is always a wrong code: if the real one is 123456 the test types 654321, otherwise
        // it types 123456.
        signin.v<EditText>(R.id.code_et).setText(if (code == "123456") "654321" else "123456")
        signin.v<TextView>(R.id.signin_btn).performClick()
        // A wrong code shows only the error toast and must leave the sign-in screen open.
        waitFor { ShadowToast.getTextOfLatestToast() == "验证码错误" }
        assertFalse(signin.isFinishing)

        signin.v<EditText>(R.id.code_et).setText(code)
        signin.v<TextView>(R.id.signin_btn).performClick()
        // The correct code leads on to MainActivity, and the session must then agree in four
        // places: SharedHelper's id, the stored token, TokenManager and CommonUtil's cached user
        // info.
        nextStarted(MainActivity::class.java)
        val user = server.table("users").values.single { it["phone"] == "13800000001" }
        assertEquals(user["id"].toString(), SharedHelper(app).readUserInfoID())
        // server.tokens maps a token to its user id, so this proves the stored token is the one
        // the server issued to this user.
        assertEquals(user["id"], server.tokens[SharedHelper(app).readValue("AUTHORIZATION")])
        assertEquals(user["id"], runBlocking { TokenManager.getInstance(app).getUserId() })
        assertEquals(user["nickname"], CommonUtil.getInstance().userInfoList.nickname)
    }

    @Test
    fun nextStartPreloadsAndGoesStraightToTheTabs() {
        // signIn stores the id and token directly, so this start finds a signed-in device without
        // any SMS round trip.
        val id = signIn("alice")
        Robolectric.buildActivity(LaunchActivity2::class.java).setup()
        // With a stored session, launch skips sign-in, loads the user's info and goes to the
        // splash screen.
        val toAd = nextStarted(ADActivity::class.java)
        assertEquals("alice", CommonUtil.getInstance().userInfoList.nickname)
        waitFor { server.table("users")[id]!!["online"] == "在线" }
        // The ad stand-in has no ad: the splash goes on to the tabs.
        Robolectric.buildActivity(ADActivity::class.java, toAd).setup()
        nextStarted(MainActivity::class.java)
    }

    @Test
    fun aStartForAnAccountTheServerNoLongerHasOpensSignIn() {
        val id = signIn("dora")
        // The session is still stored, but the user row is gone, so the launch's user lookup fails
        // and must fall back to sign-in.
        server.table("users").remove(id)
        val launch = Robolectric.buildActivity(LaunchActivity2::class.java).setup().get()
        nextStarted(SigninActivity::class.java)
        assertTrue(launch.isFinishing)
    }

    @Test
    fun eachTabOpensFromTheBottomBar() {
        signIn("carl")
        val bar = Robolectric.buildActivity(MainActivity::class.java).setup().get().v<BottomNavigationView>(R.id.navigation)
        for ((item, tab) in listOf(R.id.navigation_haoyou to MatchActivity::class.java, R.id.navigation_xiaoxi to Main3Activity::class.java,
                R.id.navigation_dongtai to Main4Activity::class.java, R.id.navigation_wode to Main5Activity::class.java)) {
            // Setting selectedItemId fires the bar's selection listener as a tap would, which
            // starts that tab's activity.
            bar.selectedItemId = item
            val opened = Robolectric.buildActivity(tab, nextStarted(tab)).setup().get()
            // Each tab activity must mark its own item as selected on its own bar.
            assertEquals(item, opened.v<BottomNavigationView>(R.id.navigation).selectedItemId)
        }
    }

    @Test
    fun backTwiceEndsTheApp() {
        signIn("dora")
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Two activities are open so the test can show that the second back finishes both, not
        // just the current one.
        val me = Robolectric.buildActivity(Main5Activity::class.java).setup().get()
        back(me)
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast())
        assertFalse(me.isFinishing)
        back(me)
        assertTrue(me.isFinishing && main.isFinishing)
        // Robolectric's ShadowProcess records the kill instead of ending the test process.
        assertTrue(ShadowProcess.wasKilled(Process.myPid()))
    }

    @Test
    fun postsTabChecksTheVersionAndShowsFriendRequests() {
        val id = signIn("erin")
        // Seeds a version row and a friend-request row addressed to this user with agree set to
        // "0"; the posts tab must read both when it opens.
        server.table("versions")[1] = mutableMapOf("system" to "android", "version" to 163)
        server.table("friendApplies")[2] = mutableMapOf("myid" to "7", "yourid" to id.toString(), "agree" to "0")
        val posts = Robolectric.buildActivity(Main4Activity::class.java).setup().get()
        waitFor { posts.findViewById<TextView>(R.id.scoreresult)?.text?.contains("请尽快更新版本163") == true }
        val bar = posts.v<BottomNavigationView>(R.id.navigation)
        // One such request row gives a badge count of 1 on the first tab's item.
        waitFor { bar.getBadge(R.id.navigation_haoyou)?.number == 1 }
    }

    @Test
    fun aSignInElsewhereSignsThisOneOut() {
        signIn("fred", "13800000002")
        // The same account signs in on another device; then the posts tab opens here.
        reply("sendCode", "phone" to "13800000002")
        reply("smsLogin", "phone" to "13800000002", "code" to server.table("smsCodes").values.single()["code"] as String)
        Robolectric.buildActivity(Main4Activity::class.java).setup()
        val toSignin = nextStarted(SigninActivity::class.java)
        // Being sent out clears the stored user id to an empty string.
        assertEquals("", SharedHelper(app).readUserInfoID())
        val signin = Robolectric.buildActivity(SigninActivity::class.java, toSignin).setup().get()
        assertTrue(signin.v<TextView>(R.id.uniquelogin_tv).text.startsWith("强制退出"))
    }

    @Test
    fun switchingAccountRelaunchesAsTheOther() {
        val gina = signIn("gina")
        val oldToken = SharedHelper(app).readValue("AUTHORIZATION")
        // createUser returns the new id together with a token the server already accepts.
        val (hank, hankToken) = server.createUser("hank")
        for ((uid, token) in listOf(SharedHelper(app).readUserInfoID() to oldToken, hank.toString() to hankToken)) {
            // The fastjson round trip turns the server's map into the UserInfoList that
            // saveMultiUid takes; gina is saved first and hank second.
            SharedHelper(app).saveMultiUid(JSON.parseObject(JSON.toJSONString(server.userInfoMe(uid, token)), UserInfoList::class.java))
        }
        val list = Robolectric.buildActivity(MultiUserActivity::class.java).setup().get().v<RecyclerView>(R.id.recycler_view)
        // Position 1 is hank, the second account saved above, so this click switches to him.
        list.findViewHolderForAdapterPosition(1)!!.itemView.v<android.view.View>(R.id.userInfoLayout).performClick()
        val relaunch = nextStarted(LaunchActivity2::class.java)
        // The relaunch intent carries from=login.
        assertEquals("login", relaunch.getStringExtra("from"))
        assertEquals(hank.toString(), SharedHelper(app).readUserInfoID())
        assertEquals(hankToken, SharedHelper(app).readValue("AUTHORIZATION"))
        // The account left goes offline and keeps its session, which switching back uses
        waitFor { server.table("users")[gina]!!["online"] == "离线" }
        assertEquals(gina, server.tokens[oldToken])
    }

    // ---- helpers ----

    /** A user on the stand-in, stored as signed in on this device. */
    private fun signIn(nickname: String, phone: String? = null): Long {
        val (id, token) = server.createUser(nickname, phone)
        SharedHelper(app).apply { saveUserInfoID(id.toString()); saveAUTHORIZATION(token) }
        return id
    }

    /**
     * Merges the user's row with id and token into the shape of a profile reply; a non-numeric uid
     * or a missing row throws.
     */
    private fun StandInServer.userInfoMe(uid: String, token: String) = table("users")[uid.toLong()]!! + ("id" to uid) + ("token" to token)

    /** Posts one action the way the app does and waits for the reply. */
    private fun reply(action: String, vararg fields: Pair<String, String>): String {
        var reply: String? = null
        // The callback runs on an OkHttp thread; the captured var is polled until it is set.
        OkHttpInstance.startHttp(mapOf(*fields), action) { reply = it }
        waitFor { reply != null }
        return reply!!
    }

    private fun back(activity: Activity) {
        // Sends a full press, down then up, so handlers keyed to either event see it.
        activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK))
    }

    /** The next activity the app starts, once it is started; it must be of the given class. */
    private fun nextStarted(cls: Class<out Activity>): Intent {
        var intent: Intent? = null
        // nextStartedActivity removes the intent it returns, so successive calls walk the starts
        // in order; also keeps it before the null test.
        waitFor { shadowOf(app).nextStartedActivity?.also { intent = it } != null }
        // A start of any other class fails the test, even if the wanted class would start later.
        assertEquals(cls.name, intent!!.component!!.className)
        return intent!!
    }

    /** Runs the main looper until cond holds (replies come from OkHttp's threads). */
    private fun waitFor(cond: () -> Boolean) {
        // The deadline is ten seconds in all; past it, check throws IllegalStateException("timed
        // out").
        val end = System.currentTimeMillis() + 10_000
        while (!cond()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            // The sleep gives background threads time to post, and idle then runs what they posted
            // to the main looper.
            Thread.sleep(10)
            shadowOf(Looper.getMainLooper()).idle()
        }
    }
}

/**
 * Fails with NullPointerException if the layout lacks the id; T is unchecked, so a wrong type
 * fails later at the use site.
 */
private fun <T : android.view.View> Activity.v(id: Int): T = findViewById<T>(id)!!
private fun <T : android.view.View> android.view.View.v(id: Int): T = findViewById<T>(id)!!
