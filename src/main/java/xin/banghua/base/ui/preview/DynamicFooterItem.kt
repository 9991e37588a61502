/*
 * Renders the footer of a dynamics list: a loading indicator while isLoading is true, otherwise a
 * button that starts loading more entries.
 */
package xin.banghua.base.ui.preview

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

internal class DynamicFooterItem(
    private val isLoading: MutableState<Boolean>,
    private val dynamics: MutableState<List<DynamicItem>>,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        if (isLoading.value) {
            LoadingIndicator()
        } else {
            LoadMoreButton(remember {
                {
                    // Set before launching so the next recomposition swaps the button for
                    // LoadingIndicator; loadMoreDynamics sets it back to false after appending.
                    isLoading.value = true
                    // 在实际应用中，这里应该使用协程作用域调用 suspend 函数
                    GlobalScope.launch {
                        loadMoreDynamics(dynamics, isLoading)
                    }
                }
            })
        }
    }
}
