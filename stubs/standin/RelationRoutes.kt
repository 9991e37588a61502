/*
 * Stand-in backend (see StandInServer): relations (api/relation...). Follows and friends are the app's own
 * rows (AppActions), so both sides keep one graph: FOLLOW rows (from follows to) are "follows" (uid follows
 * follow_uid), FRIEND rows (a friend request from -> to: PENDING, then ACCEPTED or REJECTED) are the friend
 * applies of type 好友 ("friendApplies": myid asks yourid; agree "1" accepted, state 已拒绝 rejected), and CP rows the
 * applies of type ZB (a 找ZB application, listed and answered with the friend requests); table
 * "relations" keeps the BLOCK rows (from blocks to). Friends are accepted FRIEND rows plus mutual follows.
 * Per-friend settings and remarks live in "friendSettings" (one row per userId/friendId), request
 * conversations in "requestMessages". Failures answer with the HTTP status equal to the code.
 */
package standin

import okhttp3.mockwebserver.MockResponse
import java.time.Instant
import java.time.OffsetDateTime
import java.time.ZoneId

object RelationRoutes {
    private val PUBLIC_USER_FIELDS = setOf("id", "nickname", "avatar", "avatarEmoji", "avatarColor", "bio")
    private val REQUEST_TYPES = setOf("FRIEND", "CP")
    private val SETTINGS = listOf("muteNotification", "hideOnlineStatus", "specialFollow", "disableContentModeration")

    private fun Call.no(code: Int, message: String): MockResponse = server.fail(code, message, code)
    private fun Call.pageOf(items: List<Any?>): MockResponse =
        server.ok(server.page(items, query("page")?.toIntOrNull() ?: 0, query("size")?.toIntOrNull() ?: 20))

    /** Every relation as a row of this file (id, fromUserId, toUserId, relationType, status, message, createdAt, respondedAt). */
    private fun StandInServer.relations(): List<Map<String, Any?>> = table("relations").values +
        table("follows").map { (id, f) -> relation(id, "FOLLOW", f["uid"], f["follow_uid"], "ACCEPTED", f) } +
        table("friendApplies").filterValues { it["type"] == "好友" || it["type"] == "ZB" }.map { (id, a) ->
            relation(id, if (a["type"] == "ZB") "CP" else "FRIEND", a["myid"], a["yourid"], when { a["agree"] == "1" -> "ACCEPTED"; a["state"] == "已拒绝" -> "REJECTED"; else -> "PENDING" }, a)
        }
    private fun relation(id: Long, type: String, from: Any?, to: Any?, status: String, row: Map<String, Any?>) = mapOf(
        "id" to id, "fromUserId" to from.toString().toLong(), "toUserId" to to.toString().toLong(), "relationType" to type,
        "status" to status, "message" to row["yourleavewords"], "createdAt" to (at(row["time"]) ?: StandInServer.now()),
        "respondedAt" to at(row["agree_time"])
    )
    /** An app row's time (epoch seconds) as this file's timestamps. */
    private fun at(seconds: Any?) =
        seconds?.toString()?.toLongOrNull()?.let { Instant.ofEpochSecond(it).atZone(ZoneId.systemDefault()).toOffsetDateTime().toString() }
    private fun seconds() = (System.currentTimeMillis() / 1000).toString()
    private fun StandInServer.row(type: String, from: Long, to: Long, status: String = "ACCEPTED") =
        relations().firstOrNull { it["relationType"] == type && it["fromUserId"] == from && it["toUserId"] == to && it["status"] == status }
    internal fun StandInServer.follows(from: Long, to: Long) = row("FOLLOW", from, to) != null
    private fun StandInServer.blocks(from: Long, to: Long) = row("BLOCK", from, to, "BLOCKED") != null
    private fun StandInServer.friendRow(a: Long, b: Long) = row("FRIEND", a, b) ?: row("FRIEND", b, a)
    internal fun StandInServer.areFriends(a: Long, b: Long) = friendRow(a, b) != null || (follows(a, b) && follows(b, a))

    /** Since when [a] and [b] are friends: the accepted request, else the later of the two follows. */
    private fun StandInServer.friendSince(a: Long, b: Long): String? {
        friendRow(a, b)?.let { return (it["respondedAt"] ?: it["createdAt"]) as String }
        if (!(follows(a, b) && follows(b, a))) return null
        return listOf(row("FOLLOW", a, b)!!, row("FOLLOW", b, a)!!).map { it["createdAt"] as String }
            .maxByOrNull { OffsetDateTime.parse(it) }
    }

