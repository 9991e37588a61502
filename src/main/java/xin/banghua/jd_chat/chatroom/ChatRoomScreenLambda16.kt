package xin.banghua.jd_chat.chatroom

import androidx.compose.runtime.Composable

// 类: Lambda#16
@JvmInline
internal value class ChatRoomScreenLambda16 private constructor(val value: Any?) {
  companion object {
    @JvmStatic
    @Composable
    fun `invoke`() {
      // Panel in the ACTIVE state, flag true, callback doing nothing.
      ModerationStatusPanel(ModerationStatus.ACTIVE, true, {})
    }
  }
}
