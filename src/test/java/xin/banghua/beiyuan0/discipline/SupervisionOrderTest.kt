/*
 * Drives the supervision screens under Robolectric against a StandInServer and switches the
 * signed-in account between an owner and a mentor with JavaSide.use. Each user action is checked
 * by polling the server's tables (findSupervisions, supervisionApplies, files) rather than
 * trusting the screens. setUp gives every test a server, granted permissions and both users. The
 * apply helper seeds a mentor-to-owner application in a chosen state. Tests click a button only
 * after its text has loaded and answer dialogs through confirm, so every step waits for the
 * asynchronous reply before the next one runs.
 */
package xin.banghua.beiyuan0.discipline

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.view.children
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.donkingliang.imageselector.ImageSelectorActivity
import com.google.android.material.tabs.TabLayout
import cn.valsarex.base_library.JavaSide
import cn.valsarex.base_library.v
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import standin.StandInServer
import xin.banghua.beiyuan0.Main5Activity
import xin.banghua.beiyuan0.R
import xin.banghua.beiyuan0.discipline.supervision.FindSupervisionListActivity
import xin.banghua.beiyuan0.discipline.supervision.MyAppliedSupervisionListFragment
import xin.banghua.beiyuan0.discipline.supervision.MyPublishedSupervisionListFragment
import xin.banghua.beiyuan0.discipline.supervision.apply.FindSupervisionDetailActivity
import xin.banghua.beiyuan0.discipline.supervision.apply.PlanSupervisionActivity
import xin.banghua.beiyuan0.discipline.supervision.apply.RefundSupervisionActivity

/** The find-supervision market (publish, apply, choose) and the supervision orders (start, finish, refund with a photo). */
@RunWith(AndroidJUnit4::class)
class SupervisionOrderTest {
    private lateinit var server: StandInServer
    /**
     * In each pair, first is the user's id, which is compared with the rows' uid and auth_id;
     * JavaSide.use takes it together with second to sign that user in.
     */
    private lateinit var owner: Pair<Long, String>
    private lateinit var mentor: Pair<Long, String>

    @Before
    fun setUp() {
        // The server is started before the users are made, because JavaSide.user creates them on
        // it; every table check below reads this server.
        server = JavaSide.start()
        shadowOf(JavaSide.app).grantPermissions(*PERMISSIONS)
        owner = JavaSide.user(server, "学生")
        mentor = JavaSide.user(server, "监督人")
    }

    private fun confirm() {
        // This waits until the newest dialog is a showing AlertDialog, so it never clicks an older
        // dialog. It then presses the positive button and settles, so the server's reply is
        // handled before the caller checks any state.
        JavaSide.waitFor { (ShadowDialog.getLatestDialog() as? AlertDialog)?.isShowing == true }
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        JavaSide.settle()
    }
    /**
     * Labels are filled only after the server answers, so this polls with short settles until a
     * Button with that id shows exactly the expected text. Only then does it return the view that
     * text(id, text) picks.
     */
    private fun Activity.button(id: Int, text: String): View {
        JavaSide.waitFor { JavaSide.settle(50); shown(id).any { (it as Button).text == text } }
        return text(id, text)
    }
    /**
     * The supervisionApplies rows are read anew on each call, so waits built on it see the
     * server's updates.
     */
    private fun applies() = server.table("supervisionApplies").values
    /**
     * Seeds one application from the mentor (uid) to the owner (auth_id), worth 10, dated today.
     * It is tied to order, or to 0 when no published order is meant. The application tab test keys
     * its look-ups on the value this returns.
     */
    private fun apply(state: String, order: Long = 0) = server.row("supervisionApplies", "find_supervision_id" to "$order", "uid" to "${mentor.first}",
        "auth_id" to "${owner.first}", "money" to "10", "message" to "我来监督", "date_ymd" to ymd(), "audio" to "", "audio_during" to "0", "state" to state,
        "rating" to "0", "evaluation" to "", "time" to "1700000000")

