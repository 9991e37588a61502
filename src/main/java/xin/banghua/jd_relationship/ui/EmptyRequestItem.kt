/*
 * Fills a lazy-list item slot with the request empty state, passing along whether the requests are
 * received.
 */
package xin.banghua.jd_relationship.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

internal class EmptyRequestItem(private val isReceived: Boolean) {
    @Composable
    operator fun invoke(itemScope: LazyItemScope) {
        RequestEmptyState(isReceived = isReceived)
    }
}
