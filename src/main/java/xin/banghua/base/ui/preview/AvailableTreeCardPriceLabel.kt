/*
 * Draws the small white caption on an available tree's card. It shows a planting prompt or an
 * insufficient-energy notice, chosen only by the canAfford flag fixed at construction.
 */
package xin.banghua.base.ui.preview

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

class AvailableTreeCardPriceLabel(
    private val canAfford: Boolean,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        Text(
            text = if (canAfford) "种植" else "能量不足",
            modifier = Modifier.padding(horizontal = 12.dp, vertical = 4.dp),
            color = Color.White,
            fontSize = 11.sp
        )
    }
}
