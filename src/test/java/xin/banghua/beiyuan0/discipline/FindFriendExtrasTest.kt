/*
 * Covers the market's filter sheet, the reminder switch surviving a new visit, publishing a post
 * with a recorded clip, and the checks that refuse a publish. Posts are seeded straight into
 * findFriends by post(), each under a new user with its own gender and city. The clip test records
 * through the StandInMediaRecorder shadow, and it registers paths with ShadowMediaPlayer through
 * playable so the player can prepare them. Results are checked in the server's findFriends and
 * files tables, and against refusal dialogs and toasts.
 */
package xin.banghua.beiyuan0.discipline

import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.Spinner
import android.widget.Switch
import android.widget.TextView
import androidx.test.ext.junit.runners.AndroidJUnit4
import cn.valsarex.base_library.JavaSide
import cn.valsarex.base_library.audio_recoard.AudioRecorderFrame
import cn.valsarex.base_library.v
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import standin.StandInMediaRecorder
import standin.StandInServer
import xin.banghua.beiyuan0.R
import xin.banghua.beiyuan0.discipline.friend.FindFriendListActivity

/** The 找ZB market's filter, publishing with a voice clip, and the publish form's checks. */
@RunWith(AndroidJUnit4::class)
class FindFriendExtrasTest {
    private lateinit var server: StandInServer

    @Before
    fun setUp() {
        // A fresh server for each test, plus the recording, camera and storage permissions from
        // PERMISSIONS.
        server = JavaSide.start()
        shadowOf(JavaSide.app).grantPermissions(*PERMISSIONS)
    }

    /**
     * Every call creates a new user with the given gender and city, plus one findFriends row owned
     * by them with no audio, state 进行中 and the same time as the others. It returns the row's id.
     */
    private fun post(nickname: String, gender: String, city: String, message: String) =
        server.row("findFriends", "uid" to "${JavaSide.user(server, nickname, "gender" to gender, "city" to city).first}",
            "message" to message, "audio" to "", "audio_during" to "0", "state" to "进行中", "time" to "1700000000")

    /**
     * Reads the message of every adapter item, not only the visible ones, by binding each with
     * row. The cast reaches the recyclerView inside the list.
     */
    private fun FindFriendListActivity.messages(): List<String> {
        val list = views(window.decorView, R.id.pullLoadMoreRecyclerView).first() as cn.valsarex.base_library.utils.CusPullLoadMoreRecyclerView
        return (0 until list.recyclerView.adapter!!.itemCount).map { row(list, it).v<TextView>(R.id.message_tv).text.toString() }
    }

    @Test
    fun theFilterNarrowsTheListByGenderAndRegion() {
        post("小红", "女", "杭州市", "一起背单词")
        post("小明", "男", "杭州市", "一起跑步")
        post("小兰", "女", "上海市", "一起刷题")
        JavaSide.signIn(server, "我")
        val market = Robolectric.buildActivity(FindFriendListActivity::class.java).setup().get()
        JavaSide.waitFor { JavaSide.settle(50); market.messages().size == 3 }
        // The expected order is the reverse of the seeding order, so the last post seeded comes
        // first.
        assertEquals(listOf("一起刷题", "一起跑步", "一起背单词"), market.messages())
        market.v<View>(R.id.search_filter_img).performClick()
        sheet.findViewById<Spinner>(R.id.filter_gender)!!.setSelection(2)  // 女
        // The region 杭州 is shorter than the stored city 杭州市. Of the three posts, only 小红's is both
        // 女 and in 杭州市, so one message should remain.
        sheet.findViewById<EditText>(R.id.filter_region)!!.setText("杭州")
        sheet.findViewById<View>(R.id.filter_confirm)!!.performClick()
        JavaSide.waitFor { JavaSide.settle(50); market.messages() == listOf("一起背单词") }
    }

    @Test
    fun theReminderSwitchIsAsLeftOnTheNextVisit() {
        JavaSide.signIn(server, "我")
        // The switch is turned off on one instance of the market, and the check is made on a new
        // one.
        Robolectric.buildActivity(FindFriendListActivity::class.java).setup().get().v<Switch>(R.id.findSupervisionSwitch).isChecked = false
        // Settling lets the new state be stored before the second market is built.
        JavaSide.settle()
        assertFalse(Robolectric.buildActivity(FindFriendListActivity::class.java).setup().get().v<Switch>(R.id.findSupervisionSwitch).isChecked)
    }

