/*
 * Renders a centered full-screen notice for a profile whose content the viewer cannot see: avatar,
 * nickname, a pulsing crossed-out-eye icon inside a faint glowing ring, two lines of explanation,
 * and a report button framed by a gradient border. One infinite transition drives two independent
 * float animations, the icon's scale and the ring's alpha, and each new value recomposes the parts
 * that read it. The nickname and avatar URL go straight into the avatar and title, and
 * onReportClick goes only to the button. A preview function shows the view on a gradient
 * background with sample data.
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
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.VisibilityOff
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.OutlinedButton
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
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import xin.banghua.base.common.ui.theme.JHTheme

/**
 * 封禁/受限状态 - 显示隐私保护页面
 *
 * - 中心图标带呼吸缩放动画，外层有微光环
 * - 底部为带渐变边框的举报按钮
 */
@Composable
fun BlockedRestrictedView(
    nickname: String,
    avatarUrl: String?,
    onReportClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    // Both animations hang off this one transition, so they share a clock and run for as long as
    // the view stays in composition.
    val infiniteTransition = rememberInfiniteTransition(label = "blockedPulse")
    // Scale moves from 1.0 to 1.12 over 2000 ms and back, so a full cycle takes 4000 ms; on the 40
    // dp icon the peak is about 44.8 dp.
    val iconScale by infiniteTransition.animateFloat(
        initialValue = 1f,
        targetValue = 1.12f,
        animationSpec = infiniteRepeatable(
            animation = tween(2000, easing = FastOutSlowInEasing),
            repeatMode = RepeatMode.Reverse
        ),
        label = "iconScale"
    )

    // Each ring leg takes 2500 ms, so a full cycle is 5000 ms against the icon's 4000 ms; the two
    // pulses drift apart and line up again only every 20000 ms.
    val ringAlpha by infiniteTransition.animateFloat(
        initialValue = 0.06f,
        targetValue = 0.15f,
        animationSpec = infiniteRepeatable(
            animation = tween(2500, easing = FastOutSlowInEasing),
            repeatMode = RepeatMode.Reverse
        ),
        label = "ringAlpha"
    )

    // The caller's modifier comes first in the chain, so anything it adds is applied before
    // fillMaxSize and the xl3 padding.
    Column(
        modifier = modifier
            .fillMaxSize()
            .padding(JHTheme.Spacing.xl3),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.Center
    ) {
        // 头像（带状态指示）
        AvatarWithStatus(
            avatarUrl = avatarUrl,
            nickname = nickname,
            size = JHTheme.Avatar.lg,
            online = false,
        )

        Spacer(modifier = Modifier.height(JHTheme.Spacing.xl))

        // 昵称
        Text(
            text = nickname,
            color = JHTheme.Colors.textPrimary,
            fontSize = 20.sp,
            fontWeight = FontWeight.Bold
        )

        // In the icon group below, the ring's centre stop uses ringAlpha and its middle stop uses
        // 30% of it, fading to transparent at the edge; at peak alpha 0.15 the middle is 0.045.
        Spacer(modifier = Modifier.height(JHTheme.Spacing.md))

        // 微光图标
        Box(
            contentAlignment = Alignment.Center
        ) {
            // 外层微光环
            Box(
                modifier = Modifier
                    .size(64.dp)
                    .clip(CircleShape)
                    .background(
                        brush = Brush.radialGradient(
                            colors = listOf(
                                JHTheme.Colors.secondary.copy(alpha = ringAlpha),
                                JHTheme.Colors.primary.copy(alpha = ringAlpha * 0.3f),
                                Color.Transparent
                            )
                        )
                    )
            )
            // 中心图标
            Icon(
                imageVector = Icons.Default.VisibilityOff,
                contentDescription = null,
                modifier = Modifier
                    .size(40.dp)
                    .scale(iconScale),
                tint = JHTheme.Colors.textSecondary
            )
        }

        Spacer(modifier = Modifier.height(JHTheme.Spacing.sm))

        // The main message uses the secondary text colour at 14 sp, and the next line drops to the
        // disabled colour at 12 sp so it reads as secondary.
        Text(
            text = "对方设置了隐私权限",
            color = JHTheme.Colors.textSecondary,
            fontSize = 14.sp,
            textAlign = TextAlign.Center
        )

        Text(
            text = "你无法查看 TA 的主页内容",
            color = JHTheme.Colors.textDisabled,
            fontSize = 12.sp,
            textAlign = TextAlign.Center
        )

        Spacer(modifier = Modifier.height(JHTheme.Spacing.xl2))

        // 举报按钮 - 渐变边框
        val reportShape = RoundedCornerShape(JHTheme.Radius.md)
        // The wrapping Box draws the border, because the button's own border is set to null;
        // clipping to the same reportShape keeps the gradient on the button's rounded corners. The
        // danger 0.5 → warning 0.3 → danger 0.5 stops make both ends brighter than the middle.
        Box(
            modifier = Modifier
                .clip(reportShape)
                .border(
                    width = 1.dp,
                    brush = Brush.horizontalGradient(
                        colors = listOf(
                            JHTheme.Colors.danger.copy(alpha = 0.5f),
                            JHTheme.Colors.warning.copy(alpha = 0.3f),
                            JHTheme.Colors.danger.copy(alpha = 0.5f)
                        )
                    ),
                    shape = reportShape
                )
        ) {
            // Content colour is danger at 80% alpha, and with border null only the outer gradient
            // frame shows.
            OutlinedButton(
                onClick = onReportClick,
                shape = reportShape,
                colors = ButtonDefaults.outlinedButtonColors(
                    contentColor = JHTheme.Colors.danger.copy(alpha = 0.8f)
                ),
                border = null
            ) {
            }
        }
    }
}

@Composable
fun BlockedRestrictedViewPreview() {
    // Sample data passes a null avatarUrl and a no-op report callback.
    GradientBackground {
        BlockedRestrictedView(
            nickname = "测试用户",
            avatarUrl = null,
            onReportClick = {}
        )
    }
}
