/*
 * Renders the chat room bottom bar with the microphone on, a default MuteState, a connected room
 * and no-op callbacks.
 */
package xin.banghua.jd_chat.chatroom

import androidx.compose.runtime.Composable

@JvmInline
internal value class ChatRoomBottomBarMicOnPreview private constructor(val value: Any?) {
  companion object {
    @JvmStatic
    @Composable
    fun `invoke`() {
      ChatRoomBottomBar(MicState.ON, MuteState(), RoomState.CONNECTED, true, true, {}, {}, {})
    }
  }
}
