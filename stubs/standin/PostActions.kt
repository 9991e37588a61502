/*
 * Stand-in backend (see StandInServer): what the posts' actions in AppActions share. Posts are rows of "posts"
 * (uid, platename, content, the fields LuntanList reads, state 通过 or 待审, pv); applicants of a dining or outing
 * post are rows of "applicants" (post_id, uid, status, and the evaluation ApplicantList reads).
 */
package standin

import okhttp3.mockwebserver.MockResponse

internal fun Req.dating() = arrayOf<Pair<String, Any?>>("dating_gender" to f["dating_gender"], "dating_property" to f["dating_property"],
    "dating_money" to f["dating_money"], "dating_time" to f["dating_time"], "dating_pay" to f["dating_pay"])

/** Stores my post; one with a censor word waits for a censor (state 待审). */
internal fun Req.publishPost(platename: String, content: String, vararg extra: Pair<String, Any?>): MockResponse {
    if (content.isBlank()) return info(400, "请输入内容")
    val held = s.table("censorWords").values.any { content.contains(it["word"].toString()) }
    add("posts", "uid" to my.toString(), "platename" to platename, "content" to content, "share_url" to "", "share_web" to "",
        "allow_download" to "0", "allow_anonymity" to "0", "postpicture" to "", "postvideo" to "", "pv" to "0",
        "state" to if (held) "待审" else "通过", "time" to (System.currentTimeMillis() / 1000).toString(), *extra)
    return info(200, if (held) "已提交，等待审核" else "发布成功")
}

/** The author's step on an applicant of their post in the state it must be in. */
internal fun Req.applicant(state: String, step: (MutableMap<String, Any?>) -> String): MockResponse {
    val a = f["id"]?.toLongOrNull()?.let { s.table("applicants")[it] }
    return when {
        a == null || a["post_id"].toString().toLongOrNull()?.let { s.table("posts")[it] }?.get("uid") != my.toString() -> info(404, "应邀记录不存在")
        a["status"] != state -> info(400, "当前状态不能执行此操作")
        else -> info(200, step(a))
    }
}

/** The posts' actions beyond those in AppActions (joined to AppActions.ACTIONS). */
internal val POST_ACTIONS: Map<String, Req.() -> MockResponse> = mapOf(
    // Stores each picture (parts "pictures[]"; served at attachment/NAME) and answers their stored names joined by ",".
    "startHttpUploadImages" to {
        val parts = c.parts.filter { it.name == "pictures[]" && it.fileName != null }
        if (parts.isEmpty()) info(400, "没有图片")
        else text(parts.joinToString(",") { p ->
            "${s.nextId()}_${p.fileName!!.replace(Regex("[^A-Za-z0-9._-]"), "_")}".also { name ->
                add("files", "filename" to name, "path" to "/attachment/$name", "uid" to my.toString(),
                    "mimeType" to (p.contentType ?: "application/octet-stream"), "bytes" to p.bytes)
            }
        })
    },
)

/** A post's comments (rows of "comments": postId, uid, content, createdAt), oldest first, as CommentVO reads them. */
object PostRoutes {
    val routes = listOf(
        Route("GET", "api/posts/{postId}/comments") { c ->
            val post = c.params["postId"]?.toLongOrNull()
            c.server.ok(c.server.table("comments").values.filter { it["postId"] == post }.sortedBy { it["id"] as Long }.map { row ->
                val user = c.server.table("users")[row["uid"].toString().toLongOrNull()]
                row - "uid" + ("user" to mapOf("id" to row["uid"].toString().toLongOrNull(), "nickname" to user?.get("nickname"), "avatar" to user?.get("portrait")))
            })
        },
    )
}
