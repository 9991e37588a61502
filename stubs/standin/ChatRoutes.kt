/*
 * Stand-in backend (see StandInServer): 1:1 chat.
 * The socket /ws/chat (token in the query or the Authorization header) takes the frames WebSocketClient sends:
 * a content message (TEXT, IMAGE, VOICE, ...) is stored with the conversation's next sequence, acknowledged to
 * its sender (ACK: content = its messageId, status SENT, that sequence), and relayed to its receiver; the
 * receiver's ACK (status RECEIVED) makes it DELIVERED and is passed to the sender as such; while the receiver
 * has muted the sender the ACK says REJECTED and nothing is relayed. TYPING, READ_RECEIPT (marks the reader's
 * incoming messages READ) and RECALL_MESSAGE go on to their receiver. The stand-in's moderation flags a few
 * words: a text holding one sends its receiver an OFFENSE_REVIEW (from 0, content {"senderId","content"});
 * OFFENDED mutes the sender towards the reviewer and tells both with a SYSTEM message, PARDON lifts the mute.
 * A stranger (one the receiver neither befriended nor follows) is refused (REJECTED and a SYSTEM notice to the sender alone) while the
 * receiver takes no stranger messages, and otherwise gets one message through until the receiver replies.
 * REST: history, conversations (pin, unpin, hide, read, read-all), recall, users batch, profile,
 * the stranger-message setting, stickers.
 */
package standin

import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import okhttp3.mockwebserver.MockResponse
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap

object ChatRoutes {
    /** Each user's open chat socket; a newer connection closes the older one with 4001 ("replaced"). */
    private val sockets = ConcurrentHashMap<Long, WebSocket>()
    private val CONTENT_TYPES = setOf("TEXT", "IMAGE", "VOICE", "VIDEO", "FILE", "LOCATION", "STICKER", "LINK")
    /** What the stand-in's moderation flags in a text. */
    private val FLAGGED = listOf("傻瓜", "滚开")
    /** The sticker catalogue served while the server holds none of its own (table "stickers"). */
    private val DEFAULT_STICKERS = listOf(
        mapOf("id" to "smile", "name" to "微笑", "unicode" to "😊", "category" to "默认", "sortOrder" to 1),
        mapOf("id" to "heart", "name" to "爱心", "unicode" to "❤️", "category" to "默认", "sortOrder" to 2),
        mapOf("id" to "thumb", "name" to "点赞", "unicode" to "👍", "category" to "默认", "sortOrder" to 3)
    )

    private val StandInServer.messages get() = table("chatMessages")
    private fun StandInServer.message(id: String?) = messages.values.firstOrNull { it["messageId"] == id }
    internal fun StandInServer.push(userId: Long, message: Map<String, Any?>) { sockets[userId]?.send(json(message)) }
    private fun StandInServer.list(items: List<Any?>) =
        MockResponse().setHeader("Content-Type", "application/json; charset=utf-8").setBody(json(items))
    private fun Map<String, Any?>.long(key: String) = (this[key] as? Number)?.toLong() ?: 0L
    private fun Map<String, Any?>.between(a: Long, b: Long) =
        long("fromUserId") == a && long("toUserId") == b || long("fromUserId") == b && long("toUserId") == a
    private fun StandInServer.nextSequence(a: Long, b: Long) =
        (messages.values.filter { it.between(a, b) }.maxOfOrNull { it.long("sequence") } ?: 0L) + 1

    /** The owner's side of a conversation: pinned, hidden, unread count. */
    private fun StandInServer.conversation(owner: Long, partner: Long): MutableMap<String, Any?> =
        table("chatConversations").values.firstOrNull { it["owner"] == owner && it["partner"] == partner }
            ?: mutableMapOf<String, Any?>("owner" to owner, "partner" to partner, "isPinned" to false, "pinnedAt" to null,
                "hidden" to false, "unreadCount" to 0L).also { table("chatConversations")[nextId()] = it }

    private fun muted(s: StandInServer, victim: Long, offender: Long) = s.table("chatReviews").values.any {
        it["reviewer"] == victim && it["sender"] == offender && it["offended"] == true && it["pardoned"] != true
    }

