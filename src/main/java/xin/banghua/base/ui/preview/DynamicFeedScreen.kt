/*
 * Shows a scrolling feed of mock post cards, built only from random and fixed local data, with a
 * button at the end that appends five more generated posts. DynamicHomeScreen holds the post list
 * as remembered state and hands each item to DynamicCard. DynamicCard stacks a header, text, a
 * media grid, counters and an action row. The media grid picks a layout by item count: dedicated
 * layouts for one to four items, and a capped three-by-three grid for more. The generators at the
 * bottom supply the first three posts and each later batch.
 */
package xin.banghua.base.ui.preview

import androidx.compose.animation.core.LinearEasing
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
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Divider
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.IconButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.draw.scale
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kotlin.random.Random
import xin.banghua.base.common.ui.components.UserAvatar

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun DynamicHomeScreen(
    onBackClick: () -> Unit = {}
) {
    // Starts with the three fixed posts; appending builds a new list, so assigning it changes the
    // state and triggers recomposition. Plain remember keeps it across recompositions but not
    // across configuration changes.
    var dynamics by remember { mutableStateOf(generateMockDynamics()) }
    var isLoading by remember { mutableStateOf(false) }

    // The content insets are zero, so paddingValues carries only the space taken by the top bar.
    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text(text = "动态") },
                navigationIcon = {
                    IconButton(onClick = onBackClick) {
                        Text(text = "←", fontSize = 20.sp)
                    }
                },
                colors = TopAppBarDefaults.topAppBarColors(
                    containerColor = Color(0xFFFDF0E9)
                )
            )
        },
        contentWindowInsets = WindowInsets(0.dp)
    ) { paddingValues ->
        Box(
            modifier = Modifier
                .fillMaxSize()
                .padding(paddingValues)
        ) {

            // 动态列表
            LazyColumn(
                modifier = Modifier.fillMaxSize(),
                contentPadding = PaddingValues(16.dp),
                verticalArrangement = Arrangement.spacedBy(16.dp)
            ) {
                // No key is given, so the lazy list tracks cards by their position in the list.
                items(dynamics) { dynamic ->
                    DynamicCard(dynamic = dynamic)
                }

                // One extra item after all cards, holding either the spinner or the load-more
                // button.
                item {
                    if (isLoading) {
                        LoadingIndicator()
                    } else {
                        // The callback appends five generated posts to the end of the current
                        // list, so existing cards keep their positions.
                        LoadMoreButton(onClick = {
                            isLoading = true
                            dynamics = dynamics + generateMoreMockDynamics(5)
                            isLoading = false
                        })
                    }
                }
            }
        }
    }

}

@Composable
internal fun DynamicCard(
    dynamic: DynamicItem
) {
    // Each card owns its own infinite transition, so every visible card pulses on its own: the
    // scale runs from 1.0 to 1.01 over 3000 ms and then back again.
    val animatedScale by rememberInfiniteTransition(label = "dynamic")
        .animateFloat(
            initialValue = 1f,
            targetValue = 1.01f,
            animationSpec = infiniteRepeatable(
                animation = tween(3000),
                repeatMode = RepeatMode.Reverse
            ),
            label = "scale"
        )

    // Scaling happens at draw time and does not change the measured size, so the 1% growth may
    // spill slightly into the 16 dp gaps rather than moving neighbouring cards.
    Card(
        modifier = Modifier
            .fillMaxWidth()
            .scale(animatedScale),
        colors = CardDefaults.cardColors(containerColor = Color.White),
        shape = RoundedCornerShape(16.dp),
        elevation = CardDefaults.cardElevation(defaultElevation = 2.dp)
    ) {
        Column(
            modifier = Modifier.padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
            horizontalAlignment = Alignment.Start
        ) {
            // 头部：头像、昵称、时间、更多按钮
            DynamicHeader(dynamic)

            // 内容文本
            Text(
                text = dynamic.content,
                color = Color(0xFF8C6D62),
                fontSize = 14.sp,
                lineHeight = 20.sp
            )

            // 媒体内容
            if (dynamic.mediaItemDynamics.isNotEmpty()) {
                // The non-empty check means MediaGrid never receives an empty list.
                MediaGrid(dynamic.mediaItemDynamics)
            }

            // 统计信息
            DynamicStats(dynamic)

            // 操作按钮
            Divider(color = Color(0xFFE9D9D5))
            DynamicActions(dynamic)
        }
    }
}

