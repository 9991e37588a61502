/*
 * Stand-in backend (see StandInServer, AppActions): the me screens' actions. The album (table "albums": one per
 * user, 审核中 until a censor passes it), daily and weekly tasks (TASKS, progress counted from what the user did;
 * a claim adds the reward to the experience "vitality"), etiquette score (100, less 10 a rotten tomato), MBTI,
 * the 优质用户 application, the real-name checks (the two-element check has no service here: a name with a well-formed
 * ID number verifies; manual verification is stored for a censor), personal fields (nickname once in 180 days, else a rename card),
 * privacy switches, SMS check, feedback and deleting the account (these two come as raw requests with a sign, the
 * MD5 of the user id, instead of the token).
 */
package standin

import okhttp3.mockwebserver.MockResponse
import java.security.MessageDigest
import java.time.DayOfWeek
import java.time.LocalDate
import java.time.OffsetDateTime
import java.time.ZoneId

private fun secs() = System.currentTimeMillis() / 1000
private fun Any?.num(): Double = this?.toString()?.toDoubleOrNull() ?: 0.0
private fun since(day: LocalDate) = day.atStartOfDay(ZoneId.systemDefault()).toEpochSecond()
private fun md5(text: String) = MessageDigest.getInstance("MD5").digest(text.toByteArray()).joinToString("") { "%02x".format(it) }

/** A task: its reward in experience, the count to reach, and how much of it the user has done since a time. */
private class Task(val id: String, val name: String, val type: String, val reward: Int, val num: Int, val done: Req.(Long) -> Int)

private fun Req.postsSince(time: Long) = rows("posts", "uid" to my).count { it["time"].num() >= time }
private val TASKS = listOf(
    Task("1", "每日登录", "每日任务", 5, 1) { t -> if (s.table("users")[my]?.get("time").num() >= t) 1 else 0 },
    Task("2", "发布一条动态", "每日任务", 10, 1) { postsSince(it) },
    Task("3", "本周发布五条动态", "每周任务", 30, 5) { postsSince(it) },
)
private fun Task.start() = since(if (type == "每周任务") LocalDate.now().with(DayOfWeek.MONDAY) else LocalDate.now())
private fun Req.claimed(t: Task) = rows("taskClaims", "uid" to my, "task" to t.id, "period" to t.start()).isNotEmpty()

/** The birth date of an 18-character ID number, null when it has another length or no real date. */
private fun birth(no: String) = try { if (no.length == 18) LocalDate.of(no.substring(6, 10).toInt(), no.substring(10, 12).toInt(), no.substring(12, 14).toInt()) else null } catch (e: Exception) { null }

private val TEMPERAMENTS = mapOf("NT" to "分析家", "NF" to "外交家", "SJ" to "守护者", "SP" to "探险家")

private fun Req.user() = s.table("users")[my]!!
private fun Req.level(): Int {
    val u = user()
    val value = u["vitality"].num() + u["post"].num() + u["comment"].num()
    return listOf(-1, 100, 300, 500, 800, 1600, 3000).count { value > it }
}

/** Raw requests (FeedbackActivity, LogOutVerifyActivity) that carry a sign instead of the token. */
internal val ME_SIGNED = setOf("feedback", "Accountdelete")

