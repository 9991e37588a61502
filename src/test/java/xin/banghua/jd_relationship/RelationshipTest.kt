/*
 * Exercises the relationship module: follow lists, paging, blocking, friend requests and
 * per-friend settings. Each flow is driven either through RelationshipMainActivity screens or
 * directly through the view models and the API service. Three users are created for each test
 * instance. asUser switches the signed-in user by saving a login in TokenManager before running
 * API calls, so setup can act as other users, and tests call asUser(me) {} last to leave me signed
 * in. rows reads back follow and block rows to check effects. The wait helpers cover Compose
 * idling, snackbars and view-model work on the main looper.
 */
package xin.banghua.jd_relationship

import android.content.Context
import android.os.Looper
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isEnabled
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.openapitools.client.models.CreateRelationRequest
import org.robolectric.Shadows.shadowOf
import standin.TestServer
import xin.banghua.base.common.TokenManager
import xin.banghua.jd_relationship.api.RelationshipApiService
import xin.banghua.jd_relationship.api.RelationshipBlockBridge
import xin.banghua.jd_relationship.model.RelationshipType
import xin.banghua.jd_relationship.ui.RelationshipMainActivity
import xin.banghua.jd_relationship.viewmodel.FriendRequestsViewModel
import xin.banghua.jd_relationship.viewmodel.RelationshipViewModel
import java.time.OffsetDateTime

/** Each job started from RelationshipMainActivity against the stand-in, with users made on the server. */
@RunWith(AndroidJUnit4::class)
class RelationshipTest {
    @get:Rule val compose = createEmptyComposeRule()
    private val context: Context = ApplicationProvider.getApplicationContext()
    private val server = TestServer.fresh()
    /**
     * Each user is a pair of id and nickname; TestServer.fresh runs first because fields
     * initialize in order.
     */
    private val me = server.createUser("我")
    private val north = server.createUser("小北")
    private val city = server.createUser("小城")

    /** Runs [block] signed in as [user], and leaves that user signed in. */
    private fun <T> asUser(user: Pair<Long, String>, block: suspend RelationshipApiService.() -> T): T = runBlocking {
        TokenManager.getInstance(context).saveLoginInfo(user.first, null, null, null, user.second, null, 3_600_000L)
        // A new API service is built after the login is saved, so its calls go out as that user.
        RelationshipApiService(context).block()
    }

    private suspend fun RelationshipApiService.request(to: Pair<Long, String>, message: String): Long {
        // Sends a friend request through the generated client. The returned data is an untyped
        // map, and its id is read as any Number. That id is the request's key in the friendApplies
        // table.
        val body = defaultApi.createRelation(CreateRelationRequest(to.first, CreateRelationRequest.RelationType.fRIEND, message)).execute().body()
        return ((body!!.data as Map<*, *>)["id"] as Number).toLong()
    }

    /** The stored rows: a follow is the app's own "follows" row (uid follows follow_uid), a block a "relations" row. */
    private fun rows(type: String, from: Pair<Long, String>, to: Pair<Long, String>) = if (type == "FOLLOW")
        /**
         * Follow rows store ids as strings, so the ids are formatted before comparing; relations
         * rows are compared with the Long ids directly.
         */
        server.table("follows").values.filter { it["uid"] == "${from.first}" && it["follow_uid"] == "${to.first}" }
    else server.table("relations").values.filter { it["relationType"] == type && it["fromUserId"] == from.first && it["toUserId"] == to.first }

    /**
     * Gives the intent builder my id and launches the resulting screen.
     */
    private fun launch(page: (Long) -> android.content.Intent) = ActivityScenario.launch<RelationshipMainActivity>(page(me.first))

    private fun waitText(text: String, timeout: Long = 10_000) =
        compose.waitUntil(timeout) { compose.onAllNodes(hasText(text)).fetchSemanticsNodes().isNotEmpty() }

    /** Waits for work the screen started (server state, lifecycle); waitForIdle lets queued taps run. */
    private fun waitFor(done: () -> Boolean) = compose.waitUntil(10_000) { compose.waitForIdle(); done() }

    private fun waitGone(text: String) =
        compose.waitUntil(10_000) { compose.onAllNodes(hasText(text)).fetchSemanticsNodes().isEmpty() }

    /** Waits for a snackbar message, then lets it time out so it no longer covers the bottom rows. */
    private fun toast(text: String) {
        waitText(text)
        compose.mainClock.advanceTimeBy(5_000)
        waitGone(text)
    }