@Composable
private fun DynamicHeader(dynamic: DynamicItem) {
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Row(
            horizontalArrangement = Arrangement.spacedBy(10.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Arguments are passed by position: avatar, avatarEmoji, avatarColor, then a 40 dp
            // size.
            UserAvatar(
                dynamic.user.avatar,
                dynamic.user.avatarEmoji,
                dynamic.user.avatarColor,
                40.dp
            )

            Column(
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                Text(
                    text = dynamic.user.nickname,
                    color = Color(0xFF8C6D62),
                    fontWeight = FontWeight.SemiBold,
                    fontSize = 14.sp
                )

                // Joins time and place into one muted line, e.g. "2小时前 • 北京" for the first mock
                // post.
                Text(
                    text = "${dynamic.timeAgo} • ${dynamic.location}",
                    color = Color(0xFFB09B92),
                    fontSize = 11.sp
                )
            }
        }

        IconButton(onClick = {}) {
            Text(text = "⋯")
        }
    }
}

@Composable
private fun MediaGrid(mediaItemDynamics: List<MediaItemDynamic>) {
    // Counts 1 to 4 get fixed layouts. Every other count goes to MultiMediaView, which in practice
    // means 5 or more because the caller filters out empty lists.
    when {
        mediaItemDynamics.size == 1 -> SingleMediaView(mediaItemDynamics[0])
        mediaItemDynamics.size == 2 -> TwoMediaView(mediaItemDynamics)
        mediaItemDynamics.size == 3 -> ThreeMediaView(mediaItemDynamics)
        mediaItemDynamics.size == 4 -> FourMediaView(mediaItemDynamics)
        else -> MultiMediaView(mediaItemDynamics)
    }
}

@Composable
private fun SingleMediaView(media: MediaItemDynamic) {
    // A full-width 16:9 tile whose background fades from the media colour at 30% alpha to the same
    // colour at 10%, with a 64 sp icon in the centre.
    Card(
        modifier = Modifier
            .fillMaxWidth()
            .aspectRatio(16f / 9f),
        shape = RoundedCornerShape(12.dp)
    ) {
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(
                    brush = Brush.linearGradient(
                        colors = listOf(
                            media.color.copy(alpha = 0.3f),
                            media.color.copy(alpha = 0.1f)
                        )
                    )
                ),
            contentAlignment = Alignment.Center
        ) {
            Text(
                text = media.icon,
                fontSize = 64.sp
            )
        }
    }
}

@Composable
private fun TwoMediaView(mediaItemDynamics: List<MediaItemDynamic>) {
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalAlignment = Alignment.Top
    ) {
        // Equal weights split the row in half, and aspectRatio(1f) then makes each half a square.
        mediaItemDynamics.forEach { media ->
            MediaBox(
                media = media,
                modifier = Modifier
                    .weight(1f)
                    .aspectRatio(1f)
            )
        }
    }
}

@Composable
private fun ThreeMediaView(mediaItemDynamics: List<MediaItemDynamic>) {
    Column(
        modifier = Modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.spacedBy(8.dp),
        horizontalAlignment = Alignment.Start
    ) {
        // 大图在上
        MediaBox(
            media = mediaItemDynamics[0],
            modifier = Modifier
                .fillMaxWidth()
                .aspectRatio(16f / 9f)
        )

        // 两小图在下
        Row(
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.Top
        ) {
            // After the first item is used for the wide tile, drop(1) leaves exactly the two items
            // for the lower row.
            mediaItemDynamics.drop(1).forEach { media ->
                MediaBox(
                    media = media,
                    modifier = Modifier
                        .weight(1f)
                        .aspectRatio(1f)
                )
            }
        }
    }
}

