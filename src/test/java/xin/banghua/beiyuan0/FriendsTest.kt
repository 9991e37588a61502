/*
 * Drives the messages tab's Android Activities against an in-process server that setUp starts
 * fresh and signs Me into. Tests seed rows straight into server.table(...) maps or call endpoints
 * through JavaSide.call, build Activities with Robolectric and click their views. They then check
 * either the next Intent the application started or the rows the server now holds. row binds one
 * list item through the adapter, started takes the next started Intent and checks its class, and
 * friendRequest writes a friendApplies row. Ids are Longs but rows store them as strings, so
 * comparisons use "$id". JavaSide.use switches the acting user where a member's view is checked
 * after the owner's.
 */
package xin.banghua.beiyuan0

import android.app.Activity
import android.content.Intent
import android.graphics.Rect
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ListView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import androidx.test.ext.junit.runners.AndroidJUnit4
import cn.valsarex.base_library.GeneralGroupNotificationActivity
import cn.valsarex.base_library.JavaSide
import cn.valsarex.base_library.custom_ui.UserInfoLayout
import cn.valsarex.base_library.list.GeneralGroupList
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
import standin.createGroup
import xin.banghua.beiyuan0.Conversation.HistoryConversationActivity
import xin.banghua.beiyuan0.Main2Branch.AddFriend
import xin.banghua.beiyuan0.Main2Branch.BlackListActivity
import xin.banghua.beiyuan0.Main3Branch.AllGeneralGroupMembersActivity
import xin.banghua.beiyuan0.Main3Branch.GeneralGroupManagementActivity
import xin.banghua.beiyuan0.custom_ui.SelectUserActivity
import xin.banghua.beiyuan0.custom_ui.report.ReportActivity
import xin.banghua.beiyuan0.custom_ui.report.ReportCauseActivity
import xin.banghua.jd_chat.ui.ChatMainActivity
import xin.banghua.jd_relationship.ui.RelationshipMainActivity

/** The messages tab's Java side: friends, groups, new-friend requests, past conversations, reports, the block list. */
@RunWith(AndroidJUnit4::class)
class FriendsTest {
    /**
     * Started again in setUp before every test, so no test sees another's rows.
     */
    private lateinit var server: StandInServer
    /**
     * The signed-in user's id, used as the 'me' side of the seeded requests, follows and groups.
     */
    private var me = 0L

    @Before
    fun setUp() {
        server = JavaSide.start()
        // Signs in after the server starts, so screens built later act as this user.
        me = JavaSide.signIn(server, "Me")
    }

    /**
     * Adds a request from from to to under a fresh id and returns that id, because also hands back
     * it after storing the row. agree "0" leaves the request pending and "1" stores it as already
     * accepted. All values are strings, as the server's rows keep them.
     */
    private fun friendRequest(from: Long, to: Long, agree: String = "0") =
        server.table("friendApplies").let { t -> server.nextId().also { t[it] = mutableMapOf("id" to it, "myid" to from.toString(),
            "yourid" to to.toString(), "type" to "好友", "agree" to agree, "yourleavewords" to "你好", "audio_during_friend" to "0") } }

    /**
     * setup() runs the Activity through create, start, resume and visible, so its views are
     * inflated and its click listeners set.
     */
    private fun tab(): Activity = Robolectric.buildActivity(Main3Activity::class.java).setup().get()

    /** Binds row i of a (loaded) list as the list would show it. */
    @Suppress("UNCHECKED_CAST")
    private fun row(list: CusPullLoadMoreRecyclerView, i: Int): View {
        // The adapter loads asynchronously, so the test waits until it holds more than i items,
        // which makes index i valid.
        JavaSide.waitFor { (list.recyclerView.adapter?.itemCount ?: 0) > i }
        val rv: RecyclerView = list.recyclerView
        val a = rv.adapter as RecyclerView.Adapter<RecyclerView.ViewHolder>
        // The holder is created and bound directly instead of through the RecyclerView's layout,
        // so a row is reachable even when Robolectric never lays it out. The returned view is
        // detached, but its bound click listeners still run.
        return a.createViewHolder(rv, a.getItemViewType(i)).also { a.bindViewHolder(it, i) }.itemView
    }