    /**
     * Finds the button whose ancestor row shows inRowOf; the click fails if no node or several
     * nodes match.
     */
    private fun button(text: String, inRowOf: String) = compose.onNode(hasText(text) and hasAnyAncestor(hasText(inRowOf)))

    /** Lets the view models' main-thread work run until [done]. */
    private fun await(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!done()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
    }

    @Test
    fun homeTabsFollowBackMutualFriendsAndUnfollow() {
        // 小北 follows me, which makes him one of my fans.
        asUser(north) { followUser(me.first.toInt()) }
        // My follow of 小城 and my friend 小东 were made on the app's side (the profile's 关注, an agreed 好友 request).
        val dong = server.createUser("小东")
        // Rows are written straight into the tables under fresh ids, in the same string form the
        // app stores.
        server.table("follows")[server.nextId()] = mutableMapOf("uid" to "${me.first}", "follow_uid" to "${city.first}")
        server.table("friendApplies")[server.nextId()] =
            mutableMapOf("myid" to "${dong.first}", "yourid" to "${me.first}", "type" to "好友", "agree" to "1")
        asUser(me) {}
        launch { RelationshipMainActivity.createHomeIntent(context, it) }.use {
            waitText("小城")
            compose.onNodeWithText("粉丝").performClick()
            waitText("小北")
            compose.onNodeWithText("回关").performClick()
            // 回关 must create my follow row toward 小北.
            waitFor { rows("FOLLOW", me, north).isNotEmpty() }
            compose.onAllNodes(hasText("互关")).onFirst().performClick()
            waitText("小东")
            waitText("小北")
            compose.onNodeWithText("好友").performClick()
            waitText("小北")
            waitText("小东")
            compose.onAllNodes(hasText("关注")).onFirst().performClick()
            // Waits until exactly one 已关注 button sits in 小北's row before that row's button is
            // clicked.
            compose.waitUntil(10_000) { compose.onAllNodes(hasText("已关注") and hasAnyAncestor(hasText("小北"))).fetchSemanticsNodes().size == 1 }
            button("已关注", inRowOf = "小北").performClick()
            // Unfollowing removes my follow row, and the row disappears from the list.
            waitFor { rows("FOLLOW", me, north).isEmpty() }
            waitGone("小北")
            assertTrue("the fan's own follow stays", rows("FOLLOW", north, me).isNotEmpty())
        }
    }

    @Test
    fun listsPageByTwentyRefreshAndRemoveFollower() {
        // 21 fans: with 20 per page, the first page is full and the second holds one.
        val fans = (1..21).map { server.createUser("粉丝$it") }
        // Each fan follows in turn, so the last one created is the newest.
        fans.forEach { fan -> asUser(fan) { followUser(me.first.toInt()) } }
        asUser(me) {}
        val vm = RelationshipViewModel().apply { initialize(context) }
        vm.switchTab(RelationshipType.FOLLOWERS)
        await { vm.followersList.size == 20 && !vm.isLoadingFollowers }
        // Newest first, so the last fan created heads the list.
        assertEquals("newest first", "粉丝21", vm.followersList.first().user.nickname)
        vm.loadMore()
        await { vm.followersList.size == 21 && !vm.isLoadingFollowers }
        vm.loadMore()
        // A third load returns nothing, which ends paging.
        await { !vm.hasMoreFollowers }
        // Removes the oldest fan. The list drops from 21 to 20, and that fan's follow row goes
        // too.
        vm.removeFollower(fans[0].first.toInt())
        await { vm.followersList.size == 20 }
        assertTrue(rows("FOLLOW", fans[0], me).isEmpty())
        vm.refresh()
        // After refresh, the 20 remaining followers fill the first page exactly, and paging still
        // reports more.
        await { vm.hasMoreFollowers && vm.pageFollowers == 1 && !vm.isLoadingFollowers }
        assertEquals(20, vm.followersList.size)
        server.table("follows").clear() // all unfollowed elsewhere
        vm.refresh()
        // Refreshing against an empty table must clear the list and report no more pages.
        await { !vm.hasMoreFollowers && !vm.isLoadingFollowers }
        assertEquals("an empty first page empties the list", 0, vm.followersList.size)
    }

