/*
 * Draws one reward as a card with its icon, title and reward text. The caller supplies the
 * unlocked and claimed flags, and the card reports taps through onClick.
 */
package xin.banghua.base.ui.preview

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

// A check-in reward; CheckInRewardItem calls it. Only an unlocked, unclaimed reward can be claimed.
@Composable
internal fun RewardCard(
    reward: Reward,
    isUnlocked: Boolean,
    isClaimed: Boolean,
    onClick: () -> Unit
) {
    Card(
        modifier = Modifier.fillMaxWidth().clickable(enabled = isUnlocked && !isClaimed, onClick = onClick),
        colors = CardDefaults.cardColors(containerColor = if (isUnlocked) reward.color.copy(alpha = 0.3f) else Color.White)
    ) {
        Column(modifier = Modifier.padding(12.dp)) {
            Text("${reward.icon} ${reward.title}", color = Color(0xFF8C6D62))
            Text(reward.reward, color = Color(0xFFB09B92))
        }
    }
}
