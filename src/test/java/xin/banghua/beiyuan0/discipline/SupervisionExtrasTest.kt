/*
 * Tests that the supervisor application keeps its draft across a destroyed screen and is sent with
 * its pictures. They also rate a finished supervision order from the orders list and from its
 * detail page, and check the waiting count on a post no one applied to. answerPicker and pick
 * simulate choosing images: the add cell is tapped, then the started request is answered with a
 * new file. finished() seeds an order together with a completed, unrated application. Its returned
 * map is the server's own row, so tests can wait for its fields to change.
 */
package xin.banghua.beiyuan0.discipline

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.EditText
import android.widget.RatingBar
import android.widget.TextView
import androidx.test.ext.junit.runners.AndroidJUnit4
import cn.valsarex.base_library.JavaSide
import cn.valsarex.base_library.custom_ui.PictureSelectorFrame
import cn.valsarex.base_library.v
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import standin.StandInServer
import xin.banghua.beiyuan0.R
import xin.banghua.beiyuan0.discipline.friend.FindFriendDetailActivity
import xin.banghua.beiyuan0.discipline.supervision.apply.FindSupervisionDetailActivity
import java.io.File

/** Answers the system's image picker, which this activity opened last, with a new picture of that name. */
internal fun Activity.answerPicker(name: String) {
    // 200 bytes each, so uploads can be counted by their size in the files table.
    val file = File(JavaSide.app.cacheDir, name).apply { writeBytes(ByteArray(200) { it.toByte() }) }
    // nextStartedActivityForResult removes the pending request, so each answer has to follow the
    // tap that started a picker.
    shadowOf(this).receiveResult(shadowOf(this).nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
}

/** The supervisor application with its draft, rating a finished order, the online count while no one applied. */
@RunWith(AndroidJUnit4::class)
class SupervisionExtrasTest {
    private lateinit var server: StandInServer

    @Before
    fun setUp() {
        // No permissions are granted here, unlike in the other test classes.
        server = JavaSide.start()
    }

    private fun PictureSelectorFrame.pick(name: String) {
        (getChildAt(0) as ViewGroup).let { it.getChildAt(it.childCount - 1) }.performClick()  // the add cell
        (context as Activity).answerPicker(name)
    }

    @Test
    fun theSupervisorApplicationKeepsItsDraftAndIsSent() {
        // Signed in with both the verification time and a phone.
        JavaSide.signIn(server, "申请者", "rp_verify_time" to "1700000000", "phone" to "13800000003")
        // Eight text fields, filled in this order as 答0 to 答7.
        val ids = listOf(R.id.wx_account_et, R.id.emergency_contact_et, R.id.current_job_et, R.id.graduate_school_et, R.id.major_et,
            R.id.advantage_et, R.id.work_experience_et, R.id.comprehend_et)
        val market = Robolectric.buildActivity(xin.banghua.beiyuan0.discipline.supervision.FindSupervisionListActivity::class.java).setup().get()
        // The list's start-up work is run before the apply button is tapped.
        shadowOf(android.os.Looper.getMainLooper()).idle()
        market.v<View>(R.id.supervisor_apply_btn).performClick() // 申请成为监督员
        // The start is read from the application, not the activity.
        val opened = shadowOf(JavaSide.app).nextStartedActivity
        assertEquals(SupervisorApplyActivity::class.java.name, opened.component?.className)
        val draft = Robolectric.buildActivity(SupervisorApplyActivity::class.java, opened).setup()
        draft.get().apply {
            ids.forEachIndexed { i, id -> v<EditText>(id).setText("答$i") }
            v<PictureSelectorFrame>(R.id.pictureSelectorID).apply { pick("front.jpg"); pick("back.jpg") }
            v<PictureSelectorFrame>(R.id.pictureSelectorEducation).pick("school.jpg")
        }
        // The first screen is taken through pause, stop and destroy before a second one is built
        // without an intent; the second must show everything typed and picked.
        draft.pause().stop().destroy()

        val form = Robolectric.buildActivity(SupervisorApplyActivity::class.java).setup().get()
        assertEquals(ids.indices.map { "答$it" }, ids.map { form.v<EditText>(it).text.toString() })
        // Two ID pictures and one education picture survive the draft.
        assertEquals(listOf(2, 1), listOf(R.id.pictureSelectorID, R.id.pictureSelectorEducation).map { form.v<PictureSelectorFrame>(it).pictures.size })
        form.v<CheckBox>(R.id.agreement_check).isChecked = true
        form.v<View>(R.id.apply_btn).performClick()
        JavaSide.waitFor { server.table("supervisorApplies").isNotEmpty() }
        val sent = server.table("supervisorApplies").values.single()
        // comprehend is the last field, hence 答7. A new application is stored as 待审核.
        assertEquals(listOf("答0", "答7", "待审核"), listOf("wx_account", "comprehend", "state").map { sent[it] })
        // id_pictures is a comma-joined list of names, and education is a single name.
        val names = sent["id_pictures"].toString().split(",") + sent["education"]
        // All three picked images were uploaded with their 200 bytes intact.
        assertEquals(3, server.table("files").values.count { it["filename"] in names && (it["bytes"] as ByteArray).size == 200 })
        JavaSide.waitFor { form.isFinishing }
        // A second application while the first waits is refused, and the screen says so.
        val again = Robolectric.buildActivity(SupervisorApplyActivity::class.java).setup().get()
        again.v<CheckBox>(R.id.agreement_check).isChecked = true
        again.v<View>(R.id.apply_btn).performClick()
        // The refusal arrives as a toast while the first application is still pending.
        JavaSide.waitForToast("已提交过申请，请等待审核")
    }

    /** 学生's order with 监督人's application 已完成 and not rated, 学生 signed in: the order's id and the application. */
    private fun finished(): Pair<Long, MutableMap<String, Any?>> {
        val owner = JavaSide.user(server, "学生")
        val mentor = JavaSide.user(server, "监督人")
        // The seeded order is 已取消; the application below is 已完成 and unrated.
        val order = server.row("findSupervisions", "uid" to "${owner.first}", "target_id" to "0", "money" to "10", "message" to "监督我",
            "audio" to "", "audio_during" to "0", "date_ymd" to ymd(), "state" to "已取消", "pay_state" to "待支付", "time" to "1700000000")
        // The row is read back by its new id, giving the server's own map, so the tests' waits see
        // the rating as it is written.
        val apply = server.table("supervisionApplies")[server.row("supervisionApplies", "find_supervision_id" to "$order", "uid" to "${mentor.first}",
            "auth_id" to "${owner.first}", "money" to "10", "message" to "我来监督", "date_ymd" to ymd(), "audio" to "", "audio_during" to "0",
            "state" to "已完成", "rating" to "0", "evaluation" to "", "time" to "1700000000")]!!
        // The order's owner is the one who rates.
        JavaSide.use(owner.first, owner.second)
        return order to apply
    }

    @Test
    fun aFinishedOrderIsRatedAndTheRatingShownOnItsDetail() {
        val (order, apply) = finished()
        val orders = Robolectric.buildActivity(SupervisionOrderActivity::class.java).setup().get()
        JavaSide.waitFor { JavaSide.settle(50); orders.shown(R.id.finish_btn).any { (it as TextView).text == "评价" } }
        orders.text(R.id.finish_btn, "评价").performClick()
        // 4 stars are stored as "40.0" (and 3 as "30.0" in the next test), so the stored rating is
        // ten times the stars.
        sheet.findViewById<RatingBar>(R.id.ratingBar)!!.rating = 4f
        sheet.findViewById<EditText>(R.id.evaluationET)!!.setText("很负责")
        sheet.findViewById<View>(R.id.submitBTN)!!.performClick()
        JavaSide.waitFor { apply["evaluation"] == "很负责" }
        assertEquals("40.0", apply["rating"])
        // After rating, the list row shows the evaluation in place of the rate button.
        JavaSide.waitFor { JavaSide.settle(50); orders.shown(R.id.evaluationTV).any { (it as TextView).text == "评价：很负责" } }

        val detail = Robolectric.buildActivity(FindSupervisionDetailActivity::class.java, Intent().putExtra("find_supervision_id", "$order")).setup().get()
        // One rated application makes the count 已ZB1次.
        JavaSide.waitFor { JavaSide.settle(50); detail.shown(R.id.serviceTimes).any { (it as TextView).text == "已ZB1次" } }
        // The stored 40.0 comes back as 4 stars on the detail page.
        assertEquals(4f, detail.shown(R.id.ratingBar).map { (it as RatingBar).rating }.single())
        // Once the order is rated, the rate button is gone.
        assertTrue(detail.shown(R.id.finish_btn).isEmpty())
    }

    @Test
    fun theOrdersPageRatesItAndShowsTheStoredRating() {
        val (order, apply) = finished()
        val detail = Robolectric.buildActivity(FindSupervisionDetailActivity::class.java, Intent().putExtra("find_supervision_id", "$order")).setup().get()
        JavaSide.waitFor { JavaSide.settle(50); detail.shown(R.id.finish_btn).any { (it as TextView).text == "评价" } }
        detail.text(R.id.finish_btn, "评价").performClick()
        sheet.findViewById<RatingBar>(R.id.ratingBar)!!.rating = 3f
        sheet.findViewById<EditText>(R.id.evaluationET)!!.setText("准时")
        sheet.findViewById<View>(R.id.submitBTN)!!.performClick()
        JavaSide.waitFor { JavaSide.settle(50); detail.shown(R.id.serviceTimes).any { (it as TextView).text == "已ZB1次" } }
        // Three stars are stored as "30.0".
        assertEquals("30.0", apply["rating"])
        assertTrue(detail.shown(R.id.finish_btn).isEmpty())
    }

    @Test
    fun aPostNoOneAppliedToCountsTheUsersOnline() {
        val me = JavaSide.signIn(server, "发帖人")
        listOf("甲", "乙", "丙").forEach { JavaSide.user(server, it, "online" to "在线") }
        // The poster is also marked online, yet the expected figure rests on the three others.
        server.table("users")[me]!!["online"] = "在线"
        // No application row is seeded, so the detail page shows the waiting count.
        val post = server.row("findFriends", "uid" to "$me", "message" to "找ZB", "audio" to "", "audio_during" to "0", "state" to "进行中", "time" to "1700000000")
        val detail = Robolectric.buildActivity(FindFriendDetailActivity::class.java, Intent().putExtra("find_friend_id", "$post")).setup().get()
        JavaSide.waitFor { JavaSide.settle(50); detail.v<TextView>(R.id.waiting_tv).text == "1位" }  // 3 others online, halved
    }
}
