package xin.banghua.jd_chat.chatroom

import androidx.compose.runtime.Composable

// 类: Lambda#18
@JvmInline
internal value class ChatRoomScreenLambda18 private constructor(val value: Any?) {
  companion object {
    @JvmStatic
    @Composable
    fun `invoke`() {
      // Panel in the VIOLATION state, flag true, callback doing nothing.
      ModerationStatusPanel(ModerationStatus.VIOLATION, true, {})
    }
  }
}
