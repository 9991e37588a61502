/*
 * Draws the body of a confirm dialog whose animation state belongs to the caller: scaleAnim sets
 * the whole card's scale, infiniteTransition drives the icon pulse, and isVisible decides whether
 * anything is drawn at all. isDanger picks the icon and is also passed to the confirm button
 * content. The preview composes ConfirmDialog with danger styling and empty callbacks.
 */
package xin.banghua.base.common.ui.components

import androidx.compose.animation.core.InfiniteTransition
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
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
 * 确认对话框主体：渐变顶条 + 呼吸图标 + 标题/内容 + 取消/确认按钮
 */
@Composable
internal fun ConfirmDialogContent(
    isVisible: Boolean,
    scaleAnim: Float,
    gradientBrush: Brush,
    isDanger: Boolean,
    infiniteTransition: InfiniteTransition,
    title: String,
    message: String,
    onConfirm: () -> Unit,
    onDismiss: () -> Unit,
    confirmText: String,
    dismissText: String
) {
    // While hidden, nothing is emitted, and the icon pulse is not attached to the shared
    // transition.
    if (!isVisible) return

    // 图标呼吸：1.0 ↔ 1.1，单程 1500 ms
    val iconScale by infiniteTransition.animateFloat(
        initialValue = 1f,
        targetValue = 1.1f,
        animationSpec = infiniteRepeatable(
            animation = tween(1500),
            repeatMode = RepeatMode.Reverse
        ),
        label = "iconPulse"
    )

    // Modifier order matters here. Padding comes first, so the side gap stays outside the card.
    // scale then resizes the card around its center without changing layout. clip precedes
    // background, so the fill takes the rounded corners.
    Column(
        modifier = Modifier
            .padding(horizontal = JHTheme.Spacing.xl3)
            .fillMaxWidth()
            .scale(scaleAnim)
            .clip(RoundedCornerShape(JHTheme.Radius.xl))
            .background(JHTheme.Colors.cardSurface)
    ) {
        // 渐变顶条
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(4.dp)
                .background(gradientBrush)
        )

        // The inner padding sits below the 4 dp strip, so the strip still runs edge to edge across
        // the card.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(JHTheme.Spacing.xl),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // The emoji is chosen by isDanger. Scaling draws it larger without changing its layout
            // size, so the title below does not shift as the icon pulses.
            Text(
                text = if (isDanger) "⚠️" else "💬",
                fontSize = 32.sp,
                modifier = Modifier.scale(iconScale)
            )
            // The gaps come from JHTheme.Spacing: 12 dp after the icon, 8 dp after the title and
            // 20 dp before the buttons.
            Spacer(Modifier.height(JHTheme.Spacing.md))
            Text(
                text = title,
                color = JHTheme.Colors.textPrimary,
                fontSize = 18.sp,
                fontWeight = FontWeight.Bold,
                textAlign = TextAlign.Center
            )
            Spacer(Modifier.height(JHTheme.Spacing.sm))
            Text(
                text = message,
                color = JHTheme.Colors.textSecondary,
                fontSize = 14.sp,
                textAlign = TextAlign.Center
            )
            Spacer(Modifier.height(JHTheme.Spacing.xl))

            // Both buttons take weight 1f, so they split the row's width equally after the 12 dp
            // gap between them.
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(JHTheme.Spacing.md),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Cancel only calls onDismiss; hiding the dialog is left to the caller through
                // isVisible.
                TextButton(onClick = onDismiss, modifier = Modifier.weight(1f)) {
                    DismissButtonContent(dismissText)
                }
                // 按钮本身透明，渐变底由 ConfirmButtonContent 绘制
                Button(
                    onClick = onConfirm,
                    modifier = Modifier.weight(1f),
                    shape = RoundedCornerShape(JHTheme.Radius.md),
                    contentPadding = PaddingValues(0.dp),
                    colors = ButtonDefaults.buttonColors(
                        containerColor = Color.Transparent,
                        contentColor = JHTheme.Colors.textOnPrimary
                    )
                ) {
                    // Receives isDanger along with the label, the same flag that picked the icon
                    // above.
                    ConfirmButtonContent(isDanger, confirmText)
                }
            }
        }
    }
}

/** 预览：危险操作样式 */
@Composable
internal fun ConfirmDialogPreviewContent() {
    // dismissText is not passed, so ConfirmDialog's default is used.
    ConfirmDialog(
        title = "删除好友",
        message = "删除后将清空与对方的聊天记录，确定删除吗？",
        confirmText = "删除",
        isDanger = true,
        onConfirm = {},
        onDismiss = {}
    )
}
