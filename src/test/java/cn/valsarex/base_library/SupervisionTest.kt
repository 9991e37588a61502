/*
 * Covers the sheet that asks someone to supervise me, the banner that shows such a request, and
 * the voice recorder frame that both embed. Server tables are seeded directly; the sheet's
 * spinners, coupon list and recorder are driven, and the resulting findSupervisions row and
 * uploaded file are compared field by field. No real audio runs: the first test writes the
 * recorder's file by hand, and ShadowMediaPlayer is told each file's length so playback can
 * prepare. JavaSide.settle follows each selection because the coupon list and the player act on
 * posted work.
 */
package cn.valsarex.base_library

import android.Manifest
import android.app.Dialog
import android.os.SystemClock
import android.view.MotionEvent
import android.widget.Button
import android.widget.EditText
import android.widget.RadioGroup
import android.widget.Spinner
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.test.ext.junit.runners.AndroidJUnit4
import cn.valsarex.base_library.audio_recoard.AudioRecorderFrame
import cn.valsarex.base_library.custom_ui.CouponFrameLayout
import cn.valsarex.base_library.custom_ui.FindSupervisionPIPFrame
import cn.valsarex.base_library.list.FindSupervisionList
import cn.valsarex.base_library.supervision.PleaseSuperviseMeDialog
import cn.valsarex.base_library.utils.OkHttpInstance
import com.alibaba.fastjson.JSON
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date

/** Asking someone to supervise me (coupon, voice clip, unpaid order), the banner it makes, recording a clip. */
@RunWith(AndroidJUnit4::class)
class SupervisionTest {
    private val server = JavaSide.start()
    private val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
    private val sheet: Dialog get() = ShadowDialog.getLatestDialog()
    /**
     * Values repeat every 251 bytes, so a byte-for-byte comparison catches a cut or reordered
     * upload.
     */
    private val clip = ByteArray(2000) { (it % 251).toByte() }

    /**
     * Start time 0 makes the coupon already valid; the default end is one day ahead in epoch
     * seconds; prices are stored as text.
     */
    private fun coupon(me: Long, type: String, price: Int, minimum: Int, end: Long = System.currentTimeMillis() / 1000 + 86400): Long {
        val id = server.nextId()
        server.table("coupons")[id] = mutableMapOf("id" to id, "uid" to "$me", "type" to type, "price" to "$price",
            "minimum_price" to "$minimum", "start_time" to "0", "end_time" to "$end")
        return id
    }

    /**
     * Reads the labels the spinner offers, in order.
     */
    private fun items(spinner: Spinner) = (0 until spinner.adapter.count).map { spinner.adapter.getItem(it) }