    /** A user as [viewer] sees it: public profile, counts, and whether each follows the other. */
    private fun StandInServer.userView(id: Long, viewer: Long): Map<String, Any?> =
        (table("users")[id] ?: mapOf("id" to id)).filterKeys { it in PUBLIC_USER_FIELDS } + mapOf(
            "followerCount" to relations().count { it["relationType"] == "FOLLOW" && it["toUserId"] == id },
            "followingCount" to relations().count { it["relationType"] == "FOLLOW" && it["fromUserId"] == id },
            "isFollowing" to follows(viewer, id),
            "isFollower" to follows(id, viewer)
        )

    /** A relation row with both users nested, newest rows first when listed. */
    private fun StandInServer.rowView(r: Map<String, Any?>, viewer: Long): Map<String, Any?> =
        r + mapOf(
            "fromUser" to userView(r["fromUserId"] as Long, viewer),
            "toUser" to userView(r["toUserId"] as Long, viewer),
            "followTime" to r["createdAt"]
        )

    private fun StandInServer.newest(rows: Iterable<Map<String, Any?>>) = rows.sortedByDescending { it["id"] as Long }

    /** A new FOLLOW (in "follows"), pending FRIEND request (in "friendApplies", as the app's addfriend makes one) or BLOCK. */
    private fun StandInServer.addRow(type: String, from: Long, to: Long, status: String, message: String? = null): Map<String, Any?> {
        val id = nextId()
        table(when (type) { "FOLLOW" -> "follows"; "FRIEND" -> "friendApplies"; else -> "relations" })[id] = when (type) {
            "FOLLOW" -> mutableMapOf("id" to id, "uid" to "$from", "follow_uid" to "$to", "time" to seconds())
            "FRIEND" -> mutableMapOf("id" to id, "myid" to "$from", "yourid" to "$to", "type" to "好友", "yourleavewords" to message,
                "leave_words_json" to "[]", "agree" to "0", "state" to "申请中", "time" to seconds())
            else -> mutableMapOf("id" to id, "fromUserId" to from, "toUserId" to to, "relationType" to type, "status" to status, "createdAt" to StandInServer.now())
        }
        return relations().first { it["id"] == id }
    }

    private fun StandInServer.removeRows(pred: (Map<String, Any?>) -> Boolean): Boolean {
        val gone = relations().filter(pred).map { it["id"] }
        return listOf("relations", "follows", "friendApplies").map { t -> table(t).keys.removeIf { it in gone } }.any { it }
    }

    private fun StandInServer.settings(me: Long, friend: Long): MutableMap<String, Any?> =
        table("friendSettings").values.firstOrNull { it["userId"] == me && it["friendId"] == friend }
            ?: nextId().let { id ->
                mutableMapOf<String, Any?>("id" to id, "userId" to me, "friendId" to friend)
                    .apply { SETTINGS.forEach { put(it, false) } }
                    .also { table("friendSettings")[id] = it }
            }

    /** A friend request as the request lists show it. */
    private fun StandInServer.requestView(r: Map<String, Any?>, viewer: Long): Map<String, Any?> {
        val id = r["id"] as Long
        return mapOf(
            "id" to id, "requesterId" to r["fromUserId"], "targetId" to r["toUserId"], "relationType" to "FRIEND",
            "message" to r["message"], "status" to r["status"], "createdAt" to r["createdAt"], "respondedAt" to r["respondedAt"],
            "requester" to userView(r["fromUserId"] as Long, viewer), "target" to userView(r["toUserId"] as Long, viewer),
            "hasReplies" to table("requestMessages").values.any { it["requestId"] == id }
        )
    }

    /** The request [c] names, if the signed-in user is one of its two sides. */
    private fun Call.request(me: Long): Map<String, Any?>? =
        params["requestId"]?.toLongOrNull()?.let { id -> server.relations().firstOrNull { it["id"] == id } }
            ?.takeIf { it["relationType"] in REQUEST_TYPES && (it["fromUserId"] == me || it["toUserId"] == me) }

    private fun Call.respond(status: String): MockResponse {
        val me = userId ?: return no(401, "未登录")
        val r = request(me) ?: return no(404, "申请不存在")
        if (r["toUserId"] != me) return no(403, "只能处理发给自己的申请")
        if (r["status"] != "PENDING") return no(400, "该申请已处理")
        server.table("friendApplies")[r["id"] as Long]!!.putAll(
            (if (status == "ACCEPTED") mapOf("agree" to "1", "state" to "已同意") else mapOf("state" to "已拒绝")) + ("agree_time" to seconds())
        )
        return server.ok(server.requestView(request(me)!!, me))
    }