@Composable
private fun FourMediaView(mediaItemDynamics: List<MediaItemDynamic>) {
    Column(
        modifier = Modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.spacedBy(8.dp),
        horizontalAlignment = Alignment.Start
    ) {
        repeat(2) { row ->
            Row(
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalAlignment = Alignment.Top
            ) {
                // Row 0 takes subList(0, 2) and row 1 takes subList(2, 4). This relies on the list
                // having exactly four items, which MediaGrid ensures.
                mediaItemDynamics.subList(row * 2, row * 2 + 2).forEach { media ->
                    MediaBox(
                        media = media,
                        modifier = Modifier
                            .weight(1f)
                            .aspectRatio(1f)
                    )
                }
            }
        }
    }
}

@Composable
private fun MultiMediaView(mediaItemDynamics: List<MediaItemDynamic>) {
    // At most nine tiles are drawn; any items beyond that are only counted in the label below.
    val displayItems = mediaItemDynamics.take(9)

    Column(
        modifier = Modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.spacedBy(8.dp),
        horizontalAlignment = Alignment.Start
    ) {
        // Three rows are always emitted, even when there are not enough items to fill them.
        repeat(3) { row ->
            Row(
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalAlignment = Alignment.Top
            ) {
                // For 5 items: row 0 covers 0 to 3, row 1 covers 3 to 5 (clamped by minOf), and
                // row 2 starts at 6, so the check below leaves that row empty.
                val start = row * 3
                val end = minOf(start + 3, displayItems.size)
                if (start < displayItems.size) {
                    // A short last row still gives each tile weight 1 within that row. With two
                    // items left, each takes half the width and so is larger than the tiles in
                    // full rows.
                    displayItems.subList(start, end).forEach { media ->
                        MediaBox(
                            media = media,
                            modifier = Modifier
                                .weight(1f)
                                .aspectRatio(1f)
                        )
                    }
                }
            }
        }

        // Counts what take(9) dropped, e.g. 12 items show "+3 更多".
        if (mediaItemDynamics.size > 9) {
            Text(
                text = "+${mediaItemDynamics.size - 9} 更多",
                color = Color(0xFFB09B92),
                fontSize = 12.sp,
                modifier = Modifier.padding(top = 4.dp)
            )
        }
    }
}

/**
 * Uses the same gradient as SingleMediaView with a 32 sp icon; its size and shape come entirely
 * from the caller's modifier.
 */
@Composable
private fun MediaBox(
    media: MediaItemDynamic,
    modifier: Modifier = Modifier
) {
    Card(
        modifier = modifier,
        shape = RoundedCornerShape(8.dp)
    ) {
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(
                    brush = Brush.linearGradient(
                        colors = listOf(
                            media.color.copy(alpha = 0.3f),
                            media.color.copy(alpha = 0.1f)
                        )
                    )
                ),
            contentAlignment = Alignment.Center
        ) {
            Text(
                text = media.icon,
                fontSize = 32.sp
            )
        }
    }
}

@Composable
private fun DynamicStats(dynamic: DynamicItem) {
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.spacedBy(16.dp),
        verticalAlignment = Alignment.Top
    ) {
        // The four counters pass through formatNumber, so 1256 views show as "1k".
        StatItem("👁️", formatNumber(dynamic.views), "浏览")
        StatItem("❤️", formatNumber(dynamic.likes), "点赞")
        StatItem("💬", formatNumber(dynamic.comments), "评论")
        StatItem("🔗", formatNumber(dynamic.shares), "分享")
    }
}

@Composable
private fun StatItem(icon: String, count: String, label: String) {
    Row(
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(4.dp)
    ) {
        Text(
            text = icon,
            fontSize = 12.sp
        )
        Text(
            text = count,
            color = Color(0xFF8C6D62),
            fontWeight = FontWeight.Medium,
            fontSize = 12.sp
        )
        Text(
            text = label,
            color = Color(0xFFB09B92),
            fontSize = 11.sp
        )
    }
}

