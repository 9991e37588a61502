/*
 * Tests owner-only group screens and two standalone screens. A group setup goes through
 * JavaSide.call, then the code loads the group's JSON into CommonUtil's current group, which the
 * management Activities read because they are built without an Intent. pick completes a user
 * selection that an Activity has just started: it ticks a row, confirms and hands the picker's
 * result back by hand. confirm then presses the dialog's positive button. The first test runs as
 * Me until the transfer and then switches to Amy.
 */
package xin.banghua.beiyuan0.Main3Branch

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.CheckBox
import androidx.recyclerview.widget.RecyclerView
import androidx.test.ext.junit.runners.AndroidJUnit4
import cn.valsarex.base_library.JavaSide
import cn.valsarex.base_library.list.GeneralGroupList
import cn.valsarex.base_library.utils.CommonUtil
import cn.valsarex.base_library.utils.CusPullLoadMoreRecyclerView
import cn.valsarex.base_library.v
import com.alibaba.fastjson.JSON
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.drawee.view.SimpleDraweeView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import standin.createGroup
import xin.banghua.beiyuan0.R
import xin.banghua.beiyuan0.chat.VideoChatViewActivity
import xin.banghua.beiyuan0.custom_ui.FrescoActivity
import xin.banghua.beiyuan0.custom_ui.SelectUserActivity

/** The group owner's screens (transfer, managers, dismiss), the video-call screen and the Fresco image screen. */
@RunWith(AndroidJUnit4::class)
class GroupOwnerTest {
    /**
     * JUnit makes a new instance for each test, so each test starts its own server through this
     * initializer.
     */
    private val server = JavaSide.start()

    /** Picks member row i in the user picker the activity started, and hands the pick back. */
    @Suppress("UNCHECKED_CAST")
    private fun pick(from: Activity, i: Int) {
        // Takes and removes the Intent that from started, so call this only after clicking the
        // button that opens the picker.
        val picker = Robolectric.buildActivity(SelectUserActivity::class.java, shadowOf(from).nextStartedActivity).setup().get()
        val rv: RecyclerView = picker.v<CusPullLoadMoreRecyclerView>(R.id.pullLoadMoreRecyclerView).recyclerView
        // Waits for the picker's list to load past index i.
        JavaSide.waitFor { (rv.adapter?.itemCount ?: 0) > i }
        val a = rv.adapter as RecyclerView.Adapter<RecyclerView.ViewHolder>
        // The row is bound outside layout, and clicking its CheckBox selects that user.
        a.createViewHolder(rv, a.getItemViewType(i)).also { a.bindViewHolder(it, i) }.itemView.v<CheckBox>(R.id.radioButton).performClick()
        picker.v<View>(R.id.confirm_btn).performClick()
        // The result must be delivered by hand, because Robolectric does not pass a finished
        // Activity's result back.
        shadowOf(from).receiveResult(Intent(JavaSide.app, SelectUserActivity::class.java), Activity.RESULT_OK, shadowOf(picker).resultIntent)
    }

    /** 确定 on the confirm dialog. */
    private fun confirm() = ShadowDialog.getLatestDialog().findViewById<View>(android.R.id.button1)!!.performClick()

    @Test
    fun theOwnerAddsAManagerTransfersTheGroupAndTheNewOwnerDismissesIt() {
        val me = JavaSide.signIn(server, "Me")
        val amy = JavaSide.user(server, "Amy")
        val g = server.createGroup(me, "群")
        JavaSide.call("joinGeneralGroup", "group_id" to "group$g", "uids" to "${amy.first}")
        // The manager and management screens below read the group from this singleton, so it must
        // be set before they are built.
        CommonUtil.getInstance().currentGeneralGroupList =
            JSON.parseObject(JavaSide.call("getGeneralGroupInfo", "group_id" to "group$g"), GeneralGroupList::class.java)
        val managers = Robolectric.buildActivity(GeneralGroupManagerActivity::class.java).setup().get()
        managers.v<View>(R.id.add_manager).performClick()
        // Amy is the only member besides the owner, so row 0 is Amy.
        pick(managers, 0) // Amy (the picker sorts by letter)
        // manager_one becomes visible once the first manager has been saved.
        JavaSide.waitFor { managers.v<View>(R.id.manager_one).visibility == View.VISIBLE }
        assertEquals("${amy.first}", server.table("generalGroups")[g]!!["group_manager"])

        val management = Robolectric.buildActivity(GeneralGroupManagementActivity::class.java).setup().get()
        management.v<View>(R.id.transfer_group).performClick()
        // Row 0 is again Amy, now chosen as the new owner, and confirm answers the dialog that
        // follows.
        pick(management, 0)
        confirm()
        JavaSide.waitFor { management.isFinishing }
        assertEquals("${amy.first}", server.table("generalGroups")[g]!!["group_uid"])

        // From here on the app acts as Amy, the new owner, who may dismiss the group.
        JavaSide.use(amy.first, amy.second)
        val mine = Robolectric.buildActivity(GeneralGroupManagementActivity::class.java).setup().get()
        mine.v<View>(R.id.dismiss_btn).performClick()
        confirm()
        JavaSide.waitFor { mine.isFinishing }
        // Dismissal removes the group's row from the table.
        assertTrue(g !in server.table("generalGroups"))
    }

    @Test
    fun theVideoCallScreenAndTheFrescoScreenOpen() {
        // Signed in first, because the video screen is expected to stay open only for a signed-in
        // user.
        JavaSide.signIn(server, "Me")
        assertTrue(!Robolectric.buildActivity(VideoChatViewActivity::class.java).setup().get().isFinishing)
        // Fresco must be initialized before a SimpleDraweeView is inflated.
        Fresco.initialize(JavaSide.app)
        val fresco = Robolectric.buildActivity(FrescoActivity::class.java).setup().get()
        assertTrue(fresco.v<SimpleDraweeView>(R.id.my_image_view).hasController())
    }
}
