/*
 * Drives the partner market, a partner's plan page and the study rooms through Robolectric
 * activities against a server started fresh in setUp, and checks the rows the screens write into
 * its tables. Each step first sets the acting user with JavaSide.use or JavaSide.signIn, then
 * builds the activity for that step. Switching users mid-test therefore means calling use again
 * before building the next activity. Waits go through JavaSide.waitFor, often with settle(50)
 * inside the condition, so pending main-looper work runs before each check.
 */
package xin.banghua.beiyuan0.discipline

import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.test.ext.junit.runners.AndroidJUnit4
import cn.valsarex.base_library.JavaSide
import cn.valsarex.base_library.custom_ui.UserInfoLayout
import cn.valsarex.base_library.v
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import standin.StandInServer
import xin.banghua.beiyuan0.Main3Activity
import xin.banghua.beiyuan0.R
import xin.banghua.beiyuan0.discipline.friend.FindFriendDetailActivity
import xin.banghua.beiyuan0.discipline.friend.FindFriendListActivity
import xin.banghua.beiyuan0.discipline.study.StudyRoomListActivity
import xin.banghua.beiyuan0.discipline.study.StudyRoomSeatActivity
import xin.banghua.beiyuan0.discipline.supervision.apply.PlanSupervisionActivity

/** The 找ZB market (publish, apply, choose), the ZB partners' plans, study rooms (a seat, its heartbeat, the members, a session run out). */
@RunWith(AndroidJUnit4::class)
class FindFriendAndStudyTest {
    /**
     * New for every test. Its tables are read back by name, and the row maps it returns are the
     * ones it keeps, so later edits show up in them.
     */
    private lateinit var server: StandInServer
    /**
     * The poster's user id and token. The first test passes both halves to JavaSide.use whenever
     * it switches back to this user.
     */
    private lateinit var poster: Pair<Long, String>

    /**
     * These are the two user fields the publish form checks; without either, publishing is refused
     * (see FindFriendExtrasTest). It returns an array so callers can spread it into
     * JavaSide.user's vararg.
     */
    private fun verified(phone: String) = arrayOf("rp_verify_time" to "1700000000", "phone" to phone)

    @Before
    fun setUp() {
        // The server must exist before any user is created, so the poster is made only after this.
        server = JavaSide.start()
        shadowOf(JavaSide.app).grantPermissions(*PERMISSIONS)
        poster = JavaSide.user(server, "发帖人", *verified("13800000001"))
    }

    @Test
    fun aZbPostIsPublishedAppliedToAndItsApplicantChosen() {
        // The market is opened as the verified poster, so the publish button appears for them.
        JavaSide.use(poster.first, poster.second)
        val market = Robolectric.buildActivity(FindFriendListActivity::class.java).setup().get()
        JavaSide.waitFor { JavaSide.settle(50); market.shown(R.id.findSupervisionBtn).isNotEmpty() }
        // Clicking the button opens the form as the latest dialog, which sheet then reads; reading
        // sheet before the click would reach an older dialog.
        market.shown(R.id.findSupervisionBtn).first().performClick()
        sheet.findViewById<EditText>(R.id.planTitle)!!.setText("找个一起考研的ZB")
        sheet.findViewById<View>(R.id.submitPlan)!!.performClick()
        JavaSide.waitFor { server.table("findFriends").isNotEmpty() }
        // single() also asserts that exactly one post was stored.
        val post = server.table("findFriends").values.single()

        val (applicant, token) = JavaSide.user(server, "申请人", *verified("13800000002"))
        JavaSide.use(applicant, token)
        val other = Robolectric.buildActivity(FindFriendListActivity::class.java).setup().get()
        // Row 0 is the poster's post, bound through row so its views can be read even though it is
        // not laid out on screen.
        val item = row(views(other.window.decorView, R.id.pullLoadMoreRecyclerView).first(), 0)
        assertEquals("找个一起考研的ZB", item.v<TextView>(R.id.message_tv).text.toString())
        // The publish sheet is remembered so the wait below passes only when a different dialog
        // holding the form has opened.
        val before = ShadowDialog.getLatestDialog()
        item.v<View>(R.id.custom_btn).performClick()
        JavaSide.waitFor { ShadowDialog.getLatestDialog().let { it != before && it?.findViewById<View>(R.id.submitPlan) != null } }
        sheet.findViewById<EditText>(R.id.planTitle)!!.setText("我也考研")
        sheet.findViewById<View>(R.id.submitPlan)!!.performClick()
        JavaSide.waitFor { server.table("friendApplies").isNotEmpty() }
        val request = server.table("friendApplies").values.single()
        // The application links applicant (myid) to poster (yourid) for this post. It starts with
        // agree "0"; the post id is a Long, so it is turned into a string to match the stored
        // field.
        assertEquals(listOf("$applicant", "${poster.first}", "ZB", post["id"].toString(), "0"),
            listOf("myid", "yourid", "type", "find_id", "agree").map { request[it] })

        JavaSide.use(poster.first, poster.second)
        // The detail page takes the post id as a string extra, the same form in which it is stored
        // in find_id.
        val detail = Robolectric.buildActivity(FindFriendDetailActivity::class.java, Intent().putExtra("find_friend_id", post["id"].toString())).setup().get()
        JavaSide.waitFor { JavaSide.settle(50); detail.shown(R.id.select_btn).isNotEmpty() && detail.shown(R.id.message_tv).isNotEmpty() }
        detail.v<View>(R.id.select_btn).performClick()
        JavaSide.waitFor { JavaSide.settle(50); detail.shown(R.id.submit_btn).isNotEmpty() }
        detail.v<View>(R.id.submit_btn).performClick()
        // request is the server's own map, so this wait sees agree turn to "1" once the poster
        // chooses the applicant.
        JavaSide.waitFor { request["agree"] == "1" }
    }