    @Test
    fun blockListShowsBlockedUsersAndUnblocks() {
        asUser(me) {}
        assertTrue(RelationshipBlockBridge.blockUser(context, north.first).blocked)
        // Blocking an already blocked user still reports blocked.
        assertTrue("blocking twice keeps the block", RelationshipBlockBridge.blockUser(context, north.first).blocked)
        // Toggling a user who is not blocked blocks them.
        assertTrue(RelationshipBlockBridge.toggleBlock(context, city.first).blocked)
        assertTrue(RelationshipBlockBridge.isBlocked(context, city.first))
        launch { RelationshipMainActivity.createBlockListIntent(context, it) }.use {
            waitText("小北")
            waitText("小城")
            button("解除拉黑", inRowOf = "小北").performClick()
            waitGone("小北")
            // Unblocking from the list screen must clear the block the bridge sees.
            assertFalse(RelationshipBlockBridge.isBlocked(context, north.first))
        }
        val unblocked = RelationshipBlockBridge.unblockUser(context, city.first)
        assertTrue(unblocked.success)
        assertFalse("unblocking reports the user as no longer blocked", unblocked.blocked)
        assertFalse(RelationshipBlockBridge.isBlocked(context, city.first))
        assertFalse("unblocking an unblocked user does not block", RelationshipBlockBridge.unblockUser(context, city.first).blocked)
    }

    @Test
    fun friendRequestsAcceptRejectAndSentList() {
        // Two requests arrive for me and one goes from me to 小东, so both tabs have rows.
        val north2me = asUser(north) { request(me, "你好，我是小北") }
        val city2me = asUser(city) { request(me, "我是小城") }
        val dong = server.createUser("小东")
        asUser(me) { request(dong, "交个朋友") }
        launch { RelationshipMainActivity.createFriendRequestsIntent(context, it) }.use {
            waitText("你好，我是小北")
            button("接受", inRowOf = "小北").performClick()
            // Waits for a 拒绝 button to be enabled again after the accept, before clicking 小城's.
            compose.waitUntil(10_000) { compose.onAllNodes(hasText("拒绝") and isEnabled()).fetchSemanticsNodes().isNotEmpty() }
            button("拒绝", inRowOf = "小城").performClick()
            waitText("已拒绝")
            compose.onNodeWithText("已接受").assertExists()
            // Accepting sets agree to "1" on the request row; rejecting sets its state to 已拒绝.
            assertEquals("1", server.table("friendApplies")[north2me]!!["agree"])
            waitFor { server.table("friendApplies")[city2me]!!["state"] == "已拒绝" } // the list shows 已拒绝 before the server answers
            compose.onNodeWithText("我发出的").performClick()
            waitText("交个朋友")
            compose.onNodeWithText("等待验证").assertExists()
        }
        val friends = asUser(me) { getFriendsList(0, 20) }.data!!
        // Only the accepted request made a friend: 小北 is listed, and 小城 and 小东 are not.
        assertEquals("the friend is shown, not me", listOf("小北"), friends.map { it.user.nickname })
    }

    @Test
    fun requestConversationReadsRepliesSendsOneAndAccepts() {
        val id = asUser(north) { request(me, "你好").also { replyToRequest(it, "在吗") } }
        asUser(me) {}
        launch { RelationshipMainActivity.createFriendRequestsIntent(context, it) }.use {
            waitText("你好")
            // Matches the text node itself, not the merged row, so the click lands on the
            // request's text.
            compose.onNodeWithText("你好", useUnmergedTree = true).performClick()
            waitText("在吗")
            compose.onNode(hasSetTextAction()).performTextInput("你是谁")
            compose.onNode(hasContentDescription("发送")).performClick()
            waitFor {
                // My reply must be stored with me as sender before it shows on screen.
                server.table("requestMessages").values.any { it["senderId"] == me.first && it["content"] == "你是谁" }
            }
            waitText("你是谁")
            compose.onNodeWithText("接受").performClick()
            // Accepting from the conversation sets agree to "1".
            waitFor { server.table("friendApplies")[id]!!["agree"] == "1" }
        }
    }

    @Test
    fun theSentTabLoadsWhileTheReceivedListIsStillLoading() {
        asUser(north) { request(me, "你好") }
        asUser(me) { request(city, "交个朋友") }
        val vm = FriendRequestsViewModel().apply { initialize(context) }
        // Switches to the sent tab at once, while the received list may still be loading; both
        // lists must still fill.
        vm.switchTab(showReceivedTab = false)
        await { vm.sentRequests.size == 1 && vm.receivedRequests.size == 1 && !vm.isLoading }
    }