internal val ME_ACTIONS: Map<String, Req.() -> MockResponse> = mapOf(
    "getUserAlbum" to { rows("albums", "uid" to my).lastOrNull()?.let { json(it + ("id" to it["id"].toString())) } ?: no },
    "applyUserAlbum" to {
        if (f["album"].isNullOrBlank()) info(400, "需要上传图片")
        else {
            rows("albums", "uid" to my).forEach { s.table("albums").remove(it["id"]) }
            add("albums", "uid" to my.toString(), "album" to f["album"], "status" to "审核中", "time" to secs().toString())
            info(200, "已提交审核")
        }
    },
    "cancelUserAlbum" to {
        rows("albums", "uid" to my).filter { f["album_id"] == null || it["id"].toString() == f["album_id"] }.forEach {
            s.table("albums").remove(it["id"])
            if (it["status"] == "已通过") user()["album"] = ""
        }
        info(200, "相册已删除")
    },
    "setUserAlbumAnonymity" to { user()["album_anonymity"] = if (f["check"] == "1") "1" else "0"; info(200, "设置成功") },

    "createHotActivityList" to {
        json(TASKS.map { t ->
            mapOf("id" to t.id, "name" to t.name, "type" to t.type, "content" to "${t.reward}经验",
                "progress" to minOf(t.done(this, t.start()), t.num).toString(), "num" to t.num.toString(),
                "available" to if (claimed(t)) "已领取" else "0")
        })
    },
    "receiveHotActivityList" to {
        val t = TASKS.firstOrNull { it.id == f["id"] }
        when {
            t == null -> info(404, "任务不存在")
            claimed(t) -> info(400, "已领取")
            t.done(this, t.start()) < t.num -> info(400, "任务未完成")
            else -> {
                add("taskClaims", "uid" to my.toString(), "task" to t.id, "period" to t.start())
                user()["vitality"] = (user()["vitality"].num() + t.reward).toLong().toString()
                info(200, "领取成功")
            }
        }
    },
    "getEtiquetteScoreById" to {
        val tomatoes = rows("rottenTomatoes", "uid" to my).size
        json(mapOf("etiquette_score" to (100 - 10 * tomatoes).coerceAtLeast(0).toString(),
            "score_description" to "收到烂番茄${tomatoes}次，每次减10分"))
    },
    "getMBTIById" to {
        val mbti = user()["mbti"]?.toString().orEmpty()
        val group = if (mbti.length == 4) TEMPERAMENTS[if (mbti[1] == 'N') "N${mbti[2]}" else "S${mbti[3]}"] else null
        info(200, mbti, group?.let { "$mbti：${it}型人格" } ?: "")
    },

    // 优质用户: the conditions met, by name, in message; 200 when all are met, 201 once applied
    "AdvancedUserApplyState" to {
        val u = user()
        val applied = rows("advancedApplies", "uid" to my).lastOrNull()
        val met = listOfNotNull("已实名".takeIf { u["rp_verify_time"].num() > 0 }, "达到4级".takeIf { level() >= 4 },
            "注册超3月".takeIf { OffsetDateTime.parse(u["createdAt"].toString()).toEpochSecond() < secs() - 90 * 86400 },
            "发布4条动态".takeIf { rows("posts", "uid" to my).size >= 4 },
            "没有被处罚记录".takeIf { rows("rottenTomatoes", "uid" to my).isEmpty() && rows("userReports", "uid" to my).isEmpty() })
        when {
            u["advanced_user"] == "1" -> info(201, "已是优质用户")
            applied != null -> info(201, applied["status"].toString())
            else -> info(if (met.size == 5) 200 else 400, met.joinToString(","))
        }
    },
    "AdvancedUserApply" to {
        if (rows("advancedApplies", "uid" to my).isNotEmpty()) info(400, "已申请")
        else { add("advancedApplies", "uid" to my.toString(), "status" to "审核中", "time" to secs().toString()); info(200, "申请已提交") }
    },

    // No service matches the name to the number here: a name and a well-formed number (a real birth date, the check digit) pass.
    "Id2MetaVerifyRequest" to {
        val no = f["certNo"].orEmpty().uppercase()
        when {
            f["certName"].isNullOrBlank() -> info(400, "请输入姓名")
            birth(no) == null || !no.take(17).all { it.isDigit() } ||
                "10X98765432"[no.take(17).mapIndexed { i, c -> (c - '0') * ((1 shl (17 - i)) % 11) }.sum() % 11] != no[17] -> info(400, "身份证号码有误")
            else -> { user()["rp_verify_time"] = secs().toString(); info(200, "实名认证成功") }
        }
    },
    "checkAge" to {
        val no = f["certNo"].orEmpty()
        val birth = birth(no)
        when {
            no.length != 18 || birth == null -> info(400, "身份证号格式错误")
            birth.plusYears(18).isAfter(LocalDate.now()) -> info(400, "未满18周岁")
            else -> info(200, "已满18周岁")
        }
    },
    "applyManualVerify" to {
        add("manualVerifies", "uid" to my.toString(), "cert_name" to f["cert_name"], "cert_no" to f["cert_no"],
            "pictures" to f["result"], "status" to "审核中", "time" to secs().toString())
        info(200, "已提交，等待人工审核")
    },

    // The last change of a field within 180 days, else "false"
    "resetNum" to {
        rows("resets", "uid" to my, "type" to f["type"]).lastOrNull { it["time"].num() > secs() - 180 * 86400 }
            ?.let { json(mapOf("time" to it["time"].toString())) } ?: no
    },
    "resetPersonalInfo" to {
        val value = f["value"].orEmpty()
        when (f["type"]) {
            "签名设置" -> { user()["signature"] = value; text("设置成功") }
            "昵称设置" -> {
                val card = rows("cards", "uid" to my).firstOrNull()
                val recent = rows("resets", "uid" to my, "type" to "昵称").any { it["time"].num() > secs() - 180 * 86400 }
                when {
                    value.isBlank() -> text("昵称不能为空")
                    recent && card?.get("name_card").num() < 1 -> text("改名卡不足")
                    else -> {
                        if (recent) card!!["name_card"] = (card["name_card"].num() - 1).toLong().toString()
                        user()["nickname"] = value
                        add("resets", "uid" to my.toString(), "type" to "昵称", "time" to secs().toString())
                        text("设置成功")
                    }
                }
            }
            else -> text("不支持的设置")
        }
    },
    "setAllow" to {
        val key = f["key"].orEmpty()
        val row = rows("allows", "uid" to my).firstOrNull() ?: add("allows", "uid" to my.toString())
        row[key] = if (row[key] == "1") "0" else "1"
        info(200, "设置成功")
    },
    "setPrivateSetting" to {
        if (f["key"] == "location") user()["allowlocation"] = if (user()["allowlocation"] == "0") "1" else "0"
        info(200, "设置成功")
    },
    // The last code sent to my phone
    "smsVerifyByUid" to {
        val sent = rows("smsCodes", "phone" to user()["phone"]).maxByOrNull { it["time"].num() }
        if (sent != null && sent["code"] == f["code"]) text("true") else text("验证码错误")
    },
    "feedback" to {
        if (f["sign"] != md5(f["userID"].orEmpty())) info(403, "签名错误")
        else { add("feedbacks", "uid" to f["userID"], "type" to f["type"], "content" to f["content"], "time" to secs().toString()); text("提交成功") }
    },
    "Accountdelete" to {
        val id = f["id"]?.toLongOrNull()
        if (id == null || f["sign"] != md5(f["id"]!!)) info(403, "签名错误")
        else { s.table("users").remove(id); s.tokens.values.removeIf { it == id }; text("删除成功") }
    },
)
