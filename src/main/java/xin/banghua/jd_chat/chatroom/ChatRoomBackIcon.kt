/*
 * Draws a back-arrow icon tinted with the theme's primary text color, exposed as a static
 * composable on the companion; the private constructor blocks outside instantiation.
 */
package xin.banghua.jd_chat.chatroom

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import xin.banghua.base.common.ui.theme.JHTheme

@JvmInline
internal value class ChatRoomBackIcon private constructor(val value: Any?) {
  companion object {
    @JvmStatic
    @Composable
    fun `invoke`() {
      // The description "返回" gives accessibility services a spoken label for this otherwise
      // text-free arrow.
      Icon(imageVector = Icons.Default.ArrowBack, contentDescription = "返回", tint =
          JHTheme.Colors.textPrimary)
    }
  }
}