    @Test
    fun anOrderIsPublishedAppliedForAndItsApplicantChosen() {
        JavaSide.use(owner.first, owner.second)
        val market = Robolectric.buildActivity(FindSupervisionListActivity::class.java).setup().get()
        // Publishing opens a sheet, which is filled with a title and the today option and then
        // submitted.
        market.button(R.id.findSupervisionBtn, "发布").performClick()
        sheet.findViewById<EditText>(R.id.planTitle)!!.setText("监督我每天背单词")
        sheet.findViewById<View>(R.id.radioButton_today)!!.performClick()
        sheet.findViewById<View>(R.id.submitPlan)!!.performClick()
        // The order row appears only after the server has handled the submit. It must be the
        // single row, because no order existed before.
        JavaSide.waitFor { server.table("findSupervisions").isNotEmpty() }
        val order = server.table("findSupervisions").values.single()
        // A new order belongs to the owner, is dated today, and is 进行中 but still 待支付.
        assertEquals(listOf("${owner.first}", "进行中", "待支付", ymd()), listOf("uid", "state", "pay_state", "date_ymd").map { order[it] })
        // After publishing, the market starts a further activity that carries the new order's id
        // as a string extra.
        JavaSide.waitFor { shadowOf(market).nextStartedActivity?.getStringExtra("find_supervision_id") == order["id"].toString() }

        JavaSide.use(mentor.first, mentor.second)
        val other = Robolectric.buildActivity(FindSupervisionListActivity::class.java).setup().get()
        // The mentor sees the order as the first row of the market's first list; waiting on the
        // row's button text covers the list's load.
        val item = row(views(other.window.decorView, R.id.pullLoadMoreRecyclerView).first(), 0)
        JavaSide.waitFor { item.v<Button>(R.id.custom_btn).text == "申请" }
        // The newest dialog is remembered, so the wait below passes only for a new sheet that has
        // the submit button.
        val before = ShadowDialog.getLatestDialog()
        item.v<View>(R.id.custom_btn).performClick()
        JavaSide.waitFor { ShadowDialog.getLatestDialog().let { it != before && it?.findViewById<View>(R.id.submitPlan) != null } }
        sheet.findViewById<EditText>(R.id.planTitle)!!.setText("我来监督你")
        sheet.findViewById<View>(R.id.submitPlan)!!.performClick()
        JavaSide.waitFor { applies().isNotEmpty() }
        // The application runs from the mentor to the owner and starts in 申请中.
        assertEquals(listOf("${mentor.first}", "${owner.first}", "申请中"), listOf("uid", "auth_id", "state").map { applies().single()[it] })

        JavaSide.use(owner.first, owner.second)
        val detail = Robolectric.buildActivity(FindSupervisionDetailActivity::class.java,
            Intent().putExtra("find_supervision_id", order["id"].toString())).setup().get()
        // The applicants have loaded once the mentor's message shows in one of the message views.
        JavaSide.waitFor { JavaSide.settle(50); detail.shown(R.id.message_tv).any { (it as TextView).text == "我来监督你" } }
        detail.v<View>(R.id.select_btn).performClick()
        // After the applicant is selected, the submit button names the count of chosen applicants;
        // clicking it when it reads 1 confirms that choice.
        detail.button(R.id.submit_btn, "确认1位申请人").performClick()
        // Choosing the applicant moves the application to 进行中 on the server before the follow-up
        // dialog is answered.
        JavaSide.waitFor { applies().single()["state"] == "进行中" }
        confirm()  // stop looking
        JavaSide.waitFor { order["state"] == "已取消" }
        detail.button(R.id.finish_btn, "结束ZB(长按联系ta)").performClick()  // before the supervisor started it
        confirm()
        // The server refuses to finish an application its supervisor has not started, and the app
        // shows the refusal as a toast.
        JavaSide.waitFor { ShadowToast.getTextOfLatestToast() == "当前状态不能执行此操作" }
        // The refused finish leaves the application where choosing put it.
        assertEquals("进行中", applies().single()["state"])
    }

