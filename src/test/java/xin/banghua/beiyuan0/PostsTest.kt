package xin.banghua.beiyuan0

import android.content.DialogInterface
import android.content.Intent
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.test.ext.junit.runners.AndroidJUnit4
import cn.valsarex.base_library.JavaSide
import cn.valsarex.base_library.list.InfoList
import cn.valsarex.base_library.list.LuntanList
import cn.valsarex.base_library.utils.CusPullLoadMoreRecyclerView
import cn.valsarex.base_library.utils.OkHttpInstance
import cn.valsarex.base_library.v
import com.alibaba.fastjson.JSON
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import standin.StandInServer
import xin.banghua.beiyuan0.Main4Branch.DouyinActivity
import xin.banghua.beiyuan0.Personage.Someonesluntan1Activity
import xin.banghua.beiyuan0.publish.ApplicantDatingDialog

/** Posts: the feed per category, publishing, and the applicants of a dining post. */
@RunWith(AndroidJUnit4::class)
class PostsTest {
    private lateinit var server: StandInServer

    @Before
    fun setUp() {
        server = JavaSide.start()
    }

    @Test
    fun myPostsOpenAsTheirFeedAndViewsAreCounted() {
        val me = JavaSide.signIn(server, "ann")
        assertEquals("200", info(JavaSide.call("PublishPost", "content" to "第一条", "isAlbum" to "false")).code)
        server.table("posts").values.single()["postpicture"] = "a.png"
        assertEquals("200", info(JavaSide.call("publishShare", "url" to "好文 https://example.com/a")).code)
        val posts = Robolectric.buildActivity(Someonesluntan1Activity::class.java,
            Intent().putExtra("authid", me.toString())).setup().get()
        val list = posts.v<CusPullLoadMoreRecyclerView>(R.id.pullLoadMoreRecyclerView).recyclerView
        JavaSide.waitFor { list.adapter!!.itemCount == 2 }
        JavaSide.settle()
        // Newest first: the share, then the text post.
        assertEquals("分享", list.findViewHolderForAdapterPosition(0)!!.itemView.v<TextView>(R.id.platename).text)
        // A post's picture opens the feed's posts one a page.
        val pictures = list.findViewHolderForAdapterPosition(1)!!.itemView.v<RecyclerView>(R.id.picture_rv)
        assertEquals(1, pictures.adapter!!.itemCount)
        pictures.findViewHolderForAdapterPosition(0)!!.itemView.v<android.view.View>(R.id.picture_img).performClick()
        assertEquals(DouyinActivity::class.java.name, shadowOf(posts).nextStartedActivity.component!!.className)
        val shared = JSON.parseArray(JavaSide.call("getDataPostlistLuntan", "type" to "1", "platename" to "转发", "pageindex" to "1"), LuntanList::class.java)
        assertEquals("https://example.com/a", shared.single().share_url)
        assertEquals("好文", shared.single().share_web)
        // The feed counts a view of each post it shows; one more is counted here.
        val views = server.table("posts")[shared.single().id.toLong()]!!["pv"].toString().toInt()
        JavaSide.await { OkHttpInstance.luntanStatistic("pv", shared.single().id, it) }
        assertEquals((views + 1).toString(), server.table("posts")[shared.single().id.toLong()]!!["pv"])
    }

    @Test
    fun aDiningInvitationNeedsTheCoinsItNames() {
        JavaSide.signIn(server, "bob", "money" to "50")
        val dating = arrayOf("dating_gender" to "女", "dating_property" to "不限", "dating_activity" to "火锅", "dating_time" to "周六", "dating_pay" to "我请客")
        assertEquals("400", info(JavaSide.call("PublishDating", "dating_money" to "80", *dating)).code)
        assertEquals("200", info(JavaSide.call("PublishDating", "dating_money" to "40", *dating)).code)
        val feed = JSON.parseArray(JavaSide.call("getDataPostlistLuntan", "type" to "1", "platename" to "首页", "pageindex" to "1"), LuntanList::class.java)
        assertEquals("约饭", feed.single().platename)
    }

    @Test
    fun choosingOneApplicantTurnsTheOthersDown() {
        val me = JavaSide.signIn(server, "cat")
        JavaSide.call("PublishPlaying", "dating_activity" to "爬山", "dating_money" to "0", "dating_group" to "")
        val post = server.table("posts").values.single()
        val a = JavaSide.user(server, "dan").first
        val b = JavaSide.user(server, "eve").first
        for (uid in listOf(a, b)) {
            val id = server.nextId()
            server.table("applicants")[id] = mutableMapOf("id" to id, "post_id" to post["id"].toString(), "uid" to uid.toString(),
                "authid" to me.toString(), "status" to "应邀活动", "rating" to "0", "evaluation_time" to "0", "audio_during" to "0")
        }
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val dialog = ApplicantDatingDialog(activity)
        dialog.initShow(JSON.parseObject("{\"id\":\"${post["id"]}\"}", LuntanList::class.java))
        val sheet = ShadowDialog.getLatestDialog()
        val list = sheet.findViewById<CusPullLoadMoreRecyclerView>(R.id.pullLoadMoreRecyclerView)!!.recyclerView
        JavaSide.waitFor { list.adapter!!.itemCount == 2 }
        JavaSide.settle()
        list.findViewHolderForAdapterPosition(1)!!.itemView.v<TextView>(R.id.status_btn).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        JavaSide.waitFor { server.table("applicants").values.any { it["status"] == "应邀成功" } }
        assertEquals(mapOf(a.toString() to "已拒绝", b.toString() to "应邀成功"),
            server.table("applicants").values.associate { it["uid"] to it["status"] })
    }

    private fun info(reply: String) = JSON.parseObject(reply, InfoList::class.java)
}