@Composable
private fun DynamicActions(dynamic: DynamicItem) {

    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.SpaceEvenly,
        verticalAlignment = Alignment.Top
    ) {
        // Only like and favourite reflect stored flags. Comment and share are always passed false,
        // so they never appear active.
        ActionButton("❤️", "点赞", dynamic.isLiked, onClick = {})
        ActionButton("💬", "评论", false, onClick = {})
        ActionButton("⭐", "收藏", dynamic.isFavorited, onClick = {})
        ActionButton("🔗", "分享", false, onClick = {})
    }
}

@Composable
private fun ActionButton(
    icon: String,
    label: String,
    isActive: Boolean,
    onClick: () -> Unit
) {
    Column(
        modifier = Modifier
            .clickable(onClick = onClick)
            .padding(horizontal = 12.dp, vertical = 8.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.spacedBy(4.dp)
    ) {
        // When active, the icon is drawn 1.2 times larger and the label turns red; otherwise it
        // stays at normal size with the muted colour.
        Text(
            text = icon,
            fontSize = 20.sp,
            modifier = Modifier.scale(if (isActive) 1.2f else 1f)
        )
        Text(
            text = label,
            color = if (isActive) Color(0xFFFF6B6B) else Color(0xFFB09B92),
            fontSize = 11.sp
        )
    }
}

@Composable
internal fun LoadingIndicator() {
    // Rotates a full 360° every 1000 ms at a constant speed, restarting from 0. This turns the box
    // that holds the progress indicator, which runs its own spin as well.
    val rotation by rememberInfiniteTransition(label = "loading")
        .animateFloat(
            initialValue = 0f,
            targetValue = 360f,
            animationSpec = infiniteRepeatable(
                animation = tween(1000, easing = LinearEasing),
                repeatMode = RepeatMode.Restart
            ),
            label = "rotation"
        )

    Box(
        modifier = Modifier
            .fillMaxWidth()
            .padding(24.dp),
        contentAlignment = Alignment.Center
    ) {
        Row(
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Box(
                modifier = Modifier
                    .size(24.dp)
                    .rotate(rotation),
                contentAlignment = Alignment.TopStart
            ) {
                CircularProgressIndicator(
                    modifier = Modifier.size(24.dp),
                    color = Color(0xFFFFC3D2),
                    strokeWidth = 2.dp
                )
            }
            Text(
                text = "加载中...",
                color = Color(0xFFB09B92),
                fontSize = 13.sp
            )
        }
    }
}

@Composable
internal fun LoadMoreButton(onClick: () -> Unit) {
    Button(
        onClick = onClick,
        modifier = Modifier
            .fillMaxWidth()
            .padding(vertical = 16.dp),
        shape = RoundedCornerShape(12.dp),
        colors = ButtonDefaults.buttonColors(containerColor = Color(0xFFFFC3D2))
    ) {
        Text(text = "加载更多")
    }
}

/**
 * Integer division truncates instead of rounding: 12500 gives "1万", 1256 gives "1k" and 999 stays
 * "999". The 10000 check comes first, so 10000 shows as "1万" rather than "10k". Negative values
 * fall through to plain toString.
 */
private fun formatNumber(num: Int): String {
    return when {
        num >= 10000 -> "${num / 10000}万"
        num >= 1000 -> "${num / 1000}k"
        else -> num.toString()
    }
}

// 生成模拟动态数据
private fun generateMockDynamics(): List<DynamicItem> {

    // The three fixed posts carry two, three and one media items, so together they exercise the
    // two-tile, three-tile and single-tile layouts.
    return listOf(
        DynamicItem(
            id = 1,
            user = UserInfo(1, "小美", "👩", Color(0xFFFFC3D2)),
            content = "今天的夕阳真美，忍不住拍下来分享给大家～ 🌅",
            mediaItemDynamics = listOf(
                MediaItemDynamic(1, "🌅", Color(0xFFFFD9B7)),
                MediaItemDynamic(2, "📸", Color(0xFFFFC3D2))
            ),
            timeAgo = "2小时前",
            location = "北京",
            views = 1256,
            likes = 256,
            comments = 48,
            shares = 32,
            isLiked = true,
            isFavorited = false
        ),
        DynamicItem(
            id = 2,
            user = UserInfo(2, "旅行达人", "🧳", Color(0xFFB7D9FF)),
            content = "周末去了趟郊外，空气真好！推荐大家也去走走～",
            mediaItemDynamics = listOf(
                MediaItemDynamic(3, "🏞️", Color(0xFFB7D9FF)),
                MediaItemDynamic(4, "🌲", Color(0xFFB09B92)),
                MediaItemDynamic(5, "☀️", Color(0xFFFFD9B7))
            ),
            timeAgo = "5小时前",
            location = "怀柔",
            views = 2340,
            likes = 428,
            comments = 67,
            shares = 89,
            isLiked = false,
            isFavorited = true
        ),
        DynamicItem(
            id = 3,
            user = UserInfo(3, "美食家", "👨‍🍳", Color(0xFFFFD9B7)),
            content = "今天尝试做了新菜式，味道还不错！附上详细教程～",
            mediaItemDynamics = listOf(
                MediaItemDynamic(6, "🍜", Color(0xFFFFD9B7))
            ),
            timeAgo = "昨天",
            location = "上海",
            views = 3890,
            likes = 672,
            comments = 125,
            shares = 156,
            isLiked = false,
            isFavorited = false
        )
    )
}

// 生成更多数据
internal fun generateMoreMockDynamics(count: Int): List<DynamicItem> {
    // Users, contents and locations are chosen by index modulo their list sizes (3, 5 and 4). So
    // index 4 gets user 5, the fifth content and "北京".
    val users = listOf(
        UserInfo(4, "健身达人", "💪", Color(0xFFB09B92)),
        UserInfo(5, "摄影师", "📷", Color(0xFFFF6B6B)),
        UserInfo(6, "读书人", "📚", Color(0xFFB7D9FF))
    )

    val contents = listOf(
        "坚持健身第30天，感觉状态越来越好！💪",
        "捕捉到了一只可爱的小猫咪～ 🐱",
        "最近在读《活着》，感触很深",
        "今天的早餐很丰盛，开启美好一天！☀️",
        "加班到深夜，但收获满满 💻"
    )

    // Builds count posts, and a count of zero yields an empty list. Post ids are 100 + index, and
    // media ids are 100 + index*10 + i, so index 2 with i 3 gives 123. Random.nextInt(1, 5)
    // excludes 5, so each post has 1 to 4 media items and uses only the four dedicated grid
    // layouts. Hours range from 1 to 23.
    return Array(count) { index ->
        DynamicItem(
            id = 100 + index,
            user = users[index % users.size],
            content = contents[index % contents.size],
            mediaItemDynamics = (0 until Random.nextInt(1, 5)).map { i ->
                MediaItemDynamic(
                    id = 100 + index * 10 + i,
                    icon = listOf("📸", "🎬", "🖼️", "🎨")[i % 4],
                    color = listOf(Color(0xFFFFC3D2), Color(0xFFB7D9FF), Color(0xFFFFD9B7))[i % 3]
                )
            },
            timeAgo = "${Random.nextInt(1, 24)}小时前",
            location = listOf("北京", "上海", "广州", "深圳")[index % 4],
            views = Random.nextInt(500, 5000),
            likes = Random.nextInt(50, 800),
            comments = Random.nextInt(10, 150),
            shares = Random.nextInt(5, 100),
            isLiked = Random.nextBoolean(),
            isFavorited = Random.nextBoolean()
        )
    }.toList()
}

/**
 * This top-level function is declared in the package itself, so calls to minOf in this file
 * resolve to it rather than to Kotlin's default-imported version. It returns b when the two values
 * are equal.
 */
private fun minOf(a: Int, b: Int): Int {
    return if (a < b) a else b
}
