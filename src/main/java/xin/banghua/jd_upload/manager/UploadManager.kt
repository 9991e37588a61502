/*
 * Wraps the remote upload service for Android callers. Each network method switches to the IO
 * dispatcher, gets an UploadApi from initApi and runs the call synchronously with execute(). It
 * then folds the HTTP status, the body's own code and any thrown exception into one ApiResponse,
 * so callers never see an exception from the request itself. initApi caches the Retrofit-built API
 * together with the applicationContext it was built for. Calls made with the same application
 * context therefore share one OkHttp client, whose interceptor reads the access token from
 * TokenManager on every request. Instances come only from getInstance, a double-checked singleton,
 * so the cache is shared process-wide.
 */
package xin.banghua.jd_upload.manager

import android.content.Context
import android.net.Uri
import android.util.Log
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import org.openapitools.client.infrastructure.ApiClient
import org.openapitools.client.infrastructure.Serializer
import org.openapitools.client.models.Base64UploadRequest
import org.openapitools.client.models.UploadResultVO
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory
import xin.banghua.base.common.ApiResponse
import xin.banghua.base.common.TokenManager
import xin.banghua.jd_upload.model.BatchUploadResult
import xin.banghua.jd_upload.util.FileUriHelper
import java.util.concurrent.TimeUnit

