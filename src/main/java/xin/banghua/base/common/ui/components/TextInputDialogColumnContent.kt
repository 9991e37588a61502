/*
 * Shows a full-width outlined text field for a text-input dialog, with an optional label,
 * placeholder, keyboard type and length cap. The field is controlled by the caller: edits go
 * through a remembered wrapper that passes them to onValueChange only while they fit maxLength,
 * and the caller supplies the value back. Below the field, one line joins the error message and a
 * character counter. Colors and corner radius come from JHTheme.
 */
package xin.banghua.base.common.ui.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.sp
import xin.banghua.base.common.ui.theme.JHTheme

/**
 * 对话框列容器内容。
 *
 * 使用 [Arrangement.Top] 纵向排列子组件，子组件水平方向按 [Alignment.Start] 对齐。
 */
@Composable
private fun TextInputDialogColumnContent(
    label: String?,
    keyboardType: KeyboardType,
    value: String,
    maxLength: Int?,
    onValueChange: (String) -> Unit,
    isError: Boolean,
    singleLine: Boolean,
    placeholder: String?,
    errorMessage: String?,
) {
    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // 超过最大长度的输入被忽略
        val limitedOnValueChange = remember(maxLength, onValueChange) {
            { newValue: String ->
                if (maxLength == null || newValue.length <= maxLength) {
                    // An over-long edit is dropped whole, not cut down: with maxLength 10, pasting
                    // text that makes 12 characters leaves the old value in place. With maxLength
                    // 0, only an empty string passes.
                    onValueChange(newValue)
                }
            }
        }
        // The field shows only what the caller passes back as value, so an edit rejected above
        // never appears on screen.
        OutlinedTextField(
            value = value,
            onValueChange = limitedOnValueChange,
            modifier = Modifier.fillMaxWidth(),
            enabled = true,
            readOnly = false,
            label = label?.let { { Text(text = it) } },
            placeholder = { if (placeholder != null) Text(text = placeholder) },
            supportingText = {
                val parts = mutableListOf<String>()
                if (isError && errorMessage != null) parts.add(errorMessage)
                if (maxLength != null) parts.add("${value.length}/$maxLength")
                if (parts.isNotEmpty()) {
                    // The error message shows only while isError is true. For example, with
                    // isError on, errorMessage "Required", maxLength 20 and 5 characters, this
                    // reads "Required  5/20" in the danger color. If there is no message to show
                    // and no maxLength, nothing is drawn.
                    Text(
                        text = parts.joinToString("  "),
                        color = if (isError) JHTheme.Colors.danger else JHTheme.Colors.textSecondary,
                        fontSize = 12.sp,
                    )
                }
            },
            isError = isError,
            keyboardOptions = KeyboardOptions(keyboardType = keyboardType),
            singleLine = singleLine,
            shape = RoundedCornerShape(JHTheme.Radius.md),
            colors =
            OutlinedTextFieldDefaults.colors(
                focusedBorderColor = JHTheme.Colors.primary,
                unfocusedBorderColor = JHTheme.Colors.divider,
                errorBorderColor = JHTheme.Colors.danger,
                errorCursorColor = JHTheme.Colors.danger,
                cursorColor = JHTheme.Colors.primary,
            ),
        )
    }
}
