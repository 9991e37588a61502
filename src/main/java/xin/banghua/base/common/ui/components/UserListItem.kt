/*
 * Draws one tappable user row: an avatar with online status, the nickname with optional trailing
 * content, an optional subtitle, and an optional action area on the right. The action area shows
 * caller-supplied content if given, otherwise a standard action button. The preview stacks four
 * sample rows separated by thin dividers.
 */
package xin.banghua.base.common.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import xin.banghua.base.common.ui.theme.JHTheme

/**
 * 用户列表项组件
 * 
 * 支持添加右侧操作按钮
 */
@Composable
fun UserListItem(
    nickname: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    subtitle: String? = null,
    avatarUrl: String? = null,
    isOnline: Boolean = false,
    trailing: (@Composable () -> Unit)? = null,
    actionText: String? = null,
    actionVariant: ActionButtonVariant = ActionButtonVariant.Primary,
    actionEnabled: Boolean = true,
    onActionClick: (() -> Unit)? = null,
    actionContent: (@Composable () -> Unit)? = null
) {
    // The row is made clickable before padding is applied, so the touch area includes the padding.
    // A tap anywhere on the row that the action content does not handle itself goes to onClick.
    Row(
        modifier = modifier
            .fillMaxWidth()
            .clickable(onClick = onClick)
            .padding(horizontal = JHTheme.Spacing.lg, vertical = JHTheme.Spacing.md),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(JHTheme.Spacing.md)
    ) {
        AvatarWithStatus(
            avatarUrl = avatarUrl,
            nickname = nickname,
            size = JHTheme.Avatar.md,
            online = isOnline,
            false
        )
        
        // weight(1f) gives the text column all width left over after the avatar and the action
        // area. Long nicknames or subtitles are then cut off with an ellipsis instead of pushing
        // the action off the right edge.
        Column(
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.Start,
            modifier = Modifier.weight(1f)
        ) {
            Row(
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.spacedBy(JHTheme.Spacing.xs)
            ) {
                Text(
                    text = nickname,
                    fontSize = 15.sp,
                    color = JHTheme.Colors.textPrimary,
                    fontWeight = FontWeight.Medium,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis
                )
                // Trailing content sits right after the nickname on the same line, spaced by
                // Spacing.xs. Nothing is drawn when it is null.
                trailing?.invoke()
            }
            // The subtitle line is hidden when the subtitle is null, empty or only whitespace. For
            // example, "  " hides the line, and the nickname is then centred alone in the column.
            if (!subtitle.isNullOrBlank()) {
                Text(
                    text = subtitle,
                    fontSize = 13.sp,
                    color = JHTheme.Colors.textSecondary,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis
                )
            }
        }
        
        // Custom actionContent takes priority, and actionText, actionVariant, actionEnabled and
        // onActionClick are then ignored. Without it, the button appears only when both actionText
        // and onActionClick are non-null. If either is null, the right side stays empty.
        if (actionContent != null) {
            actionContent()
        } else if (actionText != null && onActionClick != null) {
            ActionButton(
                text = actionText,
                onClick = onActionClick,
                variant = actionVariant,
                enabled = actionEnabled
            )
        }
    }
}

@Preview(name = "UserListItem", showSystemUi = false)
@Composable
fun UserListItemPreview() {
    GradientBackground {
        // Each pair holds a display name and a status. The status string is used both as the
        // subtitle and to derive the online flag.
        val demoItems = listOf(
            Pair<String, String?>(first = "张三", second = "在线"),
            Pair<String, String?>(first = "李四", second = "忙碌"),
            Pair<String, String?>(first = "王五", second = "离开"),
            Pair<String, String?>(first = "赵六", second = "离线")
        )
        // Spacing of 0.dp lets the rows touch each other, so the thin divider boxes are the only
        // visual separation between them.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .background(JHTheme.Colors.background)
                .padding(JHTheme.Spacing.xl),
            verticalArrangement = Arrangement.spacedBy(0.dp)
        ) {
            // Only the entry whose status is "在线" is marked online, which is the first of the
            // four. Because actionContent is supplied, the "+" box is drawn even though no
            // onActionClick is passed.
            demoItems.forEachIndexed { index, (name, status) ->
                UserListItem(
                    nickname = name,
                    subtitle = status,
                    isOnline = status == "在线",
                    actionText = "",
                    actionVariant = ActionButtonVariant.Primary,
                    actionEnabled = true,
                    actionContent = {
                        Box(
                            modifier = Modifier
                                .size(32.dp)
                                .clip(JHTheme.Shapes.sm)
                                .background(JHTheme.Colors.background)
                                .border(
                                    width = JHTheme.BorderWidth.thin,
                                    color = JHTheme.Colors.divider,
                                    shape = JHTheme.Shapes.sm
                                ),
                            contentAlignment = Alignment.Center
                        ) {
                            Text(
                                text = "+",
                                color = JHTheme.Colors.textPrimary,
                                style = MaterialTheme.typography.labelSmall
                            )
                        }
                    },
                    onClick = { }
                )
                // A divider is added after every row except the last. With four demo rows, this
                // gives three dividers.
                if (index != demoItems.lastIndex) {
                    Box(
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(JHTheme.BorderWidth.thin)
                            .background(JHTheme.Colors.divider)
                    )
                }
            }
        }
    }
}
