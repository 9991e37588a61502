/*
 * Provides two tab bars that share one pill-shaped item: JHTabRow splits the full width evenly
 * among its tabs, and JHFilterTabRow lays tabs out in a horizontally scrolling lazy row. Both
 * compare each position with selectedIndex and report taps through onTabSelected(index). They keep
 * no selection state of their own, so a tap changes the highlight only if the caller feeds the new
 * index back in. A selectedIndex outside the list, such as -1, leaves every tab unhighlighted.
 */
package xin.banghua.base.common.ui.components

import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import xin.banghua.base.common.ui.theme.JHTheme

/**
 * Tab 行 — 等宽 Tab 项，激活态为 primary→info 渐变背景
 */
@Composable
fun JHTabRow(
    tabs: List<String>,
    selectedIndex: Int,
    onTabSelected: (Int) -> Unit,
    modifier: Modifier = Modifier,
) {
    // Because of the weight(1f) on each item, every tab gets an equal share of what is left after
    // the horizontal padding and the gaps. With four tabs there are three md gaps, so each tab's
    // width is (width − 2·lg − 3·md) / 4.
    Row(
        modifier = modifier
            .fillMaxWidth()
            .background(JHTheme.Colors.cardSurface)
            .padding(horizontal = JHTheme.Spacing.lg, vertical = JHTheme.Spacing.sm),
        horizontalArrangement = Arrangement.spacedBy(JHTheme.Spacing.md),
        verticalAlignment = Alignment.Top,
    ) {
        // Selection is matched by position rather than by title, so duplicate titles still
        // highlight only one tab. An empty list still draws the background and padding.
        tabs.forEachIndexed { index, title ->
            JHTabItem(
                text = title,
                selected = index == selectedIndex,
                onClick = { onTabSelected(index) },
                modifier = Modifier.weight(1f),
            )
        }
    }
}

/**
 * 横向滚动筛选 Tab 行
 */
@Composable
fun JHFilterTabRow(
    tabs: List<String>,
    selectedIndex: Int,
    onTabSelected: (Int) -> Unit,
    modifier: Modifier = Modifier,
) {
    // Horizontal padding is given as contentPadding rather than a modifier padding, so items can
    // scroll through the edge area instead of being clipped at the inset.
    LazyRow(
        modifier = modifier
            .fillMaxWidth()
            .background(JHTheme.Colors.primaryBackground)
            .padding(vertical = JHTheme.Spacing.sm),
        contentPadding = PaddingValues(horizontal = JHTheme.Spacing.md),
        horizontalArrangement = Arrangement.spacedBy(JHTheme.Spacing.sm),
    ) {
        // The index passed to onTabSelected is the item's position in tabs.
        itemsIndexed(tabs) { index, title ->
            JHTabItem(
                text = title,
                selected = index == selectedIndex,
                onClick = { onTabSelected(index) },
            )
        }
    }
}

/**
 * 统一 Tab 项 — 40dp 高度 + 激活态 primary→info 渐变
 */
@Composable
fun JHTabItem(
    text: String,
    selected: Boolean,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    val infiniteTransition = rememberInfiniteTransition(label = "tabPulse")
    val pulseScale by infiniteTransition.animateFloat(
        initialValue = 1f,
        targetValue = if (selected) 1.04f else 1f,
        animationSpec = infiniteRepeatable(
            animation = tween(1200, easing = FastOutSlowInEasing),
            repeatMode = RepeatMode.Reverse,
        ),
        label = "tabScale",
    )

    // The gradient runs from primary on the left edge to info on the right edge of whatever box it
    // fills.
    val tabBrush = Brush.horizontalGradient(
        listOf(JHTheme.Colors.primary, JHTheme.Colors.info),
    )

    // The item has a fixed 40dp height and adds no horizontal padding. Its width comes only from
    // the modifier: the weight share in JHTabRow, or just the text width in JHFilterTabRow.
    // Clipping comes before background and clickable, so both the fill and the click ripple follow
    // the rounded shape.
    Box(
        modifier = modifier
            .height(40.dp)
            .clip(RoundedCornerShape(JHTheme.Radius.xl))
            .then(
                if (selected) Modifier.background(tabBrush)
                else Modifier.background(JHTheme.Colors.cardSurface),
            )
            .clickable(onClick = onClick),
        contentAlignment = Alignment.Center,
    ) {
        // The selected text switches to textOnPrimary so it reads against the gradient fill.
        Text(
            text = text,
            fontSize = 14.sp,
            fontWeight = if (selected) FontWeight.Bold else FontWeight.Normal,
            color = if (selected) JHTheme.Colors.textOnPrimary else JHTheme.Colors.textPrimary,
        )
    }
}

// Previews
@Preview(showBackground = true)
@Composable
fun JHTabRowPreview() {
    // The callbacks here do nothing, so the first tab stays selected when others are tapped.
    GradientBackground {
        Column(verticalArrangement = Arrangement.spacedBy(JHTheme.Spacing.md)) {
            JHTabRow(
                tabs = listOf("推荐", "热门", "原创", "分类"),
                selectedIndex = 0,
                onTabSelected = {},
            )
            JHFilterTabRow(
                tabs = listOf("全部", "动作", "触屏", "轻度", "益智", "棋牌"),
                selectedIndex = 0,
                onTabSelected = {},
            )
        }
    }
}
