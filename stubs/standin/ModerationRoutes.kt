/* Stand-in backend (see StandInServer): reports (api/report) and crash reports. */
package standin

object ModerationRoutes {
    private val TARGET_TYPES = setOf("POST", "COMMENT", "USER", "CHAT_MESSAGE")
    private val REASONS = setOf("SPAM", "HARASSMENT", "PORNOGRAPHY", "VIOLENCE", "FRAUD", "COPYRIGHT", "OTHER")

    val routes = listOf(
        Route("POST", "api/report") { c ->
            val me = c.userId ?: return@Route c.server.fail(401, "未登录", 401)
            val body = c.jsonMap
            val type = body["targetType"] as? String
            val reason = body["reason"] as? String
            val targetId = (body["targetId"] as? Number)?.toLong()
            if (type !in TARGET_TYPES || reason !in REASONS || targetId == null) return@Route c.server.fail(400, "举报参数无效")
            if (type == "USER" && targetId == me) return@Route c.server.fail(400, "不能举报自己")
            val id = c.server.nextId()
            val report = mutableMapOf<String, Any?>(
                "id" to id, "reporterId" to me, "targetType" to type, "targetId" to targetId,
                "targetAuthorId" to if (type == "USER") targetId else 0L, "reason" to reason,
                "description" to body["description"], "images" to body["images"], "status" to "PENDING",
                "createdAt" to StandInServer.now()
            )
            c.server.table("reports")[id] = report
            c.server.ok(report)
        },
        Route("GET", "api/report/my") { c ->
            val me = c.userId ?: return@Route c.server.fail(401, "未登录", 401)
            val mine = c.server.table("reports").values.filter { it["reporterId"] == me }.sortedByDescending { it["id"] as Long }
            c.server.ok(c.server.page(mine, c.query("page")?.toIntOrNull() ?: 0, c.query("size")?.toIntOrNull() ?: 20))
        }
    )
}

object CrashRoutes {
    val routes = listOf(
        Route("POST", "api/crash-reports") { c ->
            val body = c.jsonMap
            if (body["stackTrace"] == null) return@Route c.server.fail(400, "缺少 stackTrace", 400)
            val id = c.server.nextId()
            c.server.table("crashReports")[id] = (body + ("id" to id) + ("createdAt" to StandInServer.now())).toMutableMap()
            c.server.ok(mapOf("id" to id))
        }
    )
}
