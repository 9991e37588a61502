/*
 * Draws a round avatar that shows a remote image when the URL is not blank, and otherwise a
 * gradient circle with the first character of the nickname. When online is true, a pulsing dot
 * sits on the bottom-end corner. AvatarWithStatus creates one infinite transition, and its scale
 * value drives only the dot. The private placeholder is reused for the no-URL, loading and error
 * states, so all three look the same. A preview composes three variants in a row.
 */
package xin.banghua.base.common.ui.components

import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.scale
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import coil.compose.SubcomposeAsyncImage

import xin.banghua.base.common.ui.theme.JHTheme

/**
 * 头像组件（含在线状态圆点）
 */
@Composable
fun AvatarWithStatus(
    avatarUrl: String? = null,
    nickname: String,
    size: Dp = JHTheme.Avatar.lg,
    online: Boolean = false,
    showBorder: Boolean = true,
    modifier: Modifier = Modifier
) {
    // 在线圆点呼吸动画
    val infiniteTransition = rememberInfiniteTransition(label = "onlinePulse")
    // The scale eases from 1 to 1.15 over 2000 ms and then back again, repeating forever, so one
    // full grow-and-shrink cycle takes 4000 ms. The transition is created before the online check,
    // so it runs even when no dot is shown.
    val scale by infiniteTransition.animateFloat(
        initialValue = 1f,
        targetValue = 1.15f,
        animationSpec = infiniteRepeatable(
            animation = tween(2000),
            repeatMode = RepeatMode.Reverse
        ),
        label = "onlineScale"
    )

    // The avatar Surface sets the size of this Box. The dot uses its own BottomEnd alignment, so
    // it overlaps the lower corner of the avatar instead of following the TopStart default.
    Box(
        modifier = modifier,
        contentAlignment = Alignment.TopStart
    ) {
        // 头像
        Surface(
            modifier = Modifier
                .size(size)
                .then(
                    if (showBorder) {
                        // The border is drawn inside the bounds set by size, so it covers the
                        // outer ring of the avatar and does not enlarge it.
                        Modifier.border(
                            width = JHTheme.Avatar.borderWidth,
                            color = JHTheme.Colors.onlineDotRing,
                            shape = CircleShape
                        )
                    } else Modifier
                ),
            shape = CircleShape,
            color = JHTheme.Colors.cardSurface,
            shadowElevation = JHTheme.Elevation.lg
        ) {
            // Clipping this inner Box to a circle keeps the cropped image and the placeholder
            // inside the round shape.
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .clip(CircleShape),
                contentAlignment = Alignment.Center
            ) {
                // Null, empty and whitespace-only URLs all skip loading and go straight to the
                // placeholder.
                if (avatarUrl.isNullOrBlank().not()) {
                    // The placeholder is shown while loading and when loading fails, so a failing
                    // URL looks the same as having no URL.
                    SubcomposeAsyncImage(
                        model = avatarUrl,
                        contentDescription = "$nickname 的头像",
                        modifier = Modifier.fillMaxSize(),
                        loading = {
                            AvatarPlaceholder(nickname, size)
                        },
                        error = {
                            AvatarPlaceholder(nickname, size)
                        },
                        contentScale = ContentScale.Crop
                    )
                } else {
                    AvatarPlaceholder(nickname, size)
                }
            }
        }

        // 在线状态圆点（带呼吸动画）
        if (online) {
            // scale is a drawing transform applied after size, so the dot grows visually to at
            // most 1.15 times its size without moving the layout. The clip, border and gradient
            // all follow the scaled shape.
            Box(
                modifier = Modifier
                    .size(JHTheme.Avatar.onlineDotSize)
                    .scale(scale)
                    .clip(CircleShape)
                    .border(
                        width = JHTheme.Avatar.onlineDotRing,
                        color = JHTheme.Colors.onlineDotRing,
                        shape = CircleShape
                    )
                    .background(
                        brush = Brush.radialGradient(
                            colors = listOf(
                                JHTheme.Colors.onlineDot,
                                JHTheme.Colors.onlineDot.copy(alpha = 0.6f),
                                JHTheme.Colors.onlineDot.copy(alpha = 0.2f)
                            )
                        )
                    )
                    .align(Alignment.BottomEnd)
            )
        }
    }
}

/**
 * Fills the parent circle with a radial gradient of the primary color, from full to 40 percent
 * alpha, and centers one character on it.
 */
@Composable
private fun AvatarPlaceholder(nickname: String, size: Dp) {
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(
                brush = Brush.radialGradient(
                    colors = listOf(
                        JHTheme.Colors.primary,
                        JHTheme.Colors.primary.copy(alpha = 0.4f)
                    )
                )
            ),
        contentAlignment = Alignment.Center
    ) {
        // The font size follows the avatar size, so a 64 dp avatar gives 64 × 0.42 ≈ 26.9 sp. An
        // empty nickname gives empty text.
        Text(
            text = nickname.take(1),
            color = Color.White,
            fontSize = (size.value * 0.42f).sp,
            fontWeight = FontWeight.Bold
        )
    }
}

// ═══════════════════════════════════════════════════════════════════════════
// Preview
// ═══════════════════════════════════════════════════════════════════════════

@Composable
@Preview(showBackground = true, device = "spec:width=1080px,height=1920px,dpi=440")
fun AvatarWithStatusPreview() {
    // The three calls cover a placeholder with a dot, an image URL with no dot, and an explicit 64
    // dp size. Because showBorder is true by default, the third avatar differs from the first only
    // in size.
    GradientBackground {
        Row(
            modifier = Modifier.padding(16.dp),
            horizontalArrangement = Arrangement.spacedBy(16.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // 无头像 + 在线
            AvatarWithStatus(nickname = "小红", online = true)
            // 有头像URL + 离线
            AvatarWithStatus(nickname = "小明", avatarUrl = "https://example.com/avatar.jpg")
            // 有边框样式
            AvatarWithStatus(nickname = "测试", online = true, showBorder = true, size = 64.dp)
        }
    }
}
