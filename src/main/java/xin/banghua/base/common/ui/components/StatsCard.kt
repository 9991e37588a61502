/*
 * Renders a card of statistics, each entry a value, a label and a click handler taken from one
 * Triple. StatsCard draws an animated gradient strip across the top, then spaces the entries
 * evenly in a row with gradient dividers between them, handing each entry to StatItem. StatItem
 * grows from 60% to full size once first composed, with a per-index delay so entries appear one
 * after another. Colours and sizes come from JHTheme, and the preview wraps the card in
 * GradientBackground.
 */
package xin.banghua.base.common.ui.components

import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.scale
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import xin.banghua.base.common.ui.theme.JHTheme

/**
 * 统计数据卡片 - 渐变顶边线 + 入场动效 + 渐变分割线
 */
@Composable
fun StatsCard(
    items: List<Triple<String, String, () -> Unit>>,
    modifier: Modifier = Modifier
) {
    // 顶部渐变流光动画
    val infiniteTransition = rememberInfiniteTransition(label = "statsGradient")
    // Goes from 0 to 1 over 3000 ms and back again, so the strip's colours keep drifting for as
    // long as the card stays composed.
    val gradientOffset by infiniteTransition.animateFloat(
        initialValue = 0f,
        targetValue = 1f,
        animationSpec = infiniteRepeatable(
            animation = tween(3000, easing = FastOutSlowInEasing),
            repeatMode = RepeatMode.Reverse
        ),
        label = "gradientShift"
    )
    // Primary and accent alpha move in opposite directions: at offset 0 they are 0.3 and 0.5, at
    // offset 1 they are 0.5 and 0.3, and at 0.5 both sit at 0.4. The brush is rebuilt whenever the
    // offset changes.
    val topAccentGradient = Brush.horizontalGradient(
        colors = listOf(
            JHTheme.Colors.primary.copy(alpha = 0.3f + gradientOffset * 0.2f),
            JHTheme.Colors.secondary,
            JHTheme.Colors.accent.copy(alpha = 0.5f - gradientOffset * 0.2f)
        )
    )

    // The fixed height gives the inner row a known amount of space to claim with weight(1f) under
    // the strip.
    Card(
        modifier = modifier
            .fillMaxWidth()
            .height(JHTheme.Stats.cardHeight),
        shape = RoundedCornerShape(JHTheme.Radius.lg),
        colors = CardDefaults.cardColors(containerColor = JHTheme.Colors.cardSurface),
        elevation = CardDefaults.cardElevation(defaultElevation = JHTheme.Elevation.md)
    ) {
        Column {
            // 顶部渐变流光线
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(3.dp)
                    .background(topAccentGradient)
            )

            // Weight 1 gives the row all the card height below the 3 dp strip, and the entries are
            // centred vertically within it.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .weight(1f),
                horizontalArrangement = Arrangement.SpaceEvenly,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // A divider goes before every entry except the first, so three entries get two
                // dividers. A single entry gets none, and an empty list draws an empty row.
                items.forEachIndexed { index, (value, label, onClick) ->
                    if (index > 0 && index < items.size) {
                        // 渐变分割线
                        Box(
                            modifier = Modifier
                                .width(JHTheme.Stats.dividerWidth)
                                .height(JHTheme.Stats.dividerHeight)
                                .background(
                                    Brush.verticalGradient(
                                        colors = listOf(
                                            JHTheme.Colors.divider.copy(alpha = 0.3f),
                                            JHTheme.Colors.primary.copy(alpha = 0.3f),
                                            JHTheme.Colors.divider.copy(alpha = 0.3f)
                                        )
                                    )
                                )
                        )
                    }
                    // Passing the index staggers each entry's entrance animation.
                    StatItem(
                        value = value,
                        label = label,
                        index = index,
                        onClick = onClick
                    )
                }
            }
        }
    }
}

/**
 * 单个统计项 - 数值渐变文字 + 入场缩放动画
 */
@Composable
fun StatItem(
    value: String,
    label: String,
    color: Color = JHTheme.Colors.primary,
    index: Int = 0,
    onClick: (() -> Unit)? = null
) {
    // 入场缩放：从0.6到1.0
    var animatedVisible by remember { mutableStateOf(false) }
    // Each entry waits index × 100 ms and then scales over 400 ms. The third entry (index 2)
    // starts at 200 ms and reaches full size at 600 ms.
    val scale by animateFloatAsState(
        targetValue = if (animatedVisible) 1f else 0.6f,
        animationSpec = tween(
            durationMillis = 400,
            delayMillis = index * 100,
            easing = FastOutSlowInEasing
        ),
        label = "statEntrance"
    )
    // Keyed on Unit, so this runs once when the entry enters composition. The first frame is drawn
    // at 0.6 scale, and this flip then starts the animation.
    LaunchedEffect(Unit) {
        animatedVisible = true
    }

    // The click modifier is added only when a handler is given, so entries without one are not
    // clickable.
    Column(
        modifier = Modifier
            .then(if (onClick != null) Modifier.clickable(onClick = onClick) else Modifier)
            .scale(scale),
        verticalArrangement = Arrangement.spacedBy(4.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // The value text is painted with a primary-to-secondary gradient brush set through the
        // style, rather than with a solid colour.
        Text(
            text = value,
            fontSize = 20.sp,
            fontWeight = FontWeight.Bold,
            style = MaterialTheme.typography.bodyLarge.copy(
                brush = Brush.horizontalGradient(
                    colors = listOf(
                        JHTheme.Colors.primary,
                        JHTheme.Colors.secondary
                    )
                )
            )
        )
        Text(
            text = label,
            color = JHTheme.Colors.textSecondary,
            fontSize = 11.sp
        )
    }
}

@Preview(showBackground = true)
@Composable
fun StatsCardPreview() {
    GradientBackground {
        // Three sample entries with empty click handlers show two dividers and the staggered
        // entrance.
        StatsCard(
            items = listOf(
                Triple("2,100", "已点赞") {},
                Triple("500", "收藏") {},
                Triple("1,200", "浏览记录") {}
            )
        )
    }
}
