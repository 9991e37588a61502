/*
 * Provides a refresh icon button for a row that restarts the bubble game. It writes straight into
 * the state objects it was given, so whatever reads them recomposes.
 */
package xin.banghua.base.ui.preview

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState

class ResetAction(
    private val bubbles: MutableState<List<Bubble>>,
    private val poppedCount: MutableIntState,
    private val score: MutableIntState,
    private val showCelebration: MutableState<Boolean>
) {
    @Composable
    operator fun RowScope.invoke() {
        // A click replaces the bubble list with a newly generated one, sets the popped count and
        // score to zero, and hides the celebration.
        IconButton(
            onClick = {
                bubbles.value = generateBubbles(6, 5)
                poppedCount.intValue = 0
                score.intValue = 0
                showCelebration.value = false
            }
        ) {
            Icon(Icons.Default.Refresh, contentDescription = "重置")
        }
    }
}
