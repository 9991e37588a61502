/*
 * Draws one challenge as a card whose whole surface calls onSelect when tapped. The card keeps no
 * selection of its own, so the caller decides isSelected and passes the new value back.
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

// A habit challenge; ActiveChallengesItemContent calls it.
@Composable
internal fun ChallengeCard(
    challenge: HabitChallenge,
    isSelected: Boolean,
    onSelect: () -> Unit
) {
    Card(
        modifier = Modifier.fillMaxWidth().clickable(onClick = onSelect),
        colors = CardDefaults.cardColors(containerColor = if (isSelected) challenge.color.copy(alpha = 0.3f) else Color.White)
    ) {
        Column(modifier = Modifier.padding(12.dp)) {
            Text("${challenge.icon} ${challenge.name}", color = Color(0xFF8C6D62))
            Text(challenge.description, color = Color(0xFFB09B92))
        }
    }
}
