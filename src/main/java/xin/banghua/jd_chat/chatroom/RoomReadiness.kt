/*
 * Suspends until room state becomes CONNECTED or ERROR; returns true for both outcomes.
 */
package xin.banghua.jd_chat.chatroom

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.first

internal suspend fun CoroutineScope.waitForRoomReady(): Boolean {
    FilteredRoomStateFlow(VoiceChatForegroundService._roomState).first()
    return true
}
