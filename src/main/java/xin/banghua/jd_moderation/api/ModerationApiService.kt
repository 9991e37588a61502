/*
 * Submits content reports and pages through the current user's reports by wrapping a generated
 * OpenAPI client, returning Kotlin Result values instead of throwing. The init block builds one
 * OkHttp client that adds a bearer token and logs full traffic, then gives it to ApiClient to
 * create the DefaultApi used by both public methods. Each public method switches to the IO
 * dispatcher and runs its call synchronously. It then checks the HTTP status and the envelope code
 * 200 with non-null data, and maps the payload to ReportItem. Any exception thrown on that path
 * becomes Result.failure.
 */
package xin.banghua.jd_moderation.api

import android.content.Context
import android.util.Log
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import org.openapitools.client.apis.DefaultApi
import org.openapitools.client.infrastructure.ApiClient
import org.openapitools.client.models.ReportRequest
import org.openapitools.client.models.ReportResponse
import xin.banghua.base.common.TokenManager
import xin.banghua.jd_moderation.model.ReportItem

/**
 * 内容审核 API 服务
 *
 * 封装所有内容审核相关的 HTTP 请求
 */
class ModerationApiService(private val context: Context) {

    /**
     * Created once in init and shared by every request, so all calls go through the same
     * interceptors.
     */
    private val api: DefaultApi

    companion object {
        private const val TAG = "ModerationApi"
    }

    init {
        Log.d(TAG, "初始化 ModerationApiService")

        // Captured by the interceptor below and queried again on every request, so a token
        // refreshed later is picked up without rebuilding the client.
        val tokenManager = TokenManager.getInstance(context)

        // 配置 OkHttp 客户端，自动添加 Token
        val client = OkHttpClient.Builder()
            .addInterceptor { chain ->
                val originalRequest = chain.request()
                // 同步获取 Token（内部使用 runBlocking）
                val token = runBlocking { tokenManager.getAccessToken() }

                // With no token the original request is sent unchanged, without any Authorization
                // header.
                if (token != null) {
                    val newRequest = originalRequest.newBuilder()
                        .header("Authorization", "Bearer $token")
                        .build()
                    chain.proceed(newRequest)
                } else {
                    chain.proceed(originalRequest)
                }
            }
            .addInterceptor(
                HttpLoggingInterceptor { message ->
                    Log.d(TAG, "HTTP: $message")
                }.apply {
                    // Interceptors run in the order they are added, so this logger sees the
                    // request after the Authorization header was set. That is why the header has
                    // to be redacted here.
                    level = HttpLoggingInterceptor.Level.BODY
                    // 日志中不输出 Token
                    redactHeader("Authorization")
                }
            )
            .build()

        // Passing newBuilder() of the configured client carries both interceptors into whatever
        // client ApiClient builds from it.
        api = ApiClient(
            okHttpClientBuilder = client.newBuilder()
        ).createService(DefaultApi::class.java)

        Log.d(TAG, "ModerationApiService 初始化成功")
    }

    /**
     * 提交投诉
     *
     * @param targetType 举报目标类型
     * @param targetId 目标 ID
     * @param reason 投诉原因
     * @param description 投诉描述（可选）
     * @param images 图片 URL 列表（可选）
     * @return 投诉结果
     */
    suspend fun submitReport(
        targetType: String,
        targetId: Long,
        reason: String,
        description: String? = null,
        images: List<String>? = null
    ): Result<ReportItem> = withContext(Dispatchers.IO) {
        try {
            Log.d(TAG, "提交投诉: targetType=$targetType, targetId=$targetId, reason=$reason")

            // The enums are matched by their wire value; an unknown string throws, and the catch
            // below turns that into a failed Result before any request is sent.
            val request = ReportRequest(
                targetType = ReportRequest.TargetType.entries.first { it.value == targetType },
                targetId = targetId,
                reason = ReportRequest.Reason.entries.first { it.value == reason },
                description = description,
                images = images
            )

            // execute() blocks the calling thread, which is acceptable only because withContext
            // has moved this work onto Dispatchers.IO.
            val response = api.submitReport(request).execute()

            // Failure is checked at two levels: first the HTTP status, then the envelope code and
            // data inside a successful body.
            if (response.isSuccessful && response.body() != null) {
                val body = response.body()!!
                if (body.code == 200 && body.data != null) {
                    // 手动从 Map 解析数据
                    val data = body.data
                    // The generated model leaves data untyped, so it is read as a Map. Anything
                    // that is not a Map yields null from the parser.
                    val reportItem = parseReportFromMap(data as? Map<*, *>)

                    Log.d(TAG, "投诉提交成功: id=${reportItem?.id}")
                    // A null parse result throws here, inside the try, so the catch below turns it
                    // into a failure carrying that message.
                    Result.success(reportItem ?: throw Exception("响应解析失败"))
                } else {
                    val message = body.message ?: "投诉提交失败"
                    Log.w(TAG, "投诉提交失败: code=${body.code}, message=$message")
                    Result.failure(Exception(message))
                }
            } else {
                Log.w(TAG, "HTTP请求失败: code=${response.code()}")
                // The HTTP status is kept in the message, e.g. a 401 gives "网络请求失败 (401)".
                Result.failure(Exception("网络请求失败 (${response.code()})"))
            }
        } catch (e: Exception) {
            // This also catches network I/O errors and the NoSuchElementException from an
            // unmatched targetType or reason.
            Log.e(TAG, "投诉提交异常: ${e.message}", e)
            Result.failure(e)
        }
    }

