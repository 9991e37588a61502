/*
 * Draws a 48dp-tall themed action button in three looks: a gradient fill, a gradient outline, or a
 * red gradient. ActionButton keeps one interaction source that both the rendered Material button
 * and a press-scale animation on the outer Box read. It then picks the Material button that
 * matches the variant. Every branch hands its inner content to ButtonContent, which shows a
 * spinner in place of the icon and label while loading. The preview at the end renders each
 * variant and state on a GradientBackground.
 */
package xin.banghua.base.common.ui.components

import androidx.compose.animation.core.tween
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsPressedAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.Person
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.scale
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import xin.banghua.base.common.ui.theme.JHTheme

/**
 * Picks which of the three branches in ActionButton renders, and so which Material button, colors
 * and border are used.
 */
enum class ActionButtonVariant {
    Primary, // Gradient
    Outline, // Transparent with gradient border
    Danger   // Red gradient
}

/**
 * The caller's modifier goes to the outer Box, not to the button, so size modifiers size that Box
 * while the button inside keeps its own fixed 48dp height; loading disables clicks in every
 * variant.
 */
@Composable
fun ActionButton(
    text: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    variant: ActionButtonVariant = ActionButtonVariant.Primary,
    icon: ImageVector? = null,
    enabled: Boolean = true,
    isLoading: Boolean = false
) {
    // One shape object is reused for the shadow, clip, border and button shape so every layer's
    // corners line up.
    val shape = RoundedCornerShape(JHTheme.Radius.md)
        // Remembered so the same source survives recomposition; it is passed to whichever button
        // is shown, so that button's presses drive isPressed below.
        val interactionSource = remember { MutableInteractionSource() }
        val isPressed by interactionSource.collectIsPressedAsState()

        // Animates between 1.0 and 0.95 over 150ms, so a pressed 48dp button draws about 45.6dp
        // tall; scale is a draw transform, so layout size and neighbours do not move.
        val scale by androidx.compose.animation.core.animateFloatAsState(
            targetValue = if (isPressed) 0.95f else 1.0f, animationSpec = tween(
                durationMillis = 150,
                easing = FastOutSlowInEasing
            ), label = "pressScale"
        )

        // Scaling the wrapper rather than the button makes the shadow or outline border shrink
        // together with the button.
        Box(
            modifier = modifier.scale(scale),
            contentAlignment = Alignment.Center
        ) {
            // Each branch passes enabled && !isLoading to its button, so a loading button is also
            // unclickable.
            when (variant) {
                ActionButtonVariant.Primary -> {
                    // Three-stop brush used only in the active state; the disabled or loading
                    // state below swaps it for a faded two-stop brush.
                    val gradientBg = Brush.horizontalGradient(
                        colors = listOf(
                            JHTheme.Colors.primary,
                            JHTheme.Colors.secondary,
                            JHTheme.Colors.accent
                        )
                    )
                    // Container colors are transparent and contentPadding is zero so the inner
                    // gradient Box, not the Material container, supplies the visible fill edge to
                    // edge; elevation drops to 0dp when inactive.
                    Button(
                        onClick = onClick,
                        enabled = enabled && !isLoading,
                        modifier = Modifier
                            .height(48.dp)
                            .shadow(
                                elevation = if (enabled && !isLoading) 6.dp else 0.dp,
                                shape = shape,
                                ambientColor = JHTheme.Colors.primary.copy(alpha = 0.3f),
                                spotColor = JHTheme.Colors.secondary.copy(alpha = 0.2f)
                            ),
                        shape = shape,
                        colors = ButtonDefaults.buttonColors(
                            containerColor = Color.Transparent,
                            contentColor = Color.White,
                            disabledContainerColor = Color.Transparent,
                            disabledContentColor = Color.White.copy(alpha = 0.6f)
                        ),
                        contentPadding = PaddingValues(0.dp),
                        interactionSource = interactionSource
                    ) {
                        // The background is applied before padding, so the gradient covers the
                        // full clipped button while the content is inset 10dp horizontally; when
                        // inactive the accent stop is dropped and the other two fall to 0.4 alpha.
                        Box(
                            modifier = Modifier
                                .fillMaxSize()
                                .clip(shape)
                                .background(
                                    if (enabled && !isLoading) gradientBg else Brush.horizontalGradient(
                                        listOf(
                                            JHTheme.Colors.primary
                                                .copy(alpha = 0.4f),
                                            JHTheme.Colors.secondary.copy(alpha = 0.4f)
                                        )
                                    )
                                ).padding(horizontal = 10.dp), contentAlignment = Alignment.Center
                        ) {
                            // White is passed explicitly, so the spinner, icon and text all take
                            // this color.
                            ButtonContent(text, icon, isLoading, Color.White)
                        }
                    }
                }

                // Border alpha here depends only on enabled, so a loading but enabled outline
                // button keeps the 0.7 border while its button is disabled.
                ActionButtonVariant.Outline -> {
                    val borderBrush = Brush.horizontalGradient(
                        colors = listOf(
                            JHTheme.Colors.primary.copy(alpha = if (enabled) 0.7f else 0.3f),
                            JHTheme.Colors.secondary.copy(alpha = if (enabled) 0.7f else 0.3f),
                            JHTheme.Colors.accent.copy(alpha = if (enabled) 0.7f else 0.3f)
                        )
                    )
                    // The gradient border is drawn on this wrapper because the OutlinedButton
                    // below is given border = null; clipping first keeps the button's ripple
                    // inside the rounded corners.
                    Box(
                        modifier = Modifier
                            .height(48.dp)
                            .clip(shape)
                            .border(1.dp, borderBrush, shape),
                        contentAlignment = Alignment.TopStart
                    ) {
                        // Shares the outer interactionSource, so pressing this button also
                        // triggers the wrapper's scale animation.
                        OutlinedButton(
                            onClick = onClick,
                            enabled = enabled && !isLoading,
                            modifier = Modifier.height(48.dp),
                            shape = shape,
                            colors = ButtonDefaults.outlinedButtonColors(
                                contentColor = JHTheme.Colors.primary,
                                disabledContentColor = JHTheme.Colors.primary
                                    .copy(alpha = 0.4f)
                            ),
                            border = null,
                            contentPadding = PaddingValues(horizontal = 10.dp, vertical = 0.dp),
                            interactionSource = interactionSource
                        ) {
                            // The tint is passed explicitly as primary, so the text and icon use
                            // it directly in both enabled and disabled states.
                            ButtonContent(
                                text,
                                icon,
                                isLoading,
                                JHTheme.Colors.primary
                            )
                        }
                    }
                }

                // Same structure as Primary, with the theme danger color and a fixed red as the
                // two gradient stops, also used for the shadow tints.
                ActionButtonVariant.Danger -> {
                    val dangerBrush = Brush.horizontalGradient(
                        colors = listOf(
                            JHTheme.Colors.danger,
                            Color(0xFFE53935)
                        )
                    )
                    // Shadow, transparent colors and zero padding serve the same purpose as in
                    // Primary: the inner Box paints the gradient.
                    Button(
                        onClick = onClick,
                        enabled = enabled && !isLoading,
                        modifier = Modifier
                            .height(48.dp)
                            .shadow(
                                elevation = if (enabled && !isLoading) 6.dp else 0.dp,
                                shape = shape,
                                ambientColor = JHTheme.Colors.danger.copy(alpha = 0.3f),
                                spotColor = Color(0xFFE53935).copy(alpha = 0.2f)
                            ),
                        shape = shape,
                        colors = ButtonDefaults.buttonColors(
                            containerColor = Color.Transparent,
                            contentColor = Color.White,
                            disabledContainerColor = Color.Transparent,
                            disabledContentColor = Color.White.copy(alpha = 0.6f)
                        ),
                        contentPadding = PaddingValues(0.dp),
                        interactionSource = interactionSource
                    ) {
                        // When inactive, both danger stops drop to 0.4 alpha, the same way Primary
                        // fades.
                        Box(
                            modifier = Modifier
                                .fillMaxSize()
                                .clip(shape)
                                .background(
                                    if (enabled && !isLoading) dangerBrush else Brush.horizontalGradient(
                                        listOf(
                                            JHTheme.Colors.danger.copy(alpha = 0.4f),
                                            Color(0xFFE53935).copy(alpha = 0.4f)
                                        )
                                    )
                                ).padding(horizontal = 10.dp), contentAlignment = Alignment.Center
                        ) {
                            // White content over the red gradient, the same as Primary.
                            ButtonContent(text, icon, isLoading, Color.White)
                        }
                    }
                }
            }
        }
}

