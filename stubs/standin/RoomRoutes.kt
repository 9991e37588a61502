/*
 * Stand-in backend (see StandInServer): chat rooms and voice rooms, the AI voice moderation upload,
 * system notifications and the chat settings' clear-history call.
 * Rooms ("chatRooms", roomId = the row id): api/chat-rooms/list by type, create (a password is 4-6 digits),
 * join (a password room wants its password; the owner and those who joined may enter). A general group
 * (generalGroups) is a room of its members too. On the chat socket, CHAT_ROOM_JOIN (content = roomId) answers
 * CHAT_ROOM_VOICE_READY with the mediasoup signaling address on this server (its root, a one-room token)
 * and the members; CHAT_ROOM_MESSAGE is relayed to the room's other members; CHAT_ROOM_LEAVE leaves.
 * The signaling socket answers as an SFU does (capabilities, transports, produce/consume) and tells the
 * room's other peers of members and microphones. No audio reaches it: an open microphone counts as speaking.
 * api/moderation/upload-chunk keeps a chunk and tells the uploader's signaling socket it was uploaded and its
 * verdict (the stand-in hears nothing, so every chunk passes); the room admin's mute and kick are [mute], [kick].
 * System notifications ("systemNotifications"): the list, read one, read all, and [notify] (stored and pushed).
 */
package standin

import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import okhttp3.mockwebserver.MockResponse
import java.util.UUID

object RoomRoutes {
    private val OPUS = mapOf("kind" to "audio", "mimeType" to "audio/opus", "clockRate" to 48000, "channels" to 2, "preferredPayloadType" to 100)

    private fun StandInServer.room(roomId: String?): MutableMap<String, Any?>? {
        val id = roomId?.toLongOrNull() ?: return null
        table("chatRooms")[id]?.let { return it }
        // A general group's room: its members, no password.
        val g = table("generalGroups")[id] ?: return null
        @Suppress("UNCHECKED_CAST")
        return mutableMapOf("roomId" to roomId, "roomName" to g["group_name"], "ownerUserId" to (g["group_uid"] as String).toLong(),
            "members" to (g["members"] as List<String>).map { it.toLong() }.toMutableSet(), "group" to true)
    }
    @Suppress("UNCHECKED_CAST")
    private fun Map<String, Any?>.members() = this["members"] as MutableSet<Long>
    private fun mayEnter(room: Map<String, Any?>, user: Long) =
        room["ownerUserId"] == user || user in room.members() || (room["password"] == null && room["group"] != true)

    /** Users on the chat socket inside each room (CHAT_ROOM_JOIN until CHAT_ROOM_LEAVE). */
    private fun StandInServer.present(roomId: String): MutableSet<Long> {
        val t = table("roomPresence")
        @Suppress("UNCHECKED_CAST")
        return (t.values.firstOrNull { it["roomId"] == roomId } ?: mutableMapOf<String, Any?>("roomId" to roomId, "users" to java.util.concurrent.ConcurrentHashMap.newKeySet<Long>())
            .also { t[nextId()] = it })["users"] as MutableSet<Long>
    }
    private fun StandInServer.member(user: Long, roomId: String) = table("users")[user].let { u ->
        val peer = peers().firstOrNull { it["userId"] == user && it["roomId"] == roomId }
        mapOf("userId" to user, "nickname" to (u?.get("nickname") ?: "用户$user"), "avatar" to u?.get("avatar"),
            "isOnMic" to (peer?.get("producerId") != null), "isSpeaking" to false, "producerId" to peer?.get("producerId"))
    }

    private fun StandInServer.pushChat(user: Long, m: Map<String, Any?>) = with(ChatRoutes) { push(user, m) }
    private fun StandInServer.chatMessage(to: Long, type: String, content: String, roomId: String? = null, from: Long = 0L) = mapOf(
        "messageId" to UUID.randomUUID().toString(), "fromUserId" to from, "toUserId" to to, "roomId" to roomId, "type" to type,
        "content" to content, "timestamp" to System.currentTimeMillis(), "status" to "SENT"
    )

