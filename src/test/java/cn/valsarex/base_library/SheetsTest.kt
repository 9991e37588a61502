/*
 * Exercises four bottom sheets, each opened on a bare AppCompatActivity and found afterwards as
 * Robolectric's latest dialog. Each test seeds server tables directly, drives the sheet's views,
 * then polls the server's tables or the sheet's lists, since requests finish off the test thread.
 * Two tests also call the server directly to show that its own limits hold without the sheet.
 */
package cn.valsarex.base_library

import android.app.Dialog
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.DatePicker
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.test.ext.junit.runners.AndroidJUnit4
import cn.valsarex.base_library.custom_ui.BumengDialog
import cn.valsarex.base_library.custom_ui.DialogDataPeriodPicker
import cn.valsarex.base_library.custom_ui.EvalutePersonDialog
import cn.valsarex.base_library.custom_ui.StickerSearchDialog
import cn.valsarex.base_library.list.Sticker
import cn.valsarex.base_library.utils.CusPullLoadMoreRecyclerView
import cn.valsarex.base_library.utils.OkHttpResponseCallBackObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.shadows.ShadowDialog
import java.time.LocalDate
import java.time.ZoneId

/** The bottom sheets: chat history export, sticker search, tagging a person, the gift lottery. */
@RunWith(AndroidJUnit4::class)
class SheetsTest {
    private val server = JavaSide.start()
    /**
     * A fully set up activity gives the dialogs a window to attach to.
     */
    private val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
    /**
     * Read anew on each use, so it always means whichever dialog was shown last.
     */
    private val sheet: Dialog get() = ShadowDialog.getLatestDialog()
    /**
     * CusPullLoadMoreRecyclerView wraps a RecyclerView; this returns the inner one, whose children
     * are the shown rows.
     */
    private fun rows(id: Int) = sheet.findViewById<CusPullLoadMoreRecyclerView>(id)!!.recyclerView

    @Test
    fun chatHistoryOfTheChosenDaysIsExported() {
        val me = JavaSide.signIn(server, "我")
        val (friend, _) = JavaSide.user(server, "朋友")
        for ((day, text) in listOf(1 to "早", 5 to "晚安", 6 to "太晚")) {
            // Each message is sent at 23:00 local time on 1, 5 or 6 March, stored as epoch seconds
            // in text.
            val time = LocalDate.of(2026, 3, day).atTime(23, 0).atZone(ZoneId.systemDefault()).toEpochSecond()
            val id = server.nextId()
            server.table("chatMessages")[id] = mutableMapOf("id" to id, "from_uid" to "$me",
                "to_uid" to "$friend", "content" to text, "msgTimestamp" to "$time")
        }
        DialogDataPeriodPicker(host).initShow()
        // DatePicker months start at 0, so 2 is March and the range runs from 1 to 5 March.
        sheet.findViewById<DatePicker>(R.id.datePickerStart)!!.updateDate(2026, 2, 1)
        sheet.findViewById<DatePicker>(R.id.datePickerEnd)!!.updateDate(2026, 2, 5)
        sheet.findViewById<Button>(R.id.btn_confirm)!!.performClick()
        assertFalse(sheet.isShowing)
        // Only the messages of the 1st and 5th fall in the range; the 5th's 23:00 message counts,
        // so the end day is taken whole, and the 6th's is left out.
        JavaSide.waitFor { server.table("historyMessages").size == 2 }
        assertEquals(setOf("早", "晚安"), server.table("historyMessages").values.map { it["content"] }.toSet())
    }

    @Test
    fun aStickerFoundByKeywordIsPicked() {
        JavaSide.signIn(server, "我")
        for (name in listOf("猫咪跳舞", "小狗", "猫咪睡觉")) {
            val id = server.nextId()
            server.table("stickers")[id] = mutableMapOf("id" to id, "name" to name, "url" to "${server.baseUrl}s/$name.png")
        }
        var picked: Any? = null
        // Shown twice, as the app's single instance is; a first keyword's answer comes after the second's edit.
        StickerSearchDialog(host).apply { okHttpResponseCallBackObject = OkHttpResponseCallBackObject { picked = it } }.apply { initShow(); initShow() }
        // "小" alone matches one sticker and "猫咪" two, so a late answer for the first keyword would
        // show up as a count of 1.
        sheet.findViewById<EditText>(R.id.search_edit)!!.apply { setText("小"); setText("猫咪") }
        val grid = rows(R.id.pullLoadMoreRecyclerView)
        JavaSide.waitFor { grid.childCount == 2 }
        // Settling after two rows appear gives any late answer time to land before the count is
        // checked.
        JavaSide.settle()
        assertEquals(2, grid.adapter!!.itemCount)
        // Rows follow the seeding order, so child 1 is 猫咪睡觉.
        grid.getChildAt(1).v<View>(R.id.sticker_img).performClick()
        assertEquals("${server.baseUrl}s/猫咪睡觉.png", (picked as Sticker).url)
        assertFalse(sheet.isShowing)
    }

