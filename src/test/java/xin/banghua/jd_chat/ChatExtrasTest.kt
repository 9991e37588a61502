/*
 * Drives chat screens end to end under Robolectric against a TestServer instance, then checks what
 * landed in the server's tables, in a ChatPeer's received frames or in the local ChatDatabase.
 * Screens come up either as ChatMainActivity intents or as a bare ComponentActivity hosting
 * ChatNavGraph. Every check goes through waitUntil, which lets the paused main looper run its
 * queued work before each poll. Each test signs in first, then creates peers or notifications,
 * then opens a screen. Every scenario launched through open is closed after the test.
 */
package xin.banghua.jd_chat

import android.content.Context
import android.os.Looper
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performImeAction
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import standin.ChatPeer
import standin.RoomRoutes
import standin.TestServer
import xin.banghua.jd_chat.local.ChatDatabase
import xin.banghua.jd_chat.chatroom.VoiceChatForegroundService
import xin.banghua.jd_chat.ui.ChatMainActivity
import xin.banghua.jd_chat.ui.ChatNavGraph

/** System notifications, searching the chat history, stickers and the chat settings, against the stand-in. */
@RunWith(AndroidJUnit4::class)
class ChatExtrasTest {
    /**
     * An empty rule launches no activity itself, so it works with whatever ActivityScenario
     * launches.
     */
    @get:Rule val compose = createEmptyComposeRule()
    private val context: Context = ApplicationProvider.getApplicationContext()
    /**
     * JUnit builds a new instance per test method, so each test gets its own fresh server tables.
     */
    private val server = TestServer.fresh()
    private val opened = mutableListOf<ActivityScenario<*>>()
    /**
     * Scenarios opened this way are closed in closeAll, while the ones launched with use close
     * themselves when their block ends.
     */
    private fun <A : android.app.Activity> open(intent: android.content.Intent) = ActivityScenario.launch<A>(intent).also { opened += it }
    /**
     * Runs after every test, including failed ones, and always leaves the voice room, whether or
     * not a test joined one.
     */
    @org.junit.After fun closeAll() { opened.forEach { it.close() }; VoiceChatForegroundService.leaveRoom() }

    /**
     * Without idle() the posted main-thread work would never run while Compose polls; after 10 000
     * ms the wait throws instead of returning.
     */
    private fun waitUntil(condition: () -> Boolean) = compose.waitUntil(10_000) { shadowOf(Looper.getMainLooper()).idle(); condition() }
    /**
     * Matches text by substring, so a short string such as "2" passes on any node whose text
     * contains that digit.
     */
    private fun waitFor(text: String) = waitUntil { compose.onAllNodesWithText(text, substring = true).fetchSemanticsNodes().isNotEmpty() }
    /**
     * single throws when no row or more than one row has the title, so titles must be unique
     * within a test.
     */
    private fun notification(title: String) = server.table("systemNotifications").values.single { it["title"] == title }

