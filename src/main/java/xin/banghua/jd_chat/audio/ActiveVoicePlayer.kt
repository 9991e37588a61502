/*
 * Tracks one active VoicePlayer: registering a different player pauses the previous one, and only
 * the registered player can clear the slot.
 */
package xin.banghua.jd_chat.audio

internal object ActiveVoicePlayer {
    private var current: VoicePlayer? = null
    fun setActive(player: VoicePlayer) {
        if (current != null && current !== player) {
            current?.pause()
        }
        current = player
    }
    fun release(player: VoicePlayer) {
        if (current === player) {
            current = null
        }
    }
}