    private fun started(cls: Class<*>): Intent {
        var intent: Intent? = null
        // nextStartedActivity removes the Intent from the application's queue, so each call sees
        // the next start and not one already checked.
        JavaSide.waitFor { shadowOf(JavaSide.app).nextStartedActivity?.also { intent = it } != null }
        // Fails if the next start was any other Activity.
        assertEquals(cls.name, intent!!.component!!.className)
        return intent!!
    }

    @Test
    fun friendsListOpensAChatWithAFriend() {
        val bo = JavaSide.user(server, "Bo").first
        friendRequest(bo, me, agree = "1")
        // Bo is a friend through an accepted request and Cy through mutual follows, and the list
        // must show both.
        val cy = JavaSide.user(server, "Cy").first  // a friend by following each other
        // One follows row each way, me to Cy and Cy to me.
        listOf(me to cy, cy to me).forEach { (a, b) -> server.nextId().let { k -> server.table("follows")[k] = mutableMapOf("id" to k, "uid" to "$a", "follow_uid" to "$b") } }
        val main3 = tab()
        main3.v<View>(R.id.friends_tv).performClick()
        JavaSide.settle()
        val letters = main3.v<View>(R.id.sideBar)
        // getGlobalVisibleRect returns false when no part of the view is on screen.
        assertTrue(letters.height > 0 && letters.getGlobalVisibleRect(Rect()))  // the letter bar shows over the list
        val list = main3.v<CusPullLoadMoreRecyclerView>(R.id.pullLoadMoreRecyclerView)
        JavaSide.waitFor { list.recyclerView.adapter?.itemCount == 2 }
        // Row 1 is expected to be Cy, after Bo in row 0.
        row(list, 1).v<View>(cn.valsarex.base_library.R.id.userinfoLayout).performClick()
        // -1 is the default, so a missing partner id fails the comparison.
        assertEquals(cy, started(ChatMainActivity::class.java).getLongExtra(ChatMainActivity.KEY_PARTNER_USER_ID, -1))
    }

    @Test
    fun myGroupsOpenTheGroupsChatRoom() {
        val owner = JavaSide.user(server, "Owner").first
        // Me is not the owner, so the group shows under my groups only because of the next line's
        // membership.
        val g = server.createGroup(owner, "读书会")
        // Members are kept as a mutable list of id strings in the group row, so appending me adds
        // the membership without any endpoint.
        @Suppress("UNCHECKED_CAST")
        (server.table("generalGroups")[g]!!["members"] as MutableList<String>) += me.toString()
        val main3 = tab()
        main3.v<View>(R.id.groups_tv).performClick()
        JavaSide.settle()
        row(main3.v(R.id.pullLoadMoreRecyclerView), 0).performClick()
        // The chat room id is the bare group id, without the group prefix that the join call uses.
        assertEquals("$g", started(ChatMainActivity::class.java).getStringExtra(ChatMainActivity.KEY_ROOM_ID))
    }

    @Test
    fun aGroupPressedLongOffersItsNoticeAndCodeAndTheOwnerItsManagement() {
        // A pair of user id and token, which JavaSide.use takes later to act as Amy.
        val amy = JavaSide.user(server, "Amy")
        val g = server.createGroup(me, "读书会")
        // Endpoints differ in the group id form: this one takes group followed by the id, while
        // the manager and transfer calls in other tests take the bare id.
        JavaSide.call("joinGeneralGroup", "group_id" to "group$g", "uids" to "${amy.first}")
        // Builds a new tab each time, so the menu reflects whoever is signed in at the moment.
        fun menu(): ListView {
            val main3 = tab()
            main3.v<View>(R.id.groups_tv).performClick()
            JavaSide.settle()
            row(main3.v(R.id.pullLoadMoreRecyclerView), 0).performLongClick()
            // The long press shows the menu as a dialog, which may appear only after a delay.
            JavaSide.waitFor { ShadowDialog.getLatestDialog()?.isShowing == true }
            return (ShadowDialog.getLatestDialog() as AlertDialog).listView
        }
        // Position 2, the owner's third item, opens group management, and the long press stores
        // the pressed group in CommonUtil.
        menu().performItemClick(null, 2, 2)
        started(GeneralGroupManagementActivity::class.java)
        assertEquals("$me", CommonUtil.getInstance().currentGeneralGroupList.group_uid)
        JavaSide.use(amy.first, amy.second)
        // Clears the group left over from the owner's run, so the group_id checked below must come
        // from Amy's long press.
        CommonUtil.getInstance().currentGeneralGroupList = GeneralGroupList()
        val notice = menu()
        assertEquals(2, notice.count)  // 群公告, 群二维码: a member has no 群管理
        // Position 0 is the group notice.
        notice.performItemClick(null, 0, 0)
        started(GeneralGroupNotificationActivity::class.java)
        assertEquals("$g", CommonUtil.getInstance().currentGeneralGroupList.group_id)
    }

