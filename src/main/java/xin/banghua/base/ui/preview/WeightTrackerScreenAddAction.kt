/*
 * Builds the top bar action as a RowScope composable lambda, for a top bar's action slot, instead
 * of drawing it directly. A click only ever sets the shared flag to true, so hiding the dialog
 * again is up to whoever owns that state.
 */
package xin.banghua.base.ui.preview

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

// Top bar action that opens the add-record dialog.
internal fun WeightTrackerScreenAddAction(showAddDialog: MutableState<Boolean>): @Composable RowScope.() -> Unit = {
    IconButton(onClick = { showAddDialog.value = true }) {
        Icon(Icons.Filled.Add, contentDescription = null)
    }
}
