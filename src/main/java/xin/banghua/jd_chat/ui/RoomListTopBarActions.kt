/*
 * Fills the top-bar action slot with a create-room text button only when a callback is supplied;
 * with null, the slot stays empty.
 */
package xin.banghua.jd_chat.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable

internal class RoomListTopBarActions(
    private val onCreateRoom: (() -> Unit)?
) {
    @Composable
    fun RowScope.Content() {
        if (onCreateRoom != null) {
            TextButton(onClick = onCreateRoom) { Text("创建房间") }
        }
    }
}