    private fun Call.target(name: String): Long? =
        params[name]?.toLongOrNull()?.takeIf { server.table("users").containsKey(it) }

    val routes = listOf(
        Route("GET", "api/relation/following") { c ->
            val me = c.userId ?: return@Route c.no(401, "未登录")
            val s = c.server
            c.pageOf(s.newest(s.relations().filter { it["relationType"] == "FOLLOW" && it["fromUserId"] == me }).map { s.rowView(it, me) })
        },
        Route("GET", "api/relation/followers") { c ->
            val me = c.userId ?: return@Route c.no(401, "未登录")
            val s = c.server
            c.pageOf(s.newest(s.relations().filter { it["relationType"] == "FOLLOW" && it["toUserId"] == me }).map { s.rowView(it, me) })
        },
        Route("GET", "api/relation/friends") { c ->
            val me = c.userId ?: return@Route c.no(401, "未登录")
            val s = c.server
            // One row per friend: the accepted request, else my follow of a user who follows me back.
            val accepted = s.relations().filter {
                it["relationType"] == "FRIEND" && it["status"] == "ACCEPTED" && (it["fromUserId"] == me || it["toUserId"] == me)
            }
            val mutual = s.relations().filter {
                it["relationType"] == "FOLLOW" && it["fromUserId"] == me && s.follows(it["toUserId"] as Long, me) &&
                    s.friendRow(me, it["toUserId"] as Long) == null
            }
            c.pageOf(s.newest(accepted + mutual).map { s.rowView(it, me) })
        },
        Route("GET", "api/relation/blocks") { c ->
            val me = c.userId ?: return@Route c.no(401, "未登录")
            val s = c.server
            c.pageOf(s.newest(s.relations().filter { it["relationType"] == "BLOCK" && it["fromUserId"] == me }).map { s.rowView(it, me) })
        },
        Route("POST", "api/relation") { c ->
            val me = c.userId ?: return@Route c.no(401, "未登录")
            val s = c.server
            val target = (c.jsonMap["targetUserId"] as? Number)?.toLong()?.takeIf { s.table("users").containsKey(it) }
                ?: return@Route c.no(404, "用户不存在")
            if (target == me) return@Route c.no(400, "不能对自己操作")
            if (s.blocks(me, target) || s.blocks(target, me)) return@Route c.no(403, "你们之间存在拉黑关系")
            when (c.jsonMap["relationType"]) {
                "FOLLOW" -> {
                    if (s.follows(me, target)) return@Route c.no(400, "已关注")
                    s.ok(s.rowView(s.addRow("FOLLOW", me, target, "ACCEPTED"), me))
                }
                "FRIEND" -> {
                    if (s.areFriends(me, target)) return@Route c.no(400, "已是好友")
                    if (s.row("FRIEND", me, target, "PENDING") != null) return@Route c.no(400, "已发送过申请")
                    s.ok(s.requestView(s.addRow("FRIEND", me, target, "PENDING", c.jsonMap["message"] as? String), me))
                }
                else -> c.no(400, "不支持的关系类型")
            }
        },
        Route("DELETE", "api/relation/{targetUserId}") { c ->
            val me = c.userId ?: return@Route c.no(401, "未登录")
            val s = c.server
            val target = c.target("targetUserId") ?: return@Route c.no(404, "用户不存在")
            val removed = when (c.query("type")) {
                // My follow of the user (unfollow); with none, the user's follow of me (remove a follower).
                "FOLLOW" -> s.removeRows { it["relationType"] == "FOLLOW" && it["fromUserId"] == me && it["toUserId"] == target } ||
                    s.removeRows { it["relationType"] == "FOLLOW" && it["fromUserId"] == target && it["toUserId"] == me }
                // Ends the friendship either way it stands: accepted requests and the follows both ways.
                "FRIEND" -> s.areFriends(me, target) && s.removeRows {
                    it["relationType"] in setOf("FRIEND", "FOLLOW") && it["status"] == "ACCEPTED" &&
                        setOf(it["fromUserId"], it["toUserId"]) == setOf(me, target)
                }
                else -> return@Route c.no(400, "不支持的关系类型")
            }
            if (removed) s.ok(true) else c.no(404, "关系不存在")
        },
        Route("POST", "api/relation/block-toggle/{targetUserId}") { c ->
            val me = c.userId ?: return@Route c.no(401, "未登录")
            val s = c.server
            val target = c.target("targetUserId") ?: return@Route c.no(404, "用户不存在")
            if (target == me) return@Route c.no(400, "不能拉黑自己")
            val blocked = !s.removeRows { it["relationType"] == "BLOCK" && it["fromUserId"] == me && it["toUserId"] == target }
            if (blocked) s.addRow("BLOCK", me, target, "BLOCKED")
            s.ok(mapOf("blocked" to blocked))
        },
        Route("GET", "api/relation/blocked-status/{userId}") { c ->
            val me = c.userId ?: return@Route c.no(401, "未登录")
            val target = c.target("userId") ?: return@Route c.no(404, "用户不存在")
            c.server.ok(mapOf("blockingTarget" to c.server.blocks(me, target), "blockedByTarget" to c.server.blocks(target, me)))
        },
        Route("GET", "api/relation/requests/received") { c ->
            val me = c.userId ?: return@Route c.no(401, "未登录")
            val s = c.server
            c.pageOf(s.newest(s.relations().filter { it["relationType"] in REQUEST_TYPES && it["toUserId"] == me }).map { s.requestView(it, me) })
        },
        Route("GET", "api/relation/requests/sent") { c ->
            val me = c.userId ?: return@Route c.no(401, "未登录")
            val s = c.server
            c.pageOf(s.newest(s.relations().filter { it["relationType"] in REQUEST_TYPES && it["fromUserId"] == me }).map { s.requestView(it, me) })
        },
        Route("POST", "api/relation/requests/{requestId}/accept") { c -> c.respond("ACCEPTED") },
        Route("POST", "api/relation/requests/{requestId}/reject") { c -> c.respond("REJECTED") },
        Route("GET", "api/relation/requests/{requestId}/messages") { c ->
            val me = c.userId ?: return@Route c.no(401, "未登录")
            val r = c.request(me) ?: return@Route c.no(404, "申请不存在")
            val page = c.query("page")?.toIntOrNull() ?: 0
            val size = c.query("size")?.toIntOrNull() ?: 20
            // Page 0 holds the newest messages; each page reads oldest first.
            val newestFirst = c.server.newest(c.server.table("requestMessages").values.filter { it["requestId"] == r["id"] })
            val p = c.server.page(newestFirst, page, size)
            c.server.ok(p + ("content" to (p["content"] as List<*>).reversed()))
        },
        Route("POST", "api/relation/requests/{requestId}/reply") { c ->
            val me = c.userId ?: return@Route c.no(401, "未登录")
            val r = c.request(me) ?: return@Route c.no(404, "申请不存在")
            if (r["status"] != "PENDING") return@Route c.no(400, "该申请已处理，无法继续回复")
            val text = (c.jsonMap["message"] as? String)?.trim()
            if (text.isNullOrEmpty()) return@Route c.no(400, "回复内容不能为空")
            val id = c.server.nextId()
            val message = mutableMapOf<String, Any?>(
                "id" to id, "requestId" to r["id"], "senderId" to me, "content" to text, "createdAt" to StandInServer.now()
            )
            c.server.table("requestMessages")[id] = message
            c.server.ok(message)
        },
        Route("GET", "api/relation/friend-settings/{friendId}") { c ->
            val me = c.userId ?: return@Route c.no(401, "未登录")
            val friend = c.target("friendId") ?: return@Route c.no(404, "用户不存在")
            c.server.ok(c.server.settings(me, friend) - "id" - "remark")
        },
        Route("PUT", "api/relation/friend-settings/{friendId}") { c ->
            val me = c.userId ?: return@Route c.no(401, "未登录")
            val friend = c.target("friendId") ?: return@Route c.no(404, "用户不存在")
            val row = c.server.settings(me, friend)
            SETTINGS.forEach { key -> (c.jsonMap[key] as? Boolean)?.let { row[key] = it } }
            c.server.ok(row - "id" - "remark")
        },
        Route("PUT", "api/relation/remark/{targetUserId}") { c ->
            val me = c.userId ?: return@Route c.no(401, "未登录")
            val target = c.target("targetUserId") ?: return@Route c.no(404, "用户不存在")
            c.server.settings(me, target)["remark"] = (c.jsonMap["remark"] as? String)?.trim()?.ifEmpty { null }
            c.server.ok(true)
        },
        Route("GET", "api/relation/detail/{targetUserId}") { c ->
            val me = c.userId ?: return@Route c.no(401, "未登录")
            val s = c.server
            val target = c.target("targetUserId") ?: return@Route c.no(404, "用户不存在")
            val relation = s.friendRow(me, target) ?: s.row("FOLLOW", me, target)
            s.ok(mapOf(
                "id" to relation?.get("id"), "fromUserId" to me, "toUserId" to target,
                "remark" to s.settings(me, target)["remark"], "createdAt" to s.friendSince(me, target),
                "fromUser" to s.userView(me, me), "toUser" to s.userView(target, me)
            ))
        }
    )
}