    @Test
    fun aZbPartnersPlansOpenReadOnly() {
        val me = JavaSide.signIn(server, "我")
        // An accepted ZB application (agree "1") from poster to me makes the poster one of my
        // partners on the messages tab.
        server.row("friendApplies", "myid" to "${poster.first}", "yourid" to "$me", "type" to "ZB", "agree" to "1")
        // The plan is dated today by default, so the plans page shows it without any day being
        // picked.
        server.plan(poster.first, "早起打卡")
        val host = Robolectric.buildActivity(Main3Activity::class.java).setup().get()
        host.v<View>(R.id.zb_tv).performClick()  // the messages tab's ZB partners
        JavaSide.settle()
        val partner = row(views(host.window.decorView, R.id.pullLoadMoreRecyclerView).first(), 0)
        // Tapping the partner's custom button starts the plans page instead of a chat.
        partner.v<UserInfoLayout>(R.id.userInfoLayout).custom_btn.performClick()
        // nextStartedActivity removes the intent from the queue, and the same intent is then used
        // to build the page.
        val plans = shadowOf(host).nextStartedActivity
        assertEquals(PlanSupervisionActivity::class.java.name, plans.component!!.className)
        // The page is opened for the partner's uid, not mine, which is what makes it the partner's
        // read-only plans.
        assertEquals("${poster.first}", plans.getStringExtra("uid"))
        val page = Robolectric.buildActivity(PlanSupervisionActivity::class.java, plans).setup().get()
        JavaSide.waitFor { JavaSide.settle(50); page.shown(R.id.planTitle).any { (it as TextView).text == "早起打卡" } }
    }

    @Test
    fun aSeatIsTakenKeptByItsHeartbeatAndShownAmongTheMembers() {
        val me = JavaSide.signIn(server, "自习生")
        // The controller is kept, not just the activity, so the list can be paused and resumed
        // below.
        val list = Robolectric.buildActivity(StudyRoomListActivity::class.java).setup()
        val rooms = list.get()
        row(views(rooms.window.decorView, R.id.studyRoomRecyclerView).first(), 0).performClick()
        val open = shadowOf(rooms).nextStartedActivity
        // The first room in the list carries room_id "1".
        assertEquals("1", open.getStringExtra("room_id"))

        val room = Robolectric.buildActivity(StudyRoomSeatActivity::class.java, open).setup().get()
        val seats = views(room.window.decorView, R.id.studySeatRecyclerView).first()
        // The seat at list index 2 is stored as seat_id "3", one above its index.
        row(seats, 2).v<View>(R.id.study_seat_state_img).performClick()
        JavaSide.waitFor { server.table("studySeats").isNotEmpty() }
        val seat = server.table("studySeats").values.single()
        // A newly taken seat starts in the state 休息中.
        assertEquals(listOf("$me", "3", "休息中"), listOf("uid", "seat_id", "state").map { seat[it] })
        // The first heartbeat time; the wait below needs a later one.
        val first = seat["beat"] as Long
        list.pause().resume()  // back on the list, which is asked again: the rows show the new count
        JavaSide.waitFor { JavaSide.settle(50); rooms.shown(R.id.attendance_tv).firstOrNull()?.let { (it as TextView).text.toString() } == "1人" }
        // Waiting up to 9000 ms leaves room for about three heartbeats.
        JavaSide.waitFor(9000) { server.table("studySeats").values.single()["beat"] as Long > first }  // every 3 s

        room.v<View>(R.id.iv_study_member).performClick()
        // The members dialog is read straight away, with no wait, so its list must already be
        // filled when it opens.
        val members = ShadowDialog.getLatestDialog().findViewById<View>(R.id.study_member_recycler)!!
        val member = row(members, 0)
        assertEquals("自习生", member.v<UserInfoLayout>(R.id.member_userinfo).v<TextView>(cn.valsarex.base_library.R.id.userNickName).text.toString())

        room.v<View>(R.id.countDownTextView).performClick()
        (ShadowDialog.getLatestDialog() as android.app.AlertDialog).apply { listView.performItemClick(null, 0, 0) }  // 1分钟
            .getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick()
        // Settling lets the picked minute apply before the session is started.
        JavaSide.settle()
        room.v<View>(R.id.startConcentrate).performClick()
        // Moving the main looper's clock 61 s carries the one-minute countdown past its end.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(61))
        JavaSide.waitFor { server.table("concentrations").isNotEmpty() }
        assertEquals("60", server.table("concentrations").values.single()["during"])  // whole
    }
}
