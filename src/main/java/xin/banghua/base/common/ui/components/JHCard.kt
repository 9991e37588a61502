/*
 * Draws a full-width Material 3 card with an optional thin top strip whose horizontal gradient
 * slowly pulses. An infinite transition drives a value between 0 and 1. That value sets the alpha
 * of the strip's first and last colors, moving them in opposite directions. The caller's content
 * sits below the strip in a padded column. A preview shows a sample card on GradientBackground.
 */
package xin.banghua.base.common.ui.components

import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import xin.banghua.base.common.ui.theme.JHTheme

/**
 * JH Card Component
 * 卡片组件，支持渐变顶部装饰条
 */
@Composable
fun JHCard(
    modifier: Modifier = Modifier,
    showGradientTopBar: Boolean = true,
    content: @Composable () -> Unit
) {
    val infiniteTransition = rememberInfiniteTransition(label = "cardGradient")
    // Runs from 0 to 1 over 4000 ms with ease-in-out, then back again, forever. Reading state here
    // makes the card recompose on every animation frame.
    val state by infiniteTransition.animateFloat(
        initialValue = 0f,
        targetValue = 1f,
        animationSpec = infiniteRepeatable(
            animation = tween(4000, easing = FastOutSlowInEasing),
            repeatMode = RepeatMode.Reverse
        ),
        label = "gradientShift"
    )

    // The outer alphas move in opposite directions: at state 0 the left is 0.3 and the right 0.6,
    // and at state 1 they swap. The middle color stays at 0.5.
    val topBarGradient = Brush.horizontalGradient(
        colors = listOf(
            JHTheme.Colors.primary.copy(alpha = 0.3f + 0.3f * state),
            JHTheme.Colors.secondary.copy(alpha = 0.5f),
            JHTheme.Colors.accent.copy(alpha = 0.3f + 0.3f * (1f - state))
        )
    )

    // fillMaxWidth is chained after the caller's modifier, so the card spans the available width
    // even if the caller passes none.
    Card(
        modifier = modifier.fillMaxWidth(),
        shape = RoundedCornerShape(JHTheme.Radius.lg),
        colors = CardDefaults.cardColors(
            containerColor = MaterialTheme.colorScheme.surface
        ),
        elevation = CardDefaults.cardElevation(
            defaultElevation = JHTheme.Elevation.md
        )
    ) {
        Column(
            modifier = Modifier.fillMaxWidth()
        ) {
            // Gradient top bar
            if (showGradientTopBar) {
                // Sits outside the padded column, so the 3 dp strip reaches the card's top and
                // side edges.
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(3.dp)
                        .background(brush = topBarGradient)
                )
            }

            // Card content
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(JHTheme.Spacing.lg)
            ) {
                // Placed in a Column, so several emitted children stack vertically.
                content()
            }
        }
    }
}

/**
 * JH Card Preview
 */
@Preview(showBackground = true)
@Composable
fun JHCardPreview() {
    GradientBackground {
        JHCard {
            Text("卡片内容")
        }
    }
}
