/*
 * Renders an add icon button inside a row scope. A tap sets the shared showAddDialog flag to true,
 * and this class never sets it back to false.
 */
package xin.banghua.base.ui.preview

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

internal class AddNavigationIcon(
  private val showAddDialog: MutableState<Boolean>,
) {
  @Composable
  public operator fun RowScope.invoke() {
    IconButton(
      onClick = { showAddDialog.value = true }
    ) { 
      Icon(Icons.Default.Add, "添加") 
    }
  }
}
