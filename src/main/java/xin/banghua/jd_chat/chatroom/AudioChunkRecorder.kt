/*
 * Records microphone audio in repeated fixed-length chunks and publishes each chunk's bytes
 * through a shared flow. start() launches one IO coroutine that runs the recording loop. Each pass
 * builds a new MediaRecorder that writes to the same cache file. It then waits on a
 * CompletableDeferred, which the info listener, the error listener or stop() completes, and
 * finally reads the file and emits its bytes. The isRunning and generation flags are shared
 * between callers and the loop, so a restart cancels the old job and only the newest job clears
 * the running flag.
 */
package xin.banghua.jd_chat.chatroom

import android.content.Context
import android.media.MediaRecorder
import android.os.Build
import android.util.Log
import java.io.File
import java.util.concurrent.atomic.AtomicReference
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeout
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow

/**
 * 音频分片录制器：使用 MediaRecorder 从麦克风循环录制固定时长的 M4A/AAC 分片，
 * 并通过 [chunks] 发出每个分片的字节。
 *
 * 前置条件：调用方需要 RECORD_AUDIO 权限。
 */
class AudioChunkRecorder(
    private val context: Context,
    private val scope: CoroutineScope,
) {
    companion object {
        private const val TAG = "AudioChunkRecorder"

        /** 临时录制文件名（位于应用缓存目录，每次分片后覆盖复用） **/
        private const val TEMP_FILE_NAME = "moderation_chunk_temp.m4a"

        /** 分片时长：10 秒 **/
        private const val CHUNK_DURATION_MS = 10_000

        /**
         * 分片录制等待超时（毫秒）：
         * 比 [CHUNK_DURATION_MS] 多留 3 秒，防止结束回调未触发时永久阻塞。
         */
        private const val AWAIT_TIMEOUT_MS = 13_000L
    }

    /**
     * With no replay, chunks emitted while nobody collects are dropped. Up to four chunks can wait
     * for slow collectors before emit suspends the recording loop.
     */
    private val _chunks = MutableSharedFlow<ByteArray>(extraBufferCapacity = 4)
    /** 每个分片录制结束后发出一个完整的 M4A 音频文件字节。 */
    val chunks = _chunks.asSharedFlow()

    /**
     * Kept so the next start() can cancel and join the old loop before recording, because both
     * loops would share the same temp file and recorder fields.
     */
    private var recordingJob: Job? = null

    /** 用于异步等待分片录制完成（由 OnInfoListener、OnErrorListener 或 stop() 完成） **/
    private var currentDeferred: CompletableDeferred<Unit>? = null

    /** 是否正在录制 **/
    @Volatile
    private var isRunning = false

    /** 每次 start() 递增，用于区分新旧录制任务 **/
    @Volatile
    private var generation = 0

    /** 临时录制文件对象 **/
    private var tempFile: File? = null

    /** MediaRecorder 实例（按周期创建销毁） **/
    private var mediaRecorder: MediaRecorder? = null

    /**
     * 启动录制：在 [scope] 中循环产出分片。
     * 若已在录制中则忽略。
     */
    fun start() {
        if (isRunning) {
            Log.w(TAG, "已在录制中，忽略重复启动")
            return
        }
        isRunning = true
        // Example: start() takes gen 1, then stop() and start() take gen 2 before job 1's finally
        // runs. Job 1 then sees generation 2, not 1, and leaves isRunning true for job 2.
        val gen = ++generation
        val previousJob = recordingJob
        recordingJob = scope.launch(Dispatchers.IO) {
            try {
                // The old job is joined first so its cleanup() cannot delete the temp file or
                // release a recorder that this job has just created.
                previousJob?.cancelAndJoin()
                startRecordingCycle()
            } catch (e: kotlinx.coroutines.CancellationException) {
                Log.d(TAG, "录制已取消")
            } catch (e: Exception) {
                Log.e(TAG, "录制异常: ${e.message}", e)
            } finally {
                // This resets isRunning unless a newer start() has taken over, so start() works
                // again after the loop ends for any reason.
                cleanup()
                if (generation == gen) isRunning = false
            }
        }
    }

    /**
     * 停止录制。
     * 当前分片结束后不再开始新的分片。
     */
    fun stop() {
        Log.d(TAG, "停止录制")
        // stop() does not cancel the job. Clearing the flag first means the woken loop still emits
        // the partial chunk and then fails its while check instead of starting another chunk.
        isRunning = false
        // 完成当前等待中的 deferred，让当前分片立即结束
        currentDeferred?.complete(Unit)
    }

    /**
     * 录制循环：每个分片等待结束回调（到达最大时长自动停止），然后读取临时文件并发射字节数组，
     * 稍作延迟后开启下一个分片。
     */
    private suspend fun startRecordingCycle() {
        while (isRunning && currentCoroutineContext().isActive) {
            val outputFile = File(context.cacheDir, TEMP_FILE_NAME)
            tempFile = outputFile

            // 确保删除旧文件
            outputFile.delete()

            // A fresh deferred is made for each chunk because a completed deferred cannot be
            // reused. It is published so stop() can end the wait early.
            val deferred = CompletableDeferred<Unit>()
            currentDeferred = deferred

            // 错误信息：OnErrorListener 在其他线程回调，
            // AtomicReference 保证线程安全可见性
            val recorderErrorRef = AtomicReference<String?>(null)

            // The deferred and error holder are bound per chunk, so late callbacks from an old
            // recorder only touch that chunk's state.
            val recorder = createMediaRecorder(outputFile, deferred, recorderErrorRef)
            mediaRecorder = recorder

            try {
                // MediaRecorder requires prepare() before start(). A failure here falls into the
                // generic catch, and the file read afterwards usually finds nothing.
                recorder.prepare()
                recorder.start()
                Log.d(TAG, "开始录制分片...")

                // 等待录制完成（[AWAIT_TIMEOUT_MS] 超时保护）
                withTimeout(AWAIT_TIMEOUT_MS) {
                    // The wait normally ends after about 10 s through the max-duration callback.
                    // The 13 s timeout only covers a callback that never arrives.
                    deferred.await()
                }
            } catch (e: TimeoutCancellationException) {
                // After a timeout the loop still reads and emits whatever the file holds.
                Log.w(TAG, "分片录制超时，强制停止")
                // finally 中处理清理
            } catch (e: kotlinx.coroutines.CancellationException) {
                Log.d(TAG, "录制被取消")
                // Cancellation leaves the loop without reading or emitting the file.
                break
            } catch (e: Exception) {
                // Errors raised after stop() are not logged.
                if (isRunning) {
                    Log.e(TAG, "分片录制失败: ${e.message}", e)
                }
            } finally {
                // 停止并释放录制器；录制器可能已自动停止，此时 stop() 会抛出 IllegalStateException
                try { recorder.stop() } catch (e: IllegalStateException) { /* ignore */ }
                // cleanupRecorder() calls stop() again, which is tolerated, then resets and
                // releases the recorder and clears the field.
                cleanupRecorder()
            }

            // 录制完成后，读取文件内容
            val recorderError = recorderErrorRef.get()
            if (recorderError != null) Log.e(TAG, recorderError)
            // Any listener error discards the chunk, even if the file contains data.
            val chunkBytes = if (recorderError == null) readTempFile() else null
            if (chunkBytes != null && chunkBytes.isNotEmpty()) {
                Log.d(TAG, "分片: ${chunkBytes.size / 1024}KB${if (!isRunning) " (提前终止)" else ""}")
                // Suspends if four chunks are already buffered for a slow collector.
                _chunks.emit(chunkBytes)
            } else if (isRunning) {
                // 只有在仍在录制时才跳过空分片
                Log.w(TAG, "分片为空，跳过")
            }

            // 录制间隔：略微延迟后开启下一个分片
            if (isRunning) {
                // Audio during this 200 ms gap between chunks is not captured.
                kotlinx.coroutines.delay(200)
            }
        }
        // Cleared so a later stop() does not complete a stale deferred.
        currentDeferred = null
    }

    /**
     * 创建并配置 [MediaRecorder] 实例。
     *
     * @param outputFile     输出文件
     * @param deferred       分片完成时 complete 的 Deferred
     * @param errorRef       OnErrorListener 中设置的错误信息
     */
    private fun createMediaRecorder(
        outputFile: File,
        deferred: CompletableDeferred<Unit>,
        errorRef: AtomicReference<String?>,
    ): MediaRecorder {
        // API 31 (S) 起使用 MediaRecorder(Context)，旧版本使用无参构造函数
        val recorder = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            MediaRecorder(context)
        } else {
            @Suppress("DEPRECATION")
            MediaRecorder()
        }

        // MediaRecorder requires the audio source before the output format, and the encoder
        // settings after it.
        recorder.setAudioSource(MediaRecorder.AudioSource.MIC)         // 录制麦克风
        recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4)     // M4A 容器
        recorder.setOutputFile(outputFile.absolutePath)                 // 输出到临时文件
        recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC)        // AAC 编码
        recorder.setAudioSamplingRate(16_000)                           // 16kHz
        recorder.setAudioEncodingBitRate(64_000)                        // 64kbps
        recorder.setAudioChannels(1)                                    // 单声道
        // Sets the limit to 10,000 ms. At 64,000 bit/s this yields roughly 80,000 bytes of audio
        // per chunk plus container overhead.
        recorder.setMaxDuration(CHUNK_DURATION_MS)                      // 达到时长自动停止

        // 监听录制达到最大时长或最大文件大小事件。
        // 回调不在协程线程中执行，Deferred.complete() 是线程安全的。
        recorder.setOnInfoListener { _, what, _ ->
            if (what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED ||
                what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_FILESIZE_REACHED
            ) {
                // 达到上限：停止录制并结束当前分片的等待。
                try { recorder.stop() } catch (e: IllegalStateException) { /* 可能 recorder 已自动 stop */ }
                // Completing is idempotent, so a wait that stop() already ended is unaffected.
                deferred.complete(Unit)
            }
        }

        // 监听录制错误：记录错误信息并结束当前分片的等待。
        recorder.setOnErrorListener { _, what, extra ->
            val errorMsg = "录制错误: what=$what, extra=$extra"
            // The message is stored before completing, so the loop sees it once its await returns.
            errorRef.set(errorMsg)
            deferred.complete(Unit)
        }

        return recorder
    }

    /**
     * 读取临时文件的全部字节数组。
     * 分片较短，一次性加载至内存。
     */
    private fun readTempFile(): ByteArray? {
        return try {
            val file = tempFile ?: return null
            if (!file.exists() || file.length() <= 0) return null
            // Sized from the reported length. An 80 KB chunk is far within Int range.
            val bytes = ByteArray(file.length().toInt())
            file.inputStream().use { input ->
                var offset = 0
                // A single read may return fewer bytes than requested, so reading repeats until
                // the buffer is full.
                while (offset < bytes.size) {
                    val read = input.read(bytes, offset, bytes.size - offset)
                    // If the file ends early, the loop stops and the unread tail of the array
                    // stays zero.
                    if (read < 0) break
                    offset += read
                }
            }
            bytes
        } catch (e: Exception) {
            Log.e(TAG, "读取临时文件失败: ${e.message}", e)
            null
        }
    }

    /** 释放当前 MediaRecorder 实例 */
    private fun cleanupRecorder() {
        try {
            mediaRecorder?.let { recorder ->
                try {
                    recorder.stop()
                } catch (e: IllegalStateException) {
                    // 可能在非 Recording 状态调用
                }
                // reset() returns the recorder to its idle state before release() frees the native
                // resources.
                recorder.reset()
                recorder.release()
            }
        } catch (e: Exception) {
            Log.w(TAG, "清理异常: ${e.message}")
        }
        // The field is cleared even if reset or release threw.
        mediaRecorder = null
    }

    /** 全面清理：MediaRecorder + 临时文件 */
    private fun cleanup() {
        cleanupRecorder()
        // Removes the last chunk's file from the cache once the loop has ended.
        tempFile?.delete()
        tempFile = null
    }
}
