/*
 * Wraps one ExoPlayer behind Compose state fields so a UI can observe playback of a single voice
 * clip. toggle routes to play, pause or resume depending on whether a player exists and is
 * playing. play picks the source, builds the player and attaches a listener that fills in the
 * duration, starts polling, and frees the player when playback ends or fails. A coroutine on the
 * main dispatcher copies the position into currentPositionMs every 150 ms while audio plays.
 * Starting or resuming registers with ActiveVoicePlayer so any other player pauses, and pause,
 * end, error and release unregister it.
 */
package xin.banghua.jd_chat.audio

import android.content.Context
import android.net.Uri
import android.util.Log
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.media3.common.MediaItem
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

/**
 * 语音播放器，封装 Media3 ExoPlayer。
 *
 * 管理：
 * - 播放 / 暂停 / 恢复 / 释放
 * - 进度轮询（约 150ms 刷新一次 currentPositionMs）
 * - 与全局 ActiveVoicePlayer 协调，同一时间只允许一个播放器在播放
 */
class VoicePlayer {

    companion object {
        private const val TAG = "VoicePlayer"
    }

    /**
     * The Main dispatcher keeps state writes and ExoPlayer calls from the poll loop on the main
     * thread; SupervisorJob stops one failed child from cancelling the whole scope.
     */
    private val scope = CoroutineScope(Dispatchers.Main + SupervisorJob())
    /**
     * Non-null from a successful play until playback ends or fails, or until release or the next
     * play frees it; toggle reads a non-null player that is not playing as paused.
     */
    private var exoPlayer: ExoPlayer? = null
    private var pollJob: Job? = null

    /** 是否正在播放 */
    var isPlaying by mutableStateOf(false)
        private set

    /** 当前播放进度（毫秒） */
    var currentPositionMs by mutableLongStateOf(0L)
        private set

    /** 音频总时长（毫秒） */
    var durationMs by mutableLongStateOf(0L)
        private set

    /** 是否正在缓冲准备中 */
    var isPreparing by mutableStateOf(false)
        private set

    /** 错误信息 */
    var errorMessage: String? by mutableStateOf(null)
        private set

    /**
     * 切换播放/暂停状态。
     * - 首次播放：创建 ExoPlayer 并开始播放 [source]
     * - 已播放：执行 pause
     * - 已暂停：执行 resume
     *
     * @param context 用于创建 ExoPlayer
     * @param source 音频来源路径：可为远程 URL（http/https）或本地文件绝对路径
     * @param voiceFormats 按格式键名提供的音频地址，优先 opus，其次 mp3
     */
    fun toggle(context: Context, source: String, voiceFormats: Map<String, String>? = null) {
        // A blank source does nothing even when voiceFormats holds usable addresses, because this
        // check runs before source selection.
        if (source.isBlank()) return
        // 正在播放，则暂停
        if (isPlaying) {
            pause()
            return
        }
        // 暂停状态的播放，则恢复播放
        if (exoPlayer != null) {
            resume()
            return
        }
        // 否则为首次播放，创建 ExoPlayer 并开始播放
        play(context, source, voiceFormats)
    }

    private fun play(context: Context, fallbackUrl: String, voiceFormats: Map<String, String>?) {
        // Registering first pauses any other active player before this one is built.
        ActiveVoicePlayer.setActive(this)
        // 释放旧播放器
        releaseInternal()
        // Clears position, duration and any earlier error so the UI shows a fresh clip;
        // isPreparing then stays true until READY, an error or a failed setup.
        resetState()
        isPreparing = true

        // Example: {"opus": "", "mp3": some address} yields the mp3 address because blank values
        // are skipped.
        val url = selectBestSource(fallbackUrl, voiceFormats)
        // Only http and https prefixes, in any letter case, count as remote; anything else is
        // treated as a filesystem path.
        val isRemote = url.startsWith("http://", ignoreCase = true) ||
            url.startsWith("https://", ignoreCase = true)
        
        Log.d(TAG, "开始播放音频: url=${url.take(80)}..., isRemote=$isRemote")
        
        try {
            val mediaItem = if (isRemote) {
                MediaItem.fromUri(url)
            } else {
                val file = File(url)
                // A missing or zero-length file stops here with exoPlayer still null, so the next
                // toggle tries play again.
                if (!file.exists() || file.length() <= 0) {
                    Log.e(TAG, "本地文件不存在或为空: $url")
                    isPreparing = false
                    errorMessage = "音频文件不存在"
                    return
                }
                MediaItem.fromUri(Uri.fromFile(file))
            }
            // playWhenReady is set by play() here, so READY reports isPlaying true unless pause
            // ran in between.
            val player = ExoPlayer.Builder(context).build().apply {
                setMediaItem(mediaItem)
                prepare()
                play()
            }

            player.addListener(object : Player.Listener {
                override fun onPlaybackStateChanged(playbackState: Int) {
                    when (playbackState) {
                        Player.STATE_READY -> {
                            isPreparing = false
                            // Duration is a negative sentinel while unknown, so it is clamped to
                            // 0.
                            durationMs = player.duration.coerceAtLeast(0L)
                            isPlaying = player.playWhenReady
                            startPolling()
                            Log.d(TAG, "音频准备完成，时长: ${player.duration}ms")
                        }
                        // On end the position is reset and the player freed, so the next toggle
                        // restarts the clip from the beginning.
                        Player.STATE_ENDED -> {
                            Log.d(TAG, "音频播放完成")
                            isPlaying = false
                            currentPositionMs = 0L
                            stopPolling()
                            ActiveVoicePlayer.release(this@VoicePlayer)
                            releaseInternal()
                        }
                        else -> { /* BUFFERING / IDLE：不更新状态 */ }
                    }
                }

                // Errors free the player too and leave errorMessage for the UI; a later toggle
                // rebuilds the player, and resetState clears the message.
                override fun onPlayerError(error: PlaybackException) {
                    Log.e(TAG, "播放错误: ${error.message}, url=${url.take(80)}", error)
                    isPreparing = false
                    isPlaying = false
                    errorMessage = "播放失败: ${error.localizedMessage ?: "未知错误"}"
                    stopPolling()
                    ActiveVoicePlayer.release(this@VoicePlayer)
                    releaseInternal()
                }
            })

            // Assigned only after setup succeeds; an exception before this line leaves exoPlayer
            // null and reports the failure through errorMessage.
            exoPlayer = player
        } catch (e: Exception) {
            Log.e(TAG, "播放初始化失败: ${e.javaClass.simpleName}: ${e.message}", e)
            isPreparing = false
            errorMessage = "播放失败: ${e.message}"
        }
    }

