/*
 * Counts a mute down one second at a time and publishes the remaining seconds. It then resets the
 * mute state and sets the microphone off.
 */
package xin.banghua.jd_chat.chatroom

import android.util.Log
import kotlinx.coroutines.delay

internal suspend fun unmuteAfterDelay(remaining: Int) {
    var r = remaining
    // A start of 3 publishes 3, 2, 1 and 0 with three one-second delays. A negative start goes
    // straight to the reset.
    while (r >= 0) {
        VoiceChatForegroundService._muteState.value =
            VoiceChatForegroundService._muteState.value.copy(remainingSeconds = r)
        if (r > 0) delay(1000)
        r--
    }
    // 时间到 → 自动解除禁言
    VoiceChatForegroundService._muteState.value = MuteState()
    VoiceChatForegroundService._micState.value = MicState.OFF
    Log.d("VoiceChatService", "★ 禁言时间到，已自动解除")
}