    @Test
    fun systemNotificationsGroupedWithUnreadCountsMarkedReadOneAndAll() {
        val me = TestServer.signInToChat(context, server, "我")
        RoomRoutes.notify(server, me, "RECHARGE", "充值成功", "60 金币已到账")
        RoomRoutes.notify(server, me, "EARNING", "收益到账", "礼物收益 12 元")
        open<ChatMainActivity>(ChatMainActivity.createConversationsIntent(context, me))
        waitFor("系统通知")
        waitFor("2") // unread, from the pushes stored on the device
        compose.onNodeWithText("系统通知").performClick()
        waitFor("充值 · 刚刚")
        compose.onNodeWithText("收益 · 刚刚").assertExists()
        // Index 1 picks the second "标为已读" button, which relies on the list order that the trailing
        // comment states.
        compose.onAllNodesWithContentDescription("标为已读")[1].performClick() // the older one: 充值成功
        waitUntil { notification("充值成功")["isRead"] == true }
        // Only the clicked notification changes, so marking one item does not mark them all.
        assertEquals(false, notification("收益到账")["isRead"])
        RoomRoutes.notify(server, me, "WITHDRAW", "提现成功", "100 元已到账") // pushed while the list is open
        compose.onNodeWithText("全部已读").performClick()
        // The WITHDRAW push arrived while the list was open, so all three rows, not just the two
        // shown at first, must end up read.
        waitUntil { server.table("systemNotifications").values.all { it["isRead"] == true } }
        compose.onNodeWithContentDescription("关闭").performClick()
        val dao = ChatDatabase.getInstance(context).systemNotificationDao()
        // The local unread count reaches 0 only after the read state has come back to the device.
        waitUntil { runBlocking { dao.getUnreadCount() } == 0 }
        RoomRoutes.notify(server, me, "PURCHASE", "购买成功", "会员已开通") // the next frame hands the client's whole pool on again
        // Three earlier notifications plus PURCHASE give 4 local rows; an unread count of 1 means
        // the re-sent pool left the three read flags as they were.
        waitUntil { runBlocking { dao.getCount() } == 4 }
        assertEquals("the read ones stay read", 1, runBlocking { dao.getUnreadCount() })
    }

    @Test
    fun searchTheHistoryByKeywordAndType() {
        val me = TestServer.signIn(context, server, "我")
        val bo = ChatPeer(server, "阿波", friendOf = me)
        // Of the four messages, only the first two contain "电影", which the keyword search relies
        // on.
        bo.send(me, "TEXT", "明天一起看电影吧")
        bo.send(me, "TEXT", "电影票买好了")
        bo.send(me, "STICKER", "👍")
        bo.send(me, "TEXT", "晚安")
        TestServer.startChat(context, me)
        ActivityScenario.launch<ChatMainActivity>(ChatMainActivity.createChatIntent(context, me, bo.id)).use { waitFor("晚安") } // history stored on the device
        open<ChatMainActivity>(ChatMainActivity.createSearchIntent(context, me))
        waitFor("输入关键词或选择类型搜索")
        // Replaces the whole field and then sends the IME action, which starts the search.
        compose.onNode(hasSetTextAction()).performTextReplacement("电影")
        compose.onNode(hasSetTextAction()).performImeAction()
        waitFor("电影票买好了")
        compose.onNodeWithText("明天一起看电影吧").assertExists()
        compose.onNodeWithText("晚安").assertDoesNotExist()
        compose.onNodeWithText("表情").performClick() // the type filter, with the keyword: nothing
        waitFor("没有找到相关记录")
        // With the keyword cleared, only the type filter remains, so the sticker message is listed
        // as "[表情]".
        compose.onNodeWithContentDescription("清除").performClick() // the type alone
        waitFor("[表情]")
    }

