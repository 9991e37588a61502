/*
 * Shows the retry message in the theme's error colour only while the shared showPasswordError flag
 * is true, so whoever owns that state must clear it to hide the text.
 */
package xin.banghua.jd_chat.ui

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

@Composable
fun RoomListScreenPasswordErrorText(showPasswordError: MutableState<Boolean>) {
    if (showPasswordError.value) {
        Text(
            text = "密码错误，请重试",
            color = MaterialTheme.colorScheme.error
        )
    }
}