    /** A frame of the chat socket that ChatRoutes leaves to rooms (CHAT_ROOM_*). */
    fun receive(s: StandInServer, from: Long, type: String?, frame: Map<String, Any?>) {
        when (type) {
            "CHAT_ROOM_JOIN" -> {
                val roomId = frame["content"] as? String
                val room = s.room(roomId) ?: return
                if (!mayEnter(room, from)) return
                s.present(roomId!!) += from
                val token = "ms-" + UUID.randomUUID()
                s.table("voiceTokens")[s.nextId()] = mutableMapOf("token" to token, "userId" to from, "roomId" to roomId)
                // The SFU's root: its signaling socket, and over http its upload endpoint.
                val wsUrl = s.baseUrl.replaceFirst("http", "ws").trimEnd('/')
                s.pushChat(from, s.chatMessage(from, "CHAT_ROOM_VOICE_READY", s.json(mapOf(
                    "roomId" to roomId,
                    "mediasoup" to mapOf("wsUrl" to wsUrl, "roomId" to roomId, "jwtToken" to token, "serverId" to "standin-1"),
                    "allMembers" to s.present(roomId).map { s.member(it, roomId) }
                )), roomId))
            }
            "CHAT_ROOM_LEAVE" -> (frame["content"] as? String)?.let { s.present(it) -= from }
            "CHAT_ROOM_MESSAGE" -> {
                val roomId = frame["roomId"] as? String ?: return
                if (from !in s.present(roomId)) return
                val sender = s.table("users")[from]
                val m = frame + mapOf("fromUserId" to from, "fromUserNickname" to sender?.get("nickname"), "fromUserAvatar" to sender?.get("avatar"))
                s.table("roomMessages")[s.nextId()] = m.toMutableMap()
                s.present(roomId).filter { it != from }.forEach { s.pushChat(it, m) }
            }
        }
    }

    // ---- mediasoup signaling ----

    private fun StandInServer.peers() = table("voicePeers").values
    private fun StandInServer.send(peer: Map<String, Any?>, msg: Map<String, Any?>) { (peer["socket"] as WebSocket).send(json(msg)) }
    private fun StandInServer.others(peer: Map<String, Any?>) = peers().filter { it["roomId"] == peer["roomId"] && it !== peer }
    private fun StandInServer.toOthers(peer: Map<String, Any?>, msg: Map<String, Any?>) = others(peer).forEach { send(it, msg) }
    private fun StandInServer.speakers(roomId: Any?) {
        val inRoom = peers().filter { it["roomId"] == roomId }
        val speaking = inRoom.mapNotNull { it["producerId"] }
        inRoom.forEach { send(it, mapOf("type" to "speakerChanged", "speakingProducers" to speaking, "timestamp" to System.currentTimeMillis())) }
    }
    private fun who(peer: Map<String, Any?>) = mapOf("userId" to peer["userId"], "nickname" to peer["nickname"], "avatar" to peer["avatar"])
    /**
     * The transport is made up: its fingerprint value is a random UUID, not the sha-256 hash of a
     * DTLS certificate that a mediasoup WebRtcTransport reports, and its ICE parameters are random
     * UUID text.
     */
    private fun transport() = mapOf(
        "id" to UUID.randomUUID().toString(),
        "iceParameters" to mapOf("usernameFragment" to UUID.randomUUID().toString().take(16), "password" to UUID.randomUUID().toString(), "iceLite" to true),
        "iceCandidates" to listOf(mapOf("foundation" to "udpcandidate", "ip" to "127.0.0.1", "port" to 40000, "priority" to 1076302079, "protocol" to "udp", "type" to "host")),
        "dtlsParameters" to mapOf("role" to "auto", "fingerprints" to listOf(mapOf("algorithm" to "sha-256", "value" to UUID.randomUUID().toString())))
    )

    private fun StandInServer.closeProducer(peer: MutableMap<String, Any?>) {
        val producerId = peer.remove("producerId") ?: return
        toOthers(peer, mapOf("type" to "producerClosed", "producerId" to producerId) + who(peer))
        speakers(peer["roomId"])
    }

