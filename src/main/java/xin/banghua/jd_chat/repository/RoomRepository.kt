/*
 * Creates, lists and joins chat rooms over HTTP, through a single process-wide instance obtained
 * from getInstance. Each public suspend method switches to the IO dispatcher, sends a Gson-built
 * JSON body through a Retrofit service, and reads the raw response into a map for its code,
 * message and data fields. The OkHttp client and the Retrofit service are both created lazily on
 * first use and then shared, and the client attaches a bearer token looked up on every request.
 * Most failures become null, an empty list or false; createRoom instead throws RoomCreateException
 * when the server reports an error.
 */
package xin.banghua.jd_chat.repository

import android.content.Context
import android.util.Log
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.ResponseBody
import okhttp3.logging.HttpLoggingInterceptor
import org.openapitools.client.infrastructure.ApiClient
import org.openapitools.client.infrastructure.Serializer
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query
import xin.banghua.base.common.TokenManager

class RoomRepository private constructor(private val context: Context) {

    companion object {
        private const val TAG = "RoomRepository"

        @Volatile
        private var instance: RoomRepository? = null

        /**
         * Double-checked locking on the volatile field builds at most one instance, and it keeps
         * the application context so that a passed-in Activity is not retained.
         */
        fun getInstance(context: Context): RoomRepository {
            return instance ?: synchronized(this) {
                instance ?: RoomRepository(context.applicationContext).also { instance = it }
            }
        }
    }

    private val tokenManager = TokenManager.getInstance(context)
    private val gson = Gson()

    /** 将响应体解析为 Map，内容为空或解析失败时返回 null */
    private fun parseBody(body: ResponseBody): Map<String, Any?>? {
        return try {
            // string() consumes and closes the body, so each ResponseBody can be parsed only once.
            val json = body.string()
            if (json.isNullOrBlank()) {
                null
            } else {
                // Gson maps JSON numbers in an untyped map to Double, which is why callers read
                // numeric fields as Number and convert them.
                gson.fromJson(json, object : TypeToken<Map<String, Any?>>() {}.type)
            }
        } catch (e: Exception) {
            Log.e(TAG, "解析响应体失败: ${e.message}")
            null
        }
    }

    private fun toJsonBody(body: Map<String, Any?>): RequestBody {
        val json = gson.toJson(body)
        return json.toRequestBody("application/json; charset=utf-8".toMediaType())
    }

    /**
     * 带 Token 拦截器的独立 OkHttpClient，自动添加 Bearer Authorization 头。
     */
    private val authOkHttpClient: OkHttpClient by lazy {
        OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .writeTimeout(15, TimeUnit.SECONDS)
            .addInterceptor { chain ->
                val original = chain.request()
                // runBlocking makes the OkHttp worker thread wait for the suspending token lookup.
                // A null token sends the request unchanged.
                val token = runBlocking { tokenManager.getAccessToken() }
                val request = if (token != null) {
                    original.newBuilder()
                        .header("Authorization", "Bearer $token")
                        .build()
                } else {
                    Log.w(TAG, "⚠️ Token 为空，请求将以无认证方式发出: ${original.url}")
                    original
                }
                chain.proceed(request)
            }
            .addInterceptor(HttpLoggingInterceptor { msg -> Log.d(TAG, "HTTP: $msg") }.apply {
                level = HttpLoggingInterceptor.Level.BODY
                redactHeader("Authorization")
            })
            .build()
    }

    private val api: RoomApiService by lazy {
        Retrofit.Builder()
            .baseUrl(ApiClient.defaultBasePath.trimEnd('/') + "/")
            .client(authOkHttpClient)
            .addConverterFactory(MoshiConverterFactory.create(Serializer.moshiBuilder.build()))
            .build()
            .create(RoomApiService::class.java)
    }

    /** 手写 API 接口，通过带 Token 拦截器的独立实例调用 */
    private interface RoomApiService {
        /**
         * Only this call returns Response, so non-2xx replies can be inspected. The other two
         * return ResponseBody directly, so Retrofit throws HttpException on non-2xx, and the
         * callers' generic catch handles it.
         */
        @POST("api/chat-rooms")
        suspend fun createRoom(@Body body: RequestBody): Response<ResponseBody>

        @POST("api/chat-rooms/{roomId}/join")
        suspend fun joinRoom(
            @Path("roomId") roomId: String,
            @Body body: RequestBody
        ): ResponseBody

        @GET("api/chat-rooms/list")
        suspend fun listRooms(
            @Query("type") type: String?,
            @Query("page") page: Int,
            @Query("pageSize") pageSize: Int
        ): ResponseBody
    }

