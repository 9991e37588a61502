/*
 * Draws a full-size vertical gradient from the theme's primary to secondary background, overlaid
 * with two circular radial glows and then the caller's content. One infinite transition drives
 * three floats: the top-right glow's alpha and horizontal drift, and the bottom-left glow's alpha.
 * The glows are siblings placed before content() in the Box, so they are drawn behind it. The
 * preview wraps an empty lambda to show only the background.
 */
package xin.banghua.base.common.ui.components

import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import kotlin.math.roundToInt
import xin.banghua.base.common.ui.theme.JHTheme

/**
 * 富有活力动感的渐变背景
 */
@Composable
fun GradientBackground(
    modifier: Modifier = Modifier,
    content: @Composable () -> Unit
) {
    // One transition clock is shared by all three animations, so they keep running for as long as
    // this composable stays in composition.
    val infiniteTransition = rememberInfiniteTransition(label = "bgGlow")
    
    // 光晕动画 1
    val glow1Alpha by infiniteTransition.animateFloat(
        initialValue = 0.08f,
        targetValue = 0.18f,
        animationSpec = infiniteRepeatable(
            animation = tween(4000, easing = FastOutSlowInEasing),
            repeatMode = RepeatMode.Reverse
        ),
        label = "glow1"
    )
    
    // Drifts 0 to 30 over 5000 ms and back. Its period differs from glow1Alpha's 4000 ms, so
    // motion and brightness drift out of phase.
    val glow1Offset by infiniteTransition.animateFloat(
        initialValue = 0f,
        targetValue = 30f,
        animationSpec = infiniteRepeatable(
            animation = tween(5000, easing = FastOutSlowInEasing),
            repeatMode = RepeatMode.Reverse
        ),
        label = "glow1Move"
    )
    
    // 光晕动画 2
    val glow2Alpha by infiniteTransition.animateFloat(
        initialValue = 0.06f,
        targetValue = 0.15f,
        animationSpec = infiniteRepeatable(
            animation = tween(3500, easing = FastOutSlowInEasing),
            repeatMode = RepeatMode.Reverse
        ),
        label = "glow2"
    )
    
    // Children of this Box stack in declaration order, so the two glows paint first and content()
    // ends up on top.
    Box(
        modifier = modifier
            .fillMaxSize()
            .background(
                brush = Brush.verticalGradient(
                    colors = listOf(
                        JHTheme.Colors.primaryBackground,
                        JHTheme.Colors.secondaryBackground
                    )
                )
            )
    ) {
        // 右上角光晕
        Box(
            modifier = Modifier
                .size(200.dp)
                .align(Alignment.TopEnd)
                .offset {
                    // The offset lambda reads glow1Offset during layout, so the drift moves the
                    // glow without recomposing. IntOffset values are pixels, not dp. For example,
                    // glow1Offset 0 gives (-40, -60) and 30 gives (-10, -60). The glow therefore
                    // slides between 40 and 10 px left of the top-right corner, always 60 px above
                    // it.
                    IntOffset(glow1Offset.roundToInt() - 40, -60)
                }
                .clip(CircleShape)
                .background(
                    brush = Brush.radialGradient(
                        colors = listOf(
                            JHTheme.Colors.accent.copy(alpha = glow1Alpha),
                            JHTheme.Colors.primary.copy(alpha = glow1Alpha * 0.5f),
                            JHTheme.Colors.primaryBackground.copy(alpha = 0f)
                        )
                    )
                )
        )
        
        // 左下角光晕
        Box(
            modifier = Modifier
                .size(180.dp)
                .align(Alignment.BottomStart)
                .offset { IntOffset(30, 60) }
                .clip(CircleShape)
                .background(
                    brush = Brush.radialGradient(
                        colors = listOf(
                            JHTheme.Colors.secondary.copy(alpha = glow2Alpha),
                            JHTheme.Colors.primary.copy(alpha = glow2Alpha * 0.4f),
                            JHTheme.Colors.secondaryBackground.copy(alpha = 0f)
                        )
                    )
                )
        )
        
        // 内容
        content()
    }
}

/**
 * Preview entry point, annotated with the project's JHPreview for the IDE.
 */
@JHPreview
@Composable
fun GradientBackgroundPreview() {
    // The empty lambda leaves only the gradient and the two animated glows visible.
    GradientBackground {
        // 空内容，用于预览背景效果
    }
}
