/*
 * Compose building blocks for a post feed: a number formatter, media sections for image, cover and
 * video posts, a post card that combines them with a title row and like and favorite buttons, a
 * loading indicator and an empty-state placeholder. PostCard picks a media section from
 * post.postType, then draws the title row, then LikeButton and FavoriteButton. Both buttons render
 * the card's local optimistic flags and counts through formatNumber. The card keeps that state
 * keyed by post.id, flips it on tap before calling the caller's callback, and overwrites it when
 * the incoming post's values change. Several composables run infinite transitions, so they keep
 * recomposing while on screen.
 */
package xin.banghua.base.common.ui.components

import android.util.Log
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.clickable
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.scale
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import xin.banghua.base.common.ui.theme.JHTheme
import xin.banghua.base.model.PostImage
import xin.banghua.base.model.PostItem
import xin.banghua.base.model.PostUser
import xin.banghua.base.util.ImageScenario
import xin.banghua.base.util.ImageUrlUtils

// ============================================================
// 工具函数：格式化数字显示
// ============================================================

/**
 * 将大数字格式化为可读字符串
 * - >= 10000：显示为"X万"
 * - >= 1000：显示为"Xk"
 * - 其他：直接显示数字
 *
 * @param num 需要格式化的数字
 * @return 格式化后的字符串
 */
fun formatNumber(num: Int): String {
    // Branch order matters because the 10000 check must win before the 1000 check. Integer
    // division truncates rather than rounds, so 15800 gives "1万", 9999 gives "9k" and 1500 gives
    // "1k". Zero and negative values fall through to the plain toString branch.
    return when {
        num >= 10000 -> "${num / 10000}万"
        // Only values from 1000 to 9999 reach this branch, so the prefix is a single digit from 1
        // to 9.
        num >= 1000 -> "${num / 1000}k"
        else -> num.toString()
    }
}

// ============================================================
// 公共组件：图片区域
// ============================================================

/**
 * 帖子图片展示区域
 * - 支持单图展示，右下角显示图片数量角标
 * - 使用网络图片，fallback 到 emoji 占位
 * - 宽高比由 heightRatio 决定，12dp圆角
 *
 * @param images 图片列表
 * @param heightRatio 高度比例（宽高比为 1/heightRatio）
 */
@Composable
fun PostImageSection(images: List<PostImage>, heightRatio: Float) {
    // Precondition: images must be non-empty, because first() is called several times. PostCard
    // only calls this when post.images.isNotEmpty(). The aspect ratio is width over height, so
    // heightRatio 1.35 gives 1/1.35 ≈ 0.74, making the box 1.35 times as tall as it is wide.
    // Unlike PostVideoSection, heightRatio is not clamped here. The gradient, from the first
    // image's color at 30% alpha down to 10% alpha, shows behind the image while it loads or when
    // no image is drawn.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .aspectRatio(1f / heightRatio)
            .clip(RoundedCornerShape(12.dp))
            .background(
                Brush.linearGradient(
                    colors = listOf(
                        images.first().color.copy(alpha = 0.3f),
                        images.first().color.copy(alpha = 0.1f)
                    )
                )
            ),
        contentAlignment = Alignment.Center
    ) {
        // 使用Coil加载网络图片
        val displayUrl = ImageUrlUtils.getUrlForScenario(images.first().url, ImageScenario.THUMBNAIL)

        // Only the first image is shown, at the URL ImageUrlUtils returns for the THUMBNAIL
        // scenario. A null or blank result falls back to the first image's icon text at 48sp.
        if (!displayUrl.isNullOrBlank()) {
            AsyncImage(
                model = displayUrl,
                contentDescription = "帖子图片",
                modifier = Modifier.fillMaxSize(),
                contentScale = ContentScale.Crop,
            )
        } else {
            // 无可用图片地址时显示 emoji 占位
            Text(
                text = images.first().icon,
                fontSize = 48.sp,
            )
        }

        // 右下角角标：如果有多张图，显示数量指示器
        if (images.size > 1) {
            // The badge is drawn after the image, so it sits on top, pinned to the bottom-right
            // corner. It shows the total count, including the displayed first image, so three
            // images show "3". With a single image no badge appears.
            Box(
                modifier = Modifier
                    .align(Alignment.BottomEnd)
                    .padding(8.dp)
                    .clip(RoundedCornerShape(8.dp))
                    .background(Color.Black.copy(alpha = 0.5f))
                    .padding(horizontal = 6.dp, vertical = 2.dp)
            ) {
                Text(
                    text = images.size.toString(),
                    color = Color.White,
                    fontSize = 10.sp,
                )
            }
        }
    }
}