    /** JSON numbers arrive as doubles; whole ones are kept as longs (ids, times, sizes). */
    private fun plain(v: Any?): Any? = when (v) {
        is Double -> if (v % 1.0 == 0.0) v.toLong() else v
        is Map<*, *> -> v.entries.associate { it.key.toString() to plain(it.value) }
        is List<*> -> v.map(::plain)
        else -> v
    }

    private fun ack(m: Map<String, Any?>, status: String) = mapOf(
        "messageId" to UUID.randomUUID().toString(), "fromUserId" to 0L, "toUserId" to m.long("fromUserId"), "type" to "ACK",
        "content" to m["messageId"], "status" to status, "sequence" to m["sequence"], "timestamp" to System.currentTimeMillis()
    )

    /** One frame from [from]'s socket. */
    fun receive(s: StandInServer, from: Long, frame: Map<String, Any?>) {
        val to = frame.long("toUserId")
        val content = frame["content"] as? String
        when (val type = frame["type"] as? String) {
            in CONTENT_TYPES -> store(s, from, to, type!!, frame)
            "ACK" -> s.message(content)?.let { m ->
                if (m["status"] == "SENT") m["status"] = "DELIVERED"
                s.push(m.long("fromUserId"), ack(m, "DELIVERED"))
            }
            "READ_RECEIPT" -> {
                s.messages.values.filter { it.long("fromUserId") == to && it.long("toUserId") == from && it["status"] in setOf("SENT", "DELIVERED") }
                    .forEach { it["status"] = "READ" }
                s.conversation(from, to)["unreadCount"] = 0L
                s.push(to, frame + ("fromUserId" to from))
            }
            "TYPING" -> s.push(to, frame + ("fromUserId" to from))
            "RECALL_MESSAGE" -> {
                recall(s, from, content)
                s.push(to, frame + ("fromUserId" to from))
            }
            "OFFENDED", "NOT_OFFENDED" -> {
                s.table("chatReviews")[s.nextId()] = mutableMapOf("reviewer" to from, "sender" to to, "offended" to (type == "OFFENDED"))
                if (type == "OFFENDED") {
                    deliver(s, to, from, "SYSTEM", "对方已被禁言，你可以选择原谅对方")
                    deliver(s, from, to, "SYSTEM", "你的消息冒犯了对方，暂时无法给对方发消息")
                }
            }
            "PARDON" -> {
                s.table("chatReviews").values.filter { it["reviewer"] == from && it["sender"] == to }.forEach { it["pardoned"] = true }
                deliver(s, from, to, "SYSTEM", "对方原谅了你，可以继续发消息了")
            }
            else -> RoomRoutes.receive(s, from, type, frame)
        }
    }

    private fun store(s: StandInServer, from: Long, to: Long, type: String, frame: Map<String, Any?>) {
        // A resend (the app's outbox after a reconnect) is acknowledged again and stored once.
        s.message(frame["messageId"] as? String)?.let { return s.push(from, ack(it, it["status"] as String)) }
        if (muted(s, to, from)) return s.push(from, ack(frame, "REJECTED"))
        strangerNotice(s, from, to)?.let { s.push(from, ack(frame, "REJECTED")); return deliver(s, to, from, "SYSTEM", it, keep = false) }
        val sender = s.table("users")[from]
        @Suppress("UNCHECKED_CAST")
        val attachments = (frame["attachments"] as? List<Map<String, Any?>>)?.map { a ->
            // The backend keeps a duration in whole seconds (its attachment model has an integer duration).
            if (a["duration"] is Number) a + ("duration" to a.long("duration")) else a
        }
        val m = (frame + mapOf(
            "fromUserId" to from, "sequence" to s.nextSequence(from, to), "status" to "SENT", "attachments" to attachments,
            "fromUserNickname" to sender?.get("nickname"), "fromUserAvatar" to sender?.get("avatar")
        )).toMutableMap()
        s.messages[s.nextId()] = m
        s.conversation(to, from).apply { this["unreadCount"] = long("unreadCount") + 1; this["hidden"] = false }
        s.conversation(from, to)["hidden"] = false
        s.push(from, ack(m, "SENT"))
        s.push(to, m)
        val text = m["content"] as? String ?: ""
        if (type == "TEXT" && FLAGGED.any { it in text }) {
            deliver(s, 0L, to, "OFFENSE_REVIEW", s.json(mapOf("senderId" to from, "content" to "对方的消息「$text」可能冒犯了你")))
        }
    }

