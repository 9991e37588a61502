/*
 * Renders MuteBanner for an active mute with a reason message and a third MuteState value of 0.
 */
package xin.banghua.jd_chat.chatroom

import androidx.compose.runtime.Composable

@JvmInline
internal value class MuteBannerPermanentPreview private constructor(val value: Any?) {
  companion object {
    @JvmStatic
    @Composable
    fun `invoke`() {
      MuteBanner(MuteState(true, "多次违规，已被永久禁言", 0))
    }
  }
}