/**
 * Shared by every variant; tintColor is the single color applied to whichever of spinner, icon and
 * text is drawn.
 */
@Composable
private fun ButtonContent(
    text: String,
    icon: ImageVector?,
    isLoading: Boolean,
    tintColor: Color
) {
    // While loading, the spinner replaces the whole row, so the label and icon are hidden and only
    // the 18dp indicator stays centered.
    if (isLoading) {
        CircularProgressIndicator(
            modifier = Modifier.size(18.dp),
            color = tintColor,
            strokeWidth = 2.dp
        )
    } else {
        Row(
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Center
        ) {
            // The icon and its 6dp spacer are added together, so a text-only button has no leading
            // gap and stays centered.
            if (icon != null) {
                Icon(
                    imageVector = icon,
                    contentDescription = null,
                    modifier = Modifier.size(16.dp),
                    tint = tintColor
                )
                Spacer(modifier = Modifier.width(6.dp))
            }
            // A single line keeps long labels from wrapping inside the fixed 48dp height.
            Text(
                text = text, color = tintColor, fontSize = 14.sp, maxLines = 1
            )
        }
    }
}

/**
 * Preview of each variant and the loading and disabled states stacked in a column.
 */
@Preview
@Composable
fun ActionButtonPreview() {
    GradientBackground {
        // 16dp between buttons so each one's shadow and press scale stay visible.
        Column (verticalArrangement = Arrangement.spacedBy(16.dp)) {
            ActionButton(text = "Login", onClick = {})

            // Shows the spinner in place of the label, with the faded gradient and no shadow
            // because loading disables the button.
            ActionButton(text = "Logging in...", onClick = {}, isLoading = true)

            ActionButton(
                text = "Sign Up",
                variant = ActionButtonVariant.Outline,
                icon = Icons.Default.Person,
                onClick = {})

            ActionButton(
                text = "Delete Account",
                variant = ActionButtonVariant.Danger,
                icon = Icons.Default.Delete,
                onClick = {})

            // Disabled Primary uses the faded two-stop gradient and 0dp elevation without any
            // spinner.
            ActionButton(text = "Disabled", onClick = {}, enabled = false)
        }
    }
}
