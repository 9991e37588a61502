/*
 * Declares helpers shared across the discipline tests, and PlanTest, which drives the plan
 * calendar, making plans and plan types, a plan's edit page, the focus timer and the statistics.
 * The helpers find views by id under a window, bind a list's row without layout, read the latest
 * dialog, format day strings and seed rows into the server. Seeded rows get an id from nextId, and
 * that id is also stored in the row under "id". Tests wait on, and check, the live row maps in
 * plans, planTypes, files and concentrations.
 */
package xin.banghua.beiyuan0.discipline

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ListView
import android.widget.Spinner
import android.widget.TextView
import androidx.test.ext.junit.runners.AndroidJUnit4
import cn.valsarex.base_library.JavaSide
import cn.valsarex.base_library.v
import com.github.mikephil.charting.charts.PieChart
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import standin.StandInServer
import xin.banghua.beiyuan0.R
import java.text.SimpleDateFormat
import java.time.Duration
import java.util.Date

/** Shared by the discipline tests: views by id and text in a window, rows in the server's tables. */
internal fun views(root: View, id: Int): List<View> =
    if (root is ViewGroup) (0 until root.childCount).flatMap { views(root.getChildAt(it), id) } + listOfNotNull(root.takeIf { it.id == id })
    else listOfNotNull(root.takeIf { it.id == id })
/**
 * isShown is false for a view that is not VISIBLE, has a hidden ancestor or is not attached to a
 * window. Views on hidden tabs or pages are left out this way.
 */
internal fun Activity.shown(id: Int) = views(window.decorView, id).filter { it.isShown }
/**
 * Returns the first shown view with this id whose text matches exactly, or throws if none does.
 * Every shown view with the id must be a TextView.
 */