/**
 * 帖子封面图区域（3:4竖版）
 * - 使用Coil加载封面图，无法转换地址时使用原始URL
 *
 * @param coverUrl 封面图URL
 */
@Composable
fun PostCoverImageSection(coverUrl: String) {
    // This section asks for the PREVIEW scenario, while PostImageSection asks for THUMBNAIL. Only
    // a null result falls back to the raw coverUrl. A non-null result is used as returned, even if
    // blank.
    val displayUrl = ImageUrlUtils.getUrlForScenario(coverUrl, ImageScenario.PREVIEW)

    // The ratio is fixed at 3:4 (width:height) and does not depend on the post's heightRatio. The
    // theme gradient stays visible until the cover loads, or permanently if loading fails.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .aspectRatio(3f / 4f)
            .clip(RoundedCornerShape(12.dp))
            .background(
                Brush.verticalGradient(
                    colors = listOf(
                        JHTheme.Colors.cardSurface,
                        JHTheme.Colors.skeletonBase
                    )
                )
            ),
        contentAlignment = Alignment.Center
    ) {
        // Unlike PostImageSection there is no text fallback, so an image that fails to load leaves
        // only the gradient.
        AsyncImage(
            model = displayUrl ?: coverUrl,
            contentDescription = "封面图",
            modifier = Modifier.fillMaxSize(),
            contentScale = ContentScale.Crop
        )
    }
}

// ============================================================
// 公共组件：视频区域
// ============================================================

/**
 * 帖子视频展示区域
 * - 大播放按钮（白底圆形）叠加视频封面
 * - 封面URL为空时显示渐变占位
 *
 * @param coverUrl 视频封面图URL
 * @param heightRatio 高度比例（限制在 0.5~2 之间）
 */
@Composable
fun PostVideoSection(coverUrl: String, heightRatio: Float) {
    // heightRatio is clamped to 0.5..2 before inversion: 3 becomes 2, giving aspect 0.5 (twice as
    // tall as wide); 0.2 becomes 0.5, giving aspect 2. coverUrl is used directly, without passing
    // through ImageUrlUtils.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .aspectRatio(1f / heightRatio.coerceIn(0.5f, 2f))
            .clip(RoundedCornerShape(12.dp))
            .background(
                Brush.verticalGradient(
                    colors = listOf(
                        Color(0xFF2A2A2A),
                        Color(0xFF1A1A1A),
                        Color(0xFF0D0D0D)
                    )
                )
            ),
        contentAlignment = Alignment.Center
    ) {
        // 视频封面（如果有）
        if (!coverUrl.isBlank()) {
            // An empty or whitespace-only URL skips the image, so the dark gradient and play
            // button make up the whole placeholder.
            AsyncImage(
                model = coverUrl,
                contentDescription = "视频封面",
                modifier = Modifier.fillMaxSize(),
                contentScale = ContentScale.Crop
            )
        }

        // 大播放按钮（白底圆形）
        Box(
            modifier = Modifier
                .size(48.dp)
                .clip(CircleShape)
                .background(Color.White.copy(alpha = 0.8f)),
            contentAlignment = Alignment.Center
        ) {
            // The play icon is decorative only and has no click handler, so a tap on it reaches
            // the enclosing card's click handler.
            Icon(
                imageVector = Icons.Filled.PlayArrow,
                contentDescription = "播放",
                modifier = Modifier.size(28.dp),
                tint = Color(0xFF333333)
            )
        }
    }
}

// ============================================================
// 公共组件：帖子卡片
// ============================================================

