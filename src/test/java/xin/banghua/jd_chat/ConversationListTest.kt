/*
 * Checks the conversations page of ChatMainActivity against a TestServer: unread counts with their
 * badge, and the pin, mute and delete items of a row's long-press menu. Each test signs in and has
 * a ChatPeer send first, and only then starts the chat client and launches the page. Results are
 * checked on screen and in the server's chatConversations rows through serverSide, while the mute
 * state is checked in the local ChatDatabase. waitUntil steps the main looper 16 ms before each
 * check, so the app's main-thread work advances.
 */
package xin.banghua.jd_chat

import android.content.Context
import android.os.Looper
import java.time.Duration
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.longClick
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTouchInput
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import kotlinx.coroutines.runBlocking
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import standin.ChatPeer
import standin.TestServer
import xin.banghua.jd_chat.local.ChatDatabase
import xin.banghua.jd_chat.ui.ChatMainActivity

/** The conversations page (ChatMainActivity.createConversationsIntent) against the stand-in chat server. */
@RunWith(AndroidJUnit4::class)
class ConversationListTest {
    @get:Rule val compose = createEmptyComposeRule()
    private val context: Context = ApplicationProvider.getApplicationContext()
    private val server = TestServer.fresh()

    /**
     * Runs before each test, so Compose work in the launched activity is dispatched on this test's
     * Choreographer.
     */
    @Before
    fun frames() = useThisTestsChoreographer()

    /** Waits, running the main looper (the app's Dispatchers.Main work) between checks. */
    private fun waitUntil(condition: () -> Boolean) = compose.waitUntil(10_000) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16)); condition() }
    /**
     * Exact match, so a name that only appears inside a longer preview does not end the wait.
     */
    private fun waitFor(text: String) = waitUntil { compose.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty() }
    /**
     * first throws if no row exists yet for this owner and partner, so this is only polled once
     * that row is expected.
     */
    private fun serverSide(me: Long, partner: Long) = server.table("chatConversations").values.first { it["owner"] == me && it["partner"] == partner }
    private fun menu(row: String, item: String) {
        compose.onNodeWithText(row).performTouchInput { longClick() }
        compose.onNodeWithText(item).performClick()
    }

    @Test
    fun messagesFromWhileAwayShowUnderTheSendersNameAsUnreadUntilMarkedRead() {
        val me = TestServer.signIn(context, server, "me")
        val b = ChatPeer(server, "小红", friendOf = me)
        // Both messages arrive before startChat, so the page shows them as history from while
        // away.
        b.send(me, "TEXT", "在吗")
        b.send(me, "TEXT", "晚上一起吃饭吗")
        TestServer.startChat(context, me)
        var badge = -1
        // badge starts at -1, so a reported 0 can be told apart from no report at all.
        JDChatSdk.observeUnreadCount(object : JDChatSdk.UnreadCountListener {
            override fun onUnreadCountChanged(unreadCount: Int) { badge = unreadCount }
        })
        ActivityScenario.launch<ChatMainActivity>(ChatMainActivity.createConversationsIntent(context, me)).use {
            waitFor("小红") // the list's placeholder name (用户<id>) filled in from users/batch
            compose.onNodeWithText("晚上一起吃饭吗").assertExists()
            // Shows the row's unread count, 2 for the two messages.
            compose.onNodeWithText("2").assertExists()
            waitUntil { badge == 2 }
            menu("小红", "标为已读")
            // The read state must hold both locally, with a badge of 0, and on the server, where
            // the table keeps 0L as a Long.
            waitUntil { badge == 0 && serverSide(me, b.id)["unreadCount"] == 0L }
            compose.onNodeWithText("2").assertDoesNotExist()
        }
    }

    @Test
    fun pinMuteAndDeleteFromTheRowMenu() {
        val me = TestServer.signIn(context, server, "me")
        // No friendOf here: the row menu is tested on a partner built without it.
        val b = ChatPeer(server, "阿明")
        b.send(me, "TEXT", "收到")
        TestServer.startChat(context, me)
        ActivityScenario.launch<ChatMainActivity>(ChatMainActivity.createConversationsIntent(context, me)).use {
            waitFor("阿明")
            menu("阿明", "置顶")
            waitUntil { serverSide(me, b.id)["isPinned"] == true }
            menu("阿明", "取消置顶")
            waitUntil { serverSide(me, b.id)["isPinned"] == false }
            // Mute is read from the local ChatDatabase row. The !! fails the wait if that row is
            // missing.
            val muted = { runBlocking { ChatDatabase.getInstance(context).conversationDao().getByPartnerUserId(me, b.id)!!.isMuted } }
            menu("阿明", "消息免打扰")
            waitUntil { muted() }
            menu("阿明", "关闭免打扰")
            waitUntil { !muted() }
            menu("阿明", "删除聊天")
            // Confirms the deletion in a dialog.
            compose.onNodeWithText("删除").performClick()
            // Deleting hides the server row rather than removing it, and the row then leaves the
            // list.
            waitUntil { serverSide(me, b.id)["hidden"] == true }
            waitUntil { compose.onAllNodesWithText("阿明").fetchSemanticsNodes().isEmpty() }
        }
    }
}
