/*
 * Runs a group voice room end to end under Robolectric. The chat activity is opened with a room
 * intent, and the service it asks to start is built by hand. Simulated members join over the chat
 * socket and a separate signalling WebSocket. enterRoom does the shared setup and returns the
 * signed-in user id, the room id and the running service. Each test then acts through the Compose
 * UI, checks the service's static flows and the server's tables, and polls with waitUntil, which
 * idles the main looper on every pass. After each test, closeAll closes every launched scenario
 * and calls leaveRoom.
 */
package xin.banghua.jd_chat

import android.Manifest
import android.app.Application
import android.content.Context
import android.media.MediaRecorder
import android.os.Looper
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import java.io.File
import java.time.Duration
import java.util.concurrent.CopyOnWriteArrayList
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.util.ReflectionHelpers
import standin.ChatPeer
import standin.RoomRoutes
import standin.TestServer
import standin.createGroup
import xin.banghua.jd_chat.chatroom.MicState
import xin.banghua.jd_chat.chatroom.VoiceChatForegroundService
import xin.banghua.jd_chat.ui.ChatMainActivity

/** A group's voice room (ChatMainActivity.createChatRoomIntent, as GeneralGroupFragment opens it) through VoiceChatForegroundService. */
@RunWith(AndroidJUnit4::class)
class VoiceRoomTest {
    /**
     * The empty rule launches no activity itself; activities come from open, and the rule finds
     * their Compose content.
     */
    @get:Rule val compose = createEmptyComposeRule()
    private val context: Context = ApplicationProvider.getApplicationContext()
    /**
     * JUnit builds a new instance for each test, so each test gets its own server and tables.
     */
    private val server = TestServer.fresh()
    /**
     * Holds every scenario started through open, so closeAll can close them in launch order.
     */
    private val opened = mutableListOf<ActivityScenario<*>>()
    private fun <A : android.app.Activity> open(intent: android.content.Intent) = ActivityScenario.launch<A>(intent).also { opened += it }
    @org.junit.After fun closeAll() { opened.forEach { it.close() }; VoiceChatForegroundService.leaveRoom() }

    /**
     * Polls for up to 30 s. Each poll first runs the tasks queued on the main looper, so flow
     * updates and callbacks posted there land before the condition is read.
     */
    private fun waitUntil(condition: () -> Boolean) = compose.waitUntil(30_000) { shadowOf(Looper.getMainLooper()).idle(); condition() }
    /**
     * Matches on a substring, so a label such as "房间号 123" is found even when the node holds
     * longer text.
     */
    private fun waitFor(text: String) = waitUntil { compose.onAllNodesWithText(text, substring = true).fetchSemanticsNodes().isNotEmpty() }

    /** Another member: joins on the chat socket, then talks to the SFU as the client library does. */
    private inner class Member(nickname: String, val roomId: String) {
        val chat = ChatPeer(server, nickname)
        /**
         * OkHttp calls onMessage on its own reader thread while the test thread filters this list,
         * hence a copy-on-write list.
         */
        val got = CopyOnWriteArrayList<Map<String, Any?>>()
        /**
         * Set only in enter; calling signal before enter throws
         * UninitializedPropertyAccessException.
         */
        private lateinit var ws: WebSocket
        /**
         * Adds the member to the group's member list, joins the room on the chat socket, and then
         * waits for the voice-ready frame that carries the signalling details.
         */
        fun enter() {
            joinGroup(roomId, chat.id)
            chat.send(0, "CHAT_ROOM_JOIN", roomId)
            waitUntil { chat.frames("CHAT_ROOM_VOICE_READY").isNotEmpty() }
            @Suppress("UNCHECKED_CAST")
            val ms = (server.anyAdapter.fromJson(chat.frames("CHAT_ROOM_VOICE_READY")[0]["content"] as String) as Map<String, Any?>)["mediasoup"] as Map<String, Any?>
            // Opens the signalling socket with the token as a bearer header; each text frame is
            // parsed into a map and appended to got.
            ws = OkHttpClient().newWebSocket(Request.Builder().url(ms["wsUrl"] as String).header("Authorization", "Bearer ${ms["jwtToken"]}").build(),
                object : WebSocketListener() {
                    @Suppress("UNCHECKED_CAST")
                    override fun onMessage(webSocket: WebSocket, text: String) { got += server.anyAdapter.fromJson(text) as Map<String, Any?> }
                })
            // Sent right after newWebSocket returns; OkHttp queues outgoing messages until the
            // socket is open.
            signal("joinRoom", "roomId" to roomId, "userId" to chat.id)
        }
        /**
         * Builds the message with type first and the pairs after it; a pair named type would
         * replace the first entry.
         */
        fun signal(type: String, vararg f: Pair<String, Any?>) = ws.send(server.json(mapOf<String, Any?>("type" to type) + f))
        fun got(type: String) = got.filter { it["type"] == type }
    }

