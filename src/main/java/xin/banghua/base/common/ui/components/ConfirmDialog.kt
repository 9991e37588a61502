/*
 * Shows a modal confirmation dialog, keeping its animation state here and passing the drawing to
 * ConfirmDialogContent. An entry scale animates from 0.85 to 1 once the first composition flips a
 * flag. An endlessly reversing 0-to-1 offset drives the alpha of the gradient's outer stops. The
 * scale, the brush and the transition are all handed to the content, and outside dismiss requests
 * go straight to onDismiss.
 */
package xin.banghua.base.common.ui.components

import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties

import xin.banghua.base.common.ui.theme.JHTheme

/**
 * 确认对话框
 * 
 * 设计特点：
 * - 支持危险操作样式（红色调）
 * - 动态渐变背景
 * - 入场缩放动画
 */
@Composable
fun ConfirmDialog(
    title: String,
    message: String,
    confirmText: String = "确认",
    dismissText: String = "取消",
    isDanger: Boolean = false,
    onConfirm: () -> Unit,
    onDismiss: () -> Unit
) {
    // It starts false so the scale has a smaller value to grow from, and flipping it after the
    // first composition produces the zoom-in.
    var isVisible by remember { mutableStateOf(false) }
    var isContentShown by remember { mutableStateOf(true) }

    // 首次组合时触发入场动画
    LaunchedEffect(Unit) {
        // Keyed on Unit, so this runs once each time the dialog enters composition and does not
        // run again on recomposition.
        isVisible = true
    }

    // The first value read is 0.85, and the 300 ms tween carries it to 1 once the effect sets
    // isVisible.
    val scaleAnim by animateFloatAsState(
        targetValue = if (isVisible) 1f else 0.85f,
        animationSpec = tween(300, easing = FastOutSlowInEasing),
        label = "dialogScale"
    )

    val infiniteTransition = rememberInfiniteTransition(label = "gradientPulse")
    // Reverse mode swings the value 0 to 1 and back over 3 s each way, so the pulse never snaps
    // back to 0.
    val gradientOffset by infiniteTransition.animateFloat(
        initialValue = 0f,
        targetValue = 1f,
        animationSpec = infiniteRepeatable(
            animation = tween(3000, easing = FastOutSlowInEasing),
            repeatMode = RepeatMode.Reverse
        ),
        label = "gradientShift"
    )

    // Outer stops get alpha 0.3 + offset × 0.2, ranging from 0.3 at offset 0 to 0.5 at offset 1
    // (0.4 at 0.5), while the middle stop does not pulse.
    val gradientColors = if (isDanger) {
        listOf(
            JHTheme.Colors.danger.copy(alpha = 0.3f + gradientOffset * 0.2f),
            JHTheme.Colors.danger.copy(alpha = 0.6f),
            Color(0xFFFF6B6B).copy(alpha = 0.3f + gradientOffset * 0.2f)
        )
    } else {
        listOf(
            JHTheme.Colors.primary.copy(alpha = 0.3f + gradientOffset * 0.2f),
            JHTheme.Colors.secondary,
            JHTheme.Colors.accent.copy(alpha = 0.3f + gradientOffset * 0.2f)
        )
    }

    // Rebuilt whenever the offset changes, because the colors read the animated value.
    val gradientBrush = Brush.horizontalGradient(gradientColors)

    Dialog(
        onDismissRequest = onDismiss,
        properties = DialogProperties(usePlatformDefaultWidth = false)
    ) {
        ConfirmDialogContent(
            isVisible = isContentShown,
            scaleAnim = scaleAnim,
            gradientBrush = gradientBrush,
            isDanger = isDanger,
            infiniteTransition = infiniteTransition,
            title = title,
            message = message,
            onConfirm = onConfirm,
            onDismiss = onDismiss,
            confirmText = confirmText,
            dismissText = dismissText
        )
    }
}

@Preview
@Composable
fun ConfirmDialogPreview() {
    GradientBackground {
        ConfirmDialogPreviewContent()
    }
}
