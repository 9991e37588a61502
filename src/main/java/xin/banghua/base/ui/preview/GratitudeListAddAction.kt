/*
 * Top-bar action that opens the add dialog by setting the shared showAddDialog state to true.
 */
package xin.banghua.base.ui.preview

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

internal class GratitudeListAddAction(
    private val showAddDialog: MutableState<Boolean>
) {

    @Composable
    operator fun RowScope.invoke() {
        // Nothing here ever resets the flag to false.
        IconButton(onClick = { showAddDialog.value = true }) {
        }
    }
}
