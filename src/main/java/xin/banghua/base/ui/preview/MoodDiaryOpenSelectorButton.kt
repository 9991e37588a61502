/*
 * Edit icon button that opens the mood selector by writing true into the caller's shared
 * MutableState; this button never sets it back to false.
 */
package xin.banghua.base.ui.preview

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

@Composable
internal fun MoodDiaryOpenSelectorButton(showMoodSelector: MutableState<Boolean>) {
    IconButton(onClick = { showMoodSelector.value = true }) {
        Icon(Icons.Default.Edit, contentDescription = "选择心情天气")
    }
}
