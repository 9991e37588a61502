/*
 * Stand-in backend (see StandInServer, AppActions): the discipline actions. Rows:
 * "plans" (uid, supervisor_id, type, title, description, pictures "a,b", date_ymd, start_time, end_time "0" until done,
 * rating "0" until the supervisor rates it), "planTypes" (uid, type), "concentrations" (uid, plan_id, type, title,
 * during seconds, end_time, date_ymd), "findSupervisions" (an order asking to be supervised: uid, money, message,
 * audio, date_ymd, state 进行中/已取消; its reward stays unpaid: pay_state 待支付), "supervisionApplies" (uid the
 * applicant, auth_id the order's owner, find_supervision_id; state 申请中 → 进行中 (chosen) → 监督中 → 已完成, or
 * 退款中 → 已退款; rating "0" until rated), "supervisorApplies", "findFriends" (找ZB posts: uid, message, audio,
 * state 进行中/已取消) with their applicants in "friendApplies" (type ZB, find_id), "studyRooms" (name, seat_num; the rooms
 * of studyRooms.tsv; the app names a room by its place in the list, from 1) and "studySeats" (room_id, seat_id, uid, state, beat: the holder's last heartbeat).
 */
package standin

import okhttp3.mockwebserver.MockResponse
import java.text.SimpleDateFormat
import java.util.Date

private fun now() = System.currentTimeMillis() / 1000
private fun Any?.n(): Double = this?.toString()?.toDoubleOrNull() ?: 0.0
private fun <T> List<T>.page(index: String?, size: Int = 10): List<T> =
    drop(((index?.toIntOrNull() ?: 1) - 1).coerceAtLeast(0) * size).take(size)
private fun List<Map<String, Any?>>.answer(req: Req) = if (isEmpty()) req.no else req.json(this)

/** A seat whose holder sent no heartbeat for this long is free again. */
private const val SEAT_TIMEOUT = 15

private fun Req.row(table: String, key: String = "id") = f[key]?.toLongOrNull()?.let { s.table(table)[it] }

/** A plan as PlanList reads it: its focus count and minutes, and who set it (id "0" when no one). */
private fun Req.planJson(p: Map<String, Any?>): Map<String, Any?> {
    val sessions = rows("concentrations", "plan_id" to p["id"])
    return p + ("id" to p["id"].toString()) + ("concentration_all" to sessions.size.toString()) +
        ("concentration_total" to (sessions.sumOf { it["during"].n() } / 60).toLong().toString()) +
        ("supervision_user" to (s.userInfo(p["supervisor_id"]?.takeIf { it != "0" }) ?: mapOf("id" to "0")))
}

/** Stores each file sent as name and answers the stored names, with names sent as text kept. */
private fun Req.storeFiles(name: String): List<String> = c.parts.filter { it.name == name }.mapNotNull { p ->
    if (p.fileName == null) String(p.bytes).takeIf { it.isNotBlank() } else {
        val stored = "${s.nextId()}_" + p.fileName!!.replace(Regex("[^A-Za-z0-9._-]"), "_")
        add("files", "filename" to stored, "path" to "/attachment/$stored", "uid" to my.toString(),
            "mimeType" to (p.contentType ?: "application/octet-stream"), "bytes" to p.bytes)
        stored
    }
}

/** A supervision order's application as FindSupervisionApply reads it, with the applicant's record as a supervisor. */
private fun Req.applyJson(a: Map<String, Any?>, shown: Any? = a["uid"]): Map<String, Any?> {
    val done = rows("supervisionApplies", "uid" to a["uid"]).filter { it["rating"].n() > 0 }
    return a + ("id" to a["id"].toString()) + ("userInfo" to s.userInfo(shown)) + ("evaluationList" to mapOf(
        "uid" to a["uid"], "service_times" to done.size.toString(), "service_people" to done.map { it["auth_id"] }.distinct().size.toString(),
        "service_rating" to (if (done.isEmpty()) 0 else done.sumOf { it["rating"].n() } / done.size).toInt().toString()))
}

/** An order as FindSupervisionList reads it; with mine, my application to it. */
private fun Req.orderJson(o: Map<String, Any?>, mine: Boolean = false): Map<String, Any?> =
    o + ("id" to o["id"].toString()) + ("userInfo" to s.userInfo(o["uid"])) +
        (if (mine) listOfNotNull(rows("supervisionApplies", "find_supervision_id" to o["id"], "uid" to my).lastOrNull()?.let { "findSupervisionApply" to applyJson(it) }) else emptyList())

