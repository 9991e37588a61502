/*
 * Draws the text "返回" as a back button's label and takes the RowScope of the TextButton content
 * that calls it.
 */
package xin.banghua.jd_chat.chatroom

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

@JvmInline
internal value class ChatRoomBackLabel private constructor(val value: Any?) {
  companion object {
    @JvmStatic
    @Composable
    fun `invoke`(scope: RowScope) {
      Text(text = "返回")
    }
  }
}