    @Test
    fun newFriendRequestIsAgreedAndRepliedTo() {
        val bo = JavaSide.user(server, "Bo").first
        val req = friendRequest(bo, me)
        // The new-friend entry starts AddFriend, which is then built from that same Intent so it
        // gets its extras.
        tab().v<View>(R.id.new_friend_tv).performClick()
        val add = Robolectric.buildActivity(AddFriend::class.java, started(AddFriend::class.java)).setup().get()
        // The row's custom button agrees to the pending request.
        row(add.v(R.id.newfriend_RecyclerView), 0).v<UserInfoLayout>(R.id.userInfoLayout).custom_btn.performClick()
        // The server row turning to agree 1 shows that the click reached the endpoint.
        JavaSide.waitFor { server.table("friendApplies")[req]!!["agree"] == "1" }
        JavaSide.settle()
        // The row is bound again after the reload, so its button now reads 已加.
        assertEquals("已加", row(add.v(R.id.newfriend_RecyclerView), 0).v<UserInfoLayout>(R.id.userInfoLayout).custom_btn.text.toString())
        // The reply is checked as raw JSON text for the saved leave word.
        assertEquals(true, JavaSide.call("addFriendLeaveWord", "id" to "$req", "leave_word" to "你好呀").contains("\"leave_word\":\"你好呀\""))
        // Now friends: the friend list has Bo.
        assertEquals(true, JavaSide.call("getAddFriend", "type" to "好友").contains("\"id\":\"$bo\""))
    }

    @Test
    fun groupOwnerTransfersSetsManagersAndDismisses() {
        val a = JavaSide.user(server, "A").first
        val b = JavaSide.user(server, "B").first
        val g = server.createGroup(me, "群")
        // Adds both users in one call as a comma-separated id list.
        JavaSide.call("joinGeneralGroup", "group_id" to "group$g", "uids" to "$a,$b")
        assertEquals(true, JavaSide.call("getGeneralGroupMembersAll", "group_id" to "group$g").contains("\"id\":\"$b\""))
        // The reply text must contain 200.
        assertEquals(true, JavaSide.call("addGeneralGroupManager", "group_id" to "$g", "managersString" to "$a,$b").contains("200"))
        // Managers are stored as one comma-separated string, in the order given.
        assertEquals("$a,$b", server.table("generalGroups")[g]!!["group_manager"])
        JavaSide.call("transferGroup", "group_id" to "$g", "userid" to "$a")
        assertEquals("$a", server.table("generalGroups")[g]!!["group_uid"])
        // After the transfer Me is no longer the owner, so dismissal is refused with a reply
        // containing 403.
        assertEquals(true, JavaSide.call("dismissGeneralGroup", "group_id" to "group$g").contains("403"))
    }

