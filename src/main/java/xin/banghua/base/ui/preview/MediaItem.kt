package xin.banghua.base.ui.preview

import androidx.compose.ui.graphics.Color

/**
 * 媒体项
 */
data class MediaItem(
    val id: Int,
    val name: String,
    val type: MediaType,
    val icon: String,
    val color: Color,
    val duration: Int = 0  // 视频时长
)
