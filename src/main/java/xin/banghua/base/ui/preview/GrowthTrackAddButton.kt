/*
 * Shows a plus icon button that sets the caller's showAddDialog state to true, so any code reading
 * that state sees the change.
 */
package xin.banghua.base.ui.preview

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

@Composable
internal fun GrowthTrackAddButton(showAddDialog: MutableState<Boolean>) {
    // Remembered without keys, so the same lambda, holding the first showAddDialog passed in, is
    // kept across recompositions.
    IconButton(
        onClick = remember { { showAddDialog.value = true } },
        content = { Icon(Icons.Filled.Add, contentDescription = null) }
    )
}