    /** Whether [a] befriended or follows [b] in the one store of relations (RelationRoutes); a friend of another kind (ZB) too. */
    private fun knows(s: StandInServer, a: Long, b: Long) = with(RelationRoutes) { s.areFriends(a, b) || s.follows(a, b) } ||
        s.table("friendApplies").values.any { it["agree"] == "1" && setOf(it["myid"].toString(), it["yourid"].toString()) == setOf("$a", "$b") }

    /** Why [from] may not message [to] now, when [to] does not know [from]; null when the message may go. */
    private fun strangerNotice(s: StandInServer, from: Long, to: Long): String? {
        if (knows(s, to, from)) return null
        if (s.table("users")[to]?.get("allowStrangerMessages") == false) return "对方已关闭私信功能"
        val last = s.messages.values.filter { it.between(from, to) && it["type"] in CONTENT_TYPES }.maxByOrNull { it.long("sequence") }
        return if (last?.long("fromUserId") == from) "请等待回复后再发送消息" else null
    }

    /** A message the server itself writes into the (from, to) conversation and pushes to [to]; unless [keep], for [to] alone (not stored). */
    private fun deliver(s: StandInServer, from: Long, to: Long, type: String, content: String, keep: Boolean = true) {
        val m = mutableMapOf<String, Any?>(
            "messageId" to UUID.randomUUID().toString(), "fromUserId" to from, "toUserId" to to, "type" to type,
            "content" to content, "timestamp" to System.currentTimeMillis(), "status" to "SENT", "sequence" to s.nextSequence(from, to)
        )
        if (keep) s.messages[s.nextId()] = m
        s.push(to, m)
    }

    private fun recall(s: StandInServer, me: Long, messageId: String?): Boolean =
        s.message(messageId)?.takeIf { it.long("fromUserId") == me }?.also { it["status"] = "RECALLED" } != null

    /** The transcription service's answer: [text] becomes the voice message's content, and both sides get VOICE_TEXT. */
    fun transcribe(s: StandInServer, messageId: String, text: String) {
        val m = s.message(messageId) ?: return
        m["content"] = text
        for (user in listOf(m.long("fromUserId"), m.long("toUserId"))) s.push(user, mapOf(
            "messageId" to UUID.randomUUID().toString(), "fromUserId" to 0L, "toUserId" to user, "type" to "VOICE_TEXT",
            "content" to s.json(mapOf("messageId" to messageId, "text" to text)), "timestamp" to System.currentTimeMillis()
        ))
    }

    private fun setConversation(c: Call, partner: Long, vararg values: Pair<String, Any?>): MockResponse {
        val me = c.userId ?: return c.server.fail(401, "未登录", 401)
        c.server.conversation(me, partner).putAll(values)
        return c.server.ok(mapOf("partnerUserId" to partner) + values)
    }