    /**
     * ShadowMediaPlayer can prepare only a data source it has media info for; this registers the
     * length in ms with no preparation delay.
     */
    private fun playable(path: String, ms: Int) = ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), ShadowMediaPlayer.MediaInfo(ms, 0))

    @Test
    fun aCouponIsPickedAndTheRequestWithItsClipStaysUnpaid() {
        val me = JavaSide.signIn(server, "学生")
        val (mentor, _) = JavaSide.user(server, "监督人")
        // Only this coupon fits the 18-coin plan: the 20-off needs a 50 minimum, 会员券 is the wrong
        // type, and the 9-off expired at epoch second 1.
        val fits = coupon(me, "监督券", 5, 10)
        coupon(me, "监督券", 20, 50)
        coupon(me, "会员券", 8, 0)
        coupon(me, "监督券", 9, 0, end = 1)
        var reply: String? = null
        // The callback is given the sheet's reply text after submitting.
        PleaseSuperviseMeDialog(host).initShow("$mentor", "$me") { reply = it }
        val coupons = sheet.findViewById<CouponFrameLayout>(R.id.couponFrameLayout)!!
        val spinner = coupons.v<Spinner>(R.id.couponSpinner)
        JavaSide.waitFor { spinner.adapter != null }
        JavaSide.settle()
        // The 5-off coupon needs a 10-coin minimum, which 6 does not reach.
        assertEquals(listOf("无优惠券"), items(spinner))  // 6 coins: no coupon applies

        sheet.findViewById<Spinner>(R.id.planType)!!.setSelection(1)  // 18 coins
        JavaSide.waitFor { spinner.adapter.count == 2 }
        JavaSide.settle()
        assertEquals(listOf("5元优惠券", "不使用优惠券"), items(spinner))
        // The first coupon is preselected, so coupon_id starts as its id.
        assertEquals("$fits", coupons.coupon_id)
        spinner.setSelection(1)
        JavaSide.settle()
        // Choosing 不使用优惠券 sets the id to "0".
        assertEquals("0", coupons.coupon_id)
        // The coupon is chosen again so the order below carries it.
        spinner.setSelection(0)
        JavaSide.settle()

        sheet.findViewById<EditText>(R.id.planTitle)!!.setText("每天背五十个单词")
        // Tomorrow is chosen, so date_ymd must be tomorrow's date.
        sheet.findViewById<RadioGroup>(R.id.date_radio)!!.check(R.id.radioButton_tomorrow)
        File(sheet.findViewById<AudioRecorderFrame>(R.id.audioRecorderFrame)!!.fileName).writeBytes(clip)  // what the recorder leaves
        sheet.findViewById<Button>(R.id.submitPlan)!!.performClick()
        JavaSide.waitFor { reply != null }
        // 18 coins less the 5-off coupon leaves 13 to pay.
        assertEquals("已发送监督邀请，待支付13乐园币", reply)
        val order = server.table("findSupervisions").values.single()
        assertEquals(listOf("$me", "$mentor", "18", "13", "$fits", "待支付", "每天背五十个单词"),
            listOf("uid", "target_id", "money", "pay_money", "coupon_id", "state", "message").map { order[it] })
        // date_ymd is tomorrow as yyyyMMdd in the default time zone.
        assertEquals(SimpleDateFormat("yyyyMMdd").format(Date(System.currentTimeMillis() + 86400000)), order["date_ymd"])
        // The order's audio field names the uploaded file, whose bytes must equal the clip.
        assertArrayEquals(clip, server.table("files").values.single { it["filename"] == order["audio"] }["bytes"] as ByteArray)
    }

    @Test
    fun theSupervisionBannerShowsTheRequestAndPlaysItsClip() {
        val me = JavaSide.signIn(server, "学生")
        val (mentor, mentorToken) = JavaSide.user(server, "监督人")
        val file = File(JavaSide.app.cacheDir, "ask.mp3").apply { writeBytes(clip) }
        // JavaSide.await turns the callback call into its result; audio is the name the server
        // gave the upload.
        val audio = JavaSide.await { OkHttpInstance.uploadAudioFile(file.path, it) }
        // The "7" passed here comes back as the length on the play button.
        JavaSide.await { OkHttpInstance.pleaseSuperviseMe("0", "$me", "$mentor", audio, "7", "6", "监督我早起", "20260301", it) }
        val id = server.table("findSupervisions").keys.single()
        // The banner is viewed as the mentor, the person asked.
        JavaSide.use(mentor, mentorToken)

        val banner = FindSupervisionPIPFrame(host)
        banner.initShow(JSON.parseObject(JavaSide.call("getFindSupervisionById", "id" to "$id"), FindSupervisionList::class.java))
        JavaSide.settle()
        // initShow attaches the banner to the window.
        assertTrue(banner.isAttachedToWindow)
        assertEquals("监督我早起", banner.v<TextView>(R.id.message_tv).text)
        assertEquals("学生", banner.v<TextView>(R.id.userNickName).text)
        val player = banner.v<AudioRecorderFrame>(R.id.audioRecorderFrame)
        // The clip's url is the server's attachment path plus the uploaded name.
        assertEquals("${server.baseUrl}attachment/$audio", player.fileName)
        assertArrayEquals(clip, OkHttpClient().newCall(Request.Builder().url(player.fileName).build()).execute().body!!.bytes())
        val button = player.v<Button>(R.id.recorderButton)
        assertEquals("开始播放 7'", button.text)
        // The length must be registered before the tap, or the player could not prepare this url.
        playable(player.fileName, 7000)
        button.performClick()
        assertEquals("停止播放", button.text)
        JavaSide.settle()  // prepared off the tap, then started
        // The player is shared through AudioRecorderFrame.player, so it is read there rather than
        // from this frame.
        assertTrue(AudioRecorderFrame.player!!.isPlaying)
        button.performClick()
        banner.v<android.view.View>(R.id.close_img).performClick()
        JavaSide.settle()
        // The close icon detaches the banner.
        assertFalse(banner.isAttachedToWindow)
        // Viewing and closing the request leaves the order's owner unchanged.
        assertEquals("$me", server.table("findSupervisions")[id]!!["uid"])
    }

    /**
     * Sends one touch at (1, 1) with the current time as both down and event time.
     */
    private fun touch(view: android.view.View, action: Int) =
        view.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, 1f, 1f, 0))

    @Test
    fun aVoiceClipIsRecordedByHoldingAtLeastFiveSecondsThenPlayed() {
        JavaSide.signIn(server, "录音人")
        shadowOf(JavaSide.app).grantPermissions(Manifest.permission.RECORD_AUDIO)
        val frame = AudioRecorderFrame(host, null).also { host.setContentView(it) }
        // With empty arguments the frame starts in recording mode, labelled 长按录音.
        frame.initShow("", "")
        val button = frame.v<Button>(R.id.recorderButton)
        assertEquals("长按录音", button.text)
        touch(button, MotionEvent.ACTION_DOWN)
        touch(button, MotionEvent.ACTION_UP)
        // Releasing at once is refused as too short.
        assertEquals("录音时间太短,最少5秒钟，最多60秒", JavaSide.toast())

        JavaSide.settle(1100)  // the frame starts over
        // The file name is read after the reset, as the next recording goes there.
        val path = frame.fileName
        playable(path, 6000)
        touch(button, MotionEvent.ACTION_DOWN)
        // The label counts held seconds, so 录音中5 means five seconds have passed.
        JavaSide.waitFor { button.text == "录音中5" }
        touch(button, MotionEvent.ACTION_UP)
        JavaSide.settle()
        // The frame reports 6, matching the 6000 ms registered for this file.
        assertEquals(6, frame.duration)
        // Letting go is also a tap on the button: the clip plays back at once; a tap stops it.
        assertEquals("停止播放", button.text)
        button.performClick()
        assertEquals("开始播放", button.text)
        // Stopping playback keeps the same recording file.
        assertEquals(path, frame.fileName)
    }
}
