package cn.valsarex.base_library

import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.test.ext.junit.runners.AndroidJUnit4
import cn.valsarex.base_library.custom_ui.MoneyListFragment
import cn.valsarex.base_library.custom_ui.MoneyListFrameLayout
import cn.valsarex.base_library.custom_ui.RoomPIPFrame
import cn.valsarex.base_library.custom_ui.UserInfoLayout
import cn.valsarex.base_library.custom_ui.UserInfoLayoutConcision
import cn.valsarex.base_library.custom_ui.UserInfoLayoutMoney
import cn.valsarex.base_library.custom_ui.UserInfoPIPFrame
import cn.valsarex.base_library.list.UserInfoList
import cn.valsarex.base_library.utils.CusPullLoadMoreRecyclerView
import com.alibaba.fastjson.JSON
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** The profile cards, the room's wealth/charm ranking, and the floating room and user banners. */
@RunWith(AndroidJUnit4::class)
class ProfileTest {
    private val server = JavaSide.start()
    private val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
    private val now = System.currentTimeMillis() / 1000

    private fun info(id: Long) = JSON.parseObject(JavaSide.call("getUserAttributes", "uid" to "$id"), UserInfoList::class.java)
    private fun texts(layout: LinearLayout) = (0 until layout.childCount).map { (layout.getChildAt(it) as TextView).text.toString() }

    @Test
    fun theCardsShowTheUserTheirTagsAndMembershipAndFollow() {
        val (member, _) = JavaSide.user(server, "会员", "vip" to "${now + 90 * 86400}", "gender" to "男", "age" to "25", "tag" to "跑步,读书")
        val (other, otherToken) = JavaSide.user(server, "路人")
        JavaSide.use(other, otherToken)
        JavaSide.call("addPersonTag", "userid" to "$member", "tagString" to "礼貌")
        val me = JavaSide.signIn(server, "访客")
        JavaSide.call("addPersonTag", "userid" to "$member", "tagString" to "礼貌,博学")

        val card = UserInfoLayout(host).apply { initShow(info(member)) }
        assertEquals("会员", card.v<TextView>(R.id.userNickName).text)
        assertEquals(listOf("跑步", "读书"), texts(card.v(R.id.tag_layout)))
        JavaSide.waitFor { card.v<LinearLayout>(R.id.evaluate_tag_layout).childCount == 2 }
        assertEquals(listOf("礼貌(2)", "博学(1)"), texts(card.v(R.id.evaluate_tag_layout)))
        // A member's cards carry no grey "not a member" badge; a non-member's do.
        val cards = listOf(card, UserInfoLayoutConcision(host).apply { initShow(info(member)) }, UserInfoLayoutMoney(host).apply { initShow(info(member)) })
        cards.forEach { assertNull(it.javaClass.simpleName, it.v<TextView>(R.id.userVIP).foreground) }
        assertNotNull(UserInfoLayoutConcision(host).apply { initShow(info(other)) }.v<TextView>(R.id.userVIP).foreground)
        assertNotNull(UserInfoLayout(host).apply { initShow(info(other)) }.v<TextView>(R.id.userVIP).foreground)

        card.v<View>(R.id.follow_img).performClick()
        assertEquals("关注成功", JavaSide.toast())
        JavaSide.waitFor { JavaSide.call("getFollowList", "uid" to "$me") == """[{"userId":"$member"}]""" }
    }

    private fun gift(from: Long, to: Long, value: Int, daysAgo: Int = 0) {
        val id = server.nextId()
        server.table("roomGifts")[id] = mutableMapOf("room_id" to "88", "sender" to "$from", "receiver" to "$to", "value" to value,
            "time" to now - daysAgo * 86400 - 60)
    }

    /** The text of a page's own view with that id (the rows below rank three use the same ids). */
    private fun header(page: View, id: Int): String? {
        val rows = page.v<View>(R.id.pullLoadMoreRecyclerView)
        fun find(v: View): TextView? = when {
            v === rows -> null
            v.id == id -> v as TextView
            else -> (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it)) } }
        }
        return find(page)?.text?.toString()
    }

    @Test
    fun theRoomRankingListsTheTopThreeTheRestAndMyRank() {
        val (a, _) = JavaSide.user(server, "甲")
        val (b, _) = JavaSide.user(server, "乙")
        val (c, _) = JavaSide.user(server, "丙")
        val (star, _) = JavaSide.user(server, "主播")
        val me = JavaSide.signIn(server, "我")
        gift(a, star, 100); gift(b, star, 50); gift(me, star, 30); gift(c, me, 10); gift(c, star, 5, daysAgo = 3); gift(b, star, 1000, daysAgo = 9)

        val frame = MoneyListFrameLayout(host).also { host.setContentView(it) }
        frame.initShow("88", host)
        frame.visibility = View.VISIBLE
        val pages = { host.supportFragmentManager.fragments.filterIsInstance<MoneyListFragment>().associateBy { it.requireArguments().getString("param2") } }
        JavaSide.waitFor { pages().size == 2 && pages().values.all { it.view?.let { v -> header(v, R.id.tv_list_num) } == "3" } }
        val day = pages()["1"]!!.requireView()
        val week = pages()["7"]!!.requireView()
        assertEquals(listOf("甲", "乙", "我"), listOf(R.id.one_name, R.id.two_name, R.id.three_name).map { day.v<TextView>(it).text })
        assertEquals("30", header(day, R.id.tv_money))
        val rest = week.v<CusPullLoadMoreRecyclerView>(R.id.pullLoadMoreRecyclerView).recyclerView
        JavaSide.waitFor { rest.childCount == 1 }
        assertEquals(listOf("4", "财富值", "15"), listOf(R.id.tv_list_num, R.id.contribution_name, R.id.tv_money).map { rest.getChildAt(0).v<TextView>(it).text })

        frame.v<View>(R.id.tv_meili).performClick()
        JavaSide.waitFor { day.v<TextView>(R.id.one_name).text == "主播" && header(day, R.id.tv_list_num) == "2" }
        assertEquals(listOf("180", "10"), listOf(day.v<TextView>(R.id.tv_yuanbao_one).text, header(day, R.id.tv_money)))
    }

    @Test
    fun theRoomInviteAndTheUserBannersFloatAndGo() {
        val (inviter, _) = JavaSide.user(server, "房主", "audioroomname" to "夜聊室")
        JavaSide.signIn(server, "听众")
        val room = RoomPIPFrame(host)
        room.initShow("$inviter")
        JavaSide.waitFor { room.isAttachedToWindow }
        assertEquals("夜聊室邀请你", room.v<Button>(R.id.goToRoom).text)
        assertEquals("房主", room.v<TextView>(R.id.userNickName).text)
        shadowOf(host.mainLooper).idleFor(Duration.ofSeconds(5))
        JavaSide.settle()
        assertFalse(room.isAttachedToWindow)

        val user = UserInfoPIPFrame(host).apply { initShow(info(inviter)) }
        JavaSide.settle()
        assertTrue(user.isAttachedToWindow)
        assertEquals("房主", user.v<TextView>(R.id.userNickName).text)
        user.v<View>(R.id.close_img).performClick()
        JavaSide.settle()
        assertFalse(user.isAttachedToWindow)
        assertTrue(UserInfoPIPFrame.isClosed)
    }
}
