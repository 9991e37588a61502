package standin

import java.util.UUID
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener

/** Test helper: a second chat user on the stand-in's socket, sending frames as the app's WebSocketClient does;
 *  with [friendOf], already that user's friend (an accepted friend request), so neither is a stranger to the other. */
class ChatPeer(private val server: StandInServer, nickname: String, friendOf: Long? = null) {
    val id: Long
    /** Every frame the server pushed to this user. */
    val received = CopyOnWriteArrayList<Map<String, Any?>>()
    private val socket: WebSocket

    init {
        // made as sign-in makes an account: with a phone number
        val (uid, token) = server.createUser(nickname, "139%08d".format(server.table("users").size + 1))
        id = uid
        friendOf?.let { other -> server.nextId().let { k -> server.table("friendApplies")[k] = mutableMapOf("id" to k, "myid" to "$other",
            "yourid" to "$uid", "type" to "好友", "agree" to "1") } }
        val open = CountDownLatch(1)
        socket = OkHttpClient().newWebSocket(Request.Builder().url(server.baseUrl + "ws/chat?token=$token").build(), object : WebSocketListener() {
            override fun onOpen(webSocket: WebSocket, response: Response) = open.countDown()
            @Suppress("UNCHECKED_CAST")
            override fun onMessage(webSocket: WebSocket, text: String) { received += server.anyAdapter.fromJson(text) as Map<String, Any?> }
        })
        open.await(5, TimeUnit.SECONDS)
    }

    /** Sends one frame to [to] and returns its messageId. */
    fun send(to: Long, type: String, content: String = "", vararg extra: Pair<String, Any?>): String {
        val messageId = UUID.randomUUID().toString()
        socket.send(server.json(mapOf("messageId" to messageId, "fromUserId" to id, "toUserId" to to, "type" to type,
            "content" to content, "timestamp" to System.currentTimeMillis()) + extra))
        return messageId
    }

    fun frames(type: String) = received.filter { it["type"] == type }
}
