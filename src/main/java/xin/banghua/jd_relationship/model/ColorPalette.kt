/*
 * Named Compose colors; four entries reuse JHTheme colors and the rest use fixed ARGB literals.
 */
package xin.banghua.jd_relationship.model

import androidx.compose.ui.graphics.Color
import xin.banghua.base.common.ui.theme.JHTheme

enum class ColorPalette(val color: Color) {
    /**
     * PINK, ORANGE, BROWN and GRAY always match JHTheme's current values.
     */
    PINK(JHTheme.Colors.primary),
    BLUE(Color(0xFFB7D9FF)),
    ORANGE(JHTheme.Colors.accent),
    RED(Color(0xFFFF6B6B)),
    GREEN(Color(0xFFB0E57C)),
    PURPLE(Color(0xFFD4B0FF)),
    TEAL(Color(0xFFB0E5E5)),
    YELLOW(Color(0xFFFFE5B0)),
    BROWN(JHTheme.Colors.textPrimary),
    GRAY(JHTheme.Colors.textSecondary)
}
