/*
 * Draws animated placeholder shapes for a profile screen while its data loads. shimmerBrush runs
 * an endless transition that sweeps a position from -0.5 to 1.5 every 1500 ms and builds a
 * horizontal gradient around it. SkeletonBlock and SkeletonAvatar clip a box to a rounded or
 * circular shape and fill it with that brush. ProfileSkeleton stacks these shapes into a centered
 * column. Each shape calls shimmerBrush itself, so each one gets its own transition.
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
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.LinearGradientShader
import androidx.compose.ui.graphics.Shader
import androidx.compose.ui.graphics.ShaderBrush
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

import xin.banghua.base.common.ui.theme.JHTheme

/**
 * 骨架屏组件库
 *
 * - 渐变 shimmer 动画，从左到右流动
 */

@Composable
fun shimmerBrush(): Brush {
    val transition = rememberInfiniteTransition(label = "shimmer")
    // The range runs past 0 and 1 so that the bright band starts fully off the left edge and ends
    // fully off the right edge. Restart then jumps it back to the left.
    val translate = transition.animateFloat(
        initialValue = -0.5f,
        targetValue = 1.5f,
        animationSpec = infiniteRepeatable(
            animation = tween(durationMillis = 1500, easing = FastOutSlowInEasing),
            repeatMode = RepeatMode.Restart,
        ),
        label = "shimmerTranslate",
    )
    // Highlight is listed twice so the bright part is a flat middle band rather than a single
    // peak.
    val colors = listOf(
        JHTheme.Colors.skeletonBase,
        JHTheme.Colors.skeletonHighlight,
        JHTheme.Colors.skeletonHighlight,
        JHTheme.Colors.skeletonBase,
    )
    // Reading the value here, during composition, makes the caller recompose on every animation
    // frame with a new brush.
    val t = translate.value
    return object : ShaderBrush() {
        /**
         * The gradient spans 0.6 of the width, centered at t times the width. For example, with a
         * width of 200 and t of 0.5 it runs from x=40 to x=160, with highlight between 80 and 120.
         * Beyond those ends the default clamp mode keeps the base color.
         */
        override fun createShader(size: Size): Shader = LinearGradientShader(
            from = Offset((t - 0.3f) * size.width, 0f),
            to = Offset((t + 0.3f) * size.width, 0f),
            colors = colors,
        )
    }
}

/**
 * 骨架屏块
 */
@Composable
fun SkeletonBlock(
    width: Dp,
    height: Dp,
    radius: Dp = JHTheme.Radius.sm,
    modifier: Modifier = Modifier,
) {
    // Clip comes before background so the brush paints only inside the rounded shape. A size
    // modifier passed in by the caller comes earlier in the chain and wins over width and height.
    // The fillMaxWidth blocks below therefore span the row, and their width argument has no
    // effect.
    Box(
        modifier
            .width(width)
            .height(height)
            .clip(RoundedCornerShape(radius))
            .background(shimmerBrush())
    )
}

/**
 * 骨架屏头像
 */
@Composable
fun SkeletonAvatar(
    size: Dp = JHTheme.Avatar.lg,
    modifier: Modifier = Modifier,
) {
    // Same approach as SkeletonBlock, with a circle and equal sides.
    Box(
        modifier
            .size(size)
            .clip(CircleShape)
            .background(shimmerBrush())
    )
}

/**
 * Profile页面完整骨架屏
 */
@Composable
fun ProfileSkeleton(modifier: Modifier = Modifier) {
    Column(
        modifier = modifier
            .fillMaxWidth()
            .padding(horizontal = JHTheme.Spacing.lg),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Spacer(Modifier.height(JHTheme.Spacing.xl2))

        // 头像
        SkeletonAvatar(size = JHTheme.Avatar.lg)

        Spacer(Modifier.height(JHTheme.Spacing.md))

        // 用户标签
        SkeletonBlock(width = 160.dp, height = 24.dp, radius = JHTheme.Radius.md)

        Spacer(Modifier.height(JHTheme.Spacing.sm))

        // 标签区
        Row(verticalAlignment = Alignment.Top) {
            // Spacers go only between blocks: i < 2 skips the last one, so three tags get two
            // gaps.
            repeat(3) { i ->
                SkeletonBlock(width = 44.dp, height = 20.dp, radius = JHTheme.Radius.sm)
                if (i < 2) Spacer(Modifier.width(JHTheme.Spacing.sm))
            }
        }

        Spacer(Modifier.height(JHTheme.Spacing.md))

        // 用户信息
        SkeletonBlock(
            width = 260.dp,
            height = 14.dp,
            radius = JHTheme.Radius.sm,
            modifier = Modifier.fillMaxWidth(),
        )

        Spacer(Modifier.height(JHTheme.Spacing.xl))

        // 悬浮卡片区
        SkeletonBlock(
            width = Dp.Unspecified,
            height = JHTheme.Stats.cardHeight,
            radius = JHTheme.Radius.lg,
            modifier = Modifier.fillMaxWidth(),
        )

        Spacer(Modifier.height(JHTheme.Spacing.lg))

        // 信息区
        repeat(4) {
            // Each of the four rows sets a short label block and a longer value block at opposite
            // edges.
            androidx.compose.foundation.layout.Row(
                Modifier
                    .fillMaxWidth()
                    .padding(vertical = JHTheme.Spacing.sm),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.Top,
            ) {
                SkeletonBlock(width = 60.dp, height = 14.dp, radius = JHTheme.Radius.sm)
                SkeletonBlock(width = 100.dp, height = 14.dp, radius = JHTheme.Radius.sm)
            }
        }
    }
}

@Preview
@Composable
fun SkeletonPreview() {
    GradientBackground {
        ProfileSkeleton()
    }
}
