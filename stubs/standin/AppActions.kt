/*
 * Stand-in backend (see StandInServer): the Java app's actions. OkHttpInstance posts form fields
 * (multipart when files go along) to app/index.php?...&do=ACTION, with the signed-in user as the
 * fields userID and token; ACTIONS below is the one table of action → handler. Each handler reads
 * or writes the collection its name says and answers as the app parses it: JSON (fastjson beans of
 * cn.valsarex.base_library.list), a plain message, or "false" where there is no data.
 */
package standin

import okhttp3.mockwebserver.MockResponse

/** One action request: its fields, the authenticated user, and the answers. */
class Req(val c: Call) {
    val s = c.server
    val f: Map<String, String> =
        if (c.parts.isEmpty()) c.form else c.parts.filter { it.fileName == null }.associate { it.name to String(it.bytes) }
    /** The user whose token came along, when it matches the sent userID (anchorApply sends uid). */
    val me: Long? = f["token"]?.let { s.tokens[it] }?.takeIf { it.toString() == (f["userID"] ?: f["uid"]) }
    val my: Long get() = me!!
    fun text(body: String): MockResponse = MockResponse().setHeader("Content-Type", "text/plain; charset=utf-8").setBody(body)
    fun json(value: Any?): MockResponse = text(s.json(value))
    fun info(code: Int, message: String, extra: String = ""): MockResponse =
        json(mapOf("code" to code.toString(), "message" to message, "extra" to extra))
    val no: MockResponse get() = text("false")
    fun rows(table: String, vararg match: Pair<String, Any?>) =
        s.table(table).values.filter { row -> match.all { (k, v) -> row[k]?.toString() == v?.toString() } }
}

private fun now() = System.currentTimeMillis() / 1000
private fun Any?.n(): Double = this?.toString()?.toDoubleOrNull() ?: 0.0
private fun Double.s(): String = if (this % 1.0 == 0.0) toLong().toString() else toString()

/** A user as UserInfoList reads it (id as text, no empty fields; the phone only for its owner). */
fun StandInServer.userInfo(id: Any?, own: Boolean = false): Map<String, Any?>? {
    val key = id?.toString()?.toLongOrNull() ?: return null
    val row = table("users")[key] ?: return null
    return row.filter { it.value != null && (own || it.key != "phone") } + ("id" to key.toString())
}

object AppActions {
    /** The version the app was built as: Main4Activity asks to update when the server names a later one. */
    private const val APP_VERSION = 162.0
    private val NO_LOGIN = setOf("compareUniqueToken", "sendCode", "smsLogin", "getversion", "getUserAttributesMe")
    private val PHONE = Regex("1\\d{10}")

    /** The only sign-in of the user from now on: its earlier tokens stop working (compareUniqueToken answers "false"). */
    private fun Req.newSession(uid: Long): String {
        s.tokens.entries.removeIf { it.value == uid }
        val token = "tk-$uid-" + java.util.UUID.randomUUID().toString().take(8)
        s.tokens[token] = uid
        return token
    }

    /** The one table of the Java app's actions. */
    val ACTIONS: Map<String, Req.() -> MockResponse> = mapOf(
        // ---- the app's start: sign-in by SMS code, the launch's preload, the version check ----
        // There is no SMS here: the code goes to the server's console. Without a phone it goes to the signed-in user's.
        "sendCode" to {
            val phone = f["phone"] ?: me?.let { s.table("users")[it]?.get("phone")?.toString() }
            if (phone == null || !PHONE.matches(phone)) info(400, "请输入正确的手机号")
            else {
                val code = (100000..999999).random().toString()
                s.table("smsCodes")[s.nextId()] = mutableMapOf("phone" to phone, "code" to code, "time" to now())
                println("[stand-in SMS] $phone 的验证码：$code")
                info(200, "验证码已发送")
            }
        },
        // Only the last code sent to the phone, once; the first sign-in makes the account.
        "smsLogin" to {
            val phone = f["phone"].orEmpty()
            val sent = rows("smsCodes", "phone" to phone).maxByOrNull { it["time"].n() }
            if (sent == null || sent["code"] != f["code"]) info(400, "验证码错误")
            else {
                s.table("smsCodes").values.removeIf { it["phone"] == phone }
                val uid = rows("users", "phone" to phone).firstOrNull()?.get("id") as Long?
                    ?: s.createUser("用户" + phone.takeLast(4), phone).first
                val token = newSession(uid)
                json(mapOf("code" to "200", "message" to "登录成功",
                    "json" to s.json(s.userInfo(uid, own = true)!! + ("token" to token) + ("user_token" to token))))
            }
        },
        "logout" to { s.tokens.remove(f["token"]); info(200, "已退出登录") },
        "compareUniqueToken" to { text((me != null).toString()) },
        "getUserAttributes" to { s.userInfo(f["uid"])?.let { json(it) } ?: no },
        // The launch's own user (uid). With the session's token, which the saved accounts (MultiUser) switch back to;
        // a session ended elsewhere still gets the public profile, and the posts tab's unique-token check signs it out.
        "getUserAttributesMe" to {
            val own = me?.toString() == f["uid"]
            s.userInfo(f["uid"], own)?.let {
                json(mapOf("svip_try" to 0, "friendsremark" to "") + it + (if (own) mapOf("token" to f["token"], "user_token" to f["token"]) else emptyMap()))
            } ?: no
        },
        "updateOnlineFirst" to {
            s.table("users")[my]!!.putAll(mapOf("online" to "在线", "time" to now().toString())); info(200, "在线")
        },
        "getChatCensorship" to { text(s.table("censorWords").values.joinToString(",") { it["word"].toString() }) },
        "getMyBlackList" to { rows("blacklist", "uid" to my).map { it["black_uid"].toString() }.ifEmpty { null }?.let { json(it) } ?: no },
        "getBlackListMe" to { rows("blacklist", "black_uid" to my).map { it["uid"].toString() }.ifEmpty { null }?.let { json(it) } ?: no },
        "getAllow" to { json(mapOf("uid" to f["uid"]) + (rows("allows", "uid" to f["uid"]).firstOrNull() ?: emptyMap())) },
        "getMatchNum" to { json(mapOf("uid" to my.toString(), "num" to rows("matchRecords", "uid" to my).size)) },
        "getMyCard" to { json(mapOf("uid" to my.toString()) + (rows("cards", "uid" to my).firstOrNull() ?: emptyMap())) },
        "getFollowList" to { rows("follows", "uid" to f["uid"]).map { mapOf("userId" to it["follow_uid"]) }.ifEmpty { null }?.let { json(it) } ?: no },
        // The latest release for the system ("android"), as a number.
        "getversion" to { text((rows("versions", "system" to f["system"]).maxOfOrNull { it["version"].n() } ?: APP_VERSION).s()) },
        // New friend requests to me not yet agreed to (AddFriendList: myid asks yourid).
        "friendsapplynumber" to { text(rows("friendApplies", "yourid" to my).count { it["agree"] != "1" }.toString()) },
    )

    val routes = listOf(
        Route("POST", "app/index.php") { c ->
            val action = c.query("do")
            val handler = ACTIONS[action] ?: return@Route c.server.fail(404, "no action: $action", 404)
            val r = Req(c)
            if (r.me == null && action !in NO_LOGIN) c.server.fail(401, "未登录", 401) else r.handler()
        }
    )
}
