/*
 * Composes a TemplateCard for the WritingTemplate at the given index of the list passed at
 * construction, so a lazy list can call it once for each item position.
 */
package xin.banghua.base.ui.preview

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

// 模板列表项
internal class WritingTemplateItem(
    private val items: List<WritingTemplate>
) {
    @Composable
    operator fun invoke(
        scope: LazyItemScope,
        index: Int
    ) {
        val template = items[index]
        TemplateCard(template)
    }
}
