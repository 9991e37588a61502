/*
 * Opens the me tab's entries the way a user would and checks both the screens and the user row the
 * server stores. open builds Main5Activity, clicks the entry whose label matches and builds the
 * Activity it started. follow does the same for any later start. Tests change server rows directly
 * to create preconditions such as membership, experience or an approved album. Some then call
 * JavaSide.use with Me's existing token before opening further screens. setUp also points
 * ARouter's cached context at the current Application.
 */
package xin.banghua.beiyuan0.Main5Branch

import android.app.Activity
import android.content.DialogInterface
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.view.children
import androidx.recyclerview.widget.RecyclerView
import androidx.test.ext.junit.runners.AndroidJUnit4
import cn.valsarex.base_library.JavaSide
import cn.valsarex.base_library.QRCodeActivity
import cn.valsarex.base_library.custom_ui.PictureSelectorFrame
import cn.valsarex.base_library.utils.CommonUtil
import cn.valsarex.base_library.utils.CusPullLoadMoreRecyclerView
import cn.valsarex.base_library.v
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import standin.StandInServer
import xin.banghua.beiyuan0.Main5Activity
import xin.banghua.beiyuan0.R
import java.io.File
import java.time.Duration
import java.time.OffsetDateTime

/** The me tab's screens (Main5Activity's entries) against the stand-in. */
@RunWith(AndroidJUnit4::class)
class MeTest {
    private lateinit var server: StandInServer
    private var me = 0L
    /**
     * Read again on every access; !! fails once the account has been deleted, so the deletion test
     * checks the table directly.
     */
    private val user get() = server.table("users")[me]!!

    @Before
    fun setUp() {
        server = JavaSide.start()
        me = JavaSide.signIn(server, "Me", "phone" to "13800000001")
        // ARouter starts once a process and keeps that Application; each test here has a new one.
        Class.forName("com.alibaba.android.arouter.launcher._ARouter").getDeclaredField("mContext").apply { isAccessible = true }.set(null, JavaSide.app)
    }

    /** Clicks the me tab's entry and opens the screen it starts. */
    private fun open(label: String): Activity {
        val tab = Robolectric.buildActivity(Main5Activity::class.java).setup().get()
        // Only direct TextView children of content are searched; first throws if no entry has this
        // label.
        tab.v<ViewGroup>(R.id.content).children.first { (it as? TextView)?.text == label }.performClick()
        return follow()
    }

