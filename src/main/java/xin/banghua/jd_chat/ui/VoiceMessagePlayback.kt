/*
 * Looks up a local path for the voice message's audio URL on the IO dispatcher, then clears the
 * downloading flag. Playback toggles on that local path when one exists, otherwise on the remote
 * URL.
 */
package xin.banghua.jd_chat.ui

import android.content.Context

import androidx.compose.runtime.MutableState

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import xin.banghua.jd_chat.audio.VoicePlayer
import xin.banghua.jd_chat.network.models.Attachment

internal suspend fun playVoiceMessage(
    player: VoicePlayer,
    context: Context,
    attachment: Attachment?,
    audioUrl: String,
    isDownloading: MutableState<Boolean>,
    onVoiceCached: (String) -> Unit
) {
    val localPath = withContext(Dispatchers.IO) {
        getLocalVoicePath(audioUrl)
    }
    isDownloading.value = false

    if (localPath != null) {
        // Only a found local path is reported to the caller, before playback toggles.
        onVoiceCached(localPath)
        player.toggle(context, localPath, attachment?.voiceFormats)
    } else {
        // Fall back to streaming from the remote URL when no local copy is available
        player.toggle(context, audioUrl, attachment?.voiceFormats)
    }
}
