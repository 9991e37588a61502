/*
 * Draws a small count badge in one of two styles chosen by CountBadgeVariant: a gradient pill
 * showing the number, or a pulsing red dot with no text. Nothing is drawn when the count is zero
 * or negative. The preview places each case side by side.
 */
package xin.banghua.base.common.ui.components

import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.scale
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import xin.banghua.base.common.ui.theme.JHTheme

@Composable
fun CountBadge(
    count: Int,
    variant: CountBadgeVariant = CountBadgeVariant.Number,
    modifier: Modifier = Modifier,
) {
    // This return comes before any layout is emitted, so a count of 0 or below leaves no empty
    // space in the parent.
    if (count <= 0) return

    // The transition is created for both variants, but only the Dot branch animates a value with
    // it.
    val transition = rememberInfiniteTransition(label = "badgePulse")

    when (variant) {
        CountBadgeVariant.Number -> {
            // Counts above 99 are capped in the text, so 128 shows "99+" while 42 shows "42".
            val label = if (count > 99) "99+" else "$count"
            // A single digit gets a fixed 18dp circle. From 10 upward, the badge instead has a
            // minimum width of 22dp and 5dp side padding, so the pill widens to fit the text.
            Box(
                modifier = modifier
                    .then(
                        if (count > 9) Modifier.widthIn(min = 22.dp)
                        else Modifier.size(18.dp)
                    )
                    .clip(RoundedCornerShape(50))
                    .background(
                        brush = Brush.horizontalGradient(listOf(JHTheme.Colors.danger, JHTheme.Colors.primary)),
                    )
                    .padding(horizontal = if (count > 9) 5.dp else 0.dp),
                contentAlignment = Alignment.Center,
            ) {
                // The font drops from 11sp to 10sp once the count has two or more digits, which
                // helps "99+" fit the pill.
                Text(
                    text = label,
                    color = Color.White,
                    fontSize = if (count > 9) 10.sp else 11.sp,
                    fontWeight = FontWeight.Bold,
                    maxLines = 1,
                )
            }
        }
        CountBadgeVariant.Dot -> {
            // The scale runs from 1 to 1.2 over 1200 ms and then back, reversing forever, so one
            // full pulse takes 2400 ms.
            val dotScale by transition.animateFloat(
                initialValue = 1f,
                targetValue = 1.2f,
                animationSpec = infiniteRepeatable(
                    animation = tween(1200, easing = FastOutSlowInEasing),
                    repeatMode = RepeatMode.Reverse,
                ),
                label = "dotPulse",
            )
            // Scale is applied after size, so at its peak the dot draws at about 9.6dp while still
            // taking only 8dp in layout.
            Box(
                modifier = modifier
                    .size(8.dp)
                    .scale(dotScale)
                    .clip(RoundedCornerShape(50))
                    .background(JHTheme.Colors.danger),
            )
        }
    }
}

@Preview
@Composable
fun CountBadgePreview() {
    GradientBackground {
        Row(
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            CountBadge(count = 3, variant = CountBadgeVariant.Dot)
            CountBadge(count = 3, variant = CountBadgeVariant.Number)
            CountBadge(count = 42, variant = CountBadgeVariant.Number)
            CountBadge(count = 128, variant = CountBadgeVariant.Number)
            // A count of 0 renders nothing, so this entry adds no visible badge to the row.
            CountBadge(count = 0)
        }
    }
}