    @Test
    fun acceptOfARequestHandledElsewhereRestoresItsStatus() {
        val id = asUser(north) { request(me, "你好") }
        asUser(me) {}
        val vm = FriendRequestsViewModel().apply { initialize(context) }
        await { vm.receivedRequests.size == 1 }
        // Marks the request rejected on the server, so the accept that follows is refused.
        server.table("friendApplies")[id]!!["state"] = "已拒绝"
        vm.acceptRequest(id)
        await { !vm.isActionLoading }
        // After the refusal, the row goes back to PENDING and the server's message shows as the
        // error.
        assertEquals("PENDING", vm.receivedRequests.single().status)
        assertEquals("该申请已处理", vm.error)
    }

    /**
     * Friendship here means mutual follows; both rows get a time field of epoch seconds daysAgo
     * days back.
     */
    private fun makeFriendsSince(daysAgo: Long) {
        asUser(north) { followUser(me.first.toInt()) }
        asUser(me) { followUser(north.first.toInt()) }
        val since = OffsetDateTime.now().minusDays(daysAgo).toEpochSecond().toString()
        server.table("follows").values.forEach { it["time"] = since }
    }

    @Test
    fun friendSettingsDurationRemarkAndSwitches() {
        makeFriendsSince(40)
        launch { RelationshipMainActivity.createFriendSettingsIntent(context, north.first, it) }.use {
            // Forty days of friendship shows as one month.
            waitText("好友时长：1个月")
            compose.onNodeWithText("小北").assertExists()
            compose.onNodeWithText("未设置").performClick()
            compose.onNode(hasSetTextAction()).performTextInput("老北")
            compose.onNodeWithText("确认").performClick()
            waitText("老北")
            toast("备注已更新")
            // The toggleable nodes are read in screen order: the first hides online status, the
            // second sets special follow.
            val switches = compose.onAllNodes(isToggleable())
            switches[0].performScrollTo().performClick()
            toast("已对其隐藏在线状态")
            switches[1].performScrollTo().performClick()
            toast("已设为特别关注 ⭐")
            val settings = server.table("friendSettings").values.single()
            assertEquals(true, settings["hideOnlineStatus"])
            assertEquals(true, settings["specialFollow"])
            // The remark entered in the dialog is stored in the same single settings row.
            assertEquals("老北", server.table("friendSettings").values.single()["remark"])
        }
    }

    @Test
    fun friendSettingsBlockReportAndDelete() {
        makeFriendsSince(0)
        launch { RelationshipMainActivity.createFriendSettingsIntent(context, north.first, it) }.use { scenario ->
            waitText("好友时长：今天", 30_000) // the class's first screen: a loaded machine took over 10 s
            compose.onNodeWithText("加入黑名单").performScrollTo().performClick()
            compose.onNodeWithText("确认").performClick()
            toast("已加入黑名单")
            compose.onNodeWithText("移出黑名单").assertExists()
            assertTrue(rows("BLOCK", me, north).isNotEmpty())

            compose.onNodeWithText("举报该用户").performScrollTo().performClick()
            waitText("骚扰辱骂")
            compose.onNodeWithText("骚扰辱骂").performClick()
            compose.onNodeWithText("提交举报").performScrollTo().performClick()
            waitText("举报已提交，我们会尽快处理")
            val report = server.table("reports").values.single()
            assertEquals("USER", report["targetType"])
            assertEquals(north.first, report["targetId"])
            compose.onNodeWithText("完成").performClick()
            waitGone("完成")

            compose.onNodeWithText("删除好友").performScrollTo().performClick()
            compose.onNodeWithText("确认删除").performClick()
            // Waits until the activity is finishing, which deleting the friend must cause.
            waitFor { var leaving = false; scenario.onActivity { leaving = it.isFinishing }; leaving }
        }
        // Deleting a friend removes the follow rows in both directions.
        assertTrue("no longer friends", rows("FOLLOW", me, north).isEmpty() && rows("FOLLOW", north, me).isEmpty())
    }

    @Test
    fun muteAndContentModerationAreKeptPerFriend() {
        // Each update sends one field. The second must keep the first, and untouched fields read
        // false.
        val settings = asUser(me) {
            updateFriendSettings(north.first, muteNotification = true)
            updateFriendSettings(north.first, disableContentModeration = true)
            getFriendSettings(north.first).data!!
        }
        assertEquals(true, settings.muteNotification)
        assertEquals(true, settings.disableContentModeration)
        assertEquals(false, settings.hideOnlineStatus)
        // Settings belong to one side: 小北's settings for me stay unmuted.
        assertEquals(false, asUser(north) { getFriendSettings(me.first).data!! }.muteNotification)
    }
}
