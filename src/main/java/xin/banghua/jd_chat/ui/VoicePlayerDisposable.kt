/*
 * Releases the wrapped voice player when the owning Compose disposable effect is disposed.
 */
package xin.banghua.jd_chat.ui

import androidx.compose.runtime.DisposableEffectResult

import xin.banghua.jd_chat.audio.VoicePlayer

internal class VoicePlayerDisposable(private val player: VoicePlayer) : DisposableEffectResult {
    override fun dispose() {
        player.release()
    }
}
