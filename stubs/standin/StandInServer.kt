/*
 * Stand-in for the app's backend, which can't be had here (every host in the code is a placeholder).
 * A small in-memory server on 127.0.0.1 (okhttp's MockWebServer with a Dispatcher): it stores what
 * the app sends and answers reads from what it stored, starting with the data files beside it (*.tsv).
 * Its routes are in one table, ROUTES below; each area's handlers live in files beside this one.
 * Started by the tests and by the start command; start() points the app's one server setting
 * (ApiClient.baseUrlKey) at it.
 */
package standin

import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import okhttp3.Headers
import okhttp3.HttpUrl
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartReader
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import okio.Buffer
import org.openapitools.client.infrastructure.ApiClient
import java.io.File
import java.net.InetAddress
import java.time.OffsetDateTime
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicLong

/** One request as a handler sees it. */
class Call(val request: RecordedRequest, val params: Map<String, String>, val server: StandInServer) {
    val url: HttpUrl = request.requestUrl!!
    fun query(name: String): String? = url.queryParameter(name)
    val userId: Long? by lazy {
        request.getHeader("Authorization")?.removePrefix("Bearer ")?.trim()?.let { server.tokens[it] }
    }
    private val bodyBytes: ByteArray by lazy { request.body.readByteArray() }
    /** The JSON body as maps and lists. */
    val json: Any? by lazy { if (bodyBytes.isEmpty()) null else server.anyAdapter.fromJson(String(bodyBytes)) }
    @Suppress("UNCHECKED_CAST")
    val jsonMap: Map<String, Any?> get() = json as? Map<String, Any?> ?: emptyMap()
    /** Form fields of an application/x-www-form-urlencoded body. */
    val form: Map<String, String> by lazy {
        String(bodyBytes).split('&').filter { '=' in it }.associate {
            java.net.URLDecoder.decode(it.substringBefore('='), "UTF-8") to java.net.URLDecoder.decode(it.substringAfter('='), "UTF-8")
        }
    }
    /** The parts of a multipart body: (form name, file name, content type, bytes). */
    val parts: List<Part> by lazy {
        val boundary = request.getHeader("Content-Type")?.toMediaTypeOrNull()?.parameter("boundary") ?: return@lazy emptyList()
        val reader = MultipartReader(Buffer().write(bodyBytes), boundary)
        val out = mutableListOf<Part>()
        while (true) {
            val p = reader.nextPart() ?: break
            val disposition = p.headers["Content-Disposition"] ?: ""
            out += Part(
                Regex("""\bname="([^"]*)"""").find(disposition)?.groupValues?.get(1) ?: "",
                Regex("""filename="([^"]*)"""").find(disposition)?.groupValues?.get(1),
                p.headers["Content-Type"],
                p.body.readByteArray()
            )
        }
        out
    }
}

class Part(val name: String, val fileName: String?, val contentType: String?, val bytes: ByteArray)

class Route(val method: String, val path: String, val handler: (Call) -> MockResponse) {
    private val names = Regex("""\{(\w+)}""").findAll(path).map { it.groupValues[1] }.toList()
    private val regex = Regex("^/" + path.replace(Regex("""\{\w+}"""), "([^/]+)") + "$")
    fun match(method: String, p: String): Map<String, String>? {
        if (method != this.method) return null
        val m = regex.find(p) ?: return null
        return names.zip(m.groupValues.drop(1)).toMap()
    }
}

class StandInServer private constructor() {
    val web = MockWebServer()
    val moshi: Moshi = Moshi.Builder().build()
    val anyAdapter = moshi.adapter(Any::class.java)
    private val mapAdapter = moshi.adapter<Map<String, Any?>>(Types.newParameterizedType(Map::class.java, String::class.java, Any::class.java)).serializeNulls()
    private val ids = AtomicLong(1000)
    fun nextId(): Long = ids.incrementAndGet()

    /** Every collection the server keeps, by name; reset() empties them all, less what the data files hold. */
    val tables = ConcurrentHashMap<String, MutableMap<Long, MutableMap<String, Any?>>>()
    fun table(name: String): MutableMap<Long, MutableMap<String, Any?>> = tables.getOrPut(name) { ConcurrentHashMap() }
    val tokens = ConcurrentHashMap<String, Long>()

    val baseUrl: String get() = web.url("/").toString()

    fun reset() {
        tables.clear(); tokens.clear(); load()
    }

    /**
     * The data the server starts with: each data file beside this one (stubs/standin/NAME.tsv) fills table NAME,
     * its first line the field names, then a row a line, fields parted by tabs ("#" starts a comment line).
     */
    private fun load() {
        File("stubs/standin").listFiles { f -> f.name.endsWith(".tsv") }?.forEach { file ->
            val lines = file.readLines().filter { it.isNotBlank() && !it.startsWith("#") }
            lines.drop(1).forEach { line ->
                val id = nextId()
                table(file.nameWithoutExtension)[id] = (mapOf<String, Any?>("id" to id) + lines[0].split('\t').zip(line.split('\t'))).toMutableMap()
            }
        }
    }

    init { load() }

    /** Makes a user and returns (id, token); the app signs in with the token. */
    fun createUser(nickname: String, phone: String? = null): Pair<Long, String> {
        val id = nextId()
        table("users")[id] = mutableMapOf("id" to id, "nickname" to nickname, "phone" to phone, "createdAt" to now())
        val token = "tk-$id-" + java.util.UUID.randomUUID().toString().take(8)
        tokens[token] = id
        return id to token
    }

    fun json(value: Any?): String = if (value is Map<*, *>) {
        @Suppress("UNCHECKED_CAST") mapAdapter.toJson(value as Map<String, Any?>)
    } else anyAdapter.toJson(value)

    fun ok(data: Any?, message: String = "success"): MockResponse =
        reply(200, mapOf("code" to 200, "message" to message, "data" to data))

    fun fail(code: Int, message: String, status: Int = 200): MockResponse =
        reply(status, mapOf("code" to code, "message" to message, "data" to null))

    fun reply(status: Int, body: Map<String, Any?>): MockResponse =
        MockResponse().setResponseCode(status).setHeader("Content-Type", "application/json; charset=utf-8").setBody(json(body))

    /** A page of [items] as Spring Data pages it: content, last, totalElements, number, size. */
    fun page(items: List<Any?>, page: Int, size: Int): Map<String, Any?> {
        val from = (page * size).coerceAtMost(items.size)
        val to = (from + size).coerceAtMost(items.size)
        return mapOf(
            "content" to items.subList(from, to), "number" to page, "size" to size,
            "totalElements" to items.size, "totalPages" to (items.size + size - 1) / size,
            "first" to (page == 0), "last" to (to >= items.size), "empty" to (to == from)
        )
    }

    private val dispatcher = object : Dispatcher() {
        override fun dispatch(request: RecordedRequest): MockResponse {
            val path = request.requestUrl?.encodedPath ?: return fail(400, "bad request", 400)
            for (route in ROUTES) {
                val params = route.match(request.method ?: "", path) ?: continue
                return try {
                    route.handler(Call(request, params, this@StandInServer))
                } catch (e: Exception) {
                    fail(500, "server error: ${e.message}", 500)
                }
            }
            return fail(404, "no route: ${request.method} $path", 404)
        }
    }

    companion object {
        @Volatile private var instance: StandInServer? = null

        /**
         * Starts the server once per process on a free port of 127.0.0.1 (or the port "standin.port" names, which the
         * start command picks before the app starts) and points the app at it.
         */
        @JvmStatic
        @Synchronized
        fun start(): StandInServer {
            val s = instance ?: StandInServer().also {
                it.web.dispatcher = it.dispatcher
                it.web.start(InetAddress.getByName("127.0.0.1"), System.getProperty("standin.port")?.toInt() ?: 0)
                instance = it
            }
            System.setProperty(ApiClient.baseUrlKey, s.baseUrl)
            return s
        }

        fun now(): String = OffsetDateTime.now().toString()

        /** The route table: every action the server answers, in one place. */
        val ROUTES: List<Route> = listOf(
            UploadRoutes.routes,
            ModerationRoutes.routes,
            CrashRoutes.routes,
            RelationRoutes.routes,
            AppActions.routes,
            PostRoutes.routes,
            ChatRoutes.routes,
            RoomRoutes.routes,
        ).flatten()
    }
}
