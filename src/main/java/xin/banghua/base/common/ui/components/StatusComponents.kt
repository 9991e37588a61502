/*
 * Draws two centered, full-size status screens in Compose with JHTheme colors: an empty-state view
 * and a loading spinner. The empty state uses one infinite transition to drive two looping values.
 * One pulses the scale of the title text and the other pulses the alpha of a radial glow behind
 * the text column. StatusComponentsPreview places the default empty state inside
 * GradientBackground.
 */
package xin.banghua.base.common.ui.components

import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.scale
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import xin.banghua.base.common.ui.theme.JHTheme

/**
 * 空状态视图
 */
@Composable
fun EmptyStateView(
    title: String = "📝",
    message: String = "暂无内容",
    hint: String = "",
    modifier: Modifier = Modifier
) {
    // Both pulses share this one transition clock; the label only names it in animation tooling.
    val infiniteTransition = rememberInfiniteTransition(label = "emojiBounce")
    // Scale runs from 1 to 1.08 over 1800 ms and Reverse plays it back, so one grow-and-shrink
    // cycle takes 3600 ms; scale changes only how the text is drawn, not its layout size.
    val emojiScale by infiniteTransition.animateFloat(
        initialValue = 1f,
        targetValue = 1.08f,
        animationSpec = infiniteRepeatable(
            animation = tween(1800, easing = FastOutSlowInEasing),
            repeatMode = RepeatMode.Reverse
        ),
        label = "emojiScale"
    )
    // Alpha moves between 0.04 and 0.12 over 2500 ms, so it drifts in and out of phase with the
    // 1800 ms scale pulse; at the 0.12 peak the secondary stop is 0.12 × 0.3 = 0.036.
    val emptyRingAlpha by infiniteTransition.animateFloat(
        initialValue = 0.04f,
        targetValue = 0.12f,
        animationSpec = infiniteRepeatable(
            animation = tween(2500, easing = FastOutSlowInEasing),
            repeatMode = RepeatMode.Reverse
        ),
        label = "emptyRingAlpha"
    )
    // Box draws children in order, so the 120 dp glow sits centered behind the later Column.
    Box(
        modifier = modifier.fillMaxSize(),
        contentAlignment = Alignment.Center
    ) {
        // 柔和背景光晕
        Box(
            modifier = Modifier
                .size(120.dp)
                .clip(CircleShape)
                .background(
                    Brush.radialGradient(
                        colors = listOf(
                            JHTheme.Colors.primary.copy(alpha = emptyRingAlpha),
                            JHTheme.Colors.secondary.copy(alpha = emptyRingAlpha * 0.3f),
                            Color.Transparent
                        )
                    )
                )
        )
        Column(
            verticalArrangement = Arrangement.spacedBy(12.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Text(
                text = title,
                fontSize = 64.sp,
                modifier = Modifier.scale(emojiScale)
            )
            Text(
                text = message,
                fontSize = 16.sp,
                color = JHTheme.Colors.textSecondary
            )
            // With an empty hint, which is the default, the line is left out, so spacedBy adds no
            // 12 dp gap after the message.
            if (hint.isNotEmpty()) {
                Text(
                    text = hint,
                    fontSize = 13.sp,
                    color = JHTheme.Colors.textSecondary
                )
            }
        }
    }
}

/**
 * 加载指示器
 */
@Composable
fun LoadingIndicator(modifier: Modifier = Modifier) {
    Box(
        modifier = modifier.fillMaxSize(),
        contentAlignment = Alignment.Center
    ) {
        // No progress value is passed, so the indicator spins indefinitely; the padding adds 24 dp
        // of space around the ring.
        CircularProgressIndicator(
            color = JHTheme.Colors.primary,
            modifier = Modifier.padding(24.dp),
            strokeWidth = 2.dp,
            trackColor = JHTheme.Colors.secondary.copy(alpha = 0.2f)
        )
    }
}

/**
 * Uses every default, so no hint line is shown.
 */
@Composable
fun StatusComponentsPreview() {
    GradientBackground {
        EmptyStateView()
    }
}
