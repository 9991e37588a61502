package xin.banghua.jd_chat.chatroom

import androidx.compose.runtime.Composable

// 类: Lambda#13
@JvmInline
internal value class ChatRoomScreenLambda13 private constructor(val value: Any?) {
  companion object {
    @JvmStatic
    @Composable
    fun `invoke`() {
      // Muted mic paired with a MuteState whose flag is set, reason given, 300.
      ChatRoomBottomBar(MicState.MUTED, MuteState(true, "违规发言", 300), RoomState.CONNECTED,
          true, true, {}, {}, {})
    }
  }
}
