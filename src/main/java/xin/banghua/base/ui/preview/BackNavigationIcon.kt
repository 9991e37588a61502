/*
 * Renders an icon button that forwards each tap to the onBackClick callback.
 */
package xin.banghua.base.ui.preview

import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable

internal class BackNavigationIcon(
  private val onBackClick: () -> Unit,
) {
  @Composable
  public operator fun invoke() {
    IconButton(
      onClick = { onBackClick() }
    ) { 
      
     }
  }
}