    @Test
    fun groupMembersAddFriendsThroughThePicker() {
        // Amy's token is kept so the second half can act as her.
        val (a, amyToken) = JavaSide.user(server, "Amy")
        val bo = JavaSide.user(server, "Bo").first
        // Makes Bo Me's friend, so Bo is the first friend the picker lists for Me.
        friendRequest(me, bo, agree = "1")
        val g = server.createGroup(me, "群")
        JavaSide.call("joinGeneralGroup", "group_id" to "group$g", "uids" to "$a")
        /** The members screen's add button, the picker's first friend ticked and confirmed; the screen gets the result. */
        fun addFirstFriend() = Robolectric.buildActivity(AllGeneralGroupMembersActivity::class.java,
            Intent(JavaSide.app, AllGeneralGroupMembersActivity::class.java).putExtra("group_id", "group$g")).setup().get().also { members ->
            row(members.v(R.id.pullLoadMoreRecyclerView), 1)
            // Binding row 1 first waits until both members, Me and Amy, have loaded before the add
            // button is pressed.
            members.v<View>(R.id.confirm_btn).performClick()
            val picker = Robolectric.buildActivity(SelectUserActivity::class.java, started(SelectUserActivity::class.java)).setup().get()
            row(picker.v(R.id.pullLoadMoreRecyclerView), 0).v<CheckBox>(R.id.radioButton).performClick()
            picker.v<View>(R.id.confirm_btn).performClick()
            // Robolectric does not deliver results between Activities itself, so the picker's
            // result Intent is handed to the members screen by hand.
            shadowOf(members).receiveResult(Intent(JavaSide.app, SelectUserActivity::class.java), Activity.RESULT_OK, shadowOf(picker).resultIntent)
        }
        val members = addFirstFriend()
        // The members screen finishes once the add succeeds.
        JavaSide.waitFor { members.isFinishing }
        // New members are appended to the end of the list.
        assertEquals(listOf("$me", "$a", "$bo"), server.table("generalGroups")[g]!!["members"])

        // A plain member may not add people: the server's refusal is what the screen says.
        val carl = JavaSide.user(server, "Carl").first
        // Carl becomes Amy's friend, so the picker shows Carl when Amy is the user.
        friendRequest(a, carl, agree = "1")
        JavaSide.use(a, amyToken)
        addFirstFriend()
        JavaSide.waitForToast("只有群主和管理员可以拉人进群")
    }

    @Test
    fun pastConversationOpensAChat() {
        val bo = JavaSide.user(server, "Bo").first
        // The row names Bo as from_uid, so the conversation's partner is Bo.
        server.table("historyMessages")[server.nextId()] = mutableMapOf("uid" to "$me", "from_uid" to "$bo", "to_uid" to "$me",
            "content" to "在吗", "msgTimestamp" to "1700000000")
        tab().v<View>(R.id.history_tv).performClick()
        val history = Robolectric.buildActivity(HistoryConversationActivity::class.java, started(HistoryConversationActivity::class.java)).setup().get()
        row(history.v(R.id.pullLoadMoreRecyclerView), 0).v<View>(R.id.start_chat_img).performClick()
        // The chat opens with the other side of the conversation, not the viewer.
        assertEquals(bo, started(ChatMainActivity::class.java).getLongExtra(ChatMainActivity.KEY_PARTNER_USER_ID, -1))
    }

    @Test
    fun reportsAUserWithACause() {
        val bo = JavaSide.user(server, "Bo").first
        // The reported user's id arrives as the uid extra.
        val causes = Robolectric.buildActivity(ReportCauseActivity::class.java, Intent(JavaSide.app, ReportCauseActivity::class.java).putExtra("uid", "$bo")).setup().get()
        val rv = causes.v<RecyclerView>(R.id.rlv_report_cause)
        JavaSide.settle()
        // Counts the laid-out children, so all six causes must fit on screen at once.
        assertEquals(6, rv.childCount)  // every cause shows, each row as tall as its words
        // Child 2 is the cause stored as 广告营销 in the assertion below.
        rv.getChildAt(2).performClick()
        val report = Robolectric.buildActivity(ReportActivity::class.java, started(ReportActivity::class.java)).setup().get()
        report.v<EditText>(R.id.report_et).setText("发广告")
        report.v<View>(R.id.submit_btn).performClick()
        JavaSide.waitFor { server.table("userReports").isNotEmpty() }
        // single fails unless exactly one report row exists.
        assertEquals(listOf("$bo", "广告营销", "发广告"), server.table("userReports").values.single().let { listOf(it["uid"], it["type"], it["content"]) })
        JavaSide.waitForToast("举报成功")
        // The server's refusal is shown and the form stays.
        ReportCauseActivity.uid = "0"
        val refused = Robolectric.buildActivity(ReportActivity::class.java).setup().get()
        refused.v<View>(R.id.submit_btn).performClick()
        JavaSide.waitForToast("用户不存在")
        // The refusal is shown as a toast and the screen stays open.
        assertFalse(refused.isFinishing)
    }

    @Test
    fun blackListOpensTheBlockList() {
        // The block list screen only forwards: building it is enough to start
        // RelationshipMainActivity.
        Robolectric.buildActivity(BlackListActivity::class.java).setup()
        // The current user's id must travel in the Intent; -1 is the default when it is missing.
        assertEquals(me, started(RelationshipMainActivity::class.java).getLongExtra(RelationshipMainActivity.KEY_CURRENT_USER_ID, -1))
    }
}