/**
 * 帖子卡片 - 瀑布流使用的帖子卡片 Composable
 * - 支持三态渲染（图片帖/文字帖/视频帖）
 *
 * @param post 帖子数据
 * @param onClick 点击回调，导航到详情页
 * @param onLikeClick 点赞回调
 * @param onFavoriteClick 收藏回调
 * @param onLongClick 长按回调（可选），用于操作菜单
 * @param onMoreClick "···"更多按钮回调（可选），用于操作菜单
 * @param modifier 修饰符
 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
fun PostCard(
    post: PostItem,
    onClick: () -> Unit,
    onLikeClick: () -> Unit,
    onFavoriteClick: () -> Unit,
    onLongClick: (() -> Unit)? = null,
    onMoreClick: (() -> Unit)? = null,
    modifier: Modifier = Modifier,
) {
    // 本地点赞/收藏状态（乐观更新）
    var localIsLiked by remember(post.id) { mutableStateOf(post.isLiked) }
    // Each remember is keyed by post.id, so when the same slot recomposes with a different post,
    // all four values reset to that post. With the same id they keep any local toggles.
    var localLikes by remember(post.id) { mutableStateOf(post.likes) }
    var localIsFavorited by remember(post.id) { mutableStateOf(post.isFavorited) }
    var localFavorites by remember(post.id) { mutableStateOf(post.favorites) }

    // 列表数据刷新后同步本地状态，确保点赞/收藏态不丢失
    LaunchedEffect(post.isLiked, post.likes) {
        // Runs on first composition and again whenever the incoming isLiked or likes change. It
        // replaces the optimistic local values with the list's values. If the list delivers the
        // same pair it held before the tap, the effect does not rerun and the local toggle stays.
        localIsLiked = post.isLiked
        localLikes = post.likes
    }
    // Same rule as the like effect, applied to the favorite flag and count.
    LaunchedEffect(post.isFavorited, post.favorites) {
        localIsFavorited = post.isFavorited
        localFavorites = post.favorites
    }

    // ——— 动画 ———
    val infiniteTransition = rememberInfiniteTransition(label = "post")
    // Pulses the whole card between 100% and 102% size, 3 seconds in each direction. Each card
    // runs its own transition, which also drives cardGradientShift below.
    val scale by infiniteTransition.animateFloat(
        initialValue = 1f,
        targetValue = 1.02f,
        animationSpec = infiniteRepeatable(
            animation = tween(3000),
            repeatMode = RepeatMode.Reverse
        ),
        label = "scale"
    )

    // 渐变色流动动画（卡片维度）
    val cardGradientShift by infiniteTransition.animateFloat(
        initialValue = 0f,
        targetValue = 1f,
        animationSpec = infiniteRepeatable(
            animation = tween(4000, easing = FastOutSlowInEasing),
            repeatMode = RepeatMode.Reverse
        ),
        label = "cardGradientShift"
    )

    // 卡片流动边框渐变色
    val cardBorderBrush = Brush.horizontalGradient(
        colors = listOf(
            JHTheme.Colors.primary.copy(alpha = 0.3f + cardGradientShift * 0.3f),
            JHTheme.Colors.secondary.copy(alpha = 0.5f),
            JHTheme.Colors.accent.copy(alpha = 0.3f + (1f - cardGradientShift) * 0.3f)
        )
    )

    // The Card container is transparent, so the surface color comes from the inner Column, which
    // shares the same 16dp shape as the border. The scale modifier is applied before
    // combinedClickable in the chain. A null onLongClick leaves the card without a long-press
    // action.
    Card(
        modifier = modifier
            .fillMaxWidth()
            .scale(scale)
            .combinedClickable(onClick = onClick, onLongClick = onLongClick),
        colors = CardDefaults.cardColors(containerColor = Color.Transparent),
        shape = RoundedCornerShape(16.dp),
        elevation = CardDefaults.cardElevation(defaultElevation = 2.dp)
    ) {
        // The border brush fades between its ends as cardGradientShift moves from 0 to 1. Primary
        // alpha rises from 0.3 to 0.6 while accent alpha falls from 0.6 to 0.3, and the middle
        // secondary color holds at 0.5.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .border(1.dp, cardBorderBrush, RoundedCornerShape(16.dp))
                .background(JHTheme.Colors.cardSurface)
                .padding(8.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            // 媒体区域：按帖子类型渲染
            when (post.postType) {
                "video" -> PostVideoSection(post.coverUrl ?: "", post.heightRatio)
                "text_with_cover" -> post.coverUrl?.let { PostCoverImageSection(it) }
                else -> if (post.images.isNotEmpty()) {
                    // The media branches work as follows. "video" renders PostVideoSection even
                    // with a null cover, passing an empty URL. "text_with_cover" with a null cover
                    // renders no media. Every other type shows images only when the list is
                    // non-empty, which meets PostImageSection's precondition.
                    PostImageSection(post.images, post.heightRatio)
                }
            }

            // 标题 + 操作菜单入口
            Row(verticalAlignment = Alignment.CenterVertically) {
                // weight(1f) lets the title take the remaining width, so the ··· marker stays at
                // the right edge. The title is limited to two lines.
                Text(
                    text = post.title,
                    modifier = Modifier.weight(1f),
                    fontSize = 14.sp,
                    maxLines = 2,
                )
                // onMoreClick takes precedence over onLongClick. onLongClick also serves as this
                // menu fallback, besides handling long presses on the card.
                val onMenuClick = onMoreClick ?: onLongClick
                // When neither onMoreClick nor onLongClick is given, no ··· marker is drawn and no
                // menu entry exists.
                if (onMenuClick != null) {
                    Text(
                        text = "···",
                        color = JHTheme.Colors.textSecondary,
                        fontSize = 14.sp,
                        modifier = Modifier.clickable(onClick = onMenuClick),
                    )
                }
            }

            // 底部栏：点赞 + 收藏
            Row(
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.spacedBy(12.dp),
            ) {
                // The local state flips before the callback runs. For example, false/128 becomes
                // true/129, and a second tap returns it to false/128. onLikeClick receives no
                // arguments, so the caller must work out the new state from its own data.
                LikeButton(
                    isLiked = localIsLiked,
                    likes = localLikes,
                    postId = post.id,
                    onClick = {
                        localIsLiked = !localIsLiked
                        localLikes += if (localIsLiked) 1 else -1
                        onLikeClick()
                    },
                )
                // Mirrors the like flow: for example, false/32 becomes true/33 before
                // onFavoriteClick runs.
                FavoriteButton(
                    isFav = localIsFavorited,
                    favorites = localFavorites,
                    postId = post.id,
                    onClick = {
                        localIsFavorited = !localIsFavorited
                        localFavorites += if (localIsFavorited) 1 else -1
                        onFavoriteClick()
                    },
                )
            }
        }
    }
}

// ============================================================
// 底部组件：点赞按钮
// ============================================================

/**
 * 点赞按钮 - 使用无点击效果的 clickable
 */