    private fun signal(s: StandInServer, peer: MutableMap<String, Any?>, msg: Map<String, Any?>) {
        val reply: Map<String, Any?> = when (msg["type"]) {
            "getRouterRtpCapabilities" -> mapOf("type" to "routerRtpCapabilities", "data" to mapOf("codecs" to listOf(OPUS), "headerExtensions" to emptyList<Any>()))
            "joinRoom" -> {
                peer["nickname"] = msg["nickname"] ?: peer["nickname"]; peer["avatar"] = msg["avatar"]
                s.toOthers(peer, mapOf("type" to "memberJoined") + who(peer))
                mapOf("type" to "joinedRoom",
                    "existingProducers" to s.others(peer).filter { it["producerId"] != null }.map { mapOf("producerId" to it["producerId"], "kind" to "audio") + who(it) },
                    "allMembers" to s.present(peer["roomId"] as String).map { s.member(it, peer["roomId"] as String) })
            }
            "createProducerTransport" -> mapOf("type" to "producerTransportCreated", "data" to transport())
            "createConsumerTransport" -> mapOf("type" to "consumerTransportCreated", "data" to transport())
            "connectProducerTransport" -> mapOf("type" to "producerTransportConnected")
            "connectConsumerTransport" -> mapOf("type" to "consumerTransportConnected")
            "produce" -> {
                val producerId = "p-" + UUID.randomUUID()
                peer["producerId"] = producerId
                s.send(peer, mapOf("type" to "produced", "producerId" to producerId))
                s.toOthers(peer, mapOf("type" to "newProducer", "producerId" to producerId, "kind" to (msg["kind"] ?: "audio")) + who(peer))
                return s.speakers(peer["roomId"])
            }
            "consume" -> {
                // Only the producer id is looked up; any rtpCapabilities the client sends are not
                // read, so nothing like mediasoup's router.canConsume check is made.
                val producer = s.peers().firstOrNull { it["roomId"] == peer["roomId"] && it["producerId"] == msg["producerId"] }
                    ?: return s.send(peer, mapOf("type" to "error", "message" to "producer not found"))
                mapOf("type" to "consumed", "data" to mapOf("consumerId" to "c-" + UUID.randomUUID(), "producerId" to producer["producerId"], "kind" to "audio",
                    "rtpParameters" to mapOf("codecs" to listOf(OPUS - "kind" - "preferredPayloadType" + ("payloadType" to 100)),
                        "encodings" to listOf(mapOf("ssrc" to (100_000_000..999_999_999).random())))))
            }
            "resumeConsumer" -> mapOf("type" to "consumerResumed")
            "closeProducer" -> return s.closeProducer(peer)
            else -> return
        }
        s.send(peer, reply)
    }

    private fun StandInServer.left(peer: MutableMap<String, Any?>) {
        if (table("voicePeers").values.remove(peer)) {
            closeProducer(peer)
            toOthers(peer, mapOf("type" to "memberLeft") + who(peer))
        }
    }

    /** The room admin mutes [user] for [seconds]: the SFU closes their microphone and tells them why. */
    fun mute(s: StandInServer, roomId: String, user: Long, reason: String, seconds: Int) {
        val peer = s.peers().firstOrNull { it["roomId"] == roomId && it["userId"] == user } ?: return
        s.send(peer, mapOf("type" to "producerMuted", "reason" to reason, "durationSeconds" to seconds))
        s.closeProducer(peer)
        s.pushChat(user, s.chatMessage(user, "SYSTEM", "⚠️ 你已被禁言${seconds}秒：$reason，暂时无法发言"))
    }

    /** The room admin bans [user] from the room: told why, their voice token dropped and their signaling closed. */
    fun kick(s: StandInServer, roomId: String, user: Long, reason: String) {
        s.table("chatRooms")[roomId.toLong()]?.members()?.remove(user)
        s.present(roomId) -= user
        s.table("voiceTokens").values.removeIf { it["userId"] == user && it["roomId"] == roomId }
        s.pushChat(user, s.chatMessage(user, "SYSTEM", "⚠️ 你已被封禁并移出房间：$reason"))
        s.peers().firstOrNull { it["roomId"] == roomId && it["userId"] == user }?.let { s.left(it); (it["socket"] as WebSocket).close(4003, "kicked") }
    }

    // ---- system notifications ----

    private val TYPE_LABELS = mapOf("PURCHASE" to "购买", "SUBSCRIPTION" to "订阅", "EARNING" to "收益", "RECHARGE" to "充值", "WITHDRAW" to "提现")

