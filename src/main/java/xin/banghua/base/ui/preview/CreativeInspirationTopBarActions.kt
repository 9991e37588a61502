/*
 * Renders a refresh button that sets isFlipping to true on each tap, waits 600 ms in a GlobalScope
 * coroutine, then replaces currentPrompt with getRandomPrompt() and sets isFlipping back to false.
 * Both MutableState holders belong to the caller, so any composable that reads them recomposes
 * when they change.
 */
package xin.banghua.base.ui.preview

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.graphics.Color
import kotlinx.coroutines.DelicateCoroutinesApi
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

// 刷新按钮
internal class CreativeInspirationTopBarActions(
    private val isFlipping: MutableState<Boolean>,
    private val currentPrompt: MutableState<WritingPrompt>
) {
    @Composable
    operator fun invoke(rowScope: RowScope) {
        // remember keeps one click lambda across recompositions, and that lambda holds the state
        // holders seen on first composition.
        IconButton(onClick = remember {
            {
                isFlipping.value = true
                // 延迟后生成新灵感
                @OptIn(DelicateCoroutinesApi::class)
                GlobalScope.launch {
                    // The prompt changes only after the delay, and each tap launches its own
                    // coroutine, so two quick taps bring two new prompts one after the other.
                    delay(600L)
                    currentPrompt.value = getRandomPrompt()
                    isFlipping.value = false
                }
            }
        }) {
            // The icon turns to 180 degrees while isFlipping is true and back to 0 once it clears,
            // with no animation between the two.
            Icon(
                Icons.Default.Refresh,
                contentDescription = "换一个",
                tint = Color(0xFFFFC3D2),
                modifier = Modifier.rotate(if (isFlipping.value) 180f else 0f)
            )
        }
    }
}