    /**
     * 获取我的投诉列表
     *
     * @param page 页码（从0开始）
     * @param size 每页数量
     * @return 投诉列表和是否还有更多数据
     */
    suspend fun getMyReports(
        page: Int = 0,
        size: Int = 20
    ): Result<Pair<List<ReportItem>, Boolean>> = withContext(Dispatchers.IO) {
        try {
            Log.d(TAG, "加载我的投诉列表: page=$page, size=$size")

            val response = api.getMyReports(page, size).execute()

            if (response.isSuccessful && response.body() != null) {
                val body = response.body()!!
                if (body.code == 200 && body.data != null) {
                    val pageData = body.data!!

                    // Null entries are dropped, and a null content list gives an empty list rather
                    // than a failure.
                    val items = pageData.content?.filterNotNull()?.map { response ->
                        mapToReportItem(response)
                    } ?: emptyList()
                    // Only an explicit last == true ends paging. If last is null, hasMore is true,
                    // so the caller keeps requesting pages until the server says otherwise.
                    val hasMore = pageData.last != true

                    Log.d(TAG, "加载成功: ${items.size}条, hasMore=$hasMore")
                    Result.success(Pair(items, hasMore))
                } else {
                    val message = body.message ?: "加载失败"
                    Log.w(TAG, "加载失败: code=${body.code}, message=$message")
                    Result.failure(Exception(message))
                }
            } else {
                Log.w(TAG, "HTTP请求失败: code=${response.code()}")
                Result.failure(Exception("网络请求失败 (${response.code()})"))
            }
        } catch (e: Exception) {
            Log.e(TAG, "加载异常: ${e.message}", e)
            Result.failure(e)
        }
    }

    /**
     * 将 API 响应转换为 UI 模型
     */
    private fun mapToReportItem(response: ReportResponse): ReportItem {
        // Missing required fields get placeholders (0L ids, empty strings, status "PENDING") so
        // that one incomplete record does not fail the whole page. Timestamps are turned into
        // strings with toString().
        return ReportItem(
            id = response.id ?: 0L,
            reporterId = response.reporterId ?: 0L,
            targetType = response.targetType ?: "",
            targetId = response.targetId ?: 0L,
            targetAuthorId = response.targetAuthorId ?: 0L,
            reason = response.reason ?: "",
            reasonLabel = response.reasonLabel,
            description = response.description,
            images = response.images,
            moderationContentId = response.moderationContentId,
            status = response.status ?: "PENDING",
            statusLabel = response.statusLabel,
            reviewerId = response.reviewerId,
            reviewNote = response.reviewNote,
            reviewedAt = response.reviewedAt?.toString(),
            createdAt = response.createdAt?.toString()
        )
    }

    /**
     * 从 Map 解析投诉信息
     *
     * @param map JSON 解析后的 Map
     * @return 投诉信息对象
     */
    private fun parseReportFromMap(map: Map<*, *>?): ReportItem? {
        // Returning null lets submitReport report a parse failure instead of crashing.
        if (map == null) return null

        // Numbers are read through Number.toLong() because a parsed JSON map may hold Double or
        // Integer values; for example, 42.0 becomes 42. Values of the wrong type fall back to the
        // same defaults as mapToReportItem, and image entries that are not strings are dropped.
        return ReportItem(
            id = (map["id"] as? Number)?.toLong() ?: 0L,
            reporterId = (map["reporterId"] as? Number)?.toLong() ?: 0L,
            targetType = map["targetType"] as? String ?: "",
            targetId = (map["targetId"] as? Number)?.toLong() ?: 0L,
            targetAuthorId = (map["targetAuthorId"] as? Number)?.toLong() ?: 0L,
            reason = map["reason"] as? String ?: "",
            reasonLabel = map["reasonLabel"] as? String,
            description = map["description"] as? String,
            images = (map["images"] as? List<*>)?.filterIsInstance<String>(),
            moderationContentId = (map["moderationContentId"] as? Number)?.toLong(),
            status = map["status"] as? String ?: "PENDING",
            statusLabel = map["statusLabel"] as? String,
            reviewerId = (map["reviewerId"] as? Number)?.toLong(),
            reviewNote = map["reviewNote"] as? String,
            reviewedAt = map["reviewedAt"] as? String,
            createdAt = map["createdAt"] as? String
        )
    }
}
