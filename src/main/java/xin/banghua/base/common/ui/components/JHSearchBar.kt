/*
 * Draws the project's shared search field as a controlled single-line OutlinedTextField: the
 * caller holds the query, gets every edit through onQueryChange, and must empty the query itself
 * in onClear, because the field never changes its own value. When onSearch is passed, the keyboard
 * shows a Search action that calls it; otherwise the action stays Default and pressing search does
 * nothing. Colors, shape and text size all come from JHTheme.
 */
package xin.banghua.base.common.ui.components

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.sp
import xin.banghua.base.common.ui.theme.JHTheme

/**
 * 搜索框 (整个项目风格统一)
 *
 * 风格:
 * - OutlinedTextField 实色填充 (cardSurface / cardSurfaceVariant), 单行
 * - focused / unfocused / disabled 的 container / text / border 以及 cursor 都单独配色
 * - 清除按钮只在有内容时显示
 */
@Composable
fun JHSearchBar(
    query: String,
    onQueryChange: (String) -> Unit,
    onClear: () -> Unit,
    onSearch: (() -> Unit)? = null,
    placeholder: String = "搜索...",
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
) {
    // The caller's modifier is applied first and fillMaxWidth after it, so the field takes the
    // full width that the caller's modifier or parent allows.
    OutlinedTextField(
        value = query,
        onValueChange = onQueryChange,
        modifier = modifier.fillMaxWidth(),
        enabled = enabled,
        textStyle = MaterialTheme.typography.bodyLarge.copy(fontSize = 14.sp),
        placeholder = {
            // placeholder 统一用 textSecondary
            Text(
                placeholder,
                color = JHTheme.Colors.textSecondary,
                fontSize = 14.sp
            )
        },
        leadingIcon = {
            Icon(Icons.Filled.Search, null, tint = JHTheme.Colors.textSecondary)
        },
        // trailingIcon 只在有内容时显示清除按钮
        trailingIcon = {
            if (query.isNotEmpty()) {
                // onClear only forwards the tap. The button disappears only after the caller sets
                // query to empty; for example, "abc" becomes "" and the button is gone on the next
                // recomposition.
                IconButton(onClick = onClear) {
                    // "清除" is the content description that accessibility services read. The search
                    // icon passes null, so they skip it.
                    Icon(Icons.Filled.Close, "清除", tint = JHTheme.Colors.textSecondary)
                }
            }
        },
        singleLine = true,
        keyboardOptions = KeyboardOptions(
            imeAction = if (onSearch != null) ImeAction.Search else ImeAction.Default
        ),
        keyboardActions = KeyboardActions(onSearch = { onSearch?.invoke() }),
        shape = RoundedCornerShape(JHTheme.Radius.xl),
        colors = OutlinedTextFieldDefaults.colors(
            // 输入中的字颜色
            focusedTextColor = JHTheme.Colors.textPrimary,
            unfocusedTextColor = JHTheme.Colors.textPrimary,
            disabledTextColor = JHTheme.Colors.textDisabled,
            // 背景色: focused 用 cardSurface, unfocused / disabled 用 cardSurfaceVariant
            focusedContainerColor = JHTheme.Colors.cardSurface,
            unfocusedContainerColor = JHTheme.Colors.cardSurfaceVariant,
            disabledContainerColor = JHTheme.Colors.cardSurfaceVariant,
            // 光标颜色用品牌主色
            cursorColor = JHTheme.Colors.primary,
            // 边框色: 聚焦主色, 未聚焦用分割线
            focusedBorderColor = JHTheme.Colors.primary,
            unfocusedBorderColor = JHTheme.Colors.divider,
            disabledBorderColor = JHTheme.Colors.divider
        )
    )
}

/** 预览：搜索框 (渐变背景上) */
@Preview(showBackground = true)
@Composable
fun JHSearchBarPreview() {
    GradientBackground {
        // The query is empty, so the placeholder "搜索教材..." shows and the clear button is hidden.
        // onSearch is left out, so the keyboard keeps the Default action.
        JHSearchBar(
            query = "",
            onQueryChange = {},
            onClear = {},
            placeholder = "搜索教材..."
        )
    }
}
