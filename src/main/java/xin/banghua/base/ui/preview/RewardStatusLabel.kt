/*
 * Draws the small white status text on a reward, choosing one of three labels from the claimed and
 * unlocked flags.
 */
package xin.banghua.base.ui.preview

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

private class RewardStatusLabel(

    private val isClaimed: Boolean,
    private val isUnlocked: Boolean

) : @Composable () -> Unit {

    @Composable
    override operator fun invoke() {

        // Claimed is checked before unlocked, so a reward that is both shows the claimed label;
        // neither flag gives the locked label.
        val text = when {
            isClaimed -> "已领取"
            isUnlocked -> "领取"
            else -> "未解锁"
        }

        Text(
            text = text,
            modifier = Modifier.padding(horizontal = 12.dp, vertical = 4.dp),
            color = Color.White,
            fontSize = 11.sp
        )
    }
}
