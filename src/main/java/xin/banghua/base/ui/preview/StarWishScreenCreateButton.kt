/*
 * Shows an icon button in a row whose click sets the shared create-dialog flag to true; nothing
 * here sets it back to false.
 */
package xin.banghua.base.ui.preview

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

// Top bar action that opens the create dialog
@Composable
internal fun RowScope.StarWishScreenCreateButton(
    showCreateDialog: MutableState<Boolean>,
    content: @Composable () -> Unit
) {
    // The click lambda is remembered, so it keeps writing to the first state object passed in.
    IconButton(
        onClick = remember { { showCreateDialog.value = true } },
        content = content
    )
}
