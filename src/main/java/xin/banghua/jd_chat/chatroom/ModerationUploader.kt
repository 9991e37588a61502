/*
 * Posts binary chunks to the server's moderation upload endpoint and reports each outcome. upload
 * numbers each chunk and waits on a semaphore that lets at most two requests run at once. It then
 * hands the bytes to performUpload, which runs the blocking HTTP call on the IO dispatcher and
 * turns the response into a success or failure result. upload then raises the matching counter
 * flow and emits an UploadEvent carrying the chunk number. The identity fields are read when each
 * request is built, so set them before calling upload.
 */
package xin.banghua.jd_chat.chatroom

import android.util.Log
import java.io.IOException
import java.net.URLEncoder
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.sync.Semaphore
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody

class ModerationUploader(
    private val baseUrl: String,
    private val scope: CoroutineScope
) {
    companion object {
        private const val TAG = "ModerationUploader"
        /**
         * The same limit applies separately to connecting, writing and reading.
         */
        private const val UPLOAD_TIMEOUT_SECONDS = 30L
        private const val MAX_CONCURRENT_UPLOADS = 2
    }

    /**
     * userId becomes a header only when non-null, and userToken only when not blank.
     */
    var userId: Long? = null
    var userToken: String? = null
    var nickname: String = "Anonymous"

    private val client = OkHttpClient.Builder()
        .connectTimeout(UPLOAD_TIMEOUT_SECONDS, TimeUnit.SECONDS)
        .writeTimeout(UPLOAD_TIMEOUT_SECONDS, TimeUnit.SECONDS)
        .readTimeout(UPLOAD_TIMEOUT_SECONDS, TimeUnit.SECONDS)
        .build()

    private val uploadSemaphore = Semaphore(MAX_CONCURRENT_UPLOADS)
    private val uploadCounter = AtomicInteger(0)

    private val _uploadSuccessCount = MutableStateFlow(0)
    val uploadSuccessCount: StateFlow<Int> = _uploadSuccessCount.asStateFlow()

    private val _uploadFailCount = MutableStateFlow(0)
    val uploadFailCount: StateFlow<Int> = _uploadFailCount.asStateFlow()

    private val _uploadEvents = MutableSharedFlow<UploadEvent>(extraBufferCapacity = 8)
    val uploadEvents: SharedFlow<UploadEvent> = _uploadEvents.asSharedFlow()

    suspend fun upload(chunkBytes: ByteArray) {
        // The number is taken before waiting on the semaphore, so it follows call order starting
        // at 1, even when chunks finish out of order.
        val chunkIndex = uploadCounter.incrementAndGet()
        // acquire suspends while two uploads are in flight; the release in finally returns the
        // permit on every exit path.
        uploadSemaphore.acquire()
        try {
            val result = performUpload(chunkBytes, chunkIndex)
            when (result) {
                is UploadResult.Success -> {
                    _uploadSuccessCount.value += 1
                    // emit suspends once the 8-slot buffer is full behind a slow subscriber, and
                    // this upload keeps its permit while it waits.
                    _uploadEvents.emit(UploadEvent(
                        chunkId = chunkIndex,
                        success = true,
                        ossUrl = result.ossUrl
                    ))
                    Log.d(TAG, "✅ 分片 #$chunkIndex 上传成功: ${result.ossUrl}")
                }
                is UploadResult.Failure -> {
                    _uploadFailCount.value += 1
                    _uploadEvents.emit(UploadEvent(
                        chunkId = chunkIndex,
                        success = false,
                        error = result.error
                    ))
                    Log.w(TAG, "❌ 分片 #$chunkIndex 上传失败: ${result.error}")
                }
            }
        } catch (e: Exception) {
            // performUpload turns its own exceptions into Failure, so this catch is reached by
            // throws from outside it, such as from emit.
            _uploadFailCount.value += 1
            Log.e(TAG, "分片 #$chunkIndex 上传异常: ${e.message}", e)
            _uploadEvents.emit(UploadEvent(
                chunkId = chunkIndex,
                success = false,
                error = e.message
            ))
        } finally {
            uploadSemaphore.release()
        }
    }

    private suspend fun performUpload(bytes: ByteArray, chunkIndex: Int): UploadResult = withContext(Dispatchers.IO) {
        try {
            val url = "$baseUrl/api/moderation/upload-chunk"

            val requestBody = bytes.toRequestBody("application/octet-stream".toMediaType())

            val request = Request.Builder()
                .url(url)
                .post(requestBody)
                .header("X-Nickname", URLEncoder.encode(nickname, "UTF-8"))
                .apply { userId?.let { header("X-User-Id", it.toString()) } }
                .apply { if (!userToken.isNullOrBlank()) header("X-User-Token", userToken!!) }
                .build()

            val response = client.newCall(request).execute()

            // A non-2xx status yields a message such as "HTTP 500: " followed by the response
            // body.
            if (!response.isSuccessful) {
                val errorBody = response.body?.string() ?: "HTTP ${response.code}"
                return@withContext UploadResult.Failure("HTTP ${response.code}: $errorBody")
            }

            val body = response.body?.string() ?: ""
            Log.d(TAG, "分片 #$chunkIndex 响应: ${body.take(200)}")

            val ossUrl = extractJsonString(body, "ossUrl")
            // ossUrl is null when the key is absent, yet the chunk still counts as a success.
            UploadResult.Success(ossUrl)
        } catch (e: IOException) {
            UploadResult.Failure(e.message ?: "网络错误")
        } catch (e: Exception) {
            UploadResult.Failure(e.message ?: "未知错误")
        }
    }

    // Reads a string value for the given key from flat JSON without a parser
    private fun extractJsonString(json: String, key: String): String? {
        return try {
            // The pattern matches "key" : "value" with any spacing around the colon, and the value
            // stops at the first quote. For example, {"ossUrl": "a/b.mp3"} yields a/b.mp3.
            val pattern = """"$key"\s*:\s*"([^"]*)"""".toRegex()
            pattern.find(json)?.groupValues?.getOrNull(1)
        } catch (_: Exception) {
            null
        }
    }

    fun release() {
    }
}