    /**
     * 选择播放地址：优先 opus；无 opus 时用 mp3；都没有则用 [fallbackUrl]。
     */
    private fun selectBestSource(fallbackUrl: String, voiceFormats: Map<String, String>?): String {
        // A null or empty map, or one with neither key holding a non-blank value, falls back to
        // fallbackUrl.
        if (voiceFormats.isNullOrEmpty()) return fallbackUrl
        val opus = voiceFormats["opus"]
        if (!opus.isNullOrBlank()) return opus
        val mp3 = voiceFormats["mp3"]
        if (!mp3.isNullOrBlank()) return mp3
        return fallbackUrl
    }

    /** 暂停播放 */
    fun pause() {
        // The ExoPlayer stays alive so resume continues from the same point; the position is read
        // after pausing so currentPositionMs matches where playback stopped.
        try {
            exoPlayer?.pause()
        } catch (_: Exception) { /* 忽略异常 */ }
        isPlaying = false
        stopPolling()
        // 记录当前位置
        exoPlayer?.let {
            currentPositionMs = it.currentPosition.coerceAtLeast(0L)
        }
        // Clears the shared slot only when this player holds it, so pausing never unregisters
        // another player.
        ActiveVoicePlayer.release(this)
    }

    /**
     * Resuming re-registers as active, which pauses any other player, and restarts polling from
     * the kept position.
     */
    private fun resume() {
        try {
            exoPlayer?.play()
            isPlaying = true
            startPolling()
            ActiveVoicePlayer.setActive(this)
        } catch (e: Exception) {
            Log.e(TAG, "恢复播放异常: ${e.message}", e)
            errorMessage = "恢复播放失败"
        }
    }

    /** 释放所有资源 */
    fun release() {
        stopPolling()
        // Cancelling the scope ends the poll loop; jobs launched on a cancelled scope start
        // cancelled, so no polling runs after this.
        scope.cancel()
        releaseInternal()
        ActiveVoicePlayer.release(this)
    }

    /**
     * Accepts a null player and repeated calls; exceptions from ExoPlayer.release are swallowed so
     * exoPlayer is always cleared.
     */
    private fun releaseInternal() {
        try {
            exoPlayer?.release()
        } catch (_: Exception) { /* 忽略异常 */ }
        exoPlayer = null
    }

    private fun resetState() {
        isPlaying = false
        isPreparing = false
        currentPositionMs = 0L
        durationMs = 0L
        errorMessage = null
    }

    private fun startPolling() {
        // Cancels any earlier loop first, so READY followed by resume never leaves two loops
        // running.
        stopPolling()
        pollJob = scope.launch {
            // Exits once end, error or release sets exoPlayer to null; copies the position only
            // while audio is actually playing, so buffering keeps the last value. At 150 ms per
            // step a 3 s clip gets about 20 updates.
            while (isActive && exoPlayer != null) {
                try {
                    exoPlayer?.let { p ->
                        if (p.isPlaying) {
                            currentPositionMs = p.currentPosition.coerceAtLeast(0L)
                        }
                    }
                } catch (_: Exception) { }
                delay(150)
            }
        }
    }

    private fun stopPolling() {
        // Cancellation is cooperative: the loop stops at its next delay.
        pollJob?.cancel()
        pollJob = null
    }
}
