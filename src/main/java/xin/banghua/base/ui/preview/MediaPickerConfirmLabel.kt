/*
 * Renders the white confirm label with the current selection count, reading selectedItems so the
 * text recomposes whenever that state changes.
 */
package xin.banghua.base.ui.preview

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.graphics.Color

class MediaPickerConfirmLabel(
    private val selectedItems: MutableState<List<MediaItem>>,
) {
    @Composable
    operator fun RowScope.invoke() {
        // With three selected items the text reads 确定 (3).
        Text("确定 (${selectedItems.value.size})", color = Color.White)
    }
}
