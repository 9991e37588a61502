/*
 * Draws a circular avatar: an image from a URL clipped to the circle, or centered text on a
 * colored disc. The second group of parameters defaults to the first, so either naming works, and
 * when both are given the second group wins. fontSize defaults to half the diameter in sp, so the
 * 44 dp default gives 22 sp.
 */
package xin.banghua.base.common.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.sp

import coil.compose.AsyncImage

import xin.banghua.base.common.ui.theme.JHTheme

/**
 * 用户头像：有图片地址时加载图片，否则在彩色圆底上显示 emoji / 首字。
 *
 * 两种调用方式：
 * - (avatar, avatarEmoji, avatarColor, size)
 * - (avatarUrl, name, containerColor, size, fontSize)，后三者缺省取前者
 */
@Composable
fun UserAvatar(
    avatar: String? = null,
    avatarEmoji: String = "",
    avatarColor: Color = JHTheme.Colors.primary,
    size: Dp = JHTheme.Avatar.md,
    modifier: Modifier = Modifier,
    avatarUrl: String? = avatar,
    name: String = avatarEmoji,
    containerColor: Color = avatarColor,
    fontSize: Float = size.value * 0.5f,
) {
    // clip comes before background, so the fill is a circle; size and the clip are appended after
    // the caller's modifier.
    Box(
        modifier = modifier
            .size(size)
            .clip(CircleShape)
            .background(containerColor),
        contentAlignment = Alignment.Center
    ) {
        // A blank URL counts as missing, so an empty or whitespace-only address shows the text and
        // no load is started.
        if (avatarUrl.isNullOrBlank()) {
            // The text color stays textOnPrimary whatever containerColor is passed.
            Text(text = name, color = JHTheme.Colors.textOnPrimary, fontSize = fontSize.sp)
        } else {
            // 加载中与失败时露出底色
            AsyncImage(
                model = avatarUrl,
                contentDescription = name,
                modifier = Modifier.fillMaxSize(),
                contentScale = ContentScale.Crop
            )
        }
    }
}
