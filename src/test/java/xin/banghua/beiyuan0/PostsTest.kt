/*
 * Exercises posts end to end under Robolectric: JavaSide.call sends requests straight to the
 * StandInServer, while activities and dialogs are driven as a user drives them. A fresh server
 * starts before each test. Most tests sign in, publish, then write extra fields such as pictures,
 * videos or applicants directly into the server's tables before opening a screen. Helpers open the
 * 发布 menu from a Main4Activity, find applicant rows in the latest dialog and read posts in id
 * order. Tests that change the CommonUtil singleton's filters or censor flag put them back in
 * finally, so a failing assertion cannot leave them changed.
 */
package xin.banghua.beiyuan0

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ListView
import android.widget.Spinner
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.test.ext.junit.runners.AndroidJUnit4
import androidx.viewpager2.widget.ViewPager2
import cn.valsarex.base_library.custom_ui.PictureSelectorFrame
import cn.valsarex.base_library.JavaSide
import cn.valsarex.base_library.list.InfoList
import cn.valsarex.base_library.list.LuntanList
import cn.valsarex.base_library.utils.CommonUtil
import cn.valsarex.base_library.utils.CusPullLoadMoreRecyclerView
import cn.valsarex.base_library.utils.OkHttpInstance
import cn.valsarex.base_library.v
import com.alibaba.fastjson.JSON
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import standin.StandInServer
import standin.createGroup
import java.io.File
import xin.banghua.beiyuan0.Main4Branch.DouyinActivity
import xin.banghua.beiyuan0.Personage.Someonesluntan1Activity
import xin.banghua.beiyuan0.comment.CommentListActivity
import xin.banghua.beiyuan0.custom_ui.CustomVideoView
import xin.banghua.beiyuan0.publish.ApplicantDatingDialog
import xin.banghua.beiyuan0.publish.ApplicantPalyingDialog
import xin.banghua.beiyuan0.publish.ForwardPostActivity
import xin.banghua.beiyuan0.publish.PublishPostActivity
import xin.banghua.beiyuan0.publish.PublishPostDatingActivity
import xin.banghua.beiyuan0.publish.PublishPostPlayingActivity

/** Posts: the feed per category, publishing, and the applicants of a dining post. */
@RunWith(AndroidJUnit4::class)
class PostsTest {
    private lateinit var server: StandInServer

    @Before
    fun setUp() {
        // Every test gets its own server; signing in is left to the tests because each needs
        // different users.
        server = JavaSide.start()
    }

    @Test
    fun myPostsOpenAsTheirFeedAndViewsAreCounted() {
        val me = JavaSide.signIn(server, "ann")
        // Replies are InfoList JSON, and code 200 means the request was accepted.
        assertEquals("200", info(JavaSide.call("PublishPost", "content" to "第一条", "isAlbum" to "false")).code)
        // A picture name is written directly so that the text post's row has one picture to click.
        server.table("posts").values.single()["postpicture"] = "a.png"
        assertEquals("200", info(JavaSide.call("publishShare", "url" to "好文 https://example.com/a")).code)
        val posts = Robolectric.buildActivity(Someonesluntan1Activity::class.java,
            Intent().putExtra("authid", me.toString())).setup().get()
        val list = posts.v<CusPullLoadMoreRecyclerView>(R.id.pullLoadMoreRecyclerView).recyclerView
        JavaSide.waitFor { list.adapter!!.itemCount == 2 }
        // Settling after both rows exist lets each row's inner picture list bind as well.
        JavaSide.settle()
        // Newest first: the share, then the text post; each row shows its words and its author, a share its link.
        assertEquals("分享", list.findViewHolderForAdapterPosition(0)!!.itemView.v<TextView>(R.id.platename).text)
        assertEquals("好文 https://example.com/a", list.findViewHolderForAdapterPosition(0)!!.itemView.v<TextView>(R.id.share_tv).text.toString())
        val row = list.findViewHolderForAdapterPosition(1)!!.itemView
        assertEquals(listOf("第一条", "ann"), listOf(R.id.content_tv, R.id.userNickName).map { row.v<TextView>(it).text.toString() })
        // A post's picture opens the feed's posts one a page.
        val pictures = list.findViewHolderForAdapterPosition(1)!!.itemView.v<RecyclerView>(R.id.picture_rv)
        assertEquals(1, pictures.adapter!!.itemCount)
        pictures.findViewHolderForAdapterPosition(0)!!.itemView.v<android.view.View>(R.id.picture_img).performClick()
        assertEquals(DouyinActivity::class.java.name, shadowOf(posts).nextStartedActivity.component!!.className)
        // Reading the 转发 feed directly shows the share's text split into share_web 好文 and
        // share_url.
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
        // With 50 coins, an 80-coin invitation is refused with 400 and a 40-coin one accepted;
        // only the accepted one appears in the 首页 feed, as 约饭.
        assertEquals("400", info(JavaSide.call("PublishDating", "dating_money" to "80", *dating)).code)
        assertEquals("200", info(JavaSide.call("PublishDating", "dating_money" to "40", *dating)).code)
        val feed = JSON.parseArray(JavaSide.call("getDataPostlistLuntan", "type" to "1", "platename" to "首页", "pageindex" to "1"), LuntanList::class.java)
        assertEquals("约饭", feed.single().platename)
    }

