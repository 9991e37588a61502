/*
 * Two layout helpers that take their sizes and colors from JHTheme: a full-width rounded card and
 * a fixed vertical gap.
 */
package xin.banghua.base.common.ui.components

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp

import xin.banghua.base.common.ui.theme.JHTheme

/**
 * 圆角卡片容器（设置分组等）
 */
@Composable
fun CardContainer(
    modifier: Modifier = Modifier,
    content: @Composable () -> Unit
) {
    // The color reads JHTheme.Colors.cardSurface, so the card recolors when the palette switches.
    // The caller's modifier comes first, and fillMaxWidth is appended after it.
    Surface(
        modifier = modifier.fillMaxWidth(),
        shape = RoundedCornerShape(JHTheme.Radius.lg),
        color = JHTheme.Colors.cardSurface,
        shadowElevation = JHTheme.Elevation.md,
        content = content
    )
}

/** 纵向间距 */
@Composable
fun JHSpacer(height: Dp) {
    Spacer(modifier = Modifier.height(height))
}
