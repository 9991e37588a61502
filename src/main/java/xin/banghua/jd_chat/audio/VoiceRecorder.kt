/*
 * Records microphone audio with MediaRecorder into a temporary AAC (ADTS) file in the cache
 * directory. startRecording creates the file, configures and starts the recorder, and only then
 * stores it, so a non-null mediaRecorder means recording is live. stopRecording hands back the
 * file, while cancelRecording and cleanup delete it. Each way out of a recording resets
 * mediaRecorder, outputFile and startTimeMs together, returning the object to idle for the next
 * startRecording.
 */
package xin.banghua.jd_chat.audio

import android.content.Context
import android.media.MediaRecorder
import android.os.Build
import android.util.Log
import java.io.File
import java.io.IOException

/**
 * 语音录音管理器。
 *
 * 封装 Android [MediaRecorder] API，提供录音的启动、停止、取消功能。
 * 录音格式为 AAC（扩展名 .aac），默认输出到应用缓存目录。
 *
 * 使用流程：
 * 1. [startRecording] 开始录音
 * 2. [currentDurationMs] 获取已录制时长
 * 3. [stopRecording] 停止录音并获取文件
 * 4. [cancelRecording] 取消录音并删除文件
 */
class VoiceRecorder {

    companion object {
        private const val TAG = "VoiceRecorder"
        /** 最短录音时长（毫秒） */
        const val MIN_RECORD_DURATION_MS = 1000L
        /** 采样率 */
        private const val AUDIO_SAMPLING_RATE = 16000
        /** 比特率 */
        private const val AUDIO_BIT_RATE = 64000
    }

    /**
     * Assigned only after start() succeeds; isRecording is derived from it.
     */
    private var mediaRecorder: MediaRecorder? = null
    private var outputFile: File? = null
    /**
     * Wall-clock start time: for example, started at 10,000 ms and read at 12,500 ms gives a
     * currentDurationMs of 2,500.
     */
    private var startTimeMs: Long = 0L

    /** 当前是否在录音中 */
    val isRecording: Boolean
        get() = mediaRecorder != null

    /** 已录制的时长（毫秒），不在录音时为 0 */
    val currentDurationMs: Long
        get() = if (isRecording) System.currentTimeMillis() - startTimeMs else 0L