    @Test
    fun choosingOneApplicantTurnsTheOthersDown() {
        val me = JavaSide.signIn(server, "cat")
        // An outing with 0 coins and no group, whose single post receives the applicants below.
        JavaSide.call("PublishPlaying", "dating_activity" to "爬山", "dating_money" to "0", "dating_group" to "")
        val post = server.table("posts").values.single()
        val a = JavaSide.user(server, "dan").first
        val b = JavaSide.user(server, "eve").first
        for (uid in listOf(a, b)) {
            val id = server.nextId()
            // Applicants are written straight into the table, both as 应邀活动, under this post's id
            // with me as its author.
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
        // Row 1 is b's; choosing and confirming makes b 应邀成功 and turns a down as 已拒绝.
        list.findViewHolderForAdapterPosition(1)!!.itemView.v<TextView>(R.id.status_btn).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        JavaSide.waitFor { server.table("applicants").values.any { it["status"] == "应邀成功" } }
        assertEquals(mapOf(a.toString() to "已拒绝", b.toString() to "应邀成功"),
            server.table("applicants").values.associate { it["uid"] to it["status"] })
    }

    @Test
    fun thePublishMenuOpensTheDiningFormWhoseChecksHold() {
        JavaSide.signIn(server, "fay", "money" to "50")
        val form = publishVia(tab(), "约饭", PublishPostDatingActivity::class.java)
        // The activity_1 choice is what gets stored as the content 吃饭.
        form.v<CheckBox>(R.id.activity_1).isChecked = true
        // Three tries in order, each with its toast: a non-number, 80 against only 50 coins, then
        // 40, which publishes.
        for ((money, toast) in listOf("abc" to "请正确填入金额", "80" to "乐园币不足80，无法发布约饭", "40" to "发布成功")) {
            form.v<EditText>(R.id.dating_money).setText(money)
            form.v<Button>(R.id.publish_btn).performClick()
            JavaSide.waitForToast(toast)
        }
        // A published invitation then opens the author's own post list.
        assertEquals(Someonesluntan1Activity::class.java.name, shadowOf(form).nextStartedActivity.component!!.className)
        val post = server.table("posts").values.single()
        assertEquals(listOf("约饭", "吃饭", "40", "邀请人"), listOf(post["platename"], post["content"], post["dating_money"], post["dating_pay"]))
    }

    @Test
    fun anOutingUsesOneOfMyGroupsAndItsChosenApplicantJoinsIt() {
        val me = JavaSide.signIn(server, "gus")
        val group = server.createGroup(me, "周末群")
        val form = publishVia(tab(), "约玩", PublishPostPlayingActivity::class.java)
        val groups = form.v<Spinner>(R.id.spinner_group)
        // The spinner has two entries once my groups load; index 1 is the one whose id ends up in
        // dating_group.
        JavaSide.waitFor { groups.adapter?.count == 2 }
        groups.setSelection(1)
        // The activity_2 choice is stored as the content 郊游.
        form.v<CheckBox>(R.id.activity_2).isChecked = true
        form.v<Button>(R.id.publish_btn).performClick()
        JavaSide.waitFor { form.isFinishing }
        val post = server.table("posts").values.single()
        assertEquals(listOf("组局", "郊游", group.toString()), listOf(post["platename"], post["content"], post["dating_group"]))
        val applicant = JavaSide.user(server, "hal").first
        val id = server.nextId()
        server.table("applicants")[id] = mutableMapOf("id" to id, "post_id" to post["id"].toString(), "uid" to applicant.toString(),
            "authid" to me.toString(), "status" to "应邀活动", "rating" to "0", "evaluation_time" to "0", "audio_during" to "0")
        ApplicantPalyingDialog(form).initShow(JSON.parseObject("{\"id\":\"${post["id"]}\"}", LuntanList::class.java))
        // Row 0 is hal's; after confirming, hal is added to the group's members after me.
        rowButton(0, "选ta").performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        JavaSide.waitForToast("已选择应邀者")
        @Suppress("UNCHECKED_CAST")
        assertEquals(listOf(me.toString(), applicant.toString()), server.table("generalGroups")[group]!!["members"] as List<String>)
    }

    @Test
    fun forwardingALinkAndAPicturePostPublishWhileTheTabShowsProgress() {
        JavaSide.signIn(server, "ivy")
        val tab = tab()
        val forward = publishVia(tab, "转发", ForwardPostActivity::class.java)
        forward.v<Button>(R.id.release_btn).performClick()
        // An empty link is refused with this toast, and the screen stays open for a second try.
        JavaSide.waitForToast("请输入链接后提交")
        forward.v<EditText>(R.id.forward_et).setText("好文 https://example.com/a")
        forward.v<Button>(R.id.release_btn).performClick()
        JavaSide.waitFor { forward.isFinishing }
        val album = publishVia(tab, "图片/视频", PublishPostActivity::class.java)
        val picture = File.createTempFile("sea", ".jpg").apply { writeBytes(byteArrayOf(1, 2, 3)) }
        album.v<PictureSelectorFrame>(R.id.picture_selector).pictures.add(picture.path)
        album.v<EditText>(R.id.content_et).setText("海边")
        album.v<Button>(R.id.publish_btn).performClick()
        val progress = tab.v<View>(R.id.layout_post_progress)
        // The tab shows progress right after publishing and hides it once the upload and post are
        // done, so the posts are read only after that.
        assertEquals(View.VISIBLE, progress.visibility)
        JavaSide.waitFor { progress.visibility == View.GONE }
        assertEquals(listOf("分享", "图片"), posts().map { it["platename"] })
        val stored = posts().last()["postpicture"]
        // The stored picture name points to a files row holding the three bytes written, 1, 2, 3.
        assertEquals(listOf(1, 2, 3), server.table("files").values.single { it["filename"] == stored }.let { (it["bytes"] as ByteArray).map(Byte::toInt) })
    }

    @Test
    fun eachTabShowsItsCategoryAndACensorAlsoSeesHeldPosts() {
        // A censor word: lou's post containing it is the one post counted in 待审.
        server.table("censorWords")[server.nextId()] = mutableMapOf("word" to "违禁")
        val (b, bToken) = JavaSide.user(server, "jo", "city" to "杭州")
        val (c, cToken) = JavaSide.user(server, "kim", "city" to "上海")
        JavaSide.use(b, bToken)
        JavaSide.call("PublishPost", "content" to "西湖", "isAlbum" to "false")
        JavaSide.use(c, cToken)
        JavaSide.call("PublishPost", "content" to "外滩", "isAlbum" to "false")
        JavaSide.call("publishShare", "url" to "https://example.com/b")
        server.table("posts").values.first { it["content"] == "外滩" }["essence"] = "1"
        // lou lives in jo's city, has censor set, and follows kim below.
        val me = JavaSide.signIn(server, "lou", "city" to "杭州", "censor" to "1")
        server.table("follows")[server.nextId()] = mutableMapOf("uid" to me.toString(), "follow_uid" to c.toString())
        JavaSide.call("PublishPost", "content" to "违禁的话", "isAlbum" to "false")
        val tab = tab()
        tab.v<View>(R.id.title_tv).performClick()
        val pager = tab.v<ViewPager2>(R.id.viewpager)
        try {
            JavaSide.waitFor { pager.adapter!!.itemCount == 7 }
            // Each page is shown in turn and counted once its list has loaded. Expected: 3 in 推荐
            // and in 首页, 1 in 同城, 外滩 alone in 加精 as the only essence post, kim's post and share in
            // 关注, the one share in 转发 and lou's censored post in 待审.
            val shown = (0 until 7).map { i ->
                pager.setCurrentItem(i, false)
                JavaSide.settle()
                // ViewPager2 tags each page's fragment "f" plus its position, which is how each
                // list is found.
                val list = (tab.supportFragmentManager.findFragmentByTag("f$i")!!.view!!.v<CusPullLoadMoreRecyclerView>(R.id.pullLoadMoreRecyclerView)).recyclerView
                JavaSide.waitFor { list.adapter!!.itemCount > 0 }
                list.adapter!!.itemCount
            }
            // 推荐, 同城, 首页, 加精, 关注, 转发, 待审
            assertEquals(listOf(3, 1, 3, 1, 2, 1, 1), shown)
            // Each post the feed showed counted a view.
            assertTrue(server.table("posts").values.filter { it["state"] == "通过" }.all { it["pv"].toString().toInt() > 0 })
        } finally {
            // Turns the singleton's censor flag off again, even when an assertion fails.
            CommonUtil.getInstance().isCensor = false
        }
    }

    @Test
    fun theSearchDialogsKeywordRegionAndGenderNarrowTheFeed() {
        val (b, bToken) = JavaSide.user(server, "bob", "province" to "浙江省", "city" to "杭州市", "gender" to "男")
        val (c, cToken) = JavaSide.user(server, "carol", "province" to "北京市", "city" to "北京市", "gender" to "女")
        JavaSide.use(b, bToken)
        JavaSide.call("PublishPost", "content" to "桂花开了", "isAlbum" to "false")
        JavaSide.use(c, cToken)
        JavaSide.call("PublishPost", "content" to "红墙", "isAlbum" to "false")
        JavaSide.signIn(server, "alice")
        val tab = tab()
        JavaSide.settle()
        // Fragment f0 is the pager's first page, the list the search narrows.
        val list = tab.supportFragmentManager.findFragmentByTag("f0")!!.view!!.v<CusPullLoadMoreRecyclerView>(R.id.pullLoadMoreRecyclerView).recyclerView
        // A position whose holder is not bound yields the string "null", so the sorted comparison
        // in search keeps waiting until every row is bound.
        fun shown() = (0 until list.adapter!!.itemCount).map { list.findViewHolderForAdapterPosition(it)?.itemView?.v<TextView>(R.id.content_tv)?.text.toString() }
        /** The 搜索 dialog filled in and confirmed: its region field is the province spinner's first entry unless typed over. */
        fun search(keyword: String, region: String?, gender: Int, expected: List<String>) {
            tab.v<View>(R.id.search_btn).performClick()
            val dialog = ShadowDialog.getLatestDialog()
            JavaSide.settle()
            dialog.findViewById<EditText>(R.id.editText)!!.setText(keyword)
            region?.let { dialog.findViewById<EditText>(R.id.userRegion)!!.setText(it) }
            dialog.findViewById<Spinner>(R.id.spinner_gender)!!.setSelection(gender)
            JavaSide.settle()
            dialog.findViewById<Button>(R.id.confirm_btn)!!.performClick()
            JavaSide.waitFor { shown().sorted() == expected }
        }
        try {
            search("桂花", "不限", 0, listOf("桂花开了"))
            search("", null, 0, listOf("红墙"))  // 北京市
            search("", "", 2, listOf("红墙"))  // 女
            // An empty keyword, 不限 and any gender clear the narrowing, so both posts return.
            search("", "不限", 0, listOf("桂花开了", "红墙"))
        } finally {
            // Restores the singleton's search filters to their open values so the narrowed search
            // cannot carry into other tests.
            CommonUtil.getInstance().apply { filter_search = ""; filter_region = "不限"; filter_gender = "不限"; filter_property = "不限" }
        }
    }

    @Test
    fun onlyAPostThatAllowsItOffersItsPicturesForDownload() {
        val me = JavaSide.signIn(server, "max")
        for (allow in listOf("0", "1")) {
            JavaSide.call("PublishPost", "content" to "图$allow", "isAlbum" to "true")
            // Gives the post just made a picture and its download flag, 0 for the first post and 1
            // for the second.
            posts().last().putAll(mapOf("postpicture" to "p$allow.png", "allow_download" to allow))
        }
        val posts = Robolectric.buildActivity(Someonesluntan1Activity::class.java, Intent().putExtra("authid", me.toString())).setup().get()
        val list = posts.v<CusPullLoadMoreRecyclerView>(R.id.pullLoadMoreRecyclerView).recyclerView
        val picture = { i: Int -> list.findViewHolderForAdapterPosition(i)?.itemView?.v<RecyclerView>(R.id.picture_rv)?.findViewHolderForAdapterPosition(0)?.itemView }
        JavaSide.waitFor { list.adapter!!.itemCount == 2 }
        // Newest first: the post that allows it, then the one that does not.
        val labels = (0..1).map { i ->
            list.scrollToPosition(i)
            // Each row is scrolled into view first, because its picture holder exists only once it
            // is bound.
            JavaSide.waitFor { picture(i) != null }
            picture(i)!!.v<View>(R.id.picture_img).performLongClick()
            // A long press shows a popup, and the label of its download button after the click
            // tells whether downloading was allowed.
            val button = shadowOf(JavaSide.app).latestPopupWindow.contentView.v<Button>(R.id.download_btn)
            button.performClick()
            button.text.toString()
        }
        // Row 0 is the newer post with allow 1 and reads 保存图片; row 1, with allow 0, reads 禁止下载.
        assertEquals(listOf("保存图片", "禁止下载"), labels)
        JavaSide.waitFor { server.table("posts").values.any { it["downloads"] == "1" } }
        assertEquals("下载中...", JavaSide.toast())
        // In id order, the first post (not allowed) has no downloads field, and the second counts
        // one.
        assertEquals(listOf(null, "1"), posts().map { it["downloads"] })
    }

    @Test
    fun theAuthorCancelsAndTheApplicantRatesWithStarsAndPhotos() {
        val me = JavaSide.signIn(server, "ned", "money" to "100")
        // ned stakes 50 of his 100 coins on the invitation.
        JavaSide.call("PublishDating", "dating_money" to "50", "dating_activity" to "火锅", "dating_pay" to "AA")
        val post = server.table("posts").values.single()
        val users = listOf("ola", "pam").map { JavaSide.user(server, it) }
        // ola is 应邀成功 and pam 活动完成: the author can cancel the first, and the second can rate.
        for ((user, status) in users.zip(listOf("应邀成功", "活动完成"))) {
            val id = server.nextId()
            server.table("applicants")[id] = mutableMapOf("id" to id, "post_id" to post["id"].toString(), "uid" to user.first.toString(),
                "authid" to me.toString(), "status" to status, "rating" to "0", "evaluation_time" to "0", "audio_during" to "0")
        }
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val luntan = JSON.parseObject("{\"id\":\"${post["id"]}\"}", LuntanList::class.java)
        ApplicantDatingDialog(activity).initShow(luntan)
        // As the author, row 0 (ola's) offers 取消.
        rowButton(0, "取消").performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        JavaSide.waitForToast("已取消约饭")
        // Switching to pam shows her own row 1 with 评价.
        JavaSide.use(users[1].first, users[1].second)
        ApplicantDatingDialog(activity).initShow(luntan)
        rowButton(1, "评价").performClick()
        // The rating dialog's widgets are reached through fields on the CommonUtil singleton, and
        // 4.5 stars are stored as 45.
        CommonUtil.getInstance().ratingBar.rating = 4.5f
        CommonUtil.getInstance().edit_et.setText("好吃")
        CommonUtil.getInstance().pictureSelectorFrame.pictures.add(File.createTempFile("meal", ".jpg").apply { writeText("x") }.path)
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        JavaSide.waitForToast("评价成功")
        val rows = users.map { u -> server.table("applicants").values.single { it["uid"] == u.first.toString() } }
        assertEquals("已取消", rows[0]["status"])
        assertEquals(listOf("45", "好吃"), listOf(rows[1]["rating"], rows[1]["evaluation"]))
        // The evaluation photo was uploaded, because the pictures field names a stored file.
        assertTrue(server.table("files").values.any { it["filename"] == rows[1]["pictures"] })
    }

    @Test
    fun aVideoPostPlaysInItsRowWhenTheFeedStopsScrolling() {
        val me = JavaSide.signIn(server, "sal")
        for (i in 1..4) {
            JavaSide.call("PublishPost", "content" to "视频$i", "isAlbum" to "true")
            // Each post gets a video URL numbered in publish order, v1 first.
            posts().last()["postvideo"] = "https://example.com/v$i.mp4"
        }
        val posts = Robolectric.buildActivity(Someonesluntan1Activity::class.java, Intent().putExtra("authid", me.toString())).setup().get()
        val list = posts.v<CusPullLoadMoreRecyclerView>(R.id.pullLoadMoreRecyclerView).recyclerView
        JavaSide.waitFor { list.adapter!!.itemCount == 4 }
        JavaSide.settle()
        list.smoothScrollBy(0, 300)
        // A 300 px scroll and a second of settling let the feed stop scrolling and pick the row to
        // play.
        JavaSide.settle(1000)
        val player = CustomVideoView.getInstance(posts)
        // The player is expected in the row just before the last visible one.
        val row = (list.layoutManager as LinearLayoutManager).findLastVisibleItemPosition() - 1
        assertEquals(list.findViewHolderForAdapterPosition(row)!!.itemView.v<View>(R.id.video_layout), player.parent)
        // Rows run newest first, so row r holds video 4 − r; row 1, for example, plays v3.
        assertEquals("https://example.com/v${4 - row}.mp4", shadowOf(player).videoPath)
    }

    @Test
    fun aPostsCommentsOpenOldestFirst() {
        val me = JavaSide.signIn(server, "quinn")
        JavaSide.call("PublishPost", "content" to "今天", "isAlbum" to "false")
        // The post's key serves as postId both in the comment rows and in the intent.
        val post = server.table("posts").keys.single()
        for ((uid, text) in listOf(me to "第一", JavaSide.user(server, "rex").first to "第二")) {
            val id = server.nextId()
            // Comments are inserted in order, quinn's first.
            server.table("comments")[id] = mutableMapOf("id" to id, "postId" to post, "uid" to uid.toString(), "content" to text)
        }
        val comments = Robolectric.buildActivity(CommentListActivity::class.java, Intent().putExtra("postId", post.toString())).setup().get()
        val list = comments.v<ListView>(R.id.comment_list)
        JavaSide.waitFor { list.adapter.count == 2 }
        // Items read as name：content in insertion order, so the oldest comment comes first.
        assertEquals(listOf("quinn：第一", "rex：第二"), (0..1).map { list.adapter.getItem(it) })
    }

    /** The posts in the order they were made. */
    private fun posts() = server.table("posts").values.sortedBy { it["id"] as Long }

    /**
     * Builds a new Main4Activity on each call; tests that need one tab across several steps keep
     * the instance returned.
     */
    private fun tab() = Robolectric.buildActivity(Main4Activity::class.java).setup().get()

    /** The tab's publish menu (发布), the item chosen; returns the screen it opens. */
    private fun <T : Activity> publishVia(tab: Main4Activity, item: String, cls: Class<T>): T {
        tab.v<View>(R.id.luntanRelease).performClick()
        val menu = (ShadowDialog.getLatestDialog() as AlertDialog).listView
        // Finds the menu item by its text; first throws when nothing matches, failing the test.
        val index = (0 until menu.adapter.count).first { menu.adapter.getItem(it) == item }
        menu.performItemClick(null, index, index.toLong())
        val intent = shadowOf(tab).nextStartedActivity
        assertEquals(cls.name, intent.component!!.className)
        return Robolectric.buildActivity(cls, intent).setup().get()
    }

    /** The button of row i of the applicants sheet, once the list has loaded. */
    private fun rowButton(i: Int, text: String): TextView {
        val list = ShadowDialog.getLatestDialog().findViewById<CusPullLoadMoreRecyclerView>(R.id.pullLoadMoreRecyclerView)!!.recyclerView
        // Waits for the row to exist and for its holder to be bound, because a row can be in the
        // adapter before it has a view.
        JavaSide.waitFor { list.adapter!!.itemCount > i && list.findViewHolderForAdapterPosition(i) != null }
        // The label check confirms the row offers the expected action before the caller clicks it.
        return list.findViewHolderForAdapterPosition(i)!!.itemView.v<TextView>(R.id.status_btn).also { assertEquals(text, it.text) }
    }

    /**
     * Parses a raw reply into an InfoList so its code can be checked.
     */
    private fun info(reply: String) = JSON.parseObject(reply, InfoList::class.java)
}
