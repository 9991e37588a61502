/*
 * Renders the top bar's publish text button, enabled and shown in the active colour when either
 * the text or the media selection has content, and in the muted colour otherwise. Both
 * MutableState values are read during composition, so editing either one recomposes the button.
 */
package xin.banghua.base.ui.preview

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

class PublishTopAppBarAction(
    private val contentText: MutableState<String>,
    private val selectedMedia: MutableState<List<MediaItem>>,
) {
    @Composable
    operator fun RowScope.invoke() {
        // 点击发布时不执行任何操作
        val onPublish =
            remember {
                {
                }
            }

        TextButton(
            content = {
                Text(
                    "发布",
                    color =
                        if (contentText.value.isBlank() &&
                            selectedMedia.value.isEmpty()
                        ) {
                            Color(0xFFB09B92)
                        } else {
                            Color(0xFFFFC3D2)
                        },
                    fontSize = 16.sp,
                    fontWeight = FontWeight.SemiBold,
                )
            },
            enabled = !contentText.value.isBlank() || !selectedMedia.value.isEmpty(),
            onClick = onPublish,
        )
    }
}