    @Test
    fun stickersAndTheChatSettings() {
        val me = TestServer.signInToChat(context, server, "我")
        val bo = ChatPeer(server, "阿波")
        bo.send(me, "TEXT", "你好")
        // The chat as ChatNavGraph shows it without an outside profile page: its menu opens the settings.
        open<ComponentActivity>(android.content.Intent(context, ComponentActivity::class.java)).onActivity {
            // setContent runs inside onActivity, which is on the main thread.
            it.setContent { ChatNavGraph(currentUserId = me, startPage = "chat", partnerUserId = bo.id) }
        }
        waitFor("你好")
        compose.onNodeWithContentDescription("表情").performClick()
        waitFor("😊")
        compose.onNodeWithText("😊").performClick()
        // Either an exact content field or the emoji anywhere in the frame's text is accepted, so
        // the check does not depend on which field carries the sticker.
        waitUntil { bo.frames("STICKER").any { it["content"] == "😊" || "😊" in it.toString() } }

        compose.onNodeWithContentDescription("聊天设置").performClick()
        waitFor("对话设置")
        // Re-queries on each call so the list reflects recomposition; indices 0 to 3 depend on the
        // order the switches appear.
        val switches = { compose.onAllNodes(isToggleable()) }
        switches()[0].performSemanticsAction(SemanticsActions.OnClick) // 置顶对话
        waitUntil { server.table("chatConversations").values.any { it["owner"] == me && it["isPinned"] == true } }
        switches()[1].performSemanticsAction(SemanticsActions.OnClick) // 消息免打扰
        switches()[2].performSemanticsAction(SemanticsActions.OnClick) // 关闭对方消息的 AI 审核
        // Mute and disabled moderation must both be set on the same friendSettings row for me.
        waitUntil { server.table("friendSettings").values.any { it["userId"] == me && it["muteNotification"] == true && it["disableContentModeration"] == true } }
        switches()[3].performSemanticsAction(SemanticsActions.OnClick) // 允许陌生人消息
        // This switch writes to the user's own row rather than friendSettings.
        waitUntil { server.table("users")[me]!!["allowStrangerMessages"] == false }

        // Requiring a click action picks the clickable row over a plain label with the same text.
        compose.onNode(hasText("举报对方") and hasClickAction()).performSemanticsAction(SemanticsActions.OnClick)
        waitFor("骚扰辱骂")
        compose.onNodeWithText("骚扰辱骂", substring = true).performClick()
        compose.onNode(hasText("提交举报") and hasClickAction()).performSemanticsAction(SemanticsActions.OnClick)
        // The chosen label must reach the server as the reason HARASSMENT.
        waitUntil { server.table("reports").values.any { it["targetId"] == bo.id && it["reason"] == "HARASSMENT" } }
        waitFor("举报已提交")
        compose.onNodeWithText("完成").performClick()

        compose.onNode(hasText("清空聊天记录") and hasClickAction()).performSemanticsAction(SemanticsActions.OnClick)
        waitFor("此操作将同时删除本地和远程记录")
        // hasText matches whole text by default, so "清空" does not also match the "清空聊天记录" row.
        compose.onNode(hasText("清空") and hasClickAction()).performClick()
        // The whole table must be empty, including the peer's "你好".
        waitUntil { server.table("chatMessages").isEmpty() }
    }

    @Test
    fun aStrangerWaitsForAReplyAndCannotWriteToWhoTakesNoStrangers() {
        val me = TestServer.signInToChat(context, server, "我")
        val bo = ChatPeer(server, "阿波")
        // Types into the only text field and presses send.
        val send = { text: String ->
            compose.onNode(hasSetTextAction()).performTextInput(text)
            compose.onNodeWithContentDescription("发送").performClick()
        }
        ActivityScenario.launch<ChatMainActivity>(ChatMainActivity.createChatIntent(context, me, bo.id)).use {
            waitUntil { compose.onAllNodesWithContentDescription("聊天设置").fetchSemanticsNodes().isNotEmpty() }
            send("你好")
            waitUntil { bo.frames("TEXT").any { it["content"] == "你好" } }
            send("在吗")
            // The second message, sent before any reply, is blocked, and the screen shows this
            // notice.
            waitFor("请等待回复后再发送消息")
            bo.send(me, "TEXT", "你好呀")
            waitFor("你好呀")
            send("周末有空吗")
            waitUntil { bo.frames("TEXT").any { it["content"] == "周末有空吗" } }
        }
        // The exact list proves "在吗" never reached the peer.
        assertEquals(listOf("你好", "周末有空吗"), bo.frames("TEXT").map { it["content"] })

        val man = ChatPeer(server, "阿满")
        // Turns off stranger messages directly in the server row before the chat is opened.
        server.table("users")[man.id]!!["allowStrangerMessages"] = false
        open<ChatMainActivity>(ChatMainActivity.createChatIntent(context, me, man.id))
        waitFor("暂时无法发送更多消息")
        compose.onNodeWithContentDescription("添加").assertIsNotEnabled()
    }
}