/**
 * 上传管理器——统一封装云文件上传的所有操作
 *
 * 提供单文件上传、批量上传、Base64 上传、删除等操作，
 * 自动从 [FileUriHelper] 获取文件，从 [UploadApi] 调用远程接口。
 *
 * ## 使用示例
 * ```kotlin
 * val manager = UploadManager.getInstance()
 *
 * // 单文件上传
 * val result = manager.uploadSingleFile(context, uri)
 * if (result.isSuccess) { /* result.data: UploadResultVO */ }
 *
 * // 批量上传
 * val batchResult = manager.uploadMultipleFiles(context, uris)
 *
 * // Base64 上传
 * val base64Result = manager.uploadBase64Image(context, base64Data)
 *
 * // 删除
 * val deleteResult = manager.deleteFile(context, fileId)
 * ```
 *
 * ## Retrofit 集成
 * 使用 Retrofit 动态创建 [UploadApi] 接口，BASE_URL 取自 ApiClient，
 * OkHttp 客户端由本类自行构建。
 */
class UploadManager private constructor() {

    // 记录上次初始化时的 applicationContext，用于判断是否复用缓存的 API 实例
    private var lastContext: Context? = null

    /**
     * Cached API, null until the first initApi call and again briefly inside refresh; it is only
     * meaningful together with lastContext.
     */
    private var uploadApi: UploadApi? = null

    // ========================================================================
    // 内部工具方法
    // ========================================================================

    /**
     * 获取或初始化 UploadApi 实例
     *
     * 首次调用或 applicationContext 变化时创建 Retrofit 和 API 实例
     * （每次请求时自动携带 TokenManager 中的 Token），否则直接返回缓存实例。
     *
     * @param context 用于获取 TokenManager 和 applicationContext
     * @return 可用的上传 API 接口
     */
    internal fun initApi(context: Context): UploadApi {
        // A cache hit needs both a cached instance and a stored applicationContext equal to the
        // current one. Because applicationContext is compared rather than the passed context,
        // calls from different Activities of one app reuse the same instance. On a mismatch
        // control falls through and the rebuilt instance replaces the cached one.
        uploadApi?.let { cached ->
            // 如果 context 没变，复用缓存的 API 实例
            if (lastContext == context.applicationContext) return cached
            // context 变了，重建
        }

        Log.d(TAG, "初始化 UploadApi，BASE_URL=${ApiClient.defaultBasePath}")

        // The interceptor closure captures tokenManager, not a token, so the token is looked up
        // when each request runs and a later login is picked up without rebuilding. The client
        // also allows 30 s to connect, 5 min each for reading and writing, and 10 min for a whole
        // call, so a large upload can take that long before the caller's catch sees a timeout.
        val tokenManager = TokenManager.getInstance(context)

        // 构建 OkHttpClient，添加认证拦截器
        val okHttpClient = OkHttpClient.Builder()
            .connectTimeout(30, TimeUnit.SECONDS)
            .readTimeout(5, TimeUnit.MINUTES)
            .writeTimeout(5, TimeUnit.MINUTES)
            .callTimeout(10, TimeUnit.MINUTES)
            .addInterceptor { chain ->
                val originalRequest = chain.request()
                // 注入认证 Token
                val token = runBlocking { tokenManager.getAccessToken() }
                // getAccessToken is a suspend function, so runBlocking bridges it into OkHttp's
                // synchronous interceptor on the request thread. A null token sends the request
                // unchanged, with no Authorization header.
                if (token != null) {
                    val authenticatedRequest = originalRequest.newBuilder()
                        .header("Authorization", "Bearer $token")
                        .build()
                    chain.proceed(authenticatedRequest)
                } else {
                    chain.proceed(originalRequest)
                }
            }
            .addInterceptor(
                HttpLoggingInterceptor { message ->
                    Log.d(TAG, "HTTP: $message")
                }.apply {
                    // BODY level logs headers and full request and response bodies through Log.d,
                    // which includes multipart payloads and Base64 strings. redactHeader masks
                    // only the Authorization value.
                    level = HttpLoggingInterceptor.Level.BODY
                    // 日志中不输出认证 Token
                    redactHeader("Authorization")
                }
            )
            .build()

        // 创建 Retrofit 实例
        val retrofit = Retrofit.Builder()
            .baseUrl(ApiClient.defaultBasePath)
            .client(okHttpClient)
            .addConverterFactory(MoshiConverterFactory.create(Serializer.moshi).asLenient())
            .build()

        // The cache and lastContext are written only after Retrofit has built successfully. If
        // building throws, for example on an invalid base URL, the exception reaches the caller's
        // catch and nothing new is cached.
        val api = retrofit.create(UploadApi::class.java)
        uploadApi = api
        lastContext = context.applicationContext

        Log.d(TAG, "UploadApi 初始化成功")
        return api
    }

    // ========================================================================
    // 单文件上传
    // ========================================================================

    /**
     * 上传单个文件
     *
     * 从 URI 读取文件，构建 MultipartBody.Part，调用远程接口上传。
     *
     * @param context 应用程序上下文（用于读取文件和获取 Token）
     * @param uri 要上传的文件 URI
     * @param directory 目标存储目录，默认 "default"
     * @return [ApiResponse<UploadResultVO>] 包含上传结果
     */
    suspend fun uploadSingleFile(
        context: Context,
        uri: Uri,
        directory: String = "default"
    ): ApiResponse<UploadResultVO> = withContext(Dispatchers.IO) {
        // Everything below, including initApi and execute(), sits inside this try, so any
        // exception becomes an error result built without a code argument.
        try {
            Log.d(TAG, "开始上传单文件: uri=$uri, directory=$directory")

            // 从 URI 构建 MultipartBody.Part
            val filePart = FileUriHelper.uriToMultipartPart(context, uri, "file")
                ?: return@withContext ApiResponse.error("无法读取文件：$uri")

            // execute() blocks the current thread until the response arrives, which is why the
            // whole body runs under Dispatchers.IO.
            val response = initApi(context).uploadSingleFile(
                file = filePart,
                directory = directory
            ).execute()

            // There are three outcomes. A non-2xx status or an empty body gives an error carrying
            // the HTTP status. A body code of 200 with data gives success. Anything else gives an
            // error carrying the body's code and message.
            if (response.isSuccessful && response.body() != null) {
                val apiResponse = response.body()!!
                if (apiResponse.code == 200 && apiResponse.data != null) {
                    // The data field is cast to a map and parsed by hand. If it is not a map, the
                    // ClassCastException is caught below and reported as an upload exception.
                    val resultMap = apiResponse.data as Map<*, *>
                    val uploadResult = parseUploadResultVO(resultMap)
                    Log.d(
                        TAG,
                        "单文件上传成功: id=${uploadResult.id}, url=${uploadResult.url}"
                    )
                    ApiResponse.success(uploadResult)
                } else {
                    Log.w(
                        TAG,
                        "单文件上传失败: code=${apiResponse.code}, message=${apiResponse.message}"
                    )
                    // A null body code becomes 500 and a null message becomes the default text.
                    // For example, a body with code 403 and no message yields error(403, "上传失败").
                    ApiResponse.error(
                        apiResponse.code ?: 500,
                        apiResponse.message ?: "上传失败"
                    )
                }
            } else {
                Log.e(TAG, "单文件上传网络错误: code=${response.code()}")
                // response.message() is the HTTP reason phrase, not the server's JSON message.
                ApiResponse.error(response.code(), "网络请求失败: ${response.message()}")
            }
        } catch (e: Exception) {
            Log.e(TAG, "单文件上传异常: ${e.message}", e)
            ApiResponse.error("上传异常: ${e.message}")
        }
    }

    /**
     * 上传单个文件（带进度回调）
     *
     * 在 [uploadSingleFile] 的基础上添加进度回调：
     * 上传前回调 (0, 文件总大小)，上传成功后回调 (文件总大小, 文件总大小)。
     *
     * @param context 应用程序上下文
     * @param uri 要上传的文件 URI
     * @param directory 目标存储目录
     * @param onProgress 进度回调 (已上传字节数, 文件总大小)，可选，默认为 null
     * @return [ApiResponse<UploadResultVO>]
     */
    suspend fun uploadSingleFileWithProgress(
        context: Context,
        uri: Uri,
        directory: String = "default",
        onProgress: ((uploaded: Long, total: Long) -> Unit)? = null
    ): ApiResponse<UploadResultVO> {
        // 获取文件大小以便在回调中报告总大小
        val fileSize = FileUriHelper.getFileSize(context, uri)

        // 回调进度 0%
        if (fileSize > 0) {
            // This method is not wrapped in withContext, so both callbacks run on the caller's
            // dispatcher while the upload itself runs on IO. Only the start and end points are
            // reported; nothing is reported in between.
            onProgress?.invoke(0, fileSize)
        }

        // 执行实际上传
        val result = uploadSingleFile(context, uri, directory)

        // 回调进度 100%
        if (result.isSuccess) {
            // Fires with whatever fileSize held, even when the start callback was skipped because
            // the size was 0 or less. For example, a size of 0 produces only (0, 0) after success.
            onProgress?.invoke(fileSize, fileSize)
        }

        // A failed upload returns without a final callback, so the last call seen stays at (0,
        // total).
        return result
    }

    // ========================================================================
    // 批量上传
    // ========================================================================

    /**
     * 批量上传多个文件
     *
     * 从多个 URI 读取文件，构建 MultipartBody.Part 列表，一次请求上传到服务端，
     * 返回每个文件的独立结果（成功/失败），调用方处理部分成功的情况。
     *
     * @param context 应用程序上下文
     * @param uris 要上传的文件 URI 列表
     * @param directory 目标存储目录，默认 "default"
     * @return [ApiResponse<BatchUploadResult>] 包含批量上传结果
     */
    suspend fun uploadMultipleFiles(
        context: Context,
        uris: List<Uri>,
        directory: String = "default"
    ): ApiResponse<BatchUploadResult> = withContext(Dispatchers.IO) {
        try {
            Log.d(TAG, "开始批量上传: 共 ${uris.size} 个文件, directory=$directory")

            // An empty list is rejected before any part building or network work.
            if (uris.isEmpty()) {
                return@withContext ApiResponse.error("文件列表为空")
            }

            // 构建 MultipartBody.Part 列表
            val fileParts = FileUriHelper.urisToMultipartParts(context, uris)

            // The request is sent whenever at least one part came back, even if that is fewer
            // parts than uris.
            if (fileParts.isEmpty()) {
                return@withContext ApiResponse.error("无法读取任何文件")
            }

            val response = initApi(context).uploadMultipleFiles(
                files = fileParts,
                directory = directory
            ).execute()

            if (response.isSuccessful && response.body() != null) {
                val apiResponse = response.body()!!
                // Unlike single upload, a 200 response with null data still counts as success and
                // is passed to BatchUploadResult.from as an empty list.
                if (apiResponse.code == 200) {
                    val resultList = apiResponse.data ?: emptyList()
                    val batchResult = BatchUploadResult.from(resultList)
                    Log.d(
                        TAG,
                        "批量上传完成: 成功${batchResult.successCount}/${batchResult.totalCount}"
                    )
                    ApiResponse.success(batchResult)
                } else {
                    Log.w(
                        TAG,
                        "批量上传失败: code=${apiResponse.code}, message=${apiResponse.message}"
                    )
                    ApiResponse.error(
                        apiResponse.code ?: 500,
                        apiResponse.message ?: "批量上传失败"
                    )
                }
            } else {
                Log.e(TAG, "批量上传网络错误: code=${response.code()}")
                ApiResponse.error(response.code(), "网络请求失败: ${response.message()}")
            }
        } catch (e: Exception) {
            Log.e(TAG, "批量上传异常: ${e.message}", e)
            ApiResponse.error("批量上传异常: ${e.message}")
        }
    }

    /**
     * 批量上传文件（逐个上传版本）
     *
     * 逐个从 URI 读取文件并上传，每个文件独立请求。
     * 单个文件失败不影响其他文件，失败的文件以带错误信息的结果占位。
     *
     * @param context 应用程序上下文
     * @param uris 要上传的文件 URI 列表
     * @param directory 目标存储目录
     * @param onFileProgress 单个文件上传完成时的回调 (文件序号, 总数, 上传结果)
     * @return [ApiResponse<BatchUploadResult>]
     */
    suspend fun uploadFilesIndividually(
        context: Context,
        uris: List<Uri>,
        directory: String = "default",
        onFileProgress: ((current: Int, total: Int, result: ApiResponse<UploadResultVO>) -> Unit)? = null
    ): ApiResponse<BatchUploadResult> = withContext(Dispatchers.IO) {
        // results gets exactly one entry per uri in input order, success or placeholder, so
        // results[i] corresponds to uris[i].
        val results = mutableListOf<UploadResultVO>()
        var successCount = 0
        var failureCount = 0

        // Files go strictly one after another; each uploadSingleFile call completes before the
        // next starts, so the total time is the sum of the individual uploads.
        for ((index, uri) in uris.withIndex()) {
            val result = uploadSingleFile(context, uri, directory)
            if (result.isSuccess && result.data != null) {
                successCount++
                results.add(result.data!!)
            } else {
                // The failure placeholder has a null id, the name read from the uri and the error
                // message from the failed result, so callers can tell which file failed and why.
                failureCount++
                // 创建错误结果占位
                results.add(
                    UploadResultVO(
                        id = null,
                        originalName = FileUriHelper.getFileName(context, uri),
                        error = result.message
                    )
                )
            }
            // The callback index is 1-based and runs on the IO dispatcher after each file, whether
            // it succeeded or failed. For 3 uris it is called with (1, 3), (2, 3) and (3, 3).
            onFileProgress?.invoke(index + 1, uris.size, result)
        }

        Log.d(TAG, "逐个上传完成: 成功$successCount, 失败$failureCount")
        // This always returns success, even when every file failed or the list was empty (0
        // successes, 0 failures). Callers must check failCount. For example, 3 uris with the
        // second failing give successCount 2, failCount 1 and 3 results.
        ApiResponse.success(
            BatchUploadResult(
                successCount = successCount,
                failCount = failureCount,
                results = results
            )
        )
    }

    // ========================================================================
    // Base64 上传
    // ========================================================================

    /**
     * Base64 图片上传
     *
     * 将 Base64 编码的图片数据上传到服务端，适用于没有文件 URI 的场景。
     *
     * @param context 应用程序上下文
     * @param base64Image Base64 编码的图片数据
     * @param directory 目标存储目录，可为 null
     * @param filename 自定义文件名，可为 null
     * @return [ApiResponse<UploadResultVO>] 包含上传结果
     */
    suspend fun uploadBase64Image(
        context: Context,
        base64Image: String,
        directory: String? = null,
        filename: String? = null
    ): ApiResponse<UploadResultVO> = withContext(Dispatchers.IO) {
        try {
            Log.d(TAG, "开始 Base64 上传: directory=$directory, filename=$filename")

            // The Base64 string is passed through unchanged; null directory and filename are left
            // for the server to handle.
            val request = Base64UploadRequest(
                image = base64Image,
                directory = directory,
                filename = filename
            )

            val response = initApi(context).uploadBase64Image(request).execute()

            if (response.isSuccessful && response.body() != null) {
                val apiResponse = response.body()!!
                // Here data is already typed as UploadResultVO, so no map parsing is needed,
                // unlike uploadSingleFile.
                if (apiResponse.code == 200 && apiResponse.data != null) {
                    val uploadResult = apiResponse.data!!
                    Log.d(TAG, "Base64 上传成功: id=${uploadResult.id}")
                    ApiResponse.success(uploadResult)
                } else {
                    Log.w(
                        TAG,
                        "Base64 上传失败: code=${apiResponse.code}, message=${apiResponse.message}"
                    )
                    ApiResponse.error(
                        apiResponse.code ?: 500,
                        apiResponse.message ?: "Base64 上传失败"
                    )
                }
            } else {
                Log.e(TAG, "Base64 上传网络错误: code=${response.code()}")
                ApiResponse.error(response.code(), "网络请求失败: ${response.message()}")
            }
        } catch (e: Exception) {
            Log.e(TAG, "Base64 上传异常: ${e.message}", e)
            ApiResponse.error("Base64 上传异常: ${e.message}")
        }
    }

    // ========================================================================
    // 删除操作
    // ========================================================================

    /**
     * 按文件 ID 删除文件
     *
     * 通过上传操作返回的 [UploadResultVO.id] 删除已上传的文件。
     *
     * @param context 应用程序上下文
     * @param id 文件 ID（上传结果中返回的 id 字段）
     * @return [ApiResponse<Map<String, Any?>>] 包含删除结果
     */
    suspend fun deleteFile(context: Context, id: Long): ApiResponse<Map<String, Any?>> = withContext(Dispatchers.IO) {
        try {
            Log.d(TAG, "删除文件: id=$id")

            val response = initApi(context).deleteFile(id).execute()

            if (response.isSuccessful && response.body() != null) {
                val apiResponse = response.body()!!
                // A 200 response counts as success even with null data, which is returned as an
                // empty map.
                if (apiResponse.code == 200) {
                    val resultMap = apiResponse.data ?: emptyMap()
                    Log.d(TAG, "文件删除成功: id=$id")
                    ApiResponse.success(resultMap)
                } else {
                    Log.w(
                        TAG,
                        "文件删除失败: code=${apiResponse.code}, message=${apiResponse.message}"
                    )
                    ApiResponse.error(
                        apiResponse.code ?: 500,
                        apiResponse.message ?: "删除失败"
                    )
                }
            } else {
                // HTTP failures are returned without a log line, unlike the upload methods.
                ApiResponse.error(response.code(), "网络请求失败: ${response.message()}")
            }
        } catch (e: Exception) {
            Log.e(TAG, "文件删除异常: ${e.message}", e)
            ApiResponse.error("删除异常: ${e.message}")
        }
    }

    /**
     * 按文件路径删除文件
     *
     * 通过文件 URL 路径删除已上传的文件。
     *
     * @param context 应用程序上下文
     * @param path 文件的 URL 或存储路径
     * @return [ApiResponse<Map<String, Any?>>] 包含删除结果
     */
    suspend fun deleteFileByPath(context: Context, path: String): ApiResponse<Map<String, Any?>> = withContext(Dispatchers.IO) {
        try {
            Log.d(TAG, "按路径删除文件: $path")

            val response = initApi(context).deleteFileByPath(path).execute()

            if (response.isSuccessful && response.body() != null) {
                val apiResponse = response.body()!!
                // This uses the same outcome rules as deleteFile: 200 is success with data or an
                // empty map, other body codes fall back to 500 and the default message.
                if (apiResponse.code == 200) {
                    val resultMap = apiResponse.data ?: emptyMap()
                    Log.d(TAG, "文件删除成功: path=$path")
                    ApiResponse.success(resultMap)
                } else {
                    Log.w(
                        TAG,
                        "文件删除失败: code=${apiResponse.code}, message=${apiResponse.message}"
                    )
                    ApiResponse.error(
                        apiResponse.code ?: 500,
                        apiResponse.message ?: "删除失败"
                    )
                }
            } else {
                ApiResponse.error(response.code(), "网络请求失败: ${response.message()}")
            }
        } catch (e: Exception) {
            Log.e(TAG, "文件删除异常: ${e.message}", e)
            ApiResponse.error("删除异常: ${e.message}")
        }
    }

    /**
     * 根据上传结果删除文件
     *
     * 便捷方法：有 ID 时按 ID 删除，否则按 URL 删除。
     *
     * @param context 应用程序上下文
     * @param uploadResult 上传操作返回的 [UploadResultVO]
     * @return [ApiResponse<Map<String, Any?>>] 包含删除结果
     */
    suspend fun deleteUploadResult(
        context: Context,
        uploadResult: UploadResultVO
    ): ApiResponse<Map<String, Any?>> {
        val id = uploadResult.id
        // The id takes priority and the url is used only when the id is null. Failure placeholders
        // from uploadFilesIndividually have a null id, so they reach the url branch.
        return if (id != null) {
            deleteFile(context, id)
        } else {
            val url = uploadResult.url
            if (url != null) {
                deleteFileByPath(context, url)
            } else {
                // This error is returned without calling the server.
                ApiResponse.error("无法删除：文件 ID 和 URL 均为空")
            }
        }
    }

    // ========================================================================
    // 工具方法
    // ========================================================================

    /**
     * 强制刷新 API 实例
     *
     * 在 Token 变更（登出/登录）后调用此方法，清除缓存的 API 实例并立即重建。
     *
     * @param context 用于获取 TokenManager
     */
    fun refresh(context: Context) {
        Log.d(TAG, "刷新 UploadApi（Token 变更）")
        // Clearing the field makes initApi skip its cache check even when the context is
        // unchanged, so a fresh OkHttpClient and Retrofit instance are built immediately.
        uploadApi = null
        // 立即重建
        initApi(context)
    }

    /**
     * 解析上传结果 Map 为 [UploadResultVO]
     *
     * 从远程接口返回的 Map 结构中提取文件上传结果信息。
     *
     * @param data 接口返回的 data Map
     * @return 解析后的 [UploadResultVO]
     */
    internal fun parseUploadResultVO(data: Map<*, *>): UploadResultVO {
        // Numeric fields go through Number because Moshi's untyped maps hold JSON numbers as
        // Double. toLong and toInt truncate, so {"id": 12.0, "size": 2048.0} gives id 12 and
        // propertySize 2048. Missing keys or values of the wrong type become null instead of
        // throwing. The JSON key "size" fills propertySize. In versions, keys and values are
        // stringified, so a null value becomes the string "null".
        return UploadResultVO(
            id = (data["id"] as? Number)?.toLong(),
            filename = data["filename"]?.toString(),
            originalName = data["originalName"]?.toString(),
            url = data["url"]?.toString(),
            propertySize = (data["size"] as? Number)?.toLong(),
            readableSize = data["readableSize"]?.toString(),
            mimeType = data["mimeType"]?.toString(),
            type = data["type"]?.toString(),
            width = (data["width"] as? Number)?.toInt(),
            height = (data["height"] as? Number)?.toInt(),
            duration = (data["duration"] as? Number)?.toDouble(),
            versions = (data["versions"] as? Map<*, *>)?.mapKeys { it.key.toString() }
                ?.mapValues { it.value.toString() },
            error = data["error"]?.toString()
        )
    }

    // ========================================================================
    // 单例管理
    // ========================================================================

    companion object {
        private const val TAG = "UploadManager"

        @Volatile
        private var INSTANCE: UploadManager? = null

        /**
         * 获取 UploadManager 单例实例
         *
         * @return 单例的 UploadManager 实例
         */
        fun getInstance(): UploadManager {
            // Double-checked locking: the unlocked read covers the common case, and the second
            // check inside synchronized stops two racing threads from each creating an instance.
            // No context is taken here; each operation receives one per call.
            return INSTANCE ?: synchronized(this) {
                INSTANCE ?: UploadManager().also {
                    INSTANCE = it
                }
            }
        }
    }
}
