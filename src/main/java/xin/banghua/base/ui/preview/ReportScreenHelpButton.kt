/*
 * Shows a text button in a row whose click sets the shared help-dialog flag to true; nothing here
 * sets it back to false.
 */
package xin.banghua.base.ui.preview

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

// Top bar action that opens the help dialog
@Composable
internal fun RowScope.ReportScreenHelpButton(
    showHelpDialog: MutableState<Boolean>,
    content: @Composable RowScope.() -> Unit
) {
    // The click lambda is remembered, so it keeps writing to the first state object passed in.
    TextButton(
        onClick = remember { { showHelpDialog.value = true } },
        content = content
    )
}