    @Suppress("UNCHECKED_CAST")
    private fun joinGroup(groupId: String, user: Long) { (server.table("generalGroups")[groupId.toLong()]!!["members"] as MutableList<String>) += user.toString() }

    /**
     * Signs in, creates a group owned by another peer and adds me to it. It grants RECORD_AUDIO
     * before the room activity opens. It then turns the service start that the activity requested
     * into a running service instance.
     */
    private fun enterRoom(): Triple<Long, String, VoiceChatForegroundService> {
        useThisTestsChoreographer()
        val me = TestServer.signInToChat(context, server, "我")
        val owner = ChatPeer(server, "群主")
        val roomId = server.createGroup(owner.id, "读书会").toString()
        joinGroup(roomId, me)
        shadowOf(context as Application).grantPermissions(Manifest.permission.RECORD_AUDIO)
        open<ChatMainActivity>(ChatMainActivity.createChatRoomIntent(context, me, roomId, "读书会"))
        var started: android.content.Intent? = null
        // Robolectric only records the startService call. nextStartedService consumes that
        // recorded intent, so it is saved in started on the pass where it appears.
        waitUntil { shadowOf(context as Application).nextStartedService?.also { started = it } != null }
        // Builds the service from the captured intent and runs onCreate and onStartCommand with
        // flags 0 and startId 1, as the system would on a start.
        val service = Robolectric.buildService(VoiceChatForegroundService::class.java, started).create().startCommand(0, 1).get()
        // The room-number label showing means the room screen has rendered.
        waitFor("房间号 $roomId")
        return Triple(me, roomId, service)
    }

