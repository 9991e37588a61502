/*
 * Shows the given error message in the theme's error color, 8dp below the content above it. A null
 * message renders as empty text.
 */
package xin.banghua.jd_moderation.ui

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * 错误提示文本
 */
@Composable
internal fun ErrorText(errorMessage: String?) {
    Text(
        text = errorMessage.orEmpty(),
        modifier = Modifier.padding(top = 8.dp),
        color = MaterialTheme.colorScheme.error,
        fontSize = 13.sp
    )
}