internal fun Activity.text(id: Int, text: String) = shown(id).first { (it as TextView).text.toString() == text }
/** Binds row i of a (loaded) list as the list would show it. */
@Suppress("UNCHECKED_CAST")
internal fun row(list: View, i: Int): View {
    val rv = (list as cn.valsarex.base_library.utils.CusPullLoadMoreRecyclerView).recyclerView
    // Waits until the adapter holds item i, so i = 2 needs at least 3 items.
    JavaSide.waitFor { (rv.adapter?.itemCount ?: 0) > i }
    val a = rv.adapter as androidx.recyclerview.widget.RecyclerView.Adapter<androidx.recyclerview.widget.RecyclerView.ViewHolder>
    // A new holder is created and bound outside the RecyclerView's layout, so the returned view is
    // not attached and isShown is false for it. Its children are used directly.
    return a.createViewHolder(rv, a.getItemViewType(i)).also { a.bindViewHolder(it, i) }.itemView
}
internal val PERMISSIONS = arrayOf(android.Manifest.permission.RECORD_AUDIO, android.Manifest.permission.CAMERA,
    android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
/**
 * A getter, evaluated on each use, so it follows whichever dialog opened last. Keep it in a val,
 * as with draw below, to hold on to an earlier dialog.
 */
internal val sheet: Dialog get() = ShadowDialog.getLatestDialog()
/**
 * Adds whole days in milliseconds to now and formats the result in the default time zone; for
 * example, daysFromNow = 1 adds 86400000 ms. The long literal keeps the product from overflowing
 * an Int.
 */
internal fun ymd(daysFromNow: Int = 0): String = SimpleDateFormat("yyyyMMdd").format(Date(System.currentTimeMillis() + daysFromNow * 86400000L))
/**
 * The assigned id goes into the map first, so a field named "id" in fields would replace it in the
 * row while the returned id stays the same.
 */
internal fun StandInServer.row(table: String, vararg fields: Pair<String, Any?>): Long =
    nextId().also { table(table)[it] = mutableMapOf<String, Any?>("id" to it, *fields) }
/**
 * A plan dated today by default, of type 学习, with end_time "0". The checkbox test below treats "0"
 * as not done and any other value as done.
 */
internal fun StandInServer.plan(uid: Long, title: String, day: String = ymd(), type: String = "学习") = row("plans", "uid" to "$uid",
    "supervisor_id" to "0", "type" to type, "title" to title, "description" to "", "pictures" to "", "date_ymd" to day,
    "start_time" to "1700000000", "end_time" to "0", "rating" to "0", "evaluation" to "", "audio" to "", "audio_during" to "0")

/** The plan calendar, making plans and plan types, a plan's page, the focus timer and the statistics. */
@RunWith(AndroidJUnit4::class)
class PlanTest {
    private lateinit var server: StandInServer
    // Set in setUp from signIn; compared as a string against the uid fields.
    private var me = 0L

    @Before
    fun setUp() {
        server = JavaSide.start()
        me = JavaSide.signIn(server, "自律者")
    }

    // Rereads the table each call, so waits see rows added or removed.
    private fun plans() = server.table("plans").values

    @Test
    fun theWeekStripShowsEachDaysTasksAndATaskIsCheckedOff() {
        val today = server.plan(me, "背单词")
        server.plan(me, "跑步", ymd(1))
        val plan = Robolectric.buildActivity(PlanActivity::class.java).setup().get()
        JavaSide.waitFor { plan.shown(R.id.planTitle).isNotEmpty() }
        // Only today's plan shows at first; tomorrow's appears once its day is picked.
        assertEquals(listOf("背单词"), plan.shown(R.id.planTitle).map { (it as TextView).text.toString() })

        plan.shown(R.id.checkBox).single().performClick()
        JavaSide.waitFor { plans().first { it["id"] == today }["end_time"] != "0" }
        plan.shown(R.id.checkBox).single().performClick()
        JavaSide.waitFor { plans().first { it["id"] == today }["end_time"] == "0" }

        // The day cell is found by tomorrow's day of month in pattern "d", with no leading zero
        // (the 5th gives "5").
        plan.text(R.id.day_tv, SimpleDateFormat("d").format(Date(System.currentTimeMillis() + 86400000L))).performClick()
        JavaSide.waitFor { JavaSide.settle(50); plan.shown(R.id.planTitle).any { (it as TextView).text == "跑步" } }
    }

    @Test
    fun aPlanIsMadeWithANewPlanType() {
        val plan = Robolectric.buildActivity(PlanActivity::class.java).setup().get()
        plan.v<View>(R.id.draw_up_a_plan).performClick()
        // Kept because sheet moves on to the naming dialog when the new-type entry is chosen.
        val draw = sheet
        val type = draw.findViewById<Spinner>(R.id.planType)!!
        // Two entries, with the entry that creates a type at index 1.
        JavaSide.waitFor { type.adapter?.count == 2 }
        type.setSelection(1)  // 新建分类+
        // Settling opens the naming dialog, which sheet then returns.
        JavaSide.settle()
        sheet.findViewById<EditText>(R.id.planTypeName)!!.setText("健身")
        sheet.findViewById<View>(R.id.confirmBtn)!!.performClick()
        JavaSide.waitFor { server.table("planTypes").values.any { it["type"] == "健身" && it["uid"] == "$me" } }
        // The draw sheet's spinner switches to the new type once it is saved.
        assertEquals("健身", type.selectedItem)

        draw.findViewById<EditText>(R.id.planTitle)!!.setText("俯卧撑")
        // The tomorrow button makes date_ymd equal ymd(1).
        draw.findViewById<View>(R.id.radioButton_tomorrow)!!.performClick()
        draw.findViewById<View>(R.id.submitPlan)!!.performClick()
        JavaSide.waitFor { plans().isNotEmpty() }
        assertEquals(listOf("$me", "健身", "俯卧撑", ymd(1)), listOf("uid", "type", "title", "date_ymd").map { plans().single()[it] })
        JavaSide.waitFor { plan.shown(R.id.planTitle).any { (it as TextView).text == "俯卧撑" } }
    }

    @Test
    fun aPlansPageSavesItsChangesWithPhotosAndDeletesIt() {
        val id = server.plan(me, "读书")
        // 300 bytes are written so the uploaded file can be matched by its size below.
        val photo = java.io.File(JavaSide.app.cacheDir, "page.jpg").apply { writeBytes(ByteArray(300) { it.toByte() }) }
        val page = Robolectric.buildActivity(PlanEditActivity::class.java, Intent().putExtra("id", "$id")).setup().get()
        JavaSide.waitFor { page.v<EditText>(R.id.planTitle).text.toString() == "读书" }
        page.v<EditText>(R.id.planTitle).setText("读完一章")
        page.v<cn.valsarex.base_library.custom_ui.PictureSelectorFrame>(R.id.pictureSelectorFrame).pictures.add(photo.path)
        page.v<View>(R.id.planSave).performClick()
        // Waits for the saved row's pictures field, which holds the stored file's name read next.
        JavaSide.waitFor { plans().single()["pictures"].toString().isNotEmpty() }
        val saved = plans().single()
        assertEquals("读完一章", saved["title"])
        assertEquals(300, (server.table("files").values.single { it["filename"] == saved["pictures"] }["bytes"] as ByteArray).size)

        // A second page for the same id shows the saved title, which shows the save was read back
        // from the server.
        val again = Robolectric.buildActivity(PlanEditActivity::class.java, Intent().putExtra("id", "$id")).setup().get()
        JavaSide.waitFor { again.v<EditText>(R.id.planTitle).text.toString() == "读完一章" }
        again.v<View>(R.id.planDelete).performClick()
        JavaSide.waitFor { plans().isEmpty() }
    }

    @Test
    fun aFocusSessionOnATaskIsTimedSubmittedAndCountedInTheStatistics() {
        val id = server.plan(me, "背单词")
        val focus = Robolectric.buildActivity(ConcentrationActivity::class.java).setup().get()
        focus.v<View>(R.id.concentrationTitle).performClick()
        // The picker dialog lists my plans for today; the wait holds until the first item is the
        // seeded one.
        JavaSide.waitFor { (ShadowDialog.getLatestDialog() as? android.app.AlertDialog)?.listView?.adapter?.getItem(0) == "背单词" }
        (ShadowDialog.getLatestDialog() as android.app.AlertDialog).getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick()
        JavaSide.settle()
        // The title shows the plan's name followed by " | ".
        assertEquals("背单词 | ", focus.v<TextView>(R.id.concentrationTitle).text.toString())

        focus.v<View>(R.id.countDownTextView).performClick()
        val picker = ShadowDialog.getLatestDialog() as android.app.AlertDialog
        picker.listView.performItemClick(null, 0, 0)  // 1分钟
        picker.getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick()
        JavaSide.settle()
        assertEquals("1:00", focus.v<TextView>(R.id.countDownTextView).text.toString())

        focus.v<View>(R.id.startConcentrate).performClick()
        focus.v<View>(R.id.pauseConcentrate).performClick()  // a pause and resume: still saved when it runs out
        focus.v<View>(R.id.resumeConcentrate).performClick()
        // 61 s, one second past the minute, so the last tick runs and the session is submitted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61))
        // Also waits until the finished session has started the statistics screen.
        JavaSide.waitFor { server.table("concentrations").isNotEmpty() && shadowOf(focus).peekNextStartedActivity() != null }
        val session = server.table("concentrations").values.single()
        assertEquals(listOf("$me", "$id", "背单词", "学习"), listOf("uid", "plan_id", "title", "type").map { session[it] })
        assertEquals("60", session["during"])  // whole: the last tick left a second
        assertEquals(StatisticsActivity::class.java.name, shadowOf(focus).nextStartedActivity.component!!.className)

        // A plan of a second type gives the plan chart two slices, 学习 and 运动.
        server.plan(me, "跑步", type = "运动")
        val stats = Robolectric.buildActivity(StatisticsActivity::class.java).setup().get()
        val plansChart = stats.v<PieChart>(R.id.planPieChart)
        JavaSide.waitFor { plansChart.data?.dataSet?.entries?.size == 2 && stats.v<PieChart>(R.id.concentrationPieChart).data != null }
        assertEquals(setOf("学习", "运动"), plansChart.data.dataSet.entries.map { it.label }.toSet())
        // The 60 s session is shown as 1分钟.
        assertEquals("专注时长：1分钟", stats.v<PieChart>(R.id.concentrationPieChart).description.text)
        JavaSide.waitFor { stats.v<TextView>(R.id.all_concentration).text.isNotEmpty() }
        assertTrue(stats.v<TextView>(R.id.all_concentration).text.endsWith("总时长：1分钟"))
        // Both plans count toward the total, including the one just added.
        assertTrue(stats.v<TextView>(R.id.all_plan).text.startsWith("总任务数：2"))
    }
}
