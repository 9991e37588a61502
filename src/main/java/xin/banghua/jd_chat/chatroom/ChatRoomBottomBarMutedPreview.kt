/*
 * Renders the chat room bottom bar with the microphone muted, paired with an active MuteState
 * holding a reason and 300.
 */
package xin.banghua.jd_chat.chatroom

import androidx.compose.runtime.Composable

@JvmInline
internal value class ChatRoomBottomBarMutedPreview private constructor(val value: Any?) {
  companion object {
    @JvmStatic
    @Composable
    fun `invoke`() {
      ChatRoomBottomBar(MicState.MUTED, MuteState(true, "违规发言", 300), RoomState.CONNECTED,
          true, true, {}, {}, {})
    }
  }
}
