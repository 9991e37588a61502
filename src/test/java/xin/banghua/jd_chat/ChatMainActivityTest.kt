package xin.banghua.jd_chat

import android.content.Context
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import kotlinx.coroutines.runBlocking
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import standin.TestServer
import xin.banghua.jd_chat.local.ChatDatabase
import xin.banghua.jd_chat.local.ConversationEntity
import xin.banghua.jd_chat.ui.ChatMainActivity

/** The chat entry activity, opened as the app opens it, shows the signed-in user's conversations. */
@RunWith(AndroidJUnit4::class)
class ChatMainActivityTest {
    @get:Rule val compose = createEmptyComposeRule()
    private val context: Context = ApplicationProvider.getApplicationContext()

    @Test
    fun conversationsPageListsStoredConversations() {
        val server = TestServer.fresh()
        val me = TestServer.signIn(context, server, "me")
        val now = System.currentTimeMillis()
        runBlocking {
            val dao = ChatDatabase.getInstance(context).conversationDao()
            dao.upsert(conversation(me, 42, "小红", "晚上一起吃饭吗", now - 60_000, unread = 2))
            dao.upsert(conversation(me, 43, "阿明", "收到", now - 120_000, unread = 0))
        }
        ActivityScenario.launch<ChatMainActivity>(ChatMainActivity.createConversationsIntent(context, me)).use {
            compose.waitUntil(10_000) { compose.onAllNodes(hasText("小红")).fetchSemanticsNodes().isNotEmpty() }
            compose.onNodeWithText("晚上一起吃饭吗").assertExists()
            compose.onNodeWithText("阿明").assertExists()
            compose.onNodeWithText("2").assertExists()
            compose.onNodeWithText("系统通知").assertExists()
        }
    }

    private fun conversation(owner: Long, partner: Long, nickname: String, last: String, at: Long, unread: Int) =
        ConversationEntity(
            ownerUserId = owner, partnerUserId = partner, partnerNickname = nickname,
            lastMessageContent = last, lastMessageType = "TEXT", lastMessageTimestamp = at,
            lastMessageId = "m$partner", lastMessageFromUserId = partner, unreadCount = unread
        )
}
