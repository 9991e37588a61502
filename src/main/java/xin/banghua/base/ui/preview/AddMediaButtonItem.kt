/*
 * Wraps an add-media callback so it can be rendered as a lazy grid item showing AddMediaButton.
 */
package xin.banghua.base.ui.preview

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable

class AddMediaButtonItem(
    private val onAddMedia: () -> Unit,
) {
    @Composable
    operator fun LazyGridItemScope.invoke() {
        AddMediaButton(onAddMedia)
    }
}
