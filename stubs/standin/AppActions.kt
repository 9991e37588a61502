/*
 * Stand-in backend (see StandInServer): the Java app's actions. OkHttpInstance posts form fields
 * (multipart when files go along) to app/index.php?...&do=ACTION, with the signed-in user as the
 * fields userID and token; ACTIONS below is the one table of action → handler. Each handler reads
 * or writes the collection its name says and answers as the app parses it: JSON (fastjson beans of
 * cn.valsarex.base_library.list), a plain message, or "false" where there is no data. Stored files
 * are served at attachment/NAME (CommonUtil.getOssResourceUrl). Money stays unpaid: orders are
 * made "待支付" and nothing here pays them.
 */
package standin

import okhttp3.mockwebserver.MockResponse
import okio.Buffer
import java.time.LocalDate
import java.time.ZoneId
import java.time.format.DateTimeFormatter

/** One action request: its fields, the authenticated user, and the answers. */
class Req(val c: Call) {
    val s = c.server
    val f: Map<String, String> =
        if (c.parts.isEmpty()) c.form else c.parts.filter { it.fileName == null }.associate { it.name to String(it.bytes) }
    /** The user whose token came along, when it matches the sent userID (anchorApply sends uid). */
    val me: Long? = f["token"]?.let { s.tokens[it] }?.takeIf { it.toString() == (f["userID"] ?: f["uid"]) }
    val my: Long get() = me!!
    fun id(name: String): Long? = f[name]?.removePrefix("group")?.toLongOrNull()
    fun text(body: String): MockResponse = MockResponse().setHeader("Content-Type", "text/plain; charset=utf-8").setBody(body)
    fun json(value: Any?): MockResponse = text(s.json(value))
    fun info(code: Int, message: String, extra: String = ""): MockResponse =
        json(mapOf("code" to code.toString(), "message" to message, "extra" to extra))
    val no: MockResponse get() = text("false")
    /** A search filter's value (SearchFilterList's filter_* fields); blank or 不限 limits nothing. */
    fun limit(k: String) = f[k]?.takeIf { it.isNotBlank() && it != "不限" }
    fun rows(table: String, vararg match: Pair<String, Any?>) =
        s.table(table).values.filter { row -> match.all { (k, v) -> row[k]?.toString() == v?.toString() } }
    fun add(table: String, vararg fields: Pair<String, Any?>): MutableMap<String, Any?> {
        val id = s.nextId()
        return mutableMapOf<String, Any?>("id" to id, *fields).also { s.table(table)[id] = it }
    }
}

private fun now() = System.currentTimeMillis() / 1000
private fun Any?.n(): Double = this?.toString()?.toDoubleOrNull() ?: 0.0
private fun Double.s(): String = if (this % 1.0 == 0.0) toLong().toString() else toString()
private fun <T> List<T>.page(index: String?, size: Int): List<T> =
    drop(((index?.toIntOrNull() ?: 1) - 1).coerceAtLeast(0) * size).take(size)

/** A user as UserInfoList reads it (id as text, no empty fields; the phone only for its owner). */
fun StandInServer.userInfo(id: Any?, own: Boolean = false): Map<String, Any?>? {
    val key = id?.toString()?.toLongOrNull() ?: return null
    val row = table("users")[key] ?: return null
    return row.filter { it.value != null && (own || it.key != "phone") } + ("id" to key.toString())
}

/** Makes a general group owned by owner (groups are made by the chat service, not by an action). */
fun StandInServer.createGroup(owner: Long, name: String): Long {
    val id = nextId()
    table("generalGroups")[id] = mutableMapOf("id" to id, "group_uid" to owner.toString(), "group_name" to name, "group_portrait" to "",
        "group_notification" to "", "group_notification_time" to "0", "group_manager" to "", "group_time" to now().toString(),
        "members" to mutableListOf(owner.toString()))
    return id
}

object AppActions {
    private const val BUMENG_PRICE = 10
    private val NO_LOGIN = setOf("compareUniqueToken", "sendCode", "smsLogin", "getversion", "getUserAttributesMe") + ME_SIGNED

    private fun group(r: Req): MutableMap<String, Any?>? = r.id("group_id")?.let { r.s.table("generalGroups")[it] }
    @Suppress("UNCHECKED_CAST")
    private fun members(g: Map<String, Any?>) = g["members"] as MutableList<String>
    private fun groupJson(g: Map<String, Any?>) = g - "id" - "members" + ("group_id" to g["id"].toString()) + ("group_members_num" to members(g).size)
    private fun managers(g: Map<String, Any?>) = g["group_manager"].toString().split(",").filter { it.isNotBlank() }
    private fun friendApply(r: Req) = r.f["id"]?.toLongOrNull()?.let { r.s.table("friendApplies")[it] }
    /** A user with the letter the friend lists are indexed by: stored "letters", else the nickname's first letter, else "#". */
    private fun lettered(u: Map<String, Any?>) = u + ("letters" to (u["letters"]?.toString()?.takeIf { it.isNotEmpty() }
        ?: u["nickname"].toString().take(1).uppercase().takeIf { it.length == 1 && it[0] in 'A'..'Z' } ?: "#"))
    private fun manages(g: Map<String, Any?>, uid: Long) =
        g["group_uid"] == uid.toString() || uid.toString() in g["group_manager"].toString().split(",")

