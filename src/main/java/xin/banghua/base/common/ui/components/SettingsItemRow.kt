/*
 * Provides Compose building blocks for a settings list: a toggle row, a tappable navigation row, a
 * section header and an inset divider, all sized and colored from JHTheme spacing and color
 * tokens. Both row kinds share one layout, in which an outer row pushes a trailing control to the
 * end while an inner weighted row holds an optional icon and a title with an optional subtitle.
 * State is hoisted: the switch row shows whatever `checked` the caller passes and only reports
 * taps through `onCheckedChange`, so the caller must update its own state for the switch to move.
 * A preview composes the pieces inside cards on a gradient background.
 */
package xin.banghua.base.common.ui.components

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AdsClick
import androidx.compose.material.icons.filled.ChevronRight
import androidx.compose.material.icons.filled.Cloud
import androidx.compose.material.icons.filled.Info
import androidx.compose.material.icons.filled.LockOpen
import androidx.compose.material.icons.filled.Palette
import androidx.compose.material.icons.filled.Person
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.Switch
import androidx.compose.material3.SwitchDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import xin.banghua.base.common.ui.theme.JHTheme

/**
 * `enabled` both greys out the title and is passed to the Switch, while the subtitle keeps its
 * secondary color either way. The icon gets a null content description, so it is treated as
 * decorative.
 */
@Composable
fun SettingsSwitchRow(
    title: String, checked: Boolean, onCheckedChange: (Boolean) -> Unit,
    icon: ImageVector? = null, subtitle: String? = null,
    modifier: Modifier = Modifier, enabled: Boolean = true,
) {
    Row(modifier = modifier.fillMaxWidth().padding(horizontal = JHTheme.Spacing.lg, vertical = JHTheme.Spacing.md),
        horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.CenterVertically
    ) {
        // The weighted inner row is measured after the Switch and gets only the width left over,
        // so a long title or subtitle wraps instead of pushing the switch out of the row.
        Row(modifier = Modifier.weight(1f), horizontalArrangement = Arrangement.spacedBy(JHTheme.Spacing.md), verticalAlignment = Alignment.CenterVertically) {
            if (icon != null) Icon(icon, null, Modifier.size(22.dp), tint = JHTheme.Colors.textSecondary)
            Column {
                Text(text = title, color = if (enabled) JHTheme.Colors.textPrimary else JHTheme.Colors.textDisabled, fontSize = 15.sp, fontWeight = FontWeight.Medium)
                // The 2dp gap is added only together with a subtitle, so title-only rows keep
                // their compact height.
                if (subtitle != null) { Spacer(Modifier.height(2.dp)); Text(text = subtitle, color = JHTheme.Colors.textSecondary, fontSize = 12.sp, lineHeight = 16.sp) }
            }
        }
        // Only the Switch takes input here; the row itself has no click handler, so tapping the
        // title does not toggle. Both thumb colors are the same, which leaves the track color as
        // the visible difference between on and off.
        Switch(checked = checked, onCheckedChange = onCheckedChange, enabled = enabled,
            colors = SwitchDefaults.colors(checkedThumbColor = JHTheme.Colors.textOnPrimary, checkedTrackColor = JHTheme.Colors.primary, uncheckedThumbColor = JHTheme.Colors.textOnPrimary, uncheckedTrackColor = JHTheme.Colors.divider))
    }
}

@Composable
fun SettingsNavRow(
    title: String, onClick: () -> Unit, icon: ImageVector? = null,
    subtitle: String? = null, value: String? = null, modifier: Modifier = Modifier,
) {
    // `clickable` comes before `padding` in the chain, so the padded area is part of the touch
    // target and the ripple covers the whole row.
    Row(modifier = modifier.fillMaxWidth().clickable(onClick = onClick)
        .padding(horizontal = JHTheme.Spacing.lg, vertical = 14.dp),
        horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.CenterVertically
    ) {
        // Same weighted layout as the switch row, so titles line up when both row kinds sit in one
        // list.
        Row(modifier = Modifier.weight(1f), horizontalArrangement = Arrangement.spacedBy(JHTheme.Spacing.md), verticalAlignment = Alignment.CenterVertically) {
            if (icon != null) Icon(icon, null, Modifier.size(22.dp), tint = JHTheme.Colors.textSecondary)
            Column {
                Text(text = title, color = JHTheme.Colors.textPrimary, fontSize = 15.sp, fontWeight = FontWeight.Medium)
                if (subtitle != null) { Spacer(Modifier.height(2.dp)); Text(text = subtitle, color = JHTheme.Colors.textSecondary, fontSize = 12.sp, lineHeight = 16.sp) }
            }
        }
        // The trailing group always ends with the chevron; the value text appears before it only
        // when `value` is non-null.
        Row(horizontalArrangement = Arrangement.spacedBy(JHTheme.Spacing.xs), verticalAlignment = Alignment.CenterVertically) {
            if (value != null) Text(text = value, color = JHTheme.Colors.textSecondary, fontSize = 13.sp)
            Icon(Icons.Default.ChevronRight, null, Modifier.size(18.dp), tint = JHTheme.Colors.textDisabled)
        }
    }
}

@Composable
fun SettingsSectionHeader(title: String, modifier: Modifier = Modifier) {
    // The header has no `fillMaxWidth`, so its width wraps the text plus padding.
    Text(text = title, modifier = modifier
        .padding(horizontal = JHTheme.Spacing.lg, vertical = JHTheme.Spacing.md),
        color = JHTheme.Colors.textSecondary, fontSize = 13.sp, fontWeight = FontWeight.Medium)
}

@Composable
fun SettingsDivider(modifier: Modifier = Modifier) {
    // The horizontal inset matches the rows' `lg` padding, so the divider starts and ends in line
    // with the row content.
    HorizontalDivider(modifier = modifier.padding(horizontal = JHTheme.Spacing.lg),
        thickness = 0.5.dp, color = JHTheme.Colors.divider)
}

// ════════════════════════════════════════════════════════════
//  预览
// ════════════════════════════════════════════════════════════

@Preview(showBackground = true, name = "设置行 — Dark")
@Composable
fun SettingsItemRowPreview() {
    GradientBackground {
        Column(Modifier.padding(JHTheme.Spacing.lg)) {
            CardContainer {
                Column {
                    SettingsSectionHeader("通用")
                    SettingsNavRow(title = "外观设置", icon = Icons.Default.Palette, subtitle = "深色 · 动态取色 · 实色", value = "深色", onClick = {})
                    SettingsDivider()
                    SettingsNavRow(title = "关于", icon = Icons.Default.Info, value = "1.0.0", onClick = {})
                    SettingsDivider()
                    SettingsNavRow(title = "服务器模式", icon = Icons.Default.Cloud, value = "官方", onClick = {})
                }
            }
            JHSpacer(height = 12.dp)
            CardContainer {
                // This card adds 16dp padding on top of each row's own padding, so its rows sit
                // further in than the rows in the first card.
                Column(Modifier.padding(16.dp)) {
                    SettingsSectionHeader("启动")
                    SettingsSwitchRow(title = "启动时显示广告", checked = true, onCheckedChange = {}, icon = Icons.Default.AdsClick)
                    SettingsDivider()
                    SettingsSwitchRow(title = "免密登录", checked = false, onCheckedChange = {}, icon = Icons.Default.LockOpen, subtitle = "跳过验证码登录，使用持久 Token")
                    SettingsDivider()
                    SettingsNavRow(title = "已登录账号", icon = Icons.Default.Person, value = "3 个", onClick = {})
                }
            }
        }
    }
}
