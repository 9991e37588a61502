/*
 * Shows a full-screen error state: a pulsing error icon over a soft circular halo, the error
 * message, and a retry button that calls back through onRetry. One infinite transition drives two
 * separate animations, one scaling the icon and one fading the halo, and both run for as long as
 * the view stays in composition. The view holds no state beyond those animations, so the caller
 * decides what retrying does and when to remove the view.
 */
package xin.banghua.base.common.ui.components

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
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ErrorOutline
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.scale
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.foundation.layout.Spacer
import androidx.compose.animation.core.FastOutSlowInEasing

import xin.banghua.base.common.ui.theme.JHTheme

// ============================================================
// 错误重试
// ============================================================

@Composable
fun ErrorRetryView(
    error: String,
    onRetry: () -> Unit,
    modifier: Modifier = Modifier
) {
    // Both animations share this remembered transition, so they keep running across recompositions
    // instead of restarting.
    val transition = rememberInfiniteTransition(label = "errorPulse")

    // Reverse mode runs the scale from 1 to 1.1 over 1500 ms and back over another 1500 ms, so one
    // full pulse takes 3 seconds.
    val iconScale by transition.animateFloat(
        initialValue = 1f,
        targetValue = 1.1f,
        animationSpec = infiniteRepeatable(
            tween(1500, easing = FastOutSlowInEasing),
            RepeatMode.Reverse
        ),
        label = "iconScale"
    )

    // The 2000 ms period differs from the icon's 1500 ms, so the halo and the icon drift in and
    // out of phase rather than pulsing together.
    val ringAlpha by transition.animateFloat(
        initialValue = 0.08f,
        targetValue = 0.18f,
        animationSpec = infiniteRepeatable(
            tween(2000, easing = FastOutSlowInEasing),
            RepeatMode.Reverse
        ),
        label = "ringAlpha"
    )

    // The caller's modifier is applied before fillMaxSize and padding, and the group is centered
    // on both axes in the space that remains.
    Column(
        modifier = modifier.fillMaxSize().padding(JHTheme.Spacing.xl3),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.Center
    ) {
        // Box draws its children in order, so the halo is drawn first and the icon on top of it,
        // both centered.
        Box(contentAlignment = Alignment.Center) {
            // The gradient falls from ringAlpha at the center to 30 percent of it, then to
            // transparent; at ringAlpha 0.18 the middle stop is 0.054.
            Box(
                modifier = Modifier
                    .size(80.dp)
                    .clip(CircleShape)
                    .background(
                        Brush.radialGradient(
                            listOf(
                                JHTheme.Colors.primary.copy(alpha = ringAlpha),
                                JHTheme.Colors.primary.copy(alpha = ringAlpha * 0.3f),
                                Color.Transparent
                            )
                        )
                    )
            )
            // Even at its largest scale of 1.1, the 56 dp icon draws at about 61.6 dp, which stays
            // inside the 80 dp halo.
            Icon(
                Icons.Default.ErrorOutline, null,
                modifier = Modifier
                    .size(56.dp)
                    .scale(iconScale),
                tint = JHTheme.Colors.textSecondary
            )
        }

        Spacer(Modifier.height(JHTheme.Spacing.lg))
        Text(error, color = JHTheme.Colors.textSecondary, fontSize = 14.sp, textAlign = TextAlign.Center)
        Spacer(Modifier.height(JHTheme.Spacing.xl))

        // onRetry is passed straight through and nothing disables the button after a click, so
        // every tap calls onRetry again.
        Button(
            onClick = onRetry,
            shape = RoundedCornerShape(JHTheme.Radius.md),
            colors = ButtonDefaults.buttonColors(
                containerColor = Color.Transparent, contentColor = Color.White
            )
        ) { Text("重试") }
    }
}

// ============================================================
// Preview
// ============================================================

@Preview(name = "错误重试")
@Composable
fun ErrorRetryViewPreview() = GradientBackground {
    ErrorRetryView("网络连接失败", onRetry = {})
}