@Composable
internal fun LikeButton(
    isLiked: Boolean,
    likes: Int,
    postId: Int,
    onClick: () -> Unit,
) {
    // stable interactionSource -> callback 引用稳定 -> 不触发子树重组
    val iSrc = remember { MutableInteractionSource() }
    // The tap lambda is rebuilt whenever postId, isLiked or onClick changes. Because PostCard
    // flips its state inside onClick, the logged isLiked is the value before the tap.
    val onLikeTap = remember(postId, isLiked, onClick) {
        {
            Log.d("PostComponents", "likeButton TAPPED postId=$postId isLiked=$isLiked")
            onClick()
        }
    }
    // indication = null removes the visual press feedback while the whole row, emoji and count,
    // stays tappable. iSrc is remembered so the same interaction source is reused across
    // recompositions.
    Row(
        modifier = Modifier.clickable(
            interactionSource = iSrc,
            indication = null,
            onClick = onLikeTap,
        ),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(2.dp),
    ) {
        // The filled or outlined heart comes only from the isLiked argument.
        Text(
            text = if (isLiked) "❤️" else "🤍",
            fontSize = 12.sp,
        )
        // The count is formatted by formatNumber, so 1024 likes show as "1k". It uses the primary
        // color only while liked.
        Text(
            text = formatNumber(likes),
            color = if (isLiked) JHTheme.Colors.primary else JHTheme.Colors.textSecondary,
            fontSize = 11.sp,
        )
    }
}

// ============================================================
// 底部组件：收藏按钮
// ============================================================

/**
 * 收藏按钮 - 使用无点击效果的 clickable
 */
@Composable
internal fun FavoriteButton(
    isFav: Boolean,
    favorites: Int,
    postId: Int,
    onClick: () -> Unit,
) {
    val iSrc = remember { MutableInteractionSource() }
    // Same pattern as LikeButton: the log line records the favorite flag as it was before this tap
    // toggles it.
    val onFavTap = remember(postId, isFav, onClick) {
        {
            Log.d("PostComponents", "favButton TAPPED postId=$postId isFav=$isFav")
            onClick()
        }
    }
    // The row has no press feedback; the whole star-plus-count area is the tap target.
    Row(
        modifier = Modifier.clickable(
            interactionSource = iSrc,
            indication = null,
            onClick = onFavTap,
        ),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(2.dp),
    ) {
        Text(
            text = if (isFav) "⭐" else "☆",
            fontSize = 12.sp,
        )
        // The favorite count uses the accent color while favorited, rather than the primary color
        // used for likes.
        Text(
            text = formatNumber(favorites),
            color = if (isFav) JHTheme.Colors.accent else JHTheme.Colors.textSecondary,
            fontSize = 11.sp,
        )
    }
}