/** One step on an application by the one whose turn it is, from the state it must be in. */
private fun Req.step(who: String, from: Set<String>, to: String, done: String): MockResponse {
    val a = row("supervisionApplies") ?: return text("申请不存在")
    return when {
        a[who] != my.toString() -> text("无权操作")
        a["state"] !in from -> text("当前状态不能执行此操作")
        else -> { a["state"] = to; text(done) }
    }
}

private fun Req.findFriendJson(p: Map<String, Any?>) = p + ("id" to p["id"].toString()) + ("userInfo" to s.userInfo(p["uid"]))

/** The seats of a room, 1..seat_num, each with its holder (a free seat: 已离开, no one). */
private fun Req.seats(roomId: String?): List<Map<String, Any?>>? {
    val room = roomId?.toIntOrNull()?.let { s.table("studyRooms").values.sortedBy { it["id"] as Long }.getOrNull(it - 1) } ?: return null
    val taken = rows("studySeats", "room_id" to roomId).filter { now() - it["beat"].n() <= SEAT_TIMEOUT && it["state"] != "已离开" }
    return (1..room["seat_num"].n().toInt()).map { seat ->
        val t = taken.lastOrNull { it["seat_id"] == seat.toString() }
        mapOf("id" to (t?.get("id") ?: 0).toString(), "room_id" to roomId, "seat_id" to seat.toString(), "uid" to (t?.get("uid") ?: "0"),
            "state" to (t?.get("state") ?: "已离开"), "userInfo" to (t?.let { s.userInfo(it["uid"]) } ?: mapOf("id" to "0", "gender" to "")))
    }
}

