/*
 * Renders MuteBanner for an active mute with a reason message and a third MuteState value of 180.
 */
package xin.banghua.jd_chat.chatroom

import androidx.compose.runtime.Composable

@JvmInline
internal value class MuteBannerTimedPreview private constructor(val value: Any?) {
  companion object {
    @JvmStatic
    @Composable
    fun `invoke`() {
      MuteBanner(MuteState(true, "发言过于频繁，请稍后再试", 180))
    }
  }
}