// ============================================================
// 公共组件：加载指示器
// ============================================================

/**
 * 加载中指示器 - 底部显示加载动画
 * - 带缩放动画的圆形进度条+文字
 */
@Composable
fun LoadingIndicator() {
    val infiniteTransition = rememberInfiniteTransition(label = "loading")
    // The value climbs linearly from 0 to 360 each second and restarts at 0. It is used only as a
    // scale factor, not as a rotation.
    val rotation by infiniteTransition.animateFloat(
        initialValue = 0f,
        targetValue = 360f,
        animationSpec = infiniteRepeatable(
            animation = tween(1000, easing = LinearEasing),
            repeatMode = RepeatMode.Restart
        ),
        label = "rotation"
    )

    // Full width with 24dp padding keeps the indicator centered below list content.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .padding(24.dp),
        contentAlignment = Alignment.Center
    ) {
        // The progress indicator is given no progress value, so it animates by itself.
        Row(
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            // 加载指示器（随动画缩放）
            CircularProgressIndicator(
                modifier = Modifier
                    .size(24.dp)
                    .scale(rotation / 360f),
                color = JHTheme.Colors.primary,
                strokeWidth = 2.dp,
                trackColor = JHTheme.Colors.secondary.copy(alpha = 0.3f)
            )

            // The label sits to the right of the pulsing circle, 8dp apart, and is not animated.
            Text(
                text = "加载中...",
                color = JHTheme.Colors.textSecondary,
                fontSize = 13.sp,
            )
        }
    }
}

// ============================================================
// 公共组件：空状态（带呼吸光晕动画）
// ============================================================

/**
 * 空状态占位
 * - 大emoji + 提示文字 + 呼吸光晕动画
 *
 * @param icon 显示的emoji图标
 * @param title 标题提示文字
 * @param desc 描述说明文字
 */
@Composable
fun EmptyState(
    icon: String = "📝",
    title: String = "暂无帖子",
    desc: String = "快来发布第一篇帖子吧～"
) {
    // 循环光晕动画
    val emptyStateTransition = rememberInfiniteTransition(label = "emptyStateGlow")
    // Alpha breathes between 0.04 and 0.12, taking 2.5 seconds each way with ease in and out.
    val ringAlpha by emptyStateTransition.animateFloat(
        initialValue = 0.04f,
        targetValue = 0.12f,
        animationSpec = infiniteRepeatable(
            animation = tween(2500, easing = FastOutSlowInEasing),
            repeatMode = RepeatMode.Reverse
        ),
        label = "ringAlpha"
    )

    // Both children are centered in the full-size box. The glow is declared first, so it draws
    // behind the text column.
    Box(
        modifier = Modifier
            .fillMaxSize(),
        contentAlignment = Alignment.Center
    ) {
        // 光晕衬底
        Box(
            modifier = Modifier
                .size(120.dp)
                .clip(CircleShape)
                .background(
                    Brush.radialGradient(
                        colors = listOf(
                            JHTheme.Colors.primary.copy(alpha = ringAlpha),
                            JHTheme.Colors.secondary.copy(alpha = ringAlpha * 0.3f),
                            Color.Transparent
                        )
                    )
                )
        )

        // 内容
        Column(
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            // The icon defaults to an emoji but accepts any string, drawn at 64sp.
            Text(
                text = icon,
                fontSize = 64.sp,
            )
            // The title and description share the secondary text color and differ only in size.
            Text(
                text = title,
                color = JHTheme.Colors.textSecondary,
                fontSize = 16.sp,
            )
            // Only plain text is shown; the component has no button or callback.
            Text(
                text = desc,
                color = JHTheme.Colors.textSecondary,
                fontSize = 13.sp,
            )
        }
    }
}

// ============================================================
// Preview 区
// ============================================================