    /** An application (group owner, anchor): one pending at a time, only when verified. */
    private fun Req.apply(table: String): MockResponse = when {
        s.table("users")[my]?.get("rp_verify_time").n() == 0.0 -> text("请先完成实名认证")
        rows(table, "uid" to my, "state" to "待审核").isNotEmpty() -> text("已提交过申请，请等待审核")
        else -> { add(table, "uid" to my.toString(), "state" to "待审核", "time" to now().toString()); text("申请已提交，请等待审核") }
    }

    @Suppress("UNCHECKED_CAST")
    private fun words(bottle: Map<String, Any?>) = bottle["words"] as MutableList<Map<String, Any?>>
    private fun Req.bottleJson(b: Map<String, Any?>) = b - "words" + ("id" to b["id"].toString()) + ("leave_words_json" to s.json(words(b)))

    /** The users who saw me (or whom I saw, when iSaw), latest first, 10 a page from page 0. */
    private fun Req.sawMe(iSaw: Boolean, page: Int): MockResponse {
        val mine = if (iSaw) "uid" to "saw_uid" else "saw_uid" to "uid"
        val users = rows("sawRecords", mine.first to my).sortedByDescending { it["time"].n() }.map { it[mine.second] }.distinct()
            .drop(page * 10).take(10).mapNotNull { s.userInfo(it) }
        return if (users.isEmpty()) no else json(users)
    }

    /** Users other than me of the asked gender ("sex" or "selectedGender", "all" for both) that keep, ordered by, a page of 10, each with [more]. */
    private fun Req.people(keep: (Map<String, Any?>) -> Boolean = { true }, by: (Map<String, Any?>) -> Double = { 0.0 },
                           more: (Map<String, Any?>) -> Map<String, Any?> = { emptyMap() }): MockResponse {
        val sex = f["sex"] ?: f["selectedGender"] ?: "all"
        val users = s.table("users").values.filter { it["id"] != my && (sex == "all" || it["gender"] == sex) && keep(it) }
            .sortedBy(by).page(f["pageindex"], 10).mapNotNull { u -> s.userInfo(u["id"])?.plus(more(u)) }
        return if (users.isEmpty()) no else json(users)
    }

    /** Radius in km of the nearby search's geohash precision (the distance spinner: 80km, 20km, 2.5km, 600m). */
    private val RADIUS = mapOf("3" to 80.0, "4" to 20.0, "5" to 2.5, "6" to 0.6)

    /** How far (km) u stands from my stored location (or from the point given: the map's); null when either has none. */
    private fun Req.km(u: Map<String, Any?>, at: Map<String, Any?>? = null): Double? {
        val me = at ?: s.table("users")[my]!!
        if (u["latitude"] == null || me["latitude"] == null) return null
        val la1 = Math.toRadians(me["latitude"].n()); val la2 = Math.toRadians(u["latitude"].n())
        val dLo = Math.toRadians(u["longitude"].n() - me["longitude"].n())
        return 6371 * Math.acos((Math.sin(la1) * Math.sin(la2) + Math.cos(la1) * Math.cos(la2) * Math.cos(dLo)).coerceIn(-1.0, 1.0))
    }

    /** Whether u stands within the asked radius; the distance goes with the user as "location" (km), which the rows show. */
    private fun Req.near(u: Map<String, Any?>, at: Map<String, Any?>? = null): Boolean = (km(u, at) ?: Double.MAX_VALUE) <= (RADIUS[f["geohash"]] ?: 80.0)
    private fun Req.distance(u: Map<String, Any?>, at: Map<String, Any?>? = null) = mapOf("location" to "%.1f".format(km(u, at)))

    /** Stores the part "file" and answers its stored name (served at attachment/NAME). */
    private fun Req.storeFile(): MockResponse {
        val p = c.parts.firstOrNull { it.name == "file" && it.fileName != null } ?: return info(400, "没有文件")
        val name = "${s.nextId()}_" + p.fileName!!.replace(Regex("[^A-Za-z0-9._-]"), "_")
        add("files", "filename" to name, "path" to "/attachment/$name", "uid" to my.toString(),
            "mimeType" to (p.contentType ?: "application/octet-stream"), "bytes" to p.bytes)
        return text(name)
    }

    private fun day(text: String?) = try {
        LocalDate.parse(text, DateTimeFormatter.ofPattern("y-M-d")).atStartOfDay(ZoneId.systemDefault()).toEpochSecond()
    } catch (e: Exception) { null }

    /** The version the app was built as: Main4Activity asks to update when the server names a later one. */
    private const val APP_VERSION = 162.0
    private val PHONE = Regex("1\\d{10}")

    /** The only sign-in of the user from now on: its earlier tokens stop working (compareUniqueToken answers "false"). */
    private fun Req.newSession(uid: Long): String {
        s.tokens.entries.removeIf { it.value == uid }
        val token = "tk-$uid-" + java.util.UUID.randomUUID().toString().take(8)
        s.tokens[token] = uid
        return token
    }