    /** A system notification for [user]: stored, and pushed on their chat socket as SYSTEM_NOTIFICATION. */
    fun notify(s: StandInServer, user: Long, type: String, title: String, content: String): Long {
        val id = s.nextId()
        val n = mutableMapOf<String, Any?>("id" to id.toString(), "receiverId" to user, "notificationType" to type,
            "notificationTypeLabel" to (TYPE_LABELS[type] ?: type), "title" to title, "content" to content, "referenceType" to null,
            "referenceId" to null, "isRead" to false, "createdAt" to StandInServer.now(), "timeAgo" to "刚刚")
        s.table("systemNotifications")[id] = n
        s.pushChat(user, s.chatMessage(user, "SYSTEM_NOTIFICATION", s.json(n - "receiverId" - "isRead" - "timeAgo")))
        return id
    }

    private fun StandInServer.notifications(me: Long, type: String?) = table("systemNotifications").values
        .filter { it["receiverId"] == me && (type == null || type == "ALL" || it["notificationType"] == type) }

    val routes = listOf(
        Route("GET", "api/chat-rooms/list") { c ->
            val type = c.query("type")?.takeIf { it.isNotEmpty() }
            val page = c.query("page")?.toIntOrNull() ?: 0
            val size = c.query("pageSize")?.toIntOrNull() ?: 20
            val rooms = c.server.table("chatRooms").values.filter { type == null || it["roomType"] == type }
                .sortedWith(compareByDescending<Map<String, Any?>> { it["isRecommended"] == true }.thenByDescending { it["createdAt"] as Long })
                .map { r -> r - "password" - "members" + mapOf("hasPassword" to (r["password"] != null), "onlineCount" to c.server.present(r["roomId"] as String).size) }
            c.server.ok(mapOf("rooms" to rooms.drop(page * size).take(size), "total" to rooms.size, "page" to page, "pageSize" to size))
        },
        Route("POST", "api/chat-rooms") { c ->
            val me = c.userId ?: return@Route c.server.fail(401, "未登录", 401)
            val b = c.jsonMap
            val name = (b["name"] as? String)?.trim().orEmpty()
            val password = b["password"] as? String
            if (name.isEmpty()) return@Route c.server.fail(400, "房间名称不能为空", 400)
            if (password != null && !Regex("\\d{4,6}").matches(password)) return@Route c.server.fail(400, "密码须为4~6位数字", 400)
            val id = c.server.nextId()
            val owner = c.server.table("users")[me]
            c.server.table("chatRooms")[id] = mutableMapOf("roomId" to id.toString(), "ownerUserId" to me, "ownerNickname" to owner?.get("nickname"),
                "ownerAvatar" to owner?.get("avatar"), "roomName" to name, "roomCover" to b["cover"], "roomType" to (b["type"] ?: "唱歌"),
                "password" to password, "isRecommended" to (b["recommended"] == true), "maxMembers" to ((b["maxMembers"] as? Number)?.toInt() ?: 50),
                "createdAt" to System.currentTimeMillis(), "members" to java.util.concurrent.ConcurrentHashMap.newKeySet<Long>())
            c.server.ok(mapOf("roomId" to id.toString()))
        },
        Route("POST", "api/chat-rooms/{roomId}/join") { c ->
            val me = c.userId ?: return@Route c.server.fail(401, "未登录", 401)
            val room = c.server.room(c.params["roomId"]) ?: return@Route c.server.fail(404, "房间不存在")
            if (room["password"] != null && room["ownerUserId"] != me && c.jsonMap["password"] != room["password"])
                return@Route c.server.fail(403, "密码错误")
            if (room["group"] == true && !mayEnter(room, me)) return@Route c.server.fail(403, "不是群成员")
            room.members() += me
            c.server.ok(mapOf("roomId" to room["roomId"], "roomName" to room["roomName"]))
        },
        Route("GET", "") { c ->
            val token = c.request.getHeader("Authorization")?.removePrefix("Bearer ")?.trim()
            val grant = c.server.table("voiceTokens").values.firstOrNull { it["token"] == token } ?: return@Route c.server.fail(401, "无效的语音令牌", 401)
            val s = c.server
            val peer = mutableMapOf<String, Any?>("userId" to grant["userId"], "roomId" to grant["roomId"],
                "nickname" to s.table("users")[grant["userId"]]?.get("nickname"))
            MockResponse().withWebSocketUpgrade(object : WebSocketListener() {
                override fun onOpen(webSocket: WebSocket, response: Response) {
                    peer["socket"] = webSocket
                    s.table("voicePeers")[s.nextId()] = peer
                }
                override fun onMessage(webSocket: WebSocket, text: String) {
                    @Suppress("UNCHECKED_CAST")
                    (s.anyAdapter.fromJson(text) as? Map<String, Any?>)?.let { signal(s, peer, it) }
                }
                override fun onClosing(webSocket: WebSocket, code: Int, reason: String) { webSocket.close(1000, null) }
                override fun onClosed(webSocket: WebSocket, code: Int, reason: String) = s.left(peer)
                override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) = s.left(peer)
            })
        },
        Route("POST", "api/moderation/upload-chunk") { c ->
            val s = c.server
            val user = c.request.getHeader("X-User-Id")?.toLongOrNull()
            if (user == null || s.tokens[c.request.getHeader("X-User-Token")] != user) return@Route s.fail(401, "未登录", 401)
            val bytes = c.request.body.readByteArray()
            if (bytes.isEmpty()) return@Route s.fail(400, "空的音频分片", 400)
            val id = s.nextId()
            val ossUrl = s.baseUrl + "api/moderation/chunks/$id"
            s.table("moderationChunks")[id] = mutableMapOf("userId" to user, "bytes" to bytes, "ossUrl" to ossUrl)
            s.peers().filter { it["userId"] == user }.forEach {
                s.send(it, mapOf("type" to "moderationUploaded", "ossUrl" to ossUrl, "chunkId" to id.toString()))
                s.send(it, mapOf("type" to "moderationResult", "pass" to true, "riskLevel" to 0, "reason" to null, "ossUrl" to ossUrl))
            }
            s.ok(mapOf("ossUrl" to ossUrl, "chunkId" to id.toString()))
        },
        Route("GET", "api/moderation/chunks/{id}") { c ->
            val chunk = c.params["id"]?.toLongOrNull()?.let { c.server.table("moderationChunks")[it] } ?: return@Route c.server.fail(404, "不存在", 404)
            MockResponse().setHeader("Content-Type", "audio/mp4").setBody(okio.Buffer().write(chunk["bytes"] as ByteArray))
        },
        Route("GET", "api/system-notifications") { c ->
            val me = c.userId ?: return@Route c.server.fail(401, "未登录", 401)
            val page = c.query("page")?.toIntOrNull() ?: 0
            val size = c.query("size")?.toIntOrNull() ?: 10
            val all = c.server.notifications(me, c.query("type")).sortedByDescending { (it["id"] as String).toLong() }.map { it - "receiverId" }
            val p = c.server.page(all, page, size)
            c.server.ok(mapOf("content" to p["content"], "totalElements" to all.size, "totalPages" to p["totalPages"], "currentPage" to page,
                "pageSize" to size, "hasMore" to (p["last"] != true)))
        },
        Route("POST", "api/system-notifications/read-all") { c ->
            val me = c.userId ?: return@Route c.server.fail(401, "未登录", 401)
            c.server.notifications(me, c.query("type")).forEach { it["isRead"] = true }
            c.server.ok(null)
        },
        Route("POST", "api/system-notifications/{id}/read") { c ->
            val me = c.userId ?: return@Route c.server.fail(401, "未登录", 401)
            val n = c.params["id"]?.toLongOrNull()?.let { c.server.table("systemNotifications")[it] }?.takeIf { it["receiverId"] == me }
                ?: return@Route c.server.fail(404, "通知不存在", 404)
            n["isRead"] = true
            c.server.ok(null)
        },
        // Clear history (chat settings): the conversation's messages are gone for both sides.
        Route("DELETE", "api/messages/conversations/{partnerUserId}") { c ->
            val me = c.userId ?: return@Route c.server.fail(401, "未登录", 401)
            val partner = c.params["partnerUserId"]!!.toLong()
            c.server.table("chatMessages").values.removeIf {
                val f = (it["fromUserId"] as? Number)?.toLong(); val t = (it["toUserId"] as? Number)?.toLong()
                f == me && t == partner || f == partner && t == me
            }
            c.server.ok(mapOf("partnerUserId" to partner))
        },
    )
}