    @Suppress("UNCHECKED_CAST")
    private fun follow(): Activity {
        // Removes the Intent from the queue and builds the Activity named in it with that same
        // Intent, so extras arrive as the app sent them.
        val intent = shadowOf(JavaSide.app).nextStartedActivity
        return Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<Activity>, intent).setup().get()
    }

    /**
     * Writes a 3-byte file named by i into the cache directory and returns its path; the same i
     * overwrites the same file.
     */
    private fun picture(i: Int) = File(JavaSide.app.cacheDir, "p$i.jpg").apply { writeBytes(byteArrayOf(1, 2, 3)) }.path
    /**
     * Time is in seconds since the epoch, so the post counts as made now.
     */
    private fun post() = server.table("posts").put(server.nextId(), mutableMapOf("uid" to "$me", "time" to "${System.currentTimeMillis() / 1000}"))
    /**
     * Throws a ClassCastException if the latest dialog is not an AlertDialog.
     */
    private fun dialog() = ShadowDialog.getLatestDialog() as AlertDialog

    @Suppress("UNCHECKED_CAST")
    private fun row(list: CusPullLoadMoreRecyclerView, i: Int): View {
        // Binds row i through the adapter, so rows exist even without a layout pass.
        JavaSide.waitFor { (list.recyclerView.adapter?.itemCount ?: 0) > i }
        val rv: RecyclerView = list.recyclerView
        val a = rv.adapter as RecyclerView.Adapter<RecyclerView.ViewHolder>
        return a.createViewHolder(rv, a.getItemViewType(i)).also { a.bindViewHolder(it, i) }.itemView
    }

    @Test
    fun albumIsSubmittedShownDeletedAndMadeAnonymous() {
        val album = open("相册")
        album.v<PictureSelectorFrame>(R.id.pictureSelectorFrame).pictures.add(picture(1))
        album.v<View>(R.id.submit_btn).performClick()
        // A new album is stored with status 审核中 and a path ending in the picked file name.
        JavaSide.waitFor { server.table("albums").values.any { it["status"] == "审核中" && it["album"].toString().endsWith("p1.jpg") } }
        val stored = server.table("albums").values.single()
        // Marking the row 已通过 and copying the path to the user mimics a passed review, which the
        // next screen reads.
        stored["status"] = "已通过"; user["album"] = stored["album"] // a censor passes it
        val again = open("相册")
        val button = again.v<Button>(R.id.submit_btn)
        JavaSide.waitFor { button.text == "已通过,点击可删除相册" }
        button.performClick()
        JavaSide.waitFor { server.table("albums").isEmpty() }
        // Deleting clears the user's album to an empty string as well as removing the row.
        assertEquals("", user["album"])
        again.v<CompoundButton>(R.id.anonymity_switch).performClick()
        JavaSide.waitFor { user["album_anonymity"] == "1" }
    }

    @Test
    fun doneTaskRewardIsClaimedAsExperience() {
        // One post made now completes the daily posting task and counts 1 toward the weekly one.
        post()
        val list = open("每日任务").v<CusPullLoadMoreRecyclerView>(R.id.pullLoadMoreRecyclerView)
        val posted = row(list, 2) // 每日任务 header, 每日登录, 发布一条动态, 每周任务 header, 本周发布五条动态
        assertEquals("进度：1/1", posted.v<TextView>(R.id.progress_tv).text)
        posted.v<View>(R.id.receive_btn).performClick()
        // The reward button turns to 已领取, and claiming adds 10 to vitality, which starts from
        // nothing here.
        JavaSide.waitFor { row(list, 2).v<TextView>(R.id.receive_btn).text == "已领取" }
        assertEquals("10", user["vitality"])
        assertEquals("进度：1/5", row(list, 4).v<TextView>(R.id.progress_tv).text)
        // The weekly task stays unclickable at 1 of 5 posts.
        assertFalse(row(list, 4).v<View>(R.id.receive_btn).isClickable)
    }

    @Test
    fun etiquetteScoreAndMbtiResultAndTest() {
        // One rotten-tomato row for Me is expected to bring the score shown to 90.
        server.table("rottenTomatoes")[server.nextId()] = mutableMapOf("uid" to "$me")
        val score = open("礼仪分")
        JavaSide.waitFor { score.v<TextView>(R.id.etiquette_score_tv).text == "90" }
        user["mbti"] = "INTJ"
        val mbti = open("MBTI性格")
        JavaSide.waitFor { mbti.v<TextView>(R.id.mbti_tv).text == "INTJ" }
        assertEquals("INTJ：分析家型人格", mbti.v<TextView>(R.id.mbti_description).text)
        mbti.v<Button>(R.id.start_test_btn).apply { assertEquals("重新测试", text) }.performClick()
        // The button is looked up from the window's decor view and not through v.
        mbti.window.decorView.findViewById<View>(R.id.mbti_93_btn)!!.performClick()
        // peek leaves the Intent queued, so the next line still reads it.
        JavaSide.waitFor { shadowOf(JavaSide.app).peekNextStartedActivity() != null }
        assertTrue(shadowOf(JavaSide.app).nextStartedActivity.getStringExtra("sliderurl")!!.contains("do=Mbti93"))
    }

    @Test
    fun advancedUserAppliesOnceTheConditionsAreMet() {
        val first = open("优质用户").v<Button>(R.id.apply_btn)
        JavaSide.waitFor { first.text == "未满足条件" }
        assertFalse(first.isEnabled)
        // Verified identity, 600 vitality and an account 100 days old, plus the four posts below,
        // are the conditions the button waits for.
        user.putAll(mapOf("rp_verify_time" to "1700000000", "vitality" to "600", "createdAt" to OffsetDateTime.now().minusDays(100).toString()))
        repeat(4) { post() }
        val page = open("优质用户")
        val apply = page.v<Button>(R.id.apply_btn)
        JavaSide.waitFor { apply.isEnabled }
        apply.performClick()
        // Applying without ticking the agreement only shows this toast.
        JavaSide.waitForToast("请先同意优质用户协议！！！")
        page.v<View>(R.id.agreement_check).performClick()
        apply.performClick()
        JavaSide.waitFor { server.table("advancedApplies").values.any { it["uid"] == "$me" && it["status"] == "审核中" } }
    }

    @Test
    fun realNameCheckRefusesABadCheckDigitThenVerifiesAndManualTakesThreePhotos() {
        val verify = open("实名认证")
        // By the mainland ID check-digit rule, the first 17 digits here weight-sum to 126, and 126
        // mod 11 = 5, which maps to check digit 7. So 1234 is refused and 1237 below passes.
        verify.v<EditText>(R.id.certNo_et).setText("110101199001011234")
        verify.v<EditText>(R.id.certName_et).setText("张三")
        verify.v<View>(R.id.submit_btn).performClick()
        JavaSide.waitForToast("身份证号码有误")
        assertEquals("0", CommonUtil.getInstance().userInfoList.rp_verify_time)
        verify.v<View>(R.id.manual_verify_tv).performClick()
        val manual = follow()
        manual.v<EditText>(R.id.certName_et).setText("张三")
        manual.v<EditText>(R.id.certNo_et).setText("110101199001011234")
        val pictures = manual.v<PictureSelectorFrame>(R.id.pictureSelectorFrame).pictures
        pictures.addAll(listOf(picture(1), picture(2)))
        manual.v<View>(R.id.submit_btn).performClick()
        // Two photos are refused; the third one added lets the submit go through.
        JavaSide.waitForToast("请上传至少三张照片")
        pictures.add(picture(3))
        manual.v<View>(R.id.submit_btn).performClick()
        // The pictures are stored as one comma-separated string, so 3 parts means all three photos
        // were sent.
        JavaSide.waitFor { server.table("manualVerifies").values.any { it["cert_no"] == "110101199001011234" && it["pictures"].toString().split(",").size == 3 } }
        verify.v<EditText>(R.id.certNo_et).setText("110101199001011237")
        verify.v<View>(R.id.submit_btn).performClick()
        JavaSide.waitForToast("实名认证成功")
        // The client's own user info switches from 0 to 1, while the server stores a real
        // timestamp.
        assertEquals("1", CommonUtil.getInstance().userInfoList.rp_verify_time)
        assertTrue(user["rp_verify_time"].toString().toLong() > 0)
    }

    @Test
    fun signatureAndPrivacyAndMembersOnlySwitches() {
        val sign = open("个性签名")
        sign.v<EditText>(R.id.et_input).setText("你好")
        sign.v<View>(R.id.tv_submit).performClick()
        JavaSide.waitFor { user["signature"] == "你好" }

        val slide = open("隐私设置").v<View>(R.id.ss_vip_chat)
        val t = SystemClock.uptimeMillis()
        // Sends a raw down and up pair at (1, 1) with one timestamp, so the view's own touch
        // handling runs rather than performClick.
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) slide.dispatchTouchEvent(MotionEvent.obtain(t, t, action, 1f, 1f, 0))
        // A non-member touching the members-only chat switch gets the 开通会员 dialog.
        assertEquals("开通会员", dialog().findViewById<TextView>(androidx.appcompat.R.id.alertTitle)!!.text)

        val notMember = open("会员设置")
        JavaSide.waitForToast("此为会员功能，办理会员后才可设置")
        // For a non-member the switch does not stay on and nothing is written to allows.
        notMember.v<CompoundButton>(R.id.switch1).apply { performClick(); assertFalse(isChecked) }
        assertTrue(server.table("allows").isEmpty())

        // 86400 seconds is one day past now.
        user["vip"] = "${System.currentTimeMillis() / 1000 + 86400}" // a member until tomorrow
        // The token is found by reverse lookup in server.tokens; first throws if Me has none.
        JavaSide.use(me, server.tokens.entries.first { it.value == me }.key)
        val member = open("会员设置")
        // Gives the member screen time to load before the switch is pressed.
        JavaSide.settle(500)
        member.v<CompoundButton>(R.id.switch1).performClick()
        JavaSide.waitFor { server.table("allows").values.any { it["uid"] == "$me" && it["hide_look_follow"] == "1" } }
    }

    @Test
    fun feedbackAndDeletingTheAccountInThreeSteps() {
        val feedback = open("意见反馈")
        feedback.v<EditText>(R.id.feedback_et).setText("很好用")
        feedback.v<View>(R.id.tv_submit).performClick()
        JavaSide.waitFor { server.table("feedbacks").values.any { it["uid"] == "$me" && it["content"] == "很好用" } }

        open("通用设置").v<View>(R.id.tv_logout).performClick()
        val logOut = follow()
        val submit = logOut.v<TextView>(R.id.tv_submit)
        assertFalse(submit.isEnabled)
        // The submit button starts disabled, and advancing the paused main looper by 11 seconds
        // lets it enable.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11))
        submit.performClick()
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        JavaSide.settle()
        val sms = follow()
        // The phone number comes from the sign-in in setUp.
        assertEquals("已绑定手机号：13800000001", sms.v<TextView>(R.id.tv_has_bind).text)
        sms.v<View>(R.id.tv_get_sms).performClick()
        JavaSide.waitFor { server.table("smsCodes").isNotEmpty() }
        sms.v<EditText>(R.id.codeView).setText("000000")
        sms.v<View>(R.id.tv_verify).performClick()
        JavaSide.waitForToast("验证码错误")
        // The real code is read from the single stored smsCodes row.
        sms.v<EditText>(R.id.codeView).setText(server.table("smsCodes").values.single()["code"].toString())
        sms.v<View>(R.id.tv_verify).performClick()
        JavaSide.waitFor { shadowOf(JavaSide.app).peekNextStartedActivity() != null }
        follow().v<View>(R.id.tv_submit).performClick()
        // The last screen's submit removes Me's user row.
        JavaSide.waitFor { server.table("users")[me] == null }
    }

    @Test
    fun levelShowsExperienceAndOpensMembership() {
        user["vitality"] = "150"
        JavaSide.use(me, server.tokens.entries.first { it.value == me }.key)
        val level = open("等级")
        assertEquals("150", level.v<TextView>(R.id.tv_jingyan).text)
        // With vitality 150 the test pins the remaining distance at 151, the level at LV.2 and the
        // bar at 50.
        assertEquals("151", level.v<TextView>(R.id.distance_to_next_level).text)
        assertEquals("LV.2", level.v<TextView>(R.id.tv_dengji).text)
        assertEquals(50, level.v<android.widget.SeekBar>(R.id.seekbar).progress)
        level.v<View>(R.id.tv_kaitong_svip).performClick()
        // The membership page gets from set to svip.
        assertEquals("svip", shadowOf(JavaSide.app).nextStartedActivity.getStringExtra("from"))
    }

    @Test
    fun personalInfoAndNicknameOnceIn180DaysThenByRenameCard() {
        val info = open("编辑资料")
        info.v<View>(R.id.llt_edit_sex).performClick()
        assertEquals("性别", dialog().findViewById<TextView>(androidx.appcompat.R.id.alertTitle)!!.text)
        dialog().dismiss()
        fun rename(name: String): Activity {
            info.v<View>(R.id.llt_edit_name).performClick()
            // Each rename opens the edit screen, types the name, lets it settle and submits.
            return follow().apply { v<EditText>(R.id.et_input).setText(name); JavaSide.settle(); v<View>(R.id.tv_submit).performClick() }
        }
        rename("新名字")
        JavaSide.waitFor { user["nickname"] == "新名字" }
        val again = rename("再改名")
        // A second rename within 180 days asks to use a rename card, and this presses the positive
        // button.
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick() // use a rename card
        JavaSide.waitForToast("改名卡不足")
        // With no card the app shows the toast and opens the card shop.
        assertTrue(shadowOf(JavaSide.app).nextStartedActivity.component!!.className.endsWith("card.CardActivity"))
        assertTrue(again.v<EditText>(R.id.et_input).hint.startsWith("请输入新昵称（上次修改在"))
        // Gives Me one rename card.
        server.table("cards")[server.nextId()] = mutableMapOf("uid" to "$me", "name_card" to "1")
        rename("第三个")
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        JavaSide.waitFor { user["nickname"] == "第三个" }
        // The card is used up, so name_card goes from 1 to 0.
        assertEquals("0", server.table("cards").values.single()["name_card"])
    }

    @Test
    fun followsAndFansListWhomIFollow() {
        val ann = JavaSide.user(server, "Ann").first
        // Me following Ann puts Ann first in the follows list.
        server.table("follows")[server.nextId()] = mutableMapOf("uid" to "$me", "follow_uid" to "$ann")
        assertEquals("Ann", row(open("关注&粉丝").v(R.id.pullLoadMoreRecyclerView), 0).v<TextView>(R.id.userNickName).text)
    }

    @Test
    fun myCodeShowsMeAndOpensTheScanner() {
        val code = open("我的二维码")
        assertEquals("Me", code.v<TextView>(R.id.name_textview).text)
        // The scan button may start the scanner after a delay, hence the wait before reading the
        // Intent.
        code.v<View>(R.id.scan_btn).performClick()
        JavaSide.waitFor { shadowOf(JavaSide.app).peekNextStartedActivity() != null }
        assertEquals(QRCodeActivity::class.java.name, shadowOf(JavaSide.app).nextStartedActivity.component!!.className)
    }

    @Test
    fun settingsScreensThatOnlyClose() {
        // Pairs each entry with the view that closes it; 通用设置 closes on tv_submit, while the
        // deletion test opens tv_logout on the same screen.
        for ((label, id) in listOf("帮助中心" to R.id.iv_back, "绑定手机" to R.id.tv_submit, "绑定邮箱" to R.id.tv_submit,
                "修改密码" to R.id.tv_submit, "查找资料" to R.id.iv_back, "通用设置" to R.id.tv_submit)) {
            val screen = open(label)
            screen.v<View>(id).performClick()
            // The label is the failure message, so a failure names the screen that stayed open.
            assertTrue(label, screen.isFinishing)
        }
    }
}