// 桩数据
private fun mockPostItem(
    id: Int = 1,
    postType: String = "image",
    title: String = "夏日海边旅行日记 🌊",
    isLiked: Boolean = false,
    likes: Int = 128,
    isFavorited: Boolean = false,
    favorites: Int = 32,
    heightRatio: Float = 1.2f,
    coverUrl: String? = null,
    images: List<PostImage> = listOf(
        PostImage(1, "🏖️", "#FFDAB9", 800, 960, "")
    ),
): PostItem = PostItem(
    id = id,
    user = PostUser(1, "旅行达人小美", null, "👩‍🎨", "#FFC3D2", false),
    postType = postType,
    content = "阳光、沙滩、海浪，夏日的浪漫都在这里了～",
    title = title,
    images = images,
    timeAgo = "3小时前",
    location = "三亚·亚龙湾",
    views = 2560,
    likes = likes,
    comments = 48,
    favorites = favorites,
    shares = 12,
    isLiked = isLiked,
    isFavorited = isFavorited,
    heightRatio = heightRatio,
    coverUrl = coverUrl,
)

/**
 * heightRatio 1.35 gives an image area about 0.74 as wide as tall. The like count 256 shows
 * unchanged because it is below 1000.
 */
@Preview(showBackground = true, name = "图片帖")
@Composable
private fun PostCardImagePreview() {
    MaterialTheme {
        // Empty callbacks mean taps only toggle the card's local state.
        PostCard(
            post = mockPostItem(
                id = 1,
                postType = "image",
                heightRatio = 1.35f,
                likes = 256,
                favorites = 64,
                isLiked = false,
                isFavorited = true,
            ),
            onClick = {},
            onLikeClick = {},
            onFavoriteClick = {},
            modifier = Modifier.fillMaxWidth().padding(8.dp),
        )
    }
}

/**
 * coverUrl is null with type text_with_cover, so this card renders no media area, only the title
 * and buttons.
 */
@Preview(showBackground = true, name = "文字帖")
@Composable
private fun PostCardTextWithCoverPreview() {
    MaterialTheme {
        // Starts liked, so the heart is filled and 512 is drawn in the primary color.
        PostCard(
            post = mockPostItem(
                id = 2,
                postType = "text_with_cover",
                title = "如何在家做出米其林级别的牛排？",
                coverUrl = null,
                likes = 512,
                favorites = 128,
                isLiked = true,
                isFavorited = false,
            ),
            onClick = {},
            onLikeClick = {},
            onFavoriteClick = {},
            modifier = Modifier.fillMaxWidth().padding(8.dp),
        )
    }
}

/**
 * The null cover still gives the dark gradient with the play button. heightRatio 1.5 is within the
 * clamp, so the aspect is about 0.67. 1024 likes display as "1k".
 */
@Preview(showBackground = true, name = "视频帖")
@Composable
private fun PostCardVideoPreview() {
    MaterialTheme {
        // No long-press or menu callback is passed, so no ··· marker appears.
        PostCard(
            post = mockPostItem(
                id = 3,
                postType = "video",
                title = "1分钟搞定低脂鸡胸肉 🍗",
                coverUrl = null,
                heightRatio = 1.5f,
                likes = 1024,
                favorites = 256,
                isLiked = false,
                isFavorited = false,
            ),
            onClick = {},
            onLikeClick = {},
            onFavoriteClick = {},
            modifier = Modifier.fillMaxWidth().padding(8.dp),
        )
    }
}

/**
 * 999 likes stays "999", one below the 1000 threshold where "k" formatting starts.
 */
@Preview(showBackground = true, name = "点赞状态")
@Composable
private fun PostCardLikedPreview() {
    MaterialTheme {
        // Uses the default image type and images, with both the like and favorite flags set.
        PostCard(
            post = mockPostItem(
                id = 4,
                isLiked = true,
                likes = 999,
                isFavorited = true,
                favorites = 88,
            ),
            onClick = {},
            onLikeClick = {},
            onFavoriteClick = {},
            modifier = Modifier.fillMaxWidth().padding(8.dp),
        )
    }
}

/**
 * Renders the loading row alone so its scale pulse can be checked.
 */
@Preview(showBackground = true, name = "加载指示器")
@Composable
private fun LoadingIndicatorPreview() {
    MaterialTheme {
        // Has no parameters; colors come from JHTheme.
        LoadingIndicator()
    }
}

/**
 * Uses all default texts and the default emoji.
 */
@Preview(showBackground = true, name = "空状态")
@Composable
private fun EmptyStatePreview() {
    MaterialTheme {
        // The full-size box centers the content inside the preview bounds.
        EmptyState()
    }
}