    @Test
    fun deletingMyPublishedOrderWaitsForTheConfirmation() {
        // Seeds an order that is already closed to applicants (已取消) and unpaid; its returned id is
        // the key the presence checks use.
        val id = server.row("findSupervisions", "uid" to "${owner.first}", "money" to "10", "message" to "监督我", "audio" to "",
            "audio_during" to "0", "date_ymd" to ymd(), "state" to "已取消", "pay_state" to "待支付", "time" to "1700000000")
        JavaSide.use(owner.first, owner.second)
        val market = Robolectric.buildActivity(FindSupervisionListActivity::class.java).setup().get()
        market.v<TabLayout>(R.id.viewpager_menu).getTabAt(1)!!.select()  // 我的发布
        // The selected tab's page is read only after its fragment is resumed.
        JavaSide.waitFor { JavaSide.settle(50); market.supportFragmentManager.fragments.any { it.isResumed && it is MyPublishedSupervisionListFragment } }
        val page = market.supportFragmentManager.fragments.single { it.isResumed }.requireView()
        val item = row(views(page, R.id.pullLoadMoreRecyclerView).single(), 0)
        // For this closed order, the row's button offers 删除.
        JavaSide.waitFor { item.v<Button>(R.id.custom_btn).text == "删除" }
        item.v<View>(R.id.custom_btn).performClick()
        JavaSide.waitFor { (ShadowDialog.getLatestDialog() as? AlertDialog)?.isShowing == true }
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_NEGATIVE).performClick()
        // A fixed settle is used instead of a wait, because the check is that nothing happens
        // after the negative answer.
        JavaSide.settle(500)
        assertTrue(server.table("findSupervisions").containsKey(id))
        // Clicking again reopens the confirmation, and the positive answer removes the row.
        item.v<View>(R.id.custom_btn).performClick()
        confirm()
        JavaSide.waitFor { !server.table("findSupervisions").containsKey(id) }
    }

    @Test
    fun theMarketsApplicationTabStartsTheOrderAndOpensTheOwnersTasks() {
        // The inner row call seeds an order and passes its id to apply, so id is the application's
        // own key, not the order's.
        val id = apply("进行中", server.row("findSupervisions", "uid" to "${owner.first}", "money" to "10", "message" to "监督我", "audio" to "",
            "audio_during" to "0", "date_ymd" to ymd(), "state" to "已取消", "pay_state" to "待支付", "time" to "1700000000"))
        JavaSide.use(mentor.first, mentor.second)
        val market = Robolectric.buildActivity(FindSupervisionListActivity::class.java).setup().get()
        market.v<TabLayout>(R.id.viewpager_menu).getTabAt(2)!!.select()  // 申请列表
        JavaSide.waitFor { JavaSide.settle(50); market.supportFragmentManager.fragments.any { it.isResumed && it is MyAppliedSupervisionListFragment } }
        val page = market.supportFragmentManager.fragments.single { it.isResumed }.requireView()
        val item = row(views(page, R.id.pullLoadMoreRecyclerView).single(), 0)  // bound as the list shows it
        // For an application in 进行中, the mentor's button offers 开始监督.
        JavaSide.waitFor { item.v<Button>(R.id.custom_btn).text == "开始监督" }
        item.v<View>(R.id.custom_btn).performClick()
        // Starting moves the application to 监督中 on the server, and the same bound row then
        // relabels its button.
        JavaSide.waitFor { server.table("supervisionApplies")[id]!!["state"] == "监督中" }
        assertEquals("查看任务(长按联系ta)", item.v<Button>(R.id.custom_btn).text)
        item.v<View>(R.id.custom_btn).performClick()
        // The view-tasks action starts an activity that gets the owner's id as its uid extra.
        assertEquals("${owner.first}", shadowOf(market).nextStartedActivity.getStringExtra("uid"))
    }

    @Test
    fun theSupervisorStartsTheOwnerFinishesOrAsksARefundWhichTheSupervisorGrants() {
        // Two applications in 进行中 let one be finished while the other is refunded.
        apply("进行中")
        apply("进行中")
        JavaSide.use(mentor.first, mentor.second)
        // Opened with fragment 1, the order screen lists the mentor's two applications, each with
        // a state_btn.
        val mine = Robolectric.buildActivity(SupervisionOrderActivity::class.java, Intent().putExtra("fragment", 1)).setup().get()
        JavaSide.waitFor { JavaSide.settle(50); mine.shown(R.id.state_btn).size == 2 }
        mine.shown(R.id.state_btn).forEach { it.performClick() }  // 开始监督
        JavaSide.waitFor { applies().all { it["state"] == "监督中" } }
        // Clicking a started row's button opens PlanSupervisionActivity with the owner's id.
        mine.text(R.id.state_btn, "查看任务(长按联系ta)").performClick()
        assertEquals("${owner.first}", shadowOf(mine).nextStartedActivity.also {
            assertEquals(PlanSupervisionActivity::class.java.name, it.component!!.className) }.getStringExtra("uid"))

        JavaSide.use(owner.first, owner.second)
        val tab = Robolectric.buildActivity(Main5Activity::class.java).setup().get()
        tab.v<ViewGroup>(R.id.content).children.first { (it as? TextView)?.text == "监督订单" }.performClick()
        // The 监督订单 entry starts an activity without opening it, so the test builds the order
        // screen from the intent that entry started.
        val me = Robolectric.buildActivity(SupervisionOrderActivity::class.java, shadowOf(tab).nextStartedActivity).setup().get()
        JavaSide.waitFor { JavaSide.settle(50); me.shown(R.id.finish_btn).size == 2 }
        me.shown(R.id.finish_btn).first().performClick()
        confirm()
        // Finishing one row and confirming marks exactly one application 已完成.
        JavaSide.waitFor { applies().count { it["state"] == "已完成" } == 1 }
        // The other application, still 监督中, is the refund's target; its id checks the form's extra
        // and the final state.
        val refunding = applies().single { it["state"] == "监督中" }["id"] as Long
        JavaSide.settle()
        // Picks the refund button in the row whose finish button still starts with 完成监督, which is
        // the unfinished application.
        me.shown(R.id.refund_btn).first { (it.parent as View).v<Button>(R.id.finish_btn).text.startsWith("完成监督") }.performClick()
        confirm()
        val form = shadowOf(me).nextStartedActivity
        // Confirming the refund starts the refund form with the application's id as a string
        // extra.
        assertEquals("$refunding", form.getStringExtra("id"))
        val refund = Robolectric.buildActivity(RefundSupervisionActivity::class.java, form).setup().get()
        refund.v<EditText>(R.id.report_reason).setText("没时间了")
        JavaSide.settle()
        // The chosen reason is stored before the typed text, joined by a full-width colon.
        refund.text(R.id.tv_content, "服务不好").performClick()
        refund.v<View>(R.id.add_img).performClick()  // ImageSelector's screen, which asks the system's picker
        val selecting = shadowOf(refund).nextStartedActivityForResult.intent
        val selector = Robolectric.buildActivity(ImageSelectorActivity::class.java, selecting).setup().get().apply { answerPicker("receipt.jpg") }
        // The selector is built from the intent the form started for a result and is answered with
        // a file. Its result code and intent are then delivered back to the form, as the system
        // would.
        shadowOf(refund).receiveResult(selecting, shadowOf(selector).resultCode, shadowOf(selector).resultIntent)
        refund.v<View>(R.id.tv_report_send).performClick()
        // Sending the form moves the application to 退款中.
        JavaSide.waitFor { server.table("supervisionApplies")[refunding]!!["state"] == "退款中" }
        val asked = server.table("supervisionApplies")[refunding]!!
        assertEquals("服务不好：没时间了", asked["refund_reason"])
        // refund_pictures names an uploaded file of 200 bytes, which shows the photo reached the
        // server.
        assertEquals(200, (server.table("files").values.single { it["filename"] == asked["refund_pictures"] }["bytes"] as ByteArray).size)

        JavaSide.use(mentor.first, mentor.second)
        val again = Robolectric.buildActivity(SupervisionOrderActivity::class.java, Intent().putExtra("fragment", 1)).setup().get()
        // In a fresh order screen, the mentor grants the refund once the button reads 同意退款.
        again.button(R.id.state_btn, "同意退款").performClick()
        JavaSide.waitFor { server.table("supervisionApplies")[refunding]!!["state"] == "已退款" }
    }
}