    /**
     * Each id is a tag holder whose check_tag_tv toggles on a tap, so tapping an id again clears
     * it.
     */
    private fun tag(vararg ids: Int) = ids.forEach { sheet.findViewById<View>(it)!!.v<TextView>(R.id.check_tag_tv).performClick() }

    @Test
    fun atMostThreeTagsAreGiven() {
        JavaSide.signIn(server, "评价人")
        val (target, _) = JavaSide.user(server, "被评价")
        EvalutePersonDialog(host).initShow("$target")
        // Four tags are chosen: three positive and one negative.
        tag(R.id.positive_tag1, R.id.positive_tag3, R.id.positive_tag4, R.id.negative_tag1)
        sheet.findViewById<Button>(R.id.confirm_btn)!!.performClick()
        assertEquals("最多选择三项，请取消多余选项", JavaSide.toast())
        // The sheet refuses with a toast and stays open so the choice can be corrected.
        assertTrue(sheet.isShowing)

        // Clearing negative_tag1 leaves the three positive tags.
        tag(R.id.negative_tag1)
        sheet.findViewById<Button>(R.id.confirm_btn)!!.performClick()
        assertFalse(sheet.isShowing)
        JavaSide.waitFor { server.table("personTags").size == 3 }
        // One personTags row is stored per tag; positive_tag1, 3 and 4 are stored as 礼貌, 博学 and
        // 风趣.
        assertEquals(setOf("礼貌", "博学", "风趣"), server.table("personTags").values.map { it["tag"] }.toSet())
        // Nor does the server take a fourth past the sheet.
        assertEquals("""{"code":"400","message":"最多选择三项","extra":""}""",
            JavaSide.call("addPersonTag", "userid" to "$target", "tagString" to "礼貌,涵养,博学,风趣"))
    }

    @Test
    fun theLotteryDrawsForCoinsAndKeepsTheRecord() {
        JavaSide.signIn(server, "抽奖人", "money" to "30")
        for (gift in listOf("玫瑰", "星星")) {
            server.table("gifts")[server.nextId()] = mutableMapOf("gift_name" to gift, "gift_image" to "${server.baseUrl}g/$gift.png")
        }
        BumengDialog(host).initShow()
        // The number selector's first child holds the controls; its third child is the plus,
        // raising the count to two draws.
        val plus = (sheet.findViewById<ViewGroup>(R.id.numSelecteFrameLayout)!!.getChildAt(0) as ViewGroup).getChildAt(2)
        plus.performClick()
        sheet.findViewById<View>(R.id.bumeng_start)!!.performClick()
        val won = sheet.findViewById<RecyclerView>(R.id.won_gifts_rv)!!
        JavaSide.waitFor { won.adapter?.itemCount == 2 }
        // Two draws at ten coins each take the balance from 30 to 10.
        assertEquals("10", server.table("users").values.single()["money"])

        sheet.findViewById<View>(R.id.tv_more)!!.performClick()
        sheet.findViewById<View>(R.id.bumeng_record)!!.performClick()
        val record = rows(R.id.pullLoadMoreRecyclerView)
        JavaSide.waitFor { record.childCount == 2 }
        val names = server.table("bumengRecords").values.map { it["gift_name"] }
        // The record list shows the newest draw first, so its rows are the table's records in
        // reverse order.
        assertEquals(names.reversed(), (0..1).map { record.getChildAt(it).v<TextView>(R.id.gift_name).text })
        // Ten coins left pay for one draw, not for two.
        assertEquals("余额不足", JavaSide.call("startBumeng", "num" to "2"))
        // The refused draw adds no record.
        assertEquals(2, server.table("bumengRecords").size)
    }
}
