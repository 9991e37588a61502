/*
 * Renders ModerationStatusPanel in the PASSED status, passing true and an empty callback, to
 * preview that case.
 */
package xin.banghua.jd_chat.chatroom

import androidx.compose.runtime.Composable

@JvmInline
internal value class ModerationStatusPanelPassedPreview private constructor(val value: Any?) {
  companion object {
    @JvmStatic
    @Composable
    fun `invoke`() {
      ModerationStatusPanel(ModerationStatus.PASSED, true, {})
    }
  }
}