    /**
     * 创建直播间。创建失败时抛出 [RoomCreateException]，携带服务端返回的具体错误消息；
     * 调用方需自行 try/catch。其他异常时返回 null。
     */
    suspend fun createRoom(payload: RoomCreatePayload): String? = withContext(Dispatchers.IO) {
        try {
            val bodyMap = hashMapOf<String, Any?>().apply {
                put("name", payload.name)
                put("maxMembers", payload.maxMembers)
                // Cover and password are put into the map only when non-null; the other fields are
                // always included.
                payload.cover?.let { put("cover", it) }
                put("type", payload.type)
                payload.password?.let { put("password", it) }
                put("recommended", payload.recommended)
            }

            val response = api.createRoom(toJsonBody(bodyMap)) // 注意：手写 api 实例已带 Token 拦截器

            if (!response.isSuccessful) {
                // 直接读取错误响应体，不经过转换器
                var errorMessage = "创建失败"
                // The message is taken from the error JSON's "message" field and keeps the default
                // if the body is absent, unparsable or lacks that field.
                response.errorBody()?.let {
                    val errorJson = it.string()
                    val errMap: Map<String, Any?>? = try {
                        gson.fromJson(errorJson, object : TypeToken<Map<String, Any?>>() {}.type)
                    } catch (e: Exception) { null }
                    errorMessage = errMap?.get("message")?.toString() ?: errorMessage
                }
                Log.e(TAG, "创建直播间失败(HTTP ${response.code()}): $errorMessage")
                throw RoomCreateException(errorMessage)
            }

            val body = response.body() ?: return@withContext null
            val map = parseBody(body) ?: return@withContext null
            // A missing or non-numeric code becomes -1 and counts as failure; a parsed 200.0
            // converts to 200 and passes.
            val code = (map["code"] as? Number)?.toInt() ?: -1
            if (code != 200) {
                val message = (map["message"] as? String) ?: "创建失败"
                Log.e(TAG, "创建直播间失败: code=$code, msg=$message")
                throw RoomCreateException(message)
            }
            val data = map["data"] as? Map<*, *>
            // A successful reply whose data or roomId is missing or not a string yields null.
            data?.get("roomId") as? String
        } catch (e: RoomCreateException) {
            throw e
        } catch (e: Exception) {
            Log.e(TAG, "创建直播间异常: ${e.message}")
            null
        }
    }

    /** 获取直播间列表 */
    suspend fun fetchRoomList(type: String? = null): List<RoomEntry> = withContext(Dispatchers.IO) {
        try {
            // Only the first page is requested, at index 0 with 50 entries, so any rooms beyond
            // that are not returned.
            val body = api.listRooms(type, 0, 50)
            val map = parseBody(body) ?: return@withContext emptyList()
            val data = map["data"] as? Map<*, *> ?: return@withContext emptyList()
            val roomsList = data["rooms"] as? List<*> ?: return@withContext emptyList()

            roomsList.mapNotNull { item ->
                val roomMap = item as? Map<*, *> ?: return@mapNotNull null
                val roomId = roomMap["roomId"] as? String ?: return@mapNotNull null
                RoomEntry(
                    roomId = roomId,
                    ownerUserId = (roomMap["ownerUserId"] as? Number)?.toLong() ?: 0L,
                    ownerNickname = roomMap["ownerNickname"] as? String ?: "",
                    ownerAvatar = roomMap["ownerAvatar"] as? String,
                    roomName = roomMap["roomName"] as? String ?: "",
                    roomCover = roomMap["roomCover"] as? String,
                    roomType = roomMap["roomType"] as? String ?: "",
                    hasPassword = roomMap["hasPassword"] as? Boolean ?: false,
                    isRecommended = roomMap["isRecommended"] as? Boolean ?: false,
                    onlineCount = (roomMap["onlineCount"] as? Number)?.toInt() ?: 0,
                    createdAt = (roomMap["createdAt"] as? Number)?.toLong()
                )
            }
        } catch (e: Exception) {
            Log.e(TAG, "获取直播间列表失败: ${e.message}")
            emptyList()
        }
    }

    /** 加入直播间 */
    suspend fun joinRoom(roomId: String, password: String?): Boolean = withContext(Dispatchers.IO) {
        try {
            // With no password the request body is the empty JSON object "{}".
            val bodyMap: Map<String, Any?> = if (password != null) {
                mapOf("password" to password)
            } else {
                emptyMap()
            }
            val body = api.joinRoom(roomId, toJsonBody(bodyMap))
            val result = parseBody(body) ?: return@withContext false
            // Join counts as successful only when the body's code is 200. HTTP errors throw into
            // the catch and also return false.
            val code = (result["code"] as? Number)?.toInt() ?: -1
            if (code == 200) {
                true
            } else {
                Log.e(TAG, "进房失败: ${result["message"]}")
                false
            }
        } catch (e: Exception) {
            Log.e(TAG, "进房异常: ${e.message}")
            false
        }
    }

}