    /**
     * A one-pointer event at (1, 1) with down and event time both set to now. It is sent straight
     * to the view, so the button's touch handling sees the press and the release.
     */
    private fun touch(view: View, action: Int) =
        view.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, 1f, 1f, 0))

    /**
     * Registers a 6000 ms duration for the path. The clip length of 6 and the label 6' are checked
     * against it below.
     */
    private fun playable(path: String) = ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), ShadowMediaPlayer.MediaInfo(6000, 0))

    @Test
    @Config(shadows = [StandInMediaRecorder::class])
    fun aPostWithARecordedClipIsPublishedAndPlaysInMyList() {
        JavaSide.signIn(server, "发帖人", "rp_verify_time" to "1700000000", "phone" to "13800000001")
        val market = Robolectric.buildActivity(FindFriendListActivity::class.java).setup().get()
        JavaSide.waitFor { JavaSide.settle(50); market.shown(R.id.findSupervisionBtn).isNotEmpty() }
        market.shown(R.id.findSupervisionBtn).first().performClick()
        sheet.findViewById<EditText>(R.id.planTitle)!!.setText("找个晨读的ZB")
        val recorder = sheet.findViewById<AudioRecorderFrame>(R.id.audioRecorderFrame)!!
        val hold = recorder.v<Button>(R.id.recorderButton)
        // Registered before recording starts, since fileName is the path the recorder writes to.
        playable(recorder.fileName)
        touch(hold, MotionEvent.ACTION_DOWN)
        // The hold is kept until the button's label reaches 录音中5; only then is the button
        // released.
        JavaSide.waitFor { hold.text == "录音中5" }
        touch(hold, MotionEvent.ACTION_UP)
        JavaSide.settle()
        sheet.findViewById<View>(R.id.submitPlan)!!.performClick()
        JavaSide.waitFor { server.table("findFriends").isNotEmpty() }
        val post = server.table("findFriends").values.single()
        assertEquals(listOf("找个晨读的ZB", "6"), listOf(post["message"], post["audio_during"]))
        // The uploaded clip is found in files under the name stored in the post's audio field;
        // single() also asserts there is exactly one such file.
        val clip = server.table("files").values.single { it["filename"] == post["audio"] }["bytes"] as ByteArray
        // The uploaded bytes must equal the local recording byte for byte.
        assertArrayEquals(java.io.File(recorder.fileName).readBytes(), clip)

        // Published, the pager turns to my posts, whose row plays the stored clip.
        fun row() = market.shown(R.id.audioRecorderFrame0).map { it as AudioRecorderFrame }.firstOrNull()
        // Waits until the pager shows my posts, whose row holds the clip frame.
        JavaSide.waitFor { JavaSide.settle(50); row() != null }
        val play = row()!!.v<Button>(R.id.recorderButton)
        assertEquals("开始播放 6'", play.text)
        // The row plays a URL built from the server's baseUrl, attachment/ and the stored name.
        // That URL, not the local file, is what must be registered next.
        assertEquals("${server.baseUrl}attachment/${post["audio"]}", row()!!.fileName)
        playable(row()!!.fileName)
        play.performClick()
        JavaSide.settle()  // prepared off the tap, then started
        // The player is a single instance held by AudioRecorderFrame, not one per row.
        assertTrue(AudioRecorderFrame.player!!.isPlaying)
        play.performClick()  // stops it
    }

    @Test
    fun publishingWantsVerificationAPhoneAndWords() {
        // A user without rp_verify_time or phone, so both publish checks fail at first.
        val (id, token) = JavaSide.user(server, "新人")
        JavaSide.use(id, token)
        val market = Robolectric.buildActivity(FindFriendListActivity::class.java).setup().get()
        JavaSide.waitFor { JavaSide.settle(50); market.shown(R.id.findSupervisionBtn).isNotEmpty() }
        // Each call opens the form again, submits the words and returns the text of the latest
        // dialog's android.R.id.message. It returns null when the latest dialog has no such view.
        fun submit(words: String): String? {
            market.shown(R.id.findSupervisionBtn).first().performClick()
            sheet.findViewById<EditText>(R.id.planTitle)!!.setText(words)
            sheet.findViewById<View>(R.id.submitPlan)!!.performClick()
            return sheet.findViewById<TextView>(android.R.id.message)?.text?.toString()
        }
        assertEquals("还未实名认证,请前往实名认证", submit("找ZB"))
        // The user's row is edited in place on the server, and JavaSide.use is called again before
        // the next submit.
        server.table("users")[id]!!["rp_verify_time"] = "1700000000"
        JavaSide.use(id, token)
        assertEquals("还绑定手机号,请前往绑定", submit("找ZB"))
        server.table("users")[id]!!["phone"] = "13800000003"
        JavaSide.use(id, token)
        // With both checks passed, empty words are refused by a toast rather than a dialog.
        submit("")
        assertEquals("留言不能为空", JavaSide.toast())
        JavaSide.settle()
        // None of the three refusals may store a post.
        assertTrue(server.table("findFriends").isEmpty())
    }
}
