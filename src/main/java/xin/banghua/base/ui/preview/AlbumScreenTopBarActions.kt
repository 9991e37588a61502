/*
 * Supplies the top bar's add button, whose click only sets the shared upload-dialog flag to true.
 */
package xin.banghua.base.ui.preview

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

internal class AlbumScreenTopBarActions(private val showUploadDialog: MutableState<Boolean>) {

    @Composable
    operator fun RowScope.invoke() {
        IconButton(
            onClick = { showUploadDialog.value = true },
            content = {
                Icon(
                    imageVector = Icons.Default.Add,
                    contentDescription = null
                )
            }
        )
    }
}
