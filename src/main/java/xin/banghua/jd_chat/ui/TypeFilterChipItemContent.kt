/*
 * Draws one type-filter chip for the option at a given index. The chip counts as selected when its
 * typeValue equals selectedType, and that choice sets its colours and border. Clicks go to a
 * TypeFilterChipSelectAction built from onTypeSelected and that option. The selection is fixed for
 * each instance.
 */
package xin.banghua.jd_chat.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.FilterChip
import androidx.compose.material3.FilterChipDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.unit.dp
import xin.banghua.base.common.ui.theme.JHTheme
import xin.banghua.jd_chat.viewmodel.TypeFilterOption

// 分类筛选 Chip 列表项 - 内容
class TypeFilterChipItemContent(
    private val items: List<TypeFilterOption>,
    private val selectedType: String,
    private val onTypeSelected: (String) -> Unit
) {
    @Composable
    operator fun invoke(
        lazyItemScope: LazyItemScope,
        index: Int
    ) {
        // Throws IndexOutOfBoundsException if index lies outside items.
        val option = items[index]
        // This is an exact string match, so if no typeValue equals selectedType, no chip looks
        // selected.
        val isSelected = option.typeValue == selectedType
        val chipColors = FilterChipDefaults.filterChipColors(
            selectedContainerColor = JHTheme.Colors.primary.copy(alpha = 0.15f),
            selectedLabelColor = JHTheme.Colors.primary
        )
        // Keyed on the callback and the option, so the click handler is rebuilt only when one of
        // them changes.
        val onClick: () -> Unit = remember(onTypeSelected, option) {
            TypeFilterChipSelectAction(onTypeSelected, option)
        }
        val label: @Composable () -> Unit = {
            TypeFilterChipLabel(option, isSelected)
        }
        // Unselected chips get a divider-coloured border, and selected ones a primary-coloured
        // border.
        val chipBorder = FilterChipDefaults.filterChipBorder(
            enabled = true,
            selected = isSelected,
            borderColor = if (isSelected) JHTheme.Colors.primary else JHTheme.Colors.divider,
            selectedBorderColor = JHTheme.Colors.primary
        )
        val shape = RoundedCornerShape(20.dp)
        FilterChip(
            selected = isSelected,
            onClick = onClick,
            label = label,
            shape = shape,
            colors = chipColors,
            border = chipBorder
        )
    }
}