    /** The one table of the Java app's actions. */
    val ACTIONS: Map<String, Req.() -> MockResponse> = PEOPLE_ACTIONS + WALLET_ACTIONS + ME_ACTIONS + mapOf<String, Req.() -> MockResponse>(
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
        // The user goes offline; the session stays, as 切换账号 (MultiUserActivity) switches back to a saved account's token.
        "logout" to { s.table("users")[my]!!["online"] = "离线"; info(200, "已退出登录") },
        "compareUniqueToken" to { text((me != null).toString()) },
        // Another signed-in user's read of a profile is a visit (sawRecords: uid saw saw_uid; the latest time kept), unless
        // the visitor hides their visits (allows: hide_saw_me "1", 隐身访问).
        "getUserAttributes" to {
            s.userInfo(f["uid"])?.let { u ->
                if (me != null && f["uid"] != my.toString() && rows("allows", "uid" to my).none { it["hide_saw_me"] == "1" })
                    (rows("sawRecords", "uid" to my, "saw_uid" to f["uid"]).firstOrNull()
                        ?: add("sawRecords", "uid" to my.toString(), "saw_uid" to f["uid"]))["time"] = now().toString()
                json(u)
            } ?: no
        },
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
        "follow" to {
            val target = f["uid"]
            when {
                s.userInfo(target) == null || target == my.toString() -> info(400, "无法关注")
                rows("follows", "uid" to my, "follow_uid" to target).isNotEmpty() -> info(200, "已关注")
                else -> { add("follows", "uid" to my.toString(), "follow_uid" to target, "time" to now().toString()); info(200, "关注成功") }
            }
        },

        // ---- general groups ----
        "getGeneralGroupInfo" to { group(this)?.let { json(groupJson(it)) } ?: no },
        "joinGeneralGroup" to {
            val g = group(this)
            val uids = f["uids"].orEmpty().split(",").filter { it.isNotBlank() }
            when {
                g == null -> info(404, "群组不存在")
                uids.any { it != my.toString() } && !manages(g, my) -> info(403, "只有群主和管理员可以拉人进群")
                else -> { uids.filter { it !in members(g) }.forEach { members(g) += it }; info(200, "已加入群组", members(g).size.toString()) }
            }
        },
        "setGeneralGroupNotification" to {
            val g = group(this)
            when {
                g == null -> info(404, "群组不存在")
                !manages(g, my) -> info(403, "只有群主和管理员可以设置群公告")
                else -> {
                    g["group_notification"] = f["notification"].orEmpty(); g["group_notification_time"] = now().toString()
                    info(200, "群公告已更新")
                }
            }
        },
        "getGroupAdmin" to {
            rows("groupAdmins", "group_uid" to f["uid"]).map { it - "id" + ("userInfo" to s.userInfo(it["uid"])) }.ifEmpty { null }?.let { json(it) } ?: no
        },
        // Appoints uid as an admin of group_uid's groups, or removes them when they are one.
        "exchangeGroup" to {
            val found = rows("groupAdmins", "uid" to f["uid"], "group_uid" to f["group_uid"]).firstOrNull()
            when {
                f["group_uid"] != my.toString() -> info(403, "只有群主可以设置管理员")
                found != null -> { s.table("groupAdmins").remove(found["id"] as Long); info(200, "已移除管理员") }
                s.userInfo(f["uid"]) == null -> info(404, "用户不存在")
                else -> { add("groupAdmins", "uid" to f["uid"], "group_uid" to f["group_uid"]); info(200, "已设为管理员") }
            }
        },
        "groupApply" to { apply("groupOwnerApplies") },
        "anchorApply" to { apply("anchorApplies") },

        // ---- chat history, stickers, tags ----
        // Copies my chat messages of the days startDate..endDate (y-M-d) into my history.
        "insertTencentHistoryMessageAll" to {
            val from = day(f["startDate"]); val to = day(f["endDate"])
            if (from == null || to == null) info(400, "请选择起止日期")
            else if (from > to) info(400, "开始日期不能晚于结束日期")
            else {
                val done = rows("historyMessages", "uid" to my).map { it["message_id"] }.toSet()
                val new = s.table("chatMessages").values.filter {
                    (it["from_uid"] == my.toString() || it["to_uid"] == my.toString()) && it["id"] !in done &&
                        it["msgTimestamp"].n().toLong() in from until to + 86400
                }
                new.forEach { add("historyMessages", "uid" to my.toString(), "message_id" to it["id"], "from_uid" to it["from_uid"],
                    "to_uid" to it["to_uid"], "content" to it["content"], "msgTimestamp" to it["msgTimestamp"]) }
                info(200, "已导出${new.size}条聊天记录")
            }
        },
        "getStickersByKeyWord" to {
            json(s.table("stickers").values.filter { it["name"].toString().contains(f["keyWord"].orEmpty()) }
                .sortedBy { it["id"] as Long }.page(f["pageindex"], 20).map { mapOf("url" to it["url"], "name" to it["name"]) })
        },
        // My tags for userid, at most three; they replace the ones I gave before.
        "addPersonTag" to {
            val tags = f["tagString"].orEmpty().split(",").filter { it.isNotBlank() }.distinct()
            val target = f["userid"]
            when {
                tags.size > 3 -> info(400, "最多选择三项")
                s.userInfo(target) == null || target == my.toString() -> info(400, "不能评价该用户")
                else -> {
                    rows("personTags", "uid" to target, "from_uid" to my).forEach { s.table("personTags").remove(it["id"] as Long) }
                    tags.forEach { add("personTags", "uid" to target, "from_uid" to my.toString(), "tag" to it) }
                    info(200, "评价成功")
                }
            }
        },
        "getEvaluateTag" to {
            json(rows("personTags", "uid" to f["userid"]).groupingBy { it["tag"].toString() }.eachCount().entries
                .sortedWith(compareByDescending<Map.Entry<String, Int>> { it.value }.thenBy { it.key })
                .map { mapOf("tag" to it.key, "num" to it.value.toString()) })
        },

        // ---- gift lottery (补梦): BUMENG_PRICE coins a draw, from the balance "money" ----
        "startBumeng" to {
            val num = f["num"]?.toIntOrNull() ?: 0
            val user = s.table("users")[my]!!
            val gifts = s.table("gifts").values.toList()
            when {
                num !in 1..99 -> text("数量无效")
                user["money"].n() < num * BUMENG_PRICE -> text("余额不足")
                gifts.isEmpty() -> json(emptyList<Any>())
                else -> {
                    user["money"] = (user["money"].n() - num * BUMENG_PRICE).s()
                    json(List(num) { gifts.random() }.map {
                        val won = mapOf("gift_name" to it["gift_name"], "gift_image" to it["gift_image"], "bumeng_time" to now().toString())
                        add("bumengRecords", "uid" to my.toString(), *won.toList().toTypedArray()); won
                    })
                }
            }
        },
        "bumengRecord" to {
            rows("bumengRecords", "uid" to my).sortedByDescending { it["id"] as Long }.page(f["pageindex"], 10)
                .map { it - "id" - "uid" }.ifEmpty { null }?.let { json(it) } ?: no
        },
        // A room's wealth (gifts sent) or charm (gifts received, type 魅力榜) ranking of the last days.
        "getMoneyListFromRoom" to {
            val since = now() - (f["days"]?.toLongOrNull() ?: 1) * 86400
            val who = if (f["type"] == "魅力榜") "receiver" else "sender"
            rows("roomGifts", "room_id" to f["room_id"]).filter { it["time"].n() >= since }
                .groupBy { it[who].toString() }.mapValues { (_, g) -> g.sumOf { it["value"].n() } }
                .entries.sortedByDescending { it.value }
                .mapNotNull { (uid, sum) -> s.userInfo(uid)?.plus("room_contribution" to sum.s()) }
                .ifEmpty { null }?.let { json(it) } ?: no
        },

        // ---- coupons, supervision (orders stay unpaid) ----
        "getCouponList" to {
            val price = f["price"]?.toDoubleOrNull()
            rows("coupons", "uid" to my).filter {
                (f["type"] == "全部" || it["type"] == f["type"]) && it["used"] != true && it["end_time"].n() > now() &&
                    (price == null || it["minimum_price"].n() <= price)
            }.map { it - "uid" + ("id" to it["id"].toString()) }.ifEmpty { null }?.let { json(it) } ?: no
        },
        // Asks target_id to supervise me: a supervision order is made, to be paid (待支付).
        "pleaseSuperviseMe" to {
            val money = f["money"]?.toDoubleOrNull() ?: 0.0
            val coupon = f["coupon_id"]?.toLongOrNull()?.let { s.table("coupons")[it] }
            when {
                s.userInfo(f["target_id"]) == null || f["target_id"] == my.toString() -> text("监督人不存在")
                money <= 0 -> text("金额无效")
                f["coupon_id"].orEmpty() !in setOf("", "0") && (coupon == null || coupon["uid"].toString() != my.toString() ||
                    coupon["type"] != "监督券" || coupon["used"] == true || coupon["minimum_price"].n() > money) -> text("优惠券不可用")
                else -> {
                    val pay = (money - coupon?.get("price").n()).coerceAtLeast(0.0)
                    add("findSupervisions", "uid" to my.toString(), "target_id" to f["target_id"], "coupon_id" to f["coupon_id"],
                        "money" to money.s(), "pay_money" to pay.s(), "message" to f["message"], "audio" to f["audio"],
                        "audio_during" to f["audio_during"], "date_ymd" to f["date_ymd"], "state" to "待支付", "time" to now().toString())
                    text("已发送监督邀请，待支付${pay.s()}乐园币")
                }
            }
        },
        "getFindSupervisionById" to {
            f["id"]?.toLongOrNull()?.let { s.table("findSupervisions")[it] }
                ?.let { json(it + ("id" to it["id"].toString()) + ("userInfo" to s.userInfo(it["uid"]))) } ?: no
        },
        "uploadAudioFile" to { storeFile() },
        "ossUploadAudio" to { storeFile() },
        // The latest release for the system ("android"), as a number.
        "getversion" to { text((rows("versions", "system" to f["system"]).maxOfOrNull { it["version"].n() } ?: APP_VERSION).s()) },
        // New friend requests to me not yet agreed to (AddFriendList: myid asks yourid).
        "friendsapplynumber" to { text(rows("friendApplies", "yourid" to my).count { it["agree"] != "1" }.toString()) },

        // ---- posts ----
        // A censor (users.censor "1") gets the 待审 feed; posts with a censor word wait there.
        "isCensor" to { if (s.table("users")[my]?.get("censor") == "1") info(200, "审核员") else info(403, "不是审核员") },
        // The feed of a category (platename), 10 a page: 推荐 by page number (pageindex, cycling), the others newest
        // first, after the post pageindex when type is "0" (more). 个人 is my own posts, 待审 those waiting for a censor;
        // each narrowed by the search filters.
        "getDataPostlistLuntan" to {
            val cat = f["platename"].orEmpty()
            val follows = rows("follows", "uid" to my).map { it["follow_uid"].toString() }.toSet()
            val city = s.table("users")[my]?.get("city")
            val shown = s.table("posts").values.sortedByDescending { it["id"] as Long }.filter { p ->
                when (cat) {
                    "待审" -> p["state"] == "待审" && s.table("users")[my]?.get("censor") == "1"
                    "个人" -> p["uid"] == my.toString()
                    else -> p["state"] == "通过" && when (cat) {
                        "同城" -> city != null && s.table("users")[p["uid"].toString().toLong()]?.get("city") == city
                        "加精" -> p["essence"] == "1"
                        "关注" -> p["uid"] in follows
                        "转发" -> p["platename"] == "分享"
                        else -> true
                    }
                }
            }.filter { p ->
                // The 搜索 dialog's filters (CommonUtil's filter_*): a word of the post, the poster's gender, property
                // and region (province or city).
                val u = s.table("users")[p["uid"].toString().toLong()].orEmpty()
                limit("filter_search").let { it == null || p["content"].toString().contains(it) } &&
                    limit("filter_gender").let { it == null || u["gender"] == it } && limit("filter_property").let { it == null || u["property"] == it } &&
                    limit("filter_region").let { r -> r == null || listOf(u["province"], u["city"]).any { it?.toString()?.contains(r) == true } }
            }
            val pages = (shown.size + 9) / 10
            val page = if (cat == "推荐") shown.page(pages.takeIf { it > 0 }?.let { ((f["pageindex"]?.toIntOrNull() ?: 1) - 1).mod(it) + 1 }?.toString(), 10)
            else {
                val after = f["pageindex"]?.toLongOrNull()?.takeIf { f["type"] == "0" && s.table("posts").containsKey(it) }
                shown.filter { after == null || (it["id"] as Long) < after }.take(10)
            }
            page.map { it + ("id" to it["id"].toString()) + ("userInfo" to s.userInfo(it["uid"])) }.ifEmpty { null }?.let { json(it) } ?: no
        },
        // A view (pv) of a post, counted on it.
        "luntanStatistic" to {
            val post = f["id"]?.toLongOrNull()?.let { s.table("posts")[it] }
            if (post == null) info(404, "帖子不存在") else { post[f["type"].orEmpty()] = (post[f["type"].orEmpty()].n() + 1).s(); info(200, "ok") }
        },
        "downloadPost" to {
            val post = f["id"]?.toLongOrNull()?.let { s.table("posts")[it] }
            if (post?.get("allow_download") != "1") info(403, "禁止下载") else { post["downloads"] = (post["downloads"].n() + 1).s(); info(200, "ok") }
        },
        "PublishPost" to { publishPost(if (f["isAlbum"] == "true") "图片" else "文字", f["content"].orEmpty(), "postpicture" to f["postpicture"].orEmpty()) },
        // A dining invitation: the account must hold at least the estimated spending in coins (checked, not charged).
        "PublishDating" to {
            val money = f["dating_money"]?.toDoubleOrNull()
            when {
                money == null || money <= 0 -> info(400, "请输入预估消费金额")
                s.table("users")[my]?.get("money").n() < money -> info(400, "乐园币不足${money.s()}，无法发布约饭")
                else -> publishPost("约饭", f["dating_activity"].orEmpty(), *dating())
            }
        },
        "PublishPlaying" to { publishPost("组局", f["dating_activity"].orEmpty(), *dating(), "dating_group" to f["dating_group"]) },
        // A shared link: the first http(s) address in the text; the text before it is the title.
        "publishShare" to {
            val text = f["url"].orEmpty()
            val url = Regex("https?://\\S+").find(text)
            if (url == null) info(400, "未找到链接")
            else publishPost("分享", text, "share_url" to url.value,
                "share_web" to text.substring(0, url.range.first).trim().ifEmpty { java.net.URI(url.value).host ?: url.value })
        },
        "ApplicantDatingList" to {
            rows("applicants", "post_id" to f["postId"]).sortedBy { it["id"] as Long }
                .map { it + ("id" to it["id"].toString()) + ("userInfo" to s.userInfo(it["uid"])) }.ifEmpty { null }?.let { json(it) } ?: no
        },
        // A dining is one to one: choosing an applicant turns the others down.
        "SelectDating" to { applicant("应邀活动") { a -> rows("applicants", "post_id" to a["post_id"], "status" to "应邀活动").forEach { it["status"] = "已拒绝" }; a["status"] = "应邀成功"; "已选择应邀者" } },
        // An outing is many to one: the chosen applicant joins the post's chat group (dating_group; "0" = made for the post at the first choice).
        "SelectPlaying" to { applicant("应邀活动") { a ->
            val post = s.table("posts")[a["post_id"].toString().toLong()]!!
            val group = post["dating_group"]?.toString()?.toLongOrNull()?.let { s.table("generalGroups")[it] }
                ?: s.table("generalGroups")[s.createGroup(my, post["content"].toString())]!!.also { post["dating_group"] = it["id"].toString() }
            members(group).add(a["uid"].toString()); a["status"] = "应邀成功"; "已选择应邀者" } },
        "CancelDating" to { applicant("应邀成功") { a -> a["status"] = "已取消"; "已取消约饭" } },
        "CancelPlaying" to { applicant("应邀成功") { a -> a["status"] = "已取消"; "已取消组局" } },
        // The applicant rates a finished activity once: stars times ten, text, photos (stored names), audio.
        "EvaluateDating" to {
            val a = f["id"]?.toLongOrNull()?.let { s.table("applicants")[it] }
            val rating = f["rating"]?.toDoubleOrNull()
            when {
                a == null || a["uid"] != my.toString() -> info(404, "应邀记录不存在")
                a["status"] != "活动完成" -> info(400, "活动完成后才能评价")
                a["evaluation_time"] != "0" -> info(400, "已评价过")
                rating == null || rating !in 0.0..50.0 -> info(400, "评分无效")
                else -> {
                    a.putAll(mapOf("rating" to rating.s(), "evaluation" to f["evaluation"].orEmpty(), "pictures" to f["pictures"].orEmpty(),
                        "audio" to f["audio"].orEmpty(), "audio_during" to (f["audio_during"] ?: "0"), "evaluation_time" to now().toString()))
                    info(200, "评价成功")
                }
            }
        },
        // ---- friends and groups ----
        // Friends of a kind (type 好友...): the agreed friendApplies between me and them, with the letter index; 好友 by the
        // relation API's rule (RelationRoutes.areFriends: those applies and the mutual follows).
        "getAddFriend" to {
            (if (f["type"] == "好友") s.table("users").keys.filter { it != my && with(RelationRoutes) { s.areFriends(my, it) } }
            else rows("friendApplies", "type" to f["type"], "agree" to "1").mapNotNull { when (my.toString()) { it["myid"] -> it["yourid"]; it["yourid"] -> it["myid"]; else -> null } })
                .mapNotNull { s.userInfo(it)?.let(::lettered) }.ifEmpty { null }?.let { json(it) } ?: no
        },
        // Requests to and from me, newest first, 10 a page; as AddFriendList reads them: myid is the one asked, yourid the
        // one asking, userInfoList the other person.
        "friendsapplynewnew" to {
            s.table("friendApplies").values.filter { it["myid"] == my.toString() || it["yourid"] == my.toString() }
                .sortedByDescending { it["id"] as Long }.page(f["pageindex"], 10)
                .map { it + ("id" to it["id"].toString()) + ("myid" to it["yourid"]) + ("yourid" to it["myid"]) +
                    ("userInfoList" to s.userInfo(if (it["myid"] == my.toString()) it["yourid"] else it["myid"])) }
                .ifEmpty { null }?.let { json(it) } ?: no
        },
        "agreefriend0" to {
            val a = friendApply(this)
            if (a == null || a["yourid"] != my.toString()) info(404, "申请不存在")
            else { a["agree"] = "1"; a["state"] = "已同意"; info(200, "已同意") }
        },
        // A reply under a request: the request's words so far (LeaveWordList).
        "addFriendLeaveWord" to {
            val a = friendApply(this)
            if (a == null || my.toString() !in listOf(a["myid"], a["yourid"])) info(404, "申请不存在")
            else {
                val words = (a["leave_words_json"]?.toString()?.takeIf { it.isNotEmpty() }
                    ?.let { com.alibaba.fastjson.JSON.parseArray(it) } ?: com.alibaba.fastjson.JSONArray())
                words.add(mapOf("uid" to my.toString(), "leave_word" to f["leave_word"].orEmpty(), "time" to now().toString()))
                a["leave_words_json"] = words.toJSONString()
                text(words.toJSONString())
            }
        },
        // Deletes the request between me and yourid; taking back my own request is for members (410 otherwise).
        "deleteFriendNumber" to {
            val mine = rows("friendApplies", "myid" to my, "yourid" to f["yourid"])
            val theirs = rows("friendApplies", "myid" to f["yourid"], "yourid" to my)
            val vip = s.table("users")[my]?.get("vip").n() > now()
            when {
                theirs.isNotEmpty() -> { theirs.forEach { s.table("friendApplies").remove(it["id"] as Long) }; info(200, "已删除") }
                mine.isEmpty() -> info(404, "申请不存在")
                !vip -> info(410, "撤销好友申请需要会员权限")
                else -> { mine.forEach { s.table("friendApplies").remove(it["id"] as Long) }; info(200, "已撤销") }
            }
        },
        // A complaint about userid: counted on them (rottenTomatoes).
        "useRottenTomato" to {
            if (s.userInfo(f["userid"]) == null || f["userid"] == my.toString()) info(400, "无法使用")
            else { add("rottenTomatoes", "uid" to f["userid"], "from_uid" to my.toString(), "msgUID" to f["msgUID"], "content" to f["content"]); info(200, "已使用烂番茄") }
        },
        "report" to {
            if (s.userInfo(f["yourid"]) == null) info(404, "用户不存在")
            else { add("userReports", "uid" to f["yourid"], "from_uid" to my.toString(), "type" to f["type"], "content" to f["content"], "time" to now().toString()); info(200, "举报成功") }
        },
        "getGeneralGroupWithMe" to {
            s.table("generalGroups").values.filter { my.toString() in members(it) }.map(::groupJson).ifEmpty { null }?.let { json(it) } ?: no
        },
        "getGeneralGroupWithMeByGroupId" to { group(this)?.takeIf { my.toString() in members(it) }?.let { json(groupJson(it)) } ?: no },
        "getGeneralGroupMembersAll" to {
            group(this)?.let { g -> members(g).mapNotNull { s.userInfo(it)?.let(::lettered) } }?.ifEmpty { null }?.let { json(it) } ?: no
        },
        "dismissGeneralGroup" to {
            val g = group(this)
            when {
                g == null -> info(404, "群组不存在")
                g["group_uid"] != my.toString() -> info(403, "只有群主可以解散群组")
                else -> { s.table("generalGroups").remove(g["id"] as Long); info(200, "群组已解散") }
            }
        },
        "transferGroup" to {
            val g = group(this)
            val to = f["userid"].orEmpty()
            when {
                g == null -> info(404, "群组不存在")
                g["group_uid"] != my.toString() -> info(403, "只有群主可以转让群组")
                to !in members(g) || to == my.toString() -> info(400, "只能转让给其他群成员")
                else -> { g["group_uid"] = to; g["group_manager"] = managers(g).filter { it != to }.joinToString(","); info(200, "群组已转让") }
            }
        },
        // At most three managers, chosen from the members, by the owner. Adding and removing answer the new list in extra.
        "addGeneralGroupManager" to {
            val g = group(this)
            val all = g?.let { managers(it) + f["managersString"].orEmpty().split(",").filter { it.isNotBlank() } }?.distinct()
            when {
                g == null || all == null -> info(404, "群组不存在")
                g["group_uid"] != my.toString() -> info(403, "只有群主可以设置管理员")
                all.any { it !in members(g) || it == g["group_uid"] } -> info(400, "管理员须是其他群成员")
                all.size > 3 -> info(400, "最多三位管理员")
                else -> { g["group_manager"] = all.joinToString(","); info(200, "已设为管理员", all.joinToString(",")) }
            }
        },
        "removeGeneralGroupManager" to {
            val g = group(this)
            when {
                g == null -> info(404, "群组不存在")
                g["group_uid"] != my.toString() -> info(403, "只有群主可以移除管理员")
                else -> { g["group_manager"] = managers(g).filter { it != f["userid"] }.joinToString(","); info(200, "已移除管理员", g["group_manager"].toString()) }
            }
        },
        // My past conversations (historyMessages): the latest message with each person, newest first, 20 a page.
        "getHistoryConversation" to {
            rows("historyMessages", "uid" to my).groupBy { if (it["from_uid"] == my.toString()) it["to_uid"] else it["from_uid"] }
                .map { (other, msgs) -> msgs.maxBy { it["msgTimestamp"].n() }.let { m ->
                    mapOf("content" to m["content"], "msgTimestamp" to m["msgTimestamp"].toString(), "userInfoList" to s.userInfo(other)) } }
                .sortedByDescending { it["msgTimestamp"].n() }.page(f["page"], 20).let { json(it) } // the screen parses an empty page too
        },
        // ---- people ----
        // My match records (uid matched match_uid), newest first, 10 a page, as InfoList with the users in json.
        "getMatchRecord" to {
            val users = rows("matchRecords", "uid" to my).sortedByDescending { it["time"].n() }.page(f["pageIndex"], 10).mapNotNull { s.userInfo(it["match_uid"]) }
            if (users.isEmpty()) info(400, "暂无数据") else json(mapOf("code" to "200", "message" to "", "json" to s.json(users)))
        },
        // User lists, 10 a page, others than me, of the gender asked ("all" for both); "false" when the page is empty.
        "fujin0" to { people({ near(it) }, more = { distance(it) }) },
        "mapSearch" to { f.takeIf { !f["latitude"].isNullOrEmpty() }.let { at -> people({ near(it, at) }, more = { distance(it, at) }) } },
        "wealthAndGlamour" to { people(by = { -it[f["type"]].n() }) },
        "recommendLevelOrder" to { people(by = { -it["score"].n() }) },
        "vipLevelOrder" to { people({ maxOf(it["vip"].n(), it["svip"].n()) > now() }, { -maxOf(it["vip"].n(), it["svip"].n()) }) },
        "fansLevelOrder" to { people(by = { u -> -rows("follows", "follow_uid" to u["id"]).size.toDouble() }) },
        "supervisorLevelOrder" to { people(by = { u -> -rows("findSupervisions", "target_id" to u["id"]).size.toDouble() }) },
        "userAudioList" to { people({ it["audio"].toString().isNotEmpty() && it["audio"] != null }) },
        "userTagList" to { people({ f["type"].orEmpty() in it["tag"].toString().split(",") }) },
        // Who saw me (sawRecords: uid saw saw_uid) or whom I saw, latest first, 10 a page from page 0.
        "ISawAndSawMe" to { sawMe(f["type"] == "我看过谁", f["pageindex"]?.toIntOrNull() ?: 0) },
        // Who saw me, pages from 1.
        "sawmenew" to { sawMe(false, (f["pageindex"]?.toIntOrNull() ?: 1) - 1) },
        // Whom the user uid follows ("关注") or who follow them ("粉丝"), 10 a page from page 0.
        "FollowAndFans" to {
            val (mine, other) = if (f["type"] == "粉丝") "follow_uid" to "uid" else "uid" to "follow_uid"
            val users = rows("follows", mine to f["uid"]).sortedByDescending { it["id"] as Long }.map { it[other] }
                .drop((f["pageindex"]?.toIntOrNull() ?: 0) * 10).take(10).mapNotNull { s.userInfo(it) }
            if (users.isEmpty()) no else json(users)
        },
        // Tags (userTags: tag, description, award; the catalogue of userTags.tsv, in its order) and my applications for them
        // (tagApplies: tag, status, pictures).
        "getAllUserTagList" to { s.table("userTags").toSortedMap().values.map { it - "id" }.ifEmpty { null }?.let { json(it) } ?: no },
        "getMyUserTagList" to { json(rows("tagApplies", "uid" to my).map { mapOf("tag" to it["tag"], "status" to it["status"]) }) },
        "applyMyUserTag" to {
            when {
                rows("userTags", "tag" to f["tag"]).isEmpty() -> info(400, "标签不存在")
                rows("tagApplies", "uid" to my, "tag" to f["tag"]).any { it["status"] != "已拒绝" } -> info(400, "已申请过该标签")
                else -> {
                    rows("tagApplies", "uid" to my, "tag" to f["tag"]).forEach { s.table("tagApplies").remove(it["id"] as Long) }
                    add("tagApplies", "uid" to my.toString(), "tag" to f["tag"], "pictures" to f["pictures"], "status" to "审核中", "time" to now().toString())
                    info(200, "申请已提交")
                }
            }
        },
        // Likes (userLikes: uid likes uid2, type 喜欢 or 超级喜欢): whom I like, or who likes me (less those I hid), latest first, 10 a page.
        "ILikeAndLikeMe" to {
            val mine = f["type"] == "我喜欢的"
            val likes = (if (mine) rows("userLikes", "uid" to my) else rows("userLikes", "uid2" to my).filter { it["hidden"] != true })
                .sortedByDescending { it["time"].n() }.drop((f["pageindex"]?.toIntOrNull() ?: 0) * 10).take(10)
                .map { it - "hidden" + ("id" to it["id"].toString()) + ("userInfoList" to s.userInfo(if (mine) it["uid2"] else it["uid"])) }
            if (likes.isEmpty()) no else json(likes)
        },
        "setUserAlbumLike" to {
            val like = rows("userLikes", "uid" to my, "uid2" to f["userid"]).firstOrNull()
            when {
                s.userInfo(f["userid"]) == null || f["userid"] == my.toString() -> info(400, "用户不存在")
                like != null -> { like["type"] = f["type"]; like["time"] = now().toString(); info(200, "已${f["type"]}") }
                else -> { add("userLikes", "uid" to my.toString(), "uid2" to f["userid"], "type" to f["type"], "time" to now().toString()); info(200, "已${f["type"]}") }
            }
        },
        "recallUserAlbumLike" to {
            rows("userLikes", "uid" to my, "uid2" to f["userid"], "type" to f["type"]).forEach { s.table("userLikes").remove(it["id"] as Long) }
            info(200, "已撤回")
        },
        "hideUserAlbumLike" to {
            val like = f["id"]?.toLongOrNull()?.let { s.table("userLikes")[it] }?.takeIf { it["uid2"] == my.toString() }
            like?.set("hidden", true); if (like == null) no else info(200, "已屏蔽")
        },
        // Drift bottles: uid1 threw it, uid2 picked it; the leave words go along as leave_words_json.
        "AddDraftBottleLeaveWord" to {
            val word = mapOf("uid" to my.toString(), "leave_word" to f["leave_word"], "time" to now().toString())
            val bottle = f["id"]?.toLongOrNull()?.let { s.table("driftBottles")[it] }
            when {
                f["id"] == null -> { add("driftBottles", "uid1" to my.toString(), "uid2" to "", "state" to "漂流中", "picked_times" to "0",
                    "time" to now().toString(), "pick_time" to "", "words" to mutableListOf(word)); info(200, "已丢出") }
                bottle == null || my.toString() !in listOf(bottle["uid1"], bottle["uid2"]) -> no
                else -> { words(bottle).add(word); json(words(bottle)) }
            }
        },
        "PickADraftBottle" to {
            val bottle = rows("driftBottles", "state" to "漂流中").filter { it["uid1"] != my.toString() }.randomOrNull()
            bottle?.putAll(mapOf("uid2" to my.toString(), "state" to "已捞起", "pick_time" to now().toString(),
                "picked_times" to (bottle["picked_times"].n() + 1).s()))
            json(bottle?.let { bottleJson(it) } ?: mapOf("leave_words_json" to "[]"))
        },
        // Throws a picked bottle back into the sea.
        "ThrowADriftBottle" to {
            val bottle = f["id"]?.toLongOrNull()?.let { s.table("driftBottles")[it] }?.takeIf { it["uid2"] == my.toString() }
            bottle?.putAll(mapOf("uid2" to "", "state" to "漂流中")); if (bottle == null) no else info(200, "已丢回海里")
        },
        "GetMyDraftBottle" to {
            json(s.table("driftBottles").values.filter { my.toString() in listOf(it["uid1"], it["uid2"]) }
                .sortedByDescending { it["id"] as Long }.page(f["pageindex"], 10).map { bottleJson(it) })
        },
        "DeleteADriftBottle" to {
            val bottle = f["id"]?.toLongOrNull()?.let { s.table("driftBottles")[it] }
            when {
                bottle == null -> info(400, "瓶子不存在")
                bottle["uid1"] == my.toString() -> { s.table("driftBottles").remove(bottle["id"] as Long); info(200, "已删除") }
                bottle["uid2"] == my.toString() -> { bottle.putAll(mapOf("uid2" to "", "state" to "漂流中")); info(200, "已删除") }
                else -> info(400, "瓶子不存在")
            }
        },
    ) + POST_ACTIONS + DISCIPLINE_ACTIONS

    val routes = listOf(
        Route("POST", "app/index.php") { c ->
            val action = c.query("do")
            val handler = ACTIONS[action] ?: return@Route c.server.fail(404, "no action: $action", 404)
            val r = Req(c)
            if (r.me == null && action !in NO_LOGIN) c.server.fail(401, "未登录", 401) else r.handler()
        },
        Route("GET", "attachment/{name}") { c ->
            val file = c.server.table("files").values.firstOrNull { it["path"] == c.url.encodedPath }
                ?: return@Route MockResponse().setResponseCode(404)
            MockResponse().setHeader("Content-Type", file["mimeType"] as String).setBody(Buffer().write(file["bytes"] as ByteArray))
        }
    )
}