    @Test
    fun membersMicModerationTextChatAndLeaveFromTheNotification() {
        val (me, roomId, service) = enterRoom()
        val bo = Member("阿波", roomId).apply { enter() }
        // Two members: me and Bo.
        waitFor("成员(2)")
        // Bo takes the mic: he is a broadcaster, I listen to him, and the SFU marks him speaking.
        bo.signal("createProducerTransport")
        // Creating a producer transport and producing audio puts Bo on the mic. The label then
        // counts one on the mic out of two in the room.
        bo.signal("produce", "kind" to "audio", "rtpParameters" to emptyMap<String, Any>())
        waitFor("麦上 1 人 · 房间 2 人")
        // Reads the service's static member list until Bo's entry is flagged as speaking.
        waitUntil { VoiceChatForegroundService.members.value.any { it.userId == bo.chat.id && it.isSpeaking } }

        compose.onNodeWithContentDescription("开麦").performClick()
        // Turning my mic on must reach Bo as a newProducer message on his signalling socket.
        waitUntil { VoiceChatForegroundService.micState.value == MicState.ON && bo.got("newProducer").isNotEmpty() }
        waitFor("麦上 2 人")
        // The first 10 s chunk of my voice goes to the moderation upload; its verdict shows in the room.
        val recorder = ReflectionHelpers.getField<Any>(service, "audioChunkRecorder")
        var mic: MediaRecorder? = null
        waitUntil { ReflectionHelpers.getField<MediaRecorder?>(recorder, "mediaRecorder")?.also { mic = it } != null }
        // Writes 2048 bytes to the shadow recorder's output path, standing in for the recorded
        // chunk; the byte values count up from 0 and wrap past 127 to -128.
        File(shadowOf(mic).outputPath).writeBytes(ByteArray(2048) { it.toByte() })
        // Fires the max-duration info event that a real recorder sends when a chunk's time limit
        // is reached; the chunk's upload follows from it.
        shadowOf(mic).infoListener.onInfo(mic, MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED, 0)
        waitFor("AI 审核：通过")
        // single() fails unless exactly one chunk was stored, and that chunk must hold all 2048
        // bytes.
        assertEquals(2048, (server.table("moderationChunks").values.single()["bytes"] as ByteArray).size)

        compose.onNode(hasSetTextAction()).performTextInput("大家好")
        compose.onNodeWithContentDescription("发送").performClick()
        waitUntil { bo.chat.frames("CHAT_ROOM_MESSAGE").any { it["content"] == "大家好" } }
        bo.chat.send(0, "CHAT_ROOM_MESSAGE", "欢迎欢迎", "roomId" to roomId)
        waitFor("欢迎欢迎")
        // The room's message flow holds the two typed texts in send order and nothing else.
        assertEquals("only what members typed", listOf("大家好", "欢迎欢迎"), VoiceChatForegroundService.roomMessages.value.map { it.content })

        compose.onNodeWithContentDescription("扬声器").performClick()
        // One tap of the speaker button must leave isSpeakerOn false.
        waitUntil { !VoiceChatForegroundService.isSpeakerOn.value }

        // The notification's actions: 麦克风 closes my mic, 离开 leaves the room.
        val actions = shadowOf(service).lastForegroundNotification.actions
        // The notification's PendingIntents wrap service intents. Passing each saved intent to
        // onStartCommand, with the next startId, replays a tap on that action.
        service.onStartCommand(shadowOf(actions.first { it.title == "麦克风" }.actionIntent).savedIntent, 0, 2)
        waitUntil { VoiceChatForegroundService.micState.value == MicState.OFF && bo.got("producerClosed").isNotEmpty() }
        service.onStartCommand(shadowOf(actions.first { it.title == "离开" }.actionIntent).savedIntent, 0, 3)
        // Numbers parsed into the untyped maps come back as Double, so my id is compared as a
        // Double.
        waitUntil { bo.got("memberLeft").any { it["userId"] == me.toDouble() } }
        // Leaving from the notification must end with the service stopping itself.
        assertTrue(shadowOf(service).isStoppedBySelf)
    }

    @Test
    fun muteAndKickNotices() {
        val (me, roomId, _) = enterRoom()
        // Turns the mic on first, so the mute has a live mic to take away.
        compose.onNodeWithContentDescription("开麦").performClick()
        waitUntil { VoiceChatForegroundService.micState.value == MicState.ON }
        RoomRoutes.mute(server, roomId, me, "辱骂他人", 2)
        waitFor("你已被禁言：辱骂他人")
        // A mute forces the mic state to MUTED.
        assertEquals(MicState.MUTED, VoiceChatForegroundService.micState.value)
        VoiceChatForegroundService.toggleMic() // refused while muted
        assertEquals(MicState.MUTED, VoiceChatForegroundService.micState.value)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3)) // the mute runs out
        // When the mute expires, the mic returns to OFF, not to its earlier ON state.
        waitUntil { !VoiceChatForegroundService.muteState.value.isMuted && VoiceChatForegroundService.micState.value == MicState.OFF }
        RoomRoutes.kick(server, roomId, me, "多次违规")
        // A kick is reported through the service's error event, whose text mentions 封禁.
        waitUntil { VoiceChatForegroundService.errorEvent.value?.contains("封禁") == true }
    }
}
