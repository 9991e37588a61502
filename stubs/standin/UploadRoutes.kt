/* Stand-in backend (see StandInServer): file upload, download and delete. */
package standin

import okhttp3.mockwebserver.MockResponse
import okio.Buffer

object UploadRoutes {
    private fun StandInServer.store(directory: String, name: String, mime: String?, bytes: ByteArray): Map<String, Any?> {
        val id = nextId()
        val safeName = name.replace(Regex("[^A-Za-z0-9._-]"), "_")
        val path = "files/$directory/${id}_$safeName"
        val type = mime ?: "application/octet-stream"
        val file = mutableMapOf<String, Any?>(
            "id" to id, "filename" to "${id}_$safeName", "originalName" to name, "url" to baseUrl + path,
            "path" to "/$path", "size" to bytes.size, "readableSize" to readable(bytes.size.toLong()),
            "mimeType" to type, "type" to type.substringBefore('/').uppercase(), "bytes" to bytes
        )
        table("files")[id] = file
        return file - "bytes" - "path"
    }

    private fun readable(n: Long) = when {
        n >= 1 shl 20 -> String.format("%.1fMB", n / 1048576.0)
        n >= 1 shl 10 -> String.format("%.1fKB", n / 1024.0)
        else -> "${n}B"
    }

    private fun StandInServer.deleted(file: MutableMap<String, Any?>?): MockResponse {
        file ?: return fail(404, "文件不存在")
        table("files").remove(file["id"] as Long)
        return ok(mapOf("deleted" to true, "id" to file["id"]))
    }

    val routes = listOf(
        Route("POST", "api/upload/single") { c ->
            val part = c.parts.firstOrNull { it.fileName != null } ?: return@Route c.server.fail(400, "没有文件")
            c.server.ok(c.server.store(c.query("directory") ?: "default", part.fileName!!, part.contentType, part.bytes))
        },
        Route("POST", "api/upload/multiple") { c ->
            val files = c.parts.filter { it.fileName != null }
            if (files.isEmpty()) return@Route c.server.fail(400, "没有文件")
            c.server.ok(files.map { c.server.store(c.query("directory") ?: "default", it.fileName!!, it.contentType, it.bytes) })
        },
        Route("POST", "api/upload/base64") { c ->
            val raw = c.jsonMap["image"] as? String ?: return@Route c.server.fail(400, "没有图片数据")
            val mime = Regex("^data:([^;]+);base64,").find(raw)?.groupValues?.get(1) ?: "image/png"
            val bytes = try { java.util.Base64.getMimeDecoder().decode(raw.substringAfter("base64,")) } catch (e: IllegalArgumentException) {
                return@Route c.server.fail(400, "Base64 数据无效")
            }
            val name = c.jsonMap["filename"] as? String ?: "image.${mime.substringAfter('/')}"
            c.server.ok(c.server.store(c.jsonMap["directory"] as? String ?: "default", name, mime, bytes))
        },
        Route("DELETE", "api/upload/by-path") { c ->
            val path = c.query("path") ?: return@Route c.server.fail(400, "缺少 path")
            c.server.deleted(c.server.table("files").values.firstOrNull { it["url"] == path || it["path"] == path || it["path"] == "/$path" })
        },
        Route("DELETE", "api/upload/{id}") { c ->
            c.server.deleted(c.params["id"]?.toLongOrNull()?.let { c.server.table("files")[it] })
        },
        Route("GET", "files/{directory}/{name}") { c ->
            val file = c.server.table("files").values.firstOrNull { it["path"] == c.url.encodedPath }
                ?: return@Route MockResponse().setResponseCode(404)
            MockResponse().setHeader("Content-Type", file["mimeType"] as String).setBody(Buffer().write(file["bytes"] as ByteArray))
        }
    )
}
