/*
 * Provides two fixed icon composables for a video player dialog: a white back arrow labeled 返回
 * (back) and a black play arrow labeled 重播 (replay). Each is held as an object val, so it is
 * created once and then reused.
 */
package xin.banghua.jd_chat.ui

import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

internal object VideoPlayerDialogIcons {
  internal val backIcon: @Composable () -> Unit = {
    Icon(
      imageVector = Icons.Default.ArrowBack,
      contentDescription = "返回",
      tint = Color.White,
    )
  }

  /**
   * The 16dp padding on every side enlarges the area the icon occupies beyond the glyph itself.
   */
  internal val replayIcon: @Composable () -> Unit = {
    Icon(
      imageVector = Icons.Default.PlayArrow,
      contentDescription = "重播",
      modifier = Modifier.padding(16.dp),
      tint = Color.Black,
    )
  }
}