    /**
     * 开始录音。录音文件输出到 [context] 的 cacheDir。
     *
     * @param context 用于获取缓存目录和（Android 12+）创建 MediaRecorder
     * @return true 表示录音成功启动，false 表示出错
     */
    fun startRecording(context: Context): Boolean {
        // A second call while recording returns false without touching the running recorder or its
        // file.
        if (isRecording) {
            Log.w(TAG, "已经在录音中，忽略重复调用")
            return false
        }

        try {
            // 生成输出文件
            val outFile = File.createTempFile("voice_", ".aac", context.cacheDir)
            // outputFile is set before the recorder exists, so cleanup can delete the temp file if
            // any later step throws.
            outputFile = outFile
            Log.d(TAG, "录音文件路径: ${outFile.absolutePath}")

            // Android 12 (S) and newer use the Context constructor; older versions use the
            // no-argument constructor.
            val recorder = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                MediaRecorder(context)
            } else {
                @Suppress("DEPRECATION")
                MediaRecorder()
            }

            // mediaRecorder is not yet assigned here, so cleanup would not see this recorder; it
            // is released locally before the exception is rethrown to the outer handlers.
            try {
                recorder.apply {
                    // The setter order follows MediaRecorder's state machine: source, then format,
                    // then encoder and its parameters, then output file, then prepare and start.
                    setAudioSource(MediaRecorder.AudioSource.MIC)
                    setOutputFormat(MediaRecorder.OutputFormat.AAC_ADTS)
                    setAudioEncoder(MediaRecorder.AudioEncoder.AAC)
                    setAudioSamplingRate(AUDIO_SAMPLING_RATE)
                    setAudioEncodingBitRate(AUDIO_BIT_RATE)
                    setOutputFile(outFile.absolutePath)
                    prepare()
                    start()
                }
            } catch (e: Exception) {
                recorder.release()
                throw e
            }

            mediaRecorder = recorder
            // Timing starts only after start() returns, so setup time is not counted in the
            // duration.
            startTimeMs = System.currentTimeMillis()
            Log.d(TAG, "录音已开始")
            return true
        } catch (e: IOException) {
            // A missing RECORD_AUDIO permission arrives as the SecurityException below; all three
            // handlers clean up and return false.
            Log.e(TAG, "录音启动失败 (IO): ${e.message}", e)
            cleanup()
            return false
        } catch (e: SecurityException) {
            Log.e(TAG, "录音启动失败 (权限): ${e.message}，请确保已授予 RECORD_AUDIO 权限", e)
            cleanup()
            return false
        } catch (e: Exception) {
            Log.e(TAG, "录音启动失败: ${e.message}", e)
            cleanup()
            return false
        }
    }

    /**
     * 停止录音并返回录制好的文件。
     * 调用后录音器进入已释放状态，需要再次调用 [startRecording] 才能重新录制。
     *
     * @return 录制的音频文件，若失败返回 null
     */
    fun stopRecording(): File? {
        val recorder = mediaRecorder
        val file = outputFile

        if (recorder == null) {
            Log.w(TAG, "未在录音，stopRecording 忽略")
            return null
        }

        // Captured before the reset below, because currentDurationMs reads 0 once mediaRecorder is
        // null.
        val duration = currentDurationMs

        try {
            try {
                // stop() throws when no valid audio was captured, for example when stopping right
                // after start; the file is still checked below.
                recorder.stop()
            } catch (e: RuntimeException) {
                // stop() 抛出异常时仍继续 release() 释放资源
                Log.w(TAG, "MediaRecorder.stop() 异常: ${e.message}（文件可能仍有效）")
            }
            // State is cleared before the file checks, so every return below leaves the recorder
            // idle.
            recorder.release()
            mediaRecorder = null
            outputFile = null
            startTimeMs = 0L

            if (file == null || !file.exists()) {
                Log.e(TAG, "录音文件不存在")
                return null
            }

            // An empty file is deleted because the caller receives null and no longer has its
            // path.
            if (file.length() == 0L) {
                Log.w(TAG, "录音文件为空")
                file.delete()
                return null
            }

            Log.d(TAG, "录音完成: ${file.absolutePath}, 大小=${file.length()}bytes, 时长=${duration}ms")
            return file
        } catch (e: Exception) {
            Log.e(TAG, "停止录音异常: ${e.message}", e)
            // Reaching here means release or a file call threw; cleanup retries release if
            // mediaRecorder is still set and deletes the file if outputFile is still set.
            cleanup()
            return null
        }
    }

    /**
     * 取消录音并删除已录制文件。
     */
    fun cancelRecording() {
        val recorder = mediaRecorder
        val file = outputFile

        if (recorder == null) {
            Log.d(TAG, "未在录音，cancelRecording 忽略")
            return
        }

        try {
            try {
                // Cancelling tolerates a failing stop() because the file is discarded anyway.
                recorder.stop()
            } catch (_: RuntimeException) {
                // 取消操作下忽略 stop() 的异常
            }
            recorder.release()
        } catch (e: Exception) {
            Log.e(TAG, "取消录音时释放异常: ${e.message}", e)
        } finally {
            // The finally block resets state and deletes the file even when release throws.
            mediaRecorder = null
            outputFile = null
            startTimeMs = 0L
            // 删除文件
            if (file != null && file.exists()) {
                file.delete()
                Log.d(TAG, "已删除取消的录音文件: ${file.name}")
            }
        }
    }

    /**
     * 获取当前的录音振幅。
     * 未在录音时返回 0。
     */
    fun getMaxAmplitude(): Int {
        return try {
            // maxAmplitude reports the peak since the previous call, so a caller polling it gets a
            // level for each interval; the result is 0 when idle or on error.
            mediaRecorder?.maxAmplitude ?: 0
        } catch (_: Exception) {
            0
        }
    }

    /**
     * Called after a failed start or stop; it handles every partial state: no recorder, a recorder
     * without a file, or a file without a recorder.
     */
    private fun cleanup() {
        try {
            val r = mediaRecorder
            if (r != null) {
                try {
                    r.stop()
                } catch (_: Exception) {
                    // 忽略 stop 时的异常
                }
                r.release()
            }
        } catch (_: Exception) {
            // 忽略清理时的异常
        }
        mediaRecorder = null
        val file = outputFile
        if (file != null && file.exists()) {
            file.delete()
        }
        outputFile = null
        startTimeMs = 0L
    }
}