internal val DISCIPLINE_ACTIONS: Map<String, Req.() -> MockResponse> = mapOf(
    // ---- plans ----
    "getDatePlan" to { rows("plans", "uid" to f["uid"]).filter { f["date_ymd"] == "0" || it["date_ymd"] == f["date_ymd"] }.map { planJson(it) }.answer(this) },
    "getPlanByUid" to { rows("plans", "uid" to my).filter { f["date_ymd"] == "0" || it["date_ymd"] == f["date_ymd"] }.map { planJson(it) }.answer(this) },
    "getPlanById" to { row("plans")?.let { json(planJson(it)) } ?: no },
    "getPlanTypeByUid" to { rows("planTypes", "uid" to my).map { mapOf("type" to it["type"]) }.answer(this) },
    "newPlanType" to {
        when {
            f["type"].isNullOrBlank() -> text("请输入分类名")
            rows("planTypes", "uid" to my, "type" to f["type"]).isNotEmpty() -> text("分类已存在")
            else -> { add("planTypes", "uid" to my.toString(), "type" to f["type"], "state" to f["state"]); text("已新建分类") }
        }
    },
    // My plan, or one a supervisor sets for the user they supervise (an order in 监督中 between them).
    "drawUpAPlan" to {
        val uid = f["uid"]?.takeIf { it.isNotBlank() } ?: my.toString()
        val supervises = rows("supervisionApplies", "uid" to my, "auth_id" to uid, "state" to "监督中").isNotEmpty()
        when {
            f["title"].isNullOrBlank() -> text("请输入任务")
            uid != my.toString() && !supervises -> text("无权为ta制定任务")
            else -> {
                add("plans", "uid" to uid, "supervisor_id" to (if (uid == my.toString()) "0" else my.toString()), "type" to f["type"],
                    "title" to f["title"], "description" to f["description"].orEmpty(), "pictures" to "", "state" to "0", "mode" to "0",
                    "date_ymd" to f["date_ymd"], "start_time" to now().toString(), "end_time" to "0", "rating" to "0", "evaluation" to "",
                    "audio" to "", "audio_during" to "0")
                text("制定成功")
            }
        }
    },
    // Saves a plan of mine (or one I set as its supervisor): fields and the pictures (files stored, names kept).
    "updateAPlan" to {
        val p = row("plans")
        if (p == null || (p["uid"] != my.toString() && p["supervisor_id"] != my.toString())) text("任务不存在") else {
            listOf("type", "title", "date_ymd", "description").forEach { k -> f[k]?.let { p[k] = it } }
            p["pictures"] = storeFiles("pictures[]").joinToString(",")
            text("保存成功")
        }
    },
    // end_time is the plan's end time before the tap: "0" (open) checks it off now; anything else takes the check off.
    "completePlanById" to {
        val p = row("plans")
        if (p == null || p["uid"] != my.toString()) text("任务不存在") else {
            p["end_time"] = if (f["end_time"] == "0") now().toString() else "0"; text("ok")
        }
    },
    "deletePlanById" to {
        val p = row("plans")
        if (p == null || (p["uid"] != my.toString() && p["supervisor_id"] != my.toString())) text("任务不存在")
        else { s.table("plans").remove(p["id"]); text("已删除") }
    },
    // The supervisor of the plan's owner (an order 监督中 or 已完成 between them) rates it.
    "planEvaluation" to {
        val p = row("plans")
        when {
            p == null -> text("任务不存在")
            rows("supervisionApplies", "uid" to my, "auth_id" to p["uid"]).none { it["state"] in setOf("监督中", "已完成") } -> text("无权评价")
            else -> {
                p["rating"] = f["rating"]; p["evaluation"] = f["evaluation"]; p["audio"] = f["audio"]; p["audio_during"] = f["audio_during"]
                p["supervisor_id"] = p["supervisor_id"].takeIf { it != "0" } ?: my.toString()
                text("评价成功")
            }
        }
    },

    // ---- focus and statistics ----
    "submitConcentration" to {
        val p = f["plan_id"]?.toLongOrNull()?.let { s.table("plans")[it] }
        val during = f["during"]?.toLongOrNull() ?: 0
        if (during <= 0) text("专注时间太短") else {
            add("concentrations", "uid" to my.toString(), "plan_id" to f["plan_id"], "type" to (p?.get("type") ?: "无分类"), "title" to f["title"],
                "during" to during.toString(), "end_time" to now().toString(), "date_ymd" to SimpleDateFormat("yyyyMMdd").format(Date()))
            text("已记录")
        }
    },
    "getConcentrationByUid" to { rows("concentrations", "uid" to my).filter { f["date_ymd"] == "0" || it["date_ymd"] == f["date_ymd"] }
        .map { it + ("id" to it["id"].toString()) }.answer(this) },
    "getAllStatisticsByUid" to {
        val plans = rows("plans", "uid" to my); val sessions = rows("concentrations", "uid" to my)
        json(mapOf("plan_all" to plans.size.toString(), "plan_completed" to plans.count { it["end_time"] != "0" }.toString(),
            "concentration_all" to sessions.size.toString(), "concentration_total" to (sessions.sumOf { it["during"].n() } / 60).toLong().toString()))
    },

    // ---- the find-supervision market ----
    "createFindSupervision" to {
        val money = f["money"]?.toDoubleOrNull() ?: 0.0
        when {
            f["message"].isNullOrBlank() -> info(400, "留言不能为空")
            money <= 0 -> info(400, "金额无效")
            else -> {
                val o = add("findSupervisions", "uid" to my.toString(), "target_id" to "0", "coupon_id" to f["coupon_id"], "money" to f["money"],
                    "message" to f["message"], "audio" to f["audio"], "audio_during" to f["audio_during"], "date_ymd" to f["date_ymd"],
                    "state" to "进行中", "pay_state" to "待支付", "time" to now().toString())
                info(200, "发布成功", o["id"].toString())
            }
        }
    },
    // Open orders of others, newest first ("order" money: the highest reward first).
    "getFindSupervision" to {
        s.table("findSupervisions").values.filter { it["state"] == "进行中" && it["uid"] != my.toString() }
            .sortedByDescending { if (f["order"] == "money") it["money"].n() else (it["id"] as Long).toDouble() }
            .page(f["pageindex"]).map { orderJson(it, mine = true) }.answer(this)
    },
    "getMyPublishedSupervision" to { rows("findSupervisions", "uid" to my).sortedByDescending { it["id"] as Long }.page(f["pageindex"]).map { orderJson(it) }.answer(this) },
    "getMyAppliedSupervision" to {
        rows("supervisionApplies", "uid" to my).sortedByDescending { it["id"] as Long }.mapNotNull { a -> a["find_supervision_id"].toString().toLongOrNull()?.let { s.table("findSupervisions")[it] } }
            .distinct().page(f["pageindex"]).map { orderJson(it, mine = true) }.answer(this)
    },
    "hadApplySupervision" to { text((rows("supervisionApplies", "find_supervision_id" to f["find_supervision_id"], "uid" to my).isNotEmpty()).toString()) },
    "applySupervision" to {
        val o = row("findSupervisions", "find_supervision_id")
        when {
            o == null || o["state"] != "进行中" -> text("该需求已结束")
            o["uid"] == my.toString() -> text("不能申请自己的需求")
            else -> {
                rows("supervisionApplies", "find_supervision_id" to o["id"], "uid" to my, "state" to "申请中").forEach { s.table("supervisionApplies").remove(it["id"]) }
                add("supervisionApplies", "find_supervision_id" to o["id"].toString(), "uid" to my.toString(), "auth_id" to o["uid"], "room_master_id" to o["uid"],
                    "money" to o["money"], "message" to f["message"], "audio" to f["audio"], "audio_during" to f["audio_during"], "date_ymd" to o["date_ymd"],
                    "state" to "申请中", "rating" to "0", "evaluation" to "", "time" to now().toString())
                text("申请成功")
            }
        }
    },
    "getSupervisionApplyByFindId" to { rows("supervisionApplies", "find_supervision_id" to f["find_supervision_id"]).map { applyJson(it) }.answer(this) },
    "getSupervisionApplyById" to { row("supervisionApplies")?.let { json(applyJson(it)) } ?: no },
    "cancelSupervision" to {
        val o = row("findSupervisions")
        if (o == null || o["uid"] != my.toString()) text("无权操作") else { o["state"] = "已取消"; text("已取消") }
    },
    "deleteFindSupervise" to {
        val o = row("findSupervisions")
        if (o == null || o["uid"] != my.toString()) text("无权操作") else { s.table("findSupervisions").remove(o["id"]); text("已删除") }
    },

    // ---- supervision orders ----
    // The order's owner chooses an applicant; the applicant starts; the owner finishes or asks a refund; the applicant agrees.
    "acceptSupervisionApply" to { step("auth_id", setOf("申请中", "选择中"), "进行中", "已选择") },
    "startSupervisionApply" to { step("uid", setOf("进行中"), "监督中", "已开始监督") },
    "finishSupervisionApply" to { step("auth_id", setOf("监督中"), "已完成", "已完成监督") },
    "agreeRefundSupervisionApply" to { step("uid", setOf("退款中"), "已退款", "已同意退款") },
    "refundSupervisionApply" to {
        val a = row("supervisionApplies")
        when {
            a == null || a["auth_id"] != my.toString() -> text("无权操作")
            a["state"] !in setOf("进行中", "监督中") -> text("当前状态不能退款")
            else -> { a["state"] = "退款中"; a["refund_reason"] = f["reason"]; a["refund_pictures"] = storeFiles("pictures[]").joinToString(","); text("已申请退款") }
        }
    },
    "evaluateSupervisionApply" to {
        val a = row("supervisionApplies")
        when {
            a == null || a["auth_id"] != my.toString() -> text("无权操作")
            a["state"] != "已完成" -> text("完成后才能评价")
            else -> { a["rating"] = f["rating"]; a["evaluation"] = f["evaluation"]; json(applyJson(a)) }
        }
    },
    "deleteSuperviseApply" to {
        val a = row("supervisionApplies")
        if (a == null || my.toString() !in setOf(a["uid"], a["auth_id"])) text("无权操作") else { s.table("supervisionApplies").remove(a["id"]); text("已删除") }
    },
    // Orders I supervise (the owner shown), orders supervising me (the supervisor shown); chosen ones only.
    "getMySupervisionOrder" to { rows("supervisionApplies", "uid" to my).filter { it["state"] != "申请中" }.sortedByDescending { it["id"] as Long }
        .page(f["pageindex"]).map { applyJson(it, it["auth_id"]) }.answer(this) },
    "getSuperviseMeOrder" to { rows("supervisionApplies", "auth_id" to my).filter { it["state"] != "申请中" }.sortedByDescending { it["id"] as Long }
        .page(f["pageindex"]).map { applyJson(it) }.answer(this) },
    "supervisorApply" to {
        if (rows("supervisorApplies", "uid" to my, "state" to "待审核").isNotEmpty()) text("已提交过申请，请等待审核") else {
            add("supervisorApplies", "uid" to my.toString(), "state" to "待审核", "time" to now().toString(), "education" to storeFiles("education").joinToString(","),
                "id_pictures" to storeFiles("id_pictures[]").joinToString(","), *listOf("wx_account", "emergency_contact", "current_job", "graduate_school",
                    "major", "advantage", "work_experience", "comprehend").map { it to f[it] }.toTypedArray())
            text("申请已提交，请等待审核")
        }
    },

    // ---- find-friend (找ZB) ----
    "createFindFriend" to {
        if (f["message"].isNullOrBlank()) info(400, "留言不能为空") else {
            add("findFriends", "uid" to my.toString(), "message" to f["message"], "audio" to f["audio"], "audio_during" to f["audio_during"],
                "state" to "进行中", "time" to now().toString())
            info(200, "发布成功")
        }
    },
    // Open posts of others, newest first, filtered by the poster's gender, property, region (city) and a word of the message.
    "getFindFriend" to {
        s.table("findFriends").values.filter { p ->
            val u = s.table("users")[p["uid"].toString().toLongOrNull()] ?: return@filter false
            p["state"] == "进行中" && p["uid"] != my.toString() && limit("filter_gender").let { it == null || u["gender"] == it } &&
                limit("filter_property").let { it == null || u["property"] == it } && limit("filter_region").let { it == null || u["city"].toString().contains(it) } &&
                limit("filter_search").let { it == null || p["message"].toString().contains(it) || u["nickname"].toString().contains(it) }
        }.sortedByDescending { it["id"] as Long }.page(f["pageindex"]).map { findFriendJson(it) }.answer(this)
    },
    "getFindFriendById" to { row("findFriends")?.let { json(findFriendJson(it)) } ?: no },
    "getMyPublishedFriend" to { rows("findFriends", "uid" to my).sortedByDescending { it["id"] as Long }.page(f["pageindex"]).map { findFriendJson(it) }.answer(this) },
    "cancelFindFriend" to {
        val p = row("findFriends")
        if (p == null || p["uid"] != my.toString()) text("无权操作") else { p["state"] = "已取消"; text("已取消") }
    },
    "deleteFindFriend" to {
        val p = row("findFriends")
        if (p == null || p["uid"] != my.toString()) text("无权操作") else { s.table("findFriends").remove(p["id"]); text("已删除") }
    },
    // A friend request (myid asks yourid); with a find_id, an application to that 找ZB post.
    "addfriend" to {
        when {
            s.userInfo(f["yourid"]) == null || f["yourid"] == my.toString() -> text("用户不存在")
            rows("friendApplies", "myid" to my, "yourid" to f["yourid"], "type" to f["type"]).any { it["agree"] == "1" } -> text("已经是好友了")
            else -> {
                add("friendApplies", "myid" to my.toString(), "yourid" to f["yourid"], "type" to f["type"], "top" to f["top"], "find_id" to f["find_id"],
                    "audio_friend" to f["audio_friend"], "audio_during_friend" to f["audio_during_friend"], "yourleavewords" to f["yourleavewords"],
                    "leave_words_json" to (f["leave_words_json"] ?: "[]"), "agree" to "0", "state" to "申请中", "gift_string" to "", "time" to now().toString())
                text("申请已发送")
            }
        }
    },
    "hadAddFriend" to { text(rows("friendApplies", "myid" to my, "yourid" to f["yourid"], "type" to f["type"]).isNotEmpty().toString()) },
    // The applications to my 找ZB post, as AddFriendList reads them (userInfoList the applicant).
    "getAddFriendByFindId" to {
        rows("friendApplies", "find_id" to f["find_id"]).map { it + ("id" to it["id"].toString()) + ("userInfoList" to s.userInfo(it["myid"])) }.answer(this)
    },

    // ---- study rooms ----
    "getStudyRoomList" to {
        s.table("studyRooms").values.sortedBy { it["id"] as Long }.mapIndexed { i, r -> mapOf("id" to "${i + 1}", "name" to r["name"],
            "attendance" to seats("${i + 1}")!!.count { it["uid"] != "0" }.toString()) }.answer(this)
    },
    "getStudyRoomSeatByRoomId" to { seats(f["room_id"])?.let { json(it) } ?: no },
    // The heartbeat: takes the seat when it is free (or mine), keeps it with its state; 已离开 leaves it.
    "updateStudyRoomSeatState" to {
        val seat = seats(f["room_id"])?.firstOrNull { it["seat_id"] == f["seat_id"] }
        when {
            seat == null -> text("座位不存在")
            seat["uid"] != "0" && seat["uid"] != my.toString() -> text("座位已被占用")
            // One seat a user, whichever of two requests at once (the tap and a heartbeat) comes first.
            else -> synchronized(s.table("studySeats")) {
                rows("studySeats", "uid" to my).forEach { s.table("studySeats").remove(it["id"]) }
                if (f["state"] != "已离开") add("studySeats", "room_id" to f["room_id"], "seat_id" to f["seat_id"], "uid" to my.toString(),
                    "state" to f["state"], "beat" to now())
                text("ok")
            }
        }
    },

    // ---- supervision extras ----
    // Users online (signed in at a start: updateOnlineFirst) other than me, as a plain number.
    "getOnlineMatchNum" to { text(s.table("users").values.count { it["online"] == "在线" && it["id"] != my }.toString()) },
)
