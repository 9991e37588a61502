/*
 * Renders small colored text chips: role, gender and relation badges each choose a color and hand
 * it, with their text, to BadgeChip, which draws all of them. BadgeChip layers a faint tinted
 * gradient fill, a slightly stronger gradient border and a looping highlight band under the label,
 * all derived from the one color passed in. Each chip runs its own infinite animation.
 */
package xin.banghua.base.common.ui.components

import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import xin.banghua.base.common.ui.theme.JHTheme

/** 关联度 Badge - 渐变发光效果 */
@Composable
fun RelationBadge(text: String, color: Color) {
    // Uses 11 sp, one size below BadgeChip's default of 12, so relation badges read slightly
    // smaller than role and gender badges.
    BadgeChip(text, color, fontSize = 11)
}

@Composable
fun RoleBadge(role: String) {
    // Matching is on the exact string, so any value other than the three listed, including an
    // empty string, gets the default role color and still shows its own text.
    val roleColor = when (role) {
        "主" -> JHTheme.Colors.roleZhu
        "双" -> JHTheme.Colors.roleShuang
        "贝" -> JHTheme.Colors.roleBei
        else -> JHTheme.Colors.roleDefault
    }
    BadgeChip(role, roleColor)
}

@Composable
fun GenderBadge(gender: String) {
    // Any value other than the two listed, including an empty string, falls back to the default
    // gender color.
    val genderColor = when (gender) {
        "男" -> JHTheme.Colors.genderMale
        "女" -> JHTheme.Colors.genderFemale
        else -> JHTheme.Colors.genderDefault
    }
    BadgeChip(gender, genderColor)
}

/**
 * 标签芯片 - 带微妙渐变和发光效果
 */
@Composable
fun BadgeChip(text: String, color: Color, fontSize: Int = 12) {
    // 微妙的呼吸效果
    val infiniteTransition = rememberInfiniteTransition(label = "badgeShimmer")
    // The offset runs from -1 to 2 every 2000 ms and then jumps back to -1; the highlight band
    // spans offset*200 to (offset+0.5)*200 px, so at -1 it sits at -200..-100 (off the left edge)
    // and at 2 at 400..500, sweeping across any chip narrower than about 400 px.
    val shimmerOffset by infiniteTransition.animateFloat(
        initialValue = -1f,
        targetValue = 2f,
        animationSpec = infiniteRepeatable(
            animation = tween(2000, easing = FastOutSlowInEasing),
            repeatMode = RepeatMode.Restart,
        ),
        label = "shimmerOffset",
    )

    // The transparent Surface adds no fill of its own, so the tint comes only from the inner Box's
    // brushes.
    Surface(
        shape = RoundedCornerShape(JHTheme.Radius.sm),
        color = Color.Transparent,
    ) {
        // Clipping comes before background so the gradient fill stays inside the rounded corners.
        Box(
            modifier = Modifier
                .clip(RoundedCornerShape(JHTheme.Radius.sm))
                .background(
                    Brush.horizontalGradient(
                        listOf(
                            color.copy(alpha = 0.1f),
                            color.copy(alpha = 0.18f),
                            color.copy(alpha = 0.1f),
                        ),
                    ),
                )
                .border(
                    0.5.dp,
                    Brush.horizontalGradient(
                        listOf(
                            color.copy(alpha = 0.15f),
                            color.copy(alpha = 0.35f),
                            color.copy(alpha = 0.15f),
                        ),
                    ),
                    RoundedCornerShape(JHTheme.Radius.sm),
                ),
        ) {
            // 流动微光（液态玻璃高光）
            Box(
                modifier = Modifier
                    .matchParentSize()
                    .background(
                        Brush.horizontalGradient(
                            colors = listOf(
                                Color.Transparent,
                                color.copy(alpha = 0.08f),
                                Color.Transparent,
                            ),
                            startX = shimmerOffset * 200f,
                            endX = (shimmerOffset + 0.5f) * 200f,
                        ),
                    ),
            )
            // Drawn after the highlight Box, so the band passes beneath the text; the padding here
            // also sets the chip's size, which the highlight fills through matchParentSize.
            Text(
                text = text,
                modifier = Modifier.padding(horizontal = 10.dp, vertical = 3.dp),
                color = color,
                fontSize = fontSize.sp,
                fontWeight = FontWeight.SemiBold,
            )
        }
    }
}

// === Previews ===

@Composable
fun BadgesPreview() {
    // Shows each role value, both gender values and one relation badge together.
    GradientBackground {
        Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
            Row(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                RoleBadge("主")
                RoleBadge("双")
                RoleBadge("贝")
            }
            Row(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                GenderBadge("男")
                GenderBadge("女")
            }
            RelationBadge("90%", JHTheme.Colors.roleZhu)
        }
    }
}
