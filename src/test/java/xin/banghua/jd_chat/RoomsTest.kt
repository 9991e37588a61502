/*
 * Exercises the room list and room creation pages of ChatMainActivity against a TestServer,
 * checking the server's chatRooms table after each UI step. Rooms belonging to another user are
 * made by posting straight to api/chat-rooms with that user's token, while this user's actions go
 * through the UI. Every scenario launched through open is closed in closeAll, which also calls
 * leaveRoom, so a joined voice room does not carry over into the next test. waitUntil fully idles
 * the main looper before each check.
 */
package xin.banghua.jd_chat

import android.content.Context
import android.os.Looper
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextReplacement
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import kotlinx.coroutines.runBlocking
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import standin.TestServer
import xin.banghua.jd_chat.repository.RoomRepository
import xin.banghua.jd_chat.chatroom.VoiceChatForegroundService
import xin.banghua.jd_chat.ui.ChatMainActivity

/** The room list (ChatMainActivity.createRoomListIntent): rooms, creating one, joining a password room. */
@RunWith(AndroidJUnit4::class)
class RoomsTest {
    @get:Rule val compose = createEmptyComposeRule()
    private val context: Context = ApplicationProvider.getApplicationContext()
    private val server = TestServer.fresh()
    /**
     * Scenarios launched by this test, closed after it.
     */
    private val opened = mutableListOf<ActivityScenario<*>>()
    private fun <A : android.app.Activity> open(intent: android.content.Intent) = ActivityScenario.launch<A>(intent).also { opened += it }
    /**
     * Runs after each test, failed or not, closing every launched activity and then leaving any
     * voice room that was entered.
     */
    @org.junit.After fun closeAll() { opened.forEach { it.close() }; VoiceChatForegroundService.leaveRoom() }

    /**
     * Unlike the other test classes, this wait idles the main looper until its queue is empty,
     * rather than stepping 16 ms at a time.
     */
    private fun waitUntil(condition: () -> Boolean) = compose.waitUntil(10_000) { shadowOf(Looper.getMainLooper()).idle(); condition() }
    private fun waitFor(text: String) = waitUntil { compose.onAllNodesWithText(text, substring = true).fetchSemanticsNodes().isNotEmpty() }
    /**
     * Finds the single editable node carrying this text.
     */
    private fun field(label: String) = compose.onNode(hasSetTextAction() and hasText(label))
    /** The create button (below the default screen's fold, so pressed through its click action). */
    private fun create() = compose.onNode(hasText("创建直播间") and hasClickAction()).performSemanticsAction(SemanticsActions.OnClick)
    /**
     * single throws unless exactly one room has this name.
     */
    private fun room(name: String) = server.table("chatRooms").values.single { it["roomName"] == name }

    /** Another user makes a room, as the app's create call does. */
    private fun createAs(token: String, name: String, type: String, password: String? = null) {
        // password stays null for an open room, and maxMembers is fixed at 50.
        val body = server.json(mapOf("name" to name, "type" to type, "password" to password, "maxMembers" to 50))
        // The response is only closed, and its status is not checked.
        OkHttpClient().newCall(Request.Builder().url(server.baseUrl + "api/chat-rooms").header("Authorization", "Bearer $token")
            .post(body.toRequestBody("application/json".toMediaType())).build()).execute().close()
    }

    @Test
    fun roomsByTypeAndAPasswordRoomRefusesTheWrongPassword() {
        // Only the new user's token is needed here.
        val (_, token) = server.createUser("房主")
        createAs(token, "K歌房", "唱歌")
        createAs(token, "密室", "交友", "2468")
        val me = TestServer.signIn(context, server, "我")
        // Filtering by 交友 returns only the password room, not the room made as 唱歌.
        assertEquals(listOf("密室"), runBlocking { RoomRepository.getInstance(context).fetchRoomList("交友") }.map { it.roomName })
        open<ChatMainActivity>(ChatMainActivity.createRoomListIntent(context, me, "我"))
        waitFor("K歌房")
        compose.onNodeWithText("密室").performClick()
        waitFor("该直播间需要密码")
        field("密码").performTextReplacement("1111")
        compose.onNodeWithText("进入").performClick()
        // The wrong password is refused with an error message.
        waitFor("请输入正确的密码")
        @Suppress("UNCHECKED_CAST")
        assertEquals(false, me in (room("密室")["members"] as Set<Long>))
        field("密码").performTextReplacement("2468")
        compose.onNodeWithText("进入").performClick()
        // With the right password the voice room opens.
        waitFor("说点什么") // the voice room opens
        @Suppress("UNCHECKED_CAST")
        assertEquals(true, me in (room("密室")["members"] as Set<Long>))
    }

    @Test
    fun createARoomWithAndWithoutPassword() {
        val me = TestServer.signIn(context, server, "我")
        open<ChatMainActivity>(ChatMainActivity.createRoomListIntent(context, me, "我"))
        // The list starts empty.
        waitFor("暂无直播间")
        compose.onNodeWithContentDescription("创建直播间").performClick()
        waitFor("房间类型")
        field("请输入房间名称").performTextReplacement("周末K歌")
        compose.onNodeWithText("交友").performClick()
        // A two-digit password is refused, since it must be 4 to 6 digits long.
        field("输入4~6位数字密码（可选）").performTextReplacement("12")
        create()
        waitFor("密码长度须为4~6位")
        field("输入4~6位数字密码（可选）").performTextReplacement("1357")
        create()
        // Waits for the second attempt, with 1357, to create the room.
        waitUntil { server.table("chatRooms").isNotEmpty() }
        // The room stores the chosen type, the password and me as its owner.
        assertEquals(listOf("交友", "1357", me), room("周末K歌").let { listOf(it["roomType"], it["password"], it["ownerUserId"]) })
        waitFor("说点什么")

        // The second room is made through the create intent directly, without choosing a type or a
        // password.
        open<ChatMainActivity>(ChatMainActivity.createCreateRoomIntent(context, me, "我"))
        waitFor("房间类型")
        field("请输入房间名称").performTextReplacement("闲聊")
        create()
        waitUntil { server.table("chatRooms").size == 2 }
        // Left unset, the type comes out as 唱歌 and the password as null.
        assertEquals(listOf("唱歌", null), room("闲聊").let { listOf(it["roomType"], it["password"]) })
    }
}