    val routes = listOf(
        Route("GET", "ws/chat") { c ->
            val me = c.userId ?: c.query("token")?.let { c.server.tokens[it] } ?: return@Route c.server.fail(401, "未登录", 401)
            MockResponse().withWebSocketUpgrade(object : WebSocketListener() {
                override fun onOpen(webSocket: WebSocket, response: Response) {
                    sockets.put(me, webSocket)?.takeIf { it !== webSocket }?.close(4001, "replaced")
                }
                override fun onMessage(webSocket: WebSocket, text: String) {
                    @Suppress("UNCHECKED_CAST")
                    (plain(c.server.anyAdapter.fromJson(text)) as? Map<String, Any?>)?.let { receive(c.server, me, it) }
                }
                override fun onClosing(webSocket: WebSocket, code: Int, reason: String) { webSocket.close(1000, null) }
                override fun onClosed(webSocket: WebSocket, code: Int, reason: String) { sockets.remove(me, webSocket) }
                override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) { sockets.remove(me, webSocket) }
            })
        },
        Route("GET", "api/messages/history") { c ->
            val me = c.userId ?: return@Route c.server.fail(401, "未登录", 401)
            val partner = c.query("partnerId")?.toLongOrNull() ?: return@Route c.server.fail(400, "缺少 partnerId", 400)
            val beforeSeq = c.query("beforeSeq")?.toLongOrNull()
            val before = c.query("before")?.toLongOrNull()
            c.server.list(c.server.messages.values
                .filter { it.between(me, partner) && if (beforeSeq != null) it.long("sequence") < beforeSeq else before == null || it.long("timestamp") < before }
                .sortedBy { it.long("sequence") }.takeLast(c.query("limit")?.toIntOrNull() ?: 50))
        },
        Route("GET", "api/messages/conversations") { c ->
            val me = c.userId ?: return@Route c.server.fail(401, "未登录", 401)
            val s = c.server
            c.server.list(s.messages.values
                .filter { (it.long("fromUserId") == me || it.long("toUserId") == me) && it["status"] != "RECALLED" }
                .groupBy { if (it.long("fromUserId") == me) it.long("toUserId") else it.long("fromUserId") }
                .filterKeys { it > 0 && s.conversation(me, it)["hidden"] != true }
                .map { (partner, ms) ->
                    val conv = s.conversation(me, partner)
                    ms.maxBy { it.long("sequence") } + mapOf("unreadCount" to conv["unreadCount"], "isPinned" to conv["isPinned"], "pinnedAt" to conv["pinnedAt"])
                }
                .sortedWith(compareByDescending<Map<String, Any?>> { it["isPinned"] == true }.thenByDescending { it.long("timestamp") }))
        },
        Route("POST", "api/messages/conversations/pin") { c ->
            setConversation(c, c.jsonMap.long("partnerUserId"), "isPinned" to true, "pinnedAt" to System.currentTimeMillis())
        },
        Route("POST", "api/messages/conversations/unpin") { c ->
            setConversation(c, c.jsonMap.long("partnerUserId"), "isPinned" to false, "pinnedAt" to null)
        },
        Route("DELETE", "api/messages/conversations/{partnerUserId}/hide") { c ->
            setConversation(c, c.params["partnerUserId"]!!.toLong(), "hidden" to true, "unreadCount" to 0L)
        },
        Route("POST", "api/messages/conversations/read-all") { c ->
            val me = c.userId ?: return@Route c.server.fail(401, "未登录", 401)
            c.server.table("chatConversations").values.filter { it["owner"] == me }.forEach { it["unreadCount"] = 0L }
            c.server.ok(mapOf("cleared" to true))
        },
        Route("POST", "api/messages/conversations/{partnerUserId}/read") { c ->
            setConversation(c, c.params["partnerUserId"]!!.toLong(), "unreadCount" to 0L)
        },
        Route("POST", "api/messages/recall/{messageId}") { c ->
            val me = c.userId ?: return@Route c.server.fail(401, "未登录", 401)
            if (recall(c.server, me, c.params["messageId"])) c.server.ok(mapOf("recalled" to true))
            else c.server.fail(403, "只能撤回自己的消息", 403)
        },
        Route("GET", "api/users/batch") { c ->
            val ids = c.query("ids").orEmpty().split(',').mapNotNull { it.trim().toLongOrNull() }
            c.server.ok(ids.mapNotNull { c.server.table("users")[it] }.map {
                mapOf("userId" to it["id"], "nickname" to it["nickname"], "avatar" to it["avatar"])
            })
        },
        Route("GET", "api/profile/{userId}") { c ->
            val user = c.params["userId"]?.toLongOrNull()?.let { c.server.table("users")[it] } ?: return@Route c.server.fail(404, "用户不存在")
            c.server.ok(user + ("userId" to user["id"]))
        },
        Route("GET", "api/user/stranger-messages-status") { c ->
            val user = c.query("userId")?.toLongOrNull()?.let { c.server.table("users")[it] }
            c.server.ok(mapOf("allowStrangerMessages" to (user?.get("allowStrangerMessages") ?: true)))
        },
        Route("PUT", "api/user/settings/stranger-messages") { c ->
            val me = c.userId ?: return@Route c.server.fail(401, "未登录", 401)
            val allow = c.jsonMap["allowStrangerMessages"] as? Boolean ?: return@Route c.server.fail(400, "缺少 allowStrangerMessages", 400)
            c.server.table("users")[me]?.set("allowStrangerMessages", allow)
            c.server.ok(mapOf("allowStrangerMessages" to allow))
        },
        Route("GET", "api/stickers") { c ->
            val stickers = c.server.table("stickers").values.toList().ifEmpty { DEFAULT_STICKERS }
            c.server.reply(200, mapOf("version" to 1, "stickers" to stickers))
        }
    )
}
