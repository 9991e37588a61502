/*
 * Renders the body of a post card inside an existing Compose column. It draws a thin gradient
 * strip, then a padded panel holding at most one media section, the title, optional paid and
 * series markers, and a footer with the author and the like and favorite controls. The class
 * captures the post, the callbacks and four MutableState holders when it is built. content() reads
 * those states during composition, so writing them makes the counters recompose. Like and favorite
 * taps first flip the local flag and adjust the count, and only then call the caller's handler, so
 * the display changes before that handler runs.
 */
package xin.banghua.base.common.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Lock
import androidx.compose.material.icons.outlined.BarChart
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import xin.banghua.base.common.ui.theme.JHTheme
import xin.banghua.base.model.PostItem

/**
 * The four MutableState holders come from the caller and are written here, so whoever created them
 * sees the toggled like and favorite values. The remaining constructor values are read-only
 * inputs.
 */
internal class PostCardColumnContent(
    private val cardTopGradient: Brush,
    private val post: PostItem,
    private val onAvatarClick: (() -> Unit)?,
    private val onViewStatsClick: (() -> Unit)?,
    private val displayIsLiked: MutableState<Boolean>,
    private val displayLikes: MutableState<Int>,
    private val onLikeClick: () -> Unit,
    private val displayIsFavorited: MutableState<Boolean>,
    private val displayFavorites: MutableState<Int>,
    private val onFavoriteClick: () -> Unit,
) {
    /**
     * Declared as a ColumnScope extension, so it can only be called from inside a Column's content
     * lambda. Its own output is wrapped in a fresh Column.
     */
    @Composable
    fun ColumnScope.content() {
        Column {
            // 顶部彩条
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(3.dp)
                    .background(cardTopGradient),
            )

            // The panel background fades from the card surface to the primary background at 30%
            // alpha. spacedBy(10.dp) only separates children that are actually emitted, so skipped
            // optional sections leave no blank gaps.
            Column(
                modifier = Modifier
                    .background(
                        Brush.verticalGradient(
                            colors = listOf(
                                JHTheme.Colors.cardSurface,
                                JHTheme.Colors.primaryBackground.copy(alpha = 0.3f),
                            ),
                        )
                    )
                    .padding(12.dp),
                verticalArrangement = Arrangement.spacedBy(10.dp),
                horizontalAlignment = Alignment.Start,
            ) {
                // Branch order picks one media section at most. Video wins even when there are no
                // images, then the image list, then a standalone cover. If no branch matches, no
                // media is drawn. For example, a non-video post with no images and coverUrl "c"
                // gets the cover section.
                when {
                    post.postType == "video" -> {
                        // The cover falls back from coverUrl to the first image's url and then to
                        // an empty string, so a video post always shows a video section.
                        PostVideoSection(
                            coverUrl = post.coverUrl ?: post.images.firstOrNull()?.url ?: "",
                            heightRatio = post.heightRatio,
                        )
                    }
                    post.images.isNotEmpty() -> {
                        PostImageSection(images = post.images, heightRatio = post.heightRatio)
                    }
                    !post.coverUrl.isNullOrBlank() -> {
                        // The non-null assertion relies on the isNullOrBlank check in this
                        // branch's condition.
                        PostCoverImageSection(coverUrl = post.coverUrl!!)
                    }
                }

                // 标题
                Text(
                    text = post.title,
                    color = JHTheme.Colors.textPrimary,
                    fontSize = 14.sp,
                    fontWeight = FontWeight.SemiBold,
                    maxLines = 2,
                )

                // 收费标识
                if (post.isPaid) {
                    // Shown only for paid posts. The label appends 金币 to the price, so a price of
                    // 30 reads "30金币".
                    Row(
                        horizontalArrangement = Arrangement.spacedBy(4.dp),
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        Icon(
                            imageVector = Icons.Filled.Lock,
                            contentDescription = null,
                            modifier = Modifier.size(14.dp),
                            tint = Color(0xFFFF9800),
                        )
                        Text(
                            text = "${post.price}金币",
                            color = Color(0xFFFF9800),
                            fontSize = 12.sp,
                            fontWeight = FontWeight.Medium,
                        )
                    }
                }

                // 系列章节标记
                if (post.seriesTitle != null) {
                    // The chapter suffix is added only when chapterNumber is non-null. seriesTitle
                    // "A" with chapter 3 gives "📚 A · 第3章", and with no chapter it gives "📚 A".
                    Text(
                        text = "📚 ${post.seriesTitle}${post.chapterNumber?.let { " · 第${it}章" } ?: ""}",
                        color = JHTheme.Colors.textSecondary,
                        fontSize = 11.sp,
                    )
                }

                // 底部：用户信息 + 按钮
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // The clickable modifier is attached only when onAvatarClick is supplied.
                    // Otherwise the avatar and nickname take no taps and show no click indication.
                    Row(
                        modifier = if (onAvatarClick != null) {
                            Modifier.clickable(onClick = onAvatarClick)
                        } else {
                            Modifier
                        },
                        horizontalArrangement = Arrangement.spacedBy(6.dp),
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        UserAvatar(
                            avatar = post.user.avatar,
                            avatarEmoji = post.user.avatarEmoji,
                            avatarColor = post.user.avatarColor,
                            size = 24.dp,
                        )
                        Text(
                            text = post.user.nickname,
                            color = JHTheme.Colors.textSecondary,
                            fontSize = 11.sp,
                            maxLines = 1,
                        )
                        // The stats button exists only when a handler is given. Its 20dp touch box
                        // wraps a 14dp icon, which keeps the footer row short.
                        if (onViewStatsClick != null) {
                            IconButton(
                                onClick = onViewStatsClick,
                                modifier = Modifier.size(20.dp),
                            ) {
                                Icon(
                                    imageVector = Icons.Outlined.BarChart,
                                    contentDescription = "查看统计",
                                    modifier = Modifier.size(14.dp),
                                    tint = JHTheme.Colors.textSecondary,
                                )
                            }
                        }
                    }

                    // Each tap flips the flag, then moves the count in the same direction before
                    // calling the caller's handler. With liked false and likes 5, a tap gives true
                    // and 6, and a second tap gives false and 5. An unlike at 0 stays at 0 because
                    // of coerceAtLeast. Favorites follow the same steps with their own state.
                    Row(
                        horizontalArrangement = Arrangement.spacedBy(12.dp),
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        // 爱心按钮
                        LikeButton(
                            isLiked = displayIsLiked.value,
                            likes = displayLikes.value,
                            postId = post.id,
                            onClick = {
                                displayIsLiked.value = !displayIsLiked.value
                                displayLikes.value = if (displayIsLiked.value) displayLikes.value + 1 else (displayLikes.value - 1).coerceAtLeast(0)
                                onLikeClick()
                            },
                        )
                        // 星标按钮
                        FavoriteButton(
                            isFav = displayIsFavorited.value,
                            favorites = displayFavorites.value,
                            postId = post.id,
                            onClick = {
                                displayIsFavorited.value = !displayIsFavorited.value
                                displayFavorites.value =
                                    if (displayIsFavorited.value) displayFavorites.value + 1 else (displayFavorites.value - 1).coerceAtLeast(0)
                                onFavoriteClick()
                            },
                        )
                    }
                }
            }
        }
    }

}
