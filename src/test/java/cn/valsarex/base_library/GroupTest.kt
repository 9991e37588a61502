package cn.valsarex.base_library

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import androidx.test.core.app.ActivityScenario
import androidx.test.ext.junit.runners.AndroidJUnit4
import cn.valsarex.base_library.list.GeneralGroupList
import cn.valsarex.base_library.utils.CommonUtil
import cn.valsarex.base_library.utils.CusPullLoadMoreRecyclerView
import com.alibaba.fastjson.JSON
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import standin.createGroup

/** A group's notice, its admins, and the applications to own a group and to be an anchor. */
@RunWith(AndroidJUnit4::class)
class GroupTest {
    private val server = JavaSide.start()
    private val util = CommonUtil.getInstance()

    private fun openNotice(group: Long) {
        util.currentGeneralGroupList = JSON.parseObject(JavaSide.call("getGeneralGroupInfo", "group_id" to "group$group"), GeneralGroupList::class.java)
    }

    @Test
    fun theOwnerSetsTheNoticeAMemberOnlyReadsIt() {
        val owner = JavaSide.signIn(server, "群主")
        val group = server.createGroup(owner, "晨跑")
        openNotice(group)
        val scenario = ActivityScenario.launchActivityForResult<GeneralGroupNotificationActivity>(
            Intent(JavaSide.app, GeneralGroupNotificationActivity::class.java))
        scenario.onActivity {
            JavaSide.waitFor { it.v<TextView>(R.id.name_textview).text == "群主" }
            it.v<EditText>(R.id.notification_et).setText("周六六点集合")
            it.v<Button>(R.id.confirm_btn).performClick()
            JavaSide.waitFor { it.isFinishing }
        }
        assertEquals("群公告已更新", JavaSide.toast())
        assertEquals("周六六点集合", scenario.result.resultData.getStringExtra("notification"))
        assertEquals("周六六点集合", server.table("generalGroups")[group]!!["group_notification"])

        JavaSide.signIn(server, "成员")
        openNotice(group)
        ActivityScenario.launch<GeneralGroupNotificationActivity>(Intent(JavaSide.app, GeneralGroupNotificationActivity::class.java)).onActivity {
            assertEquals("周六六点集合", it.v<EditText>(R.id.notification_et).text.toString())
            assertFalse(it.v<EditText>(R.id.notification_et).isEnabled)
            assertEquals(View.GONE, it.v<Button>(R.id.confirm_btn).visibility)
        }
        // Nor can a member set it past the screen.
        assertEquals("403", JSON.parseObject(JavaSide.call("setGeneralGroupNotification", "group_id" to "group$group", "notification" to "x")).getString("code"))
    }

    @Test
    fun theOwnerSeesTheAdminsAndRemovesOne() {
        val owner = JavaSide.signIn(server, "群主")
        val (first, _) = JavaSide.user(server, "管理甲")
        val (second, _) = JavaSide.user(server, "管理乙")
        JavaSide.call("exchangeGroup", "uid" to "$first", "group_uid" to "$owner")
        JavaSide.call("exchangeGroup", "uid" to "$second", "group_uid" to "$owner")
        ActivityScenario.launch<GroupAdminActivity>(Intent(JavaSide.app, GroupAdminActivity::class.java).putExtra("uid", "$owner")).onActivity {
            val list = it.v<CusPullLoadMoreRecyclerView>(R.id.pullLoadMoreRecyclerView).recyclerView
            JavaSide.waitFor { list.childCount == 2 }
            assertEquals("管理甲", list.getChildAt(0).v<TextView>(R.id.userNickName).text)
            list.getChildAt(0).v<Button>(R.id.customBtn).performClick()
            JavaSide.waitFor { list.childCount == 1 }
            assertEquals("管理乙", list.getChildAt(0).v<TextView>(R.id.userNickName).text)
        }
        assertEquals(listOf("$second"), server.table("groupAdmins").values.map { it["uid"] })
    }

    private fun <A : Activity> apply(activity: Class<A>, agreement: Boolean, expect: String) =
        ActivityScenario.launch<A>(Intent(JavaSide.app, activity)).onActivity {
            it.v<CheckBox>(R.id.agreement_check).isChecked = agreement
            it.v<Button>(R.id.apply_btn).performClick()
            JavaSide.waitForToast(expect)
        }

    @Test
    fun aVerifiedUserOfLevelFourAppliesToOwnAGroupAndAsAnchor() {
        JavaSide.signIn(server, "新手")
        apply(GroupOwnerApplyActivity::class.java, true, "请先完成实名认证！！！")
        JavaSide.signIn(server, "未升级", "rp_verify_time" to "1700000000", "vitality" to "500")
        apply(AnchorApplyActivity::class.java, true, "请先提升等级！！！")
        val me = JavaSide.signIn(server, "老手", "rp_verify_time" to "1700000000", "vitality" to "501")
        apply(GroupOwnerApplyActivity::class.java, false, "请先同意群主入驻协议！！！")
        assertTrue(server.table("groupOwnerApplies").isEmpty())

        apply(GroupOwnerApplyActivity::class.java, true, "申请已提交，请等待审核")
        apply(GroupOwnerApplyActivity::class.java, true, "已提交过申请，请等待审核")
        apply(AnchorApplyActivity::class.java, true, "申请已提交，请等待审核")
        for (table in listOf("groupOwnerApplies", "anchorApplies")) {
            assertEquals(listOf("$me" to "待审核"), server.table(table).values.map { it["uid"] to it["state"] })
        }
    }
}
