/*
 * Renders a trending-topics preview screen from a fixed in-memory list, with category filtering
 * and a join action. TrendingTopicsScreen holds all state: the topic list, the selected category
 * and the set of joined ids. It passes values down to its children and takes callbacks back up:
 * CategoryFilter reports a category, TopicsList reports a joined id, and reassigning state
 * recomposes the children. TopicCard builds each row from RankBadge, HeatBar and JoinButton, and
 * formatNumber shortens counts for display. State is only remembered, so it is lost when the
 * screen leaves composition.
 */
package xin.banghua.base.ui.preview

import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.LocalFireDepartment
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Icon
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
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.draw.scale
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * 热搜话题界面
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun TrendingTopicsScreen(
    onBackClick: () -> Unit = {}
) {
    // generateMockTopics runs only on first composition; each join then assigns a new list, so
    // Compose sees the change through reassignment rather than mutation.
    var topics by remember { mutableStateOf(generateMockTopics()) }
    // null means no filter, and the 全部 chip is what sets it.
    var selectedCategory by remember { mutableStateOf<TopicCategory?>(null) }
    // Ids of topics joined while the screen is shown; it only grows, since no code removes an id.
    var joinedTopics by remember { mutableStateOf(setOf<Int>()) }
    
    // Recomputed on every recomposition. Filtering keeps the heat-descending order of the source
    // list, so ranks follow heat within the chosen category; selecting TopicCategory.ART leaves
    // ids 6 and 8, shown as ranks 1 and 2.
    val filteredTopics = if (selectedCategory != null) {
        topics.filter { it.category == selectedCategory }
    } else {
        topics
    }
    
    // Zero content insets mean paddingValues carries only the space the top bar takes, so system
    // bars add no further padding to the Column.
    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text("热搜话题") },
                navigationIcon = {
                    IconButton(onClick = onBackClick) {
                        Icon(Icons.Default.ArrowBack, contentDescription = null)
                    }
                },
                colors = TopAppBarDefaults.topAppBarColors(
                    containerColor = Color(0xFFFDF0E9)
                )
            )
        },
        contentWindowInsets = WindowInsets(0.dp)
    ) { paddingValues ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(paddingValues)
                .verticalScroll(rememberScrollState()),
            verticalArrangement = Arrangement.spacedBy(20.dp)
        ) {
            // Header, filter row and list share one vertically scrolled Column, so every TopicCard
            // is composed at once rather than lazily.
            TrendingHeader()
            
            CategoryFilter(
                selectedCategory = selectedCategory,
                onCategorySelected = { selectedCategory = it }
            )
            
            // onJoin changes two pieces of state: the id goes into joinedTopics, which disables
            // that card's button, and the matching topic is replaced by a copy with one more
            // participant. Since joining needs an enabled button, a topic gains one participant
            // per session; topic 1 goes from 12580 to 12581, which formatNumber still shows as 1万.
            TopicsList(
                topics = filteredTopics,
                joinedTopics = joinedTopics,
                onJoin = { topicId ->
                    joinedTopics = joinedTopics + topicId
                    topics = topics.map {
                        if (it.id == topicId) it.copy(participants = it.participants + 1)
                        else it
                    }
                }
            )
            
            // Extra room below the last card, on top of the Column's 20dp spacing.
            Spacer(modifier = Modifier.height(24.dp))
        }
    }
}

/**
 * Both animations come from one infinite transition, so they start together but keep separate
 * periods: scale goes 1.0 to 1.05 and back every 3 s, while the icon tilts from -10 to 10 degrees
 * and back every 4 s.
 */
@Composable
private fun TrendingHeader() {
    val infiniteTransition = rememberInfiniteTransition(label = "trending")
    
    val scale by infiniteTransition.animateFloat(
        initialValue = 1f,
        targetValue = 1.05f,
        animationSpec = infiniteRepeatable(
            animation = tween(1500),
            repeatMode = RepeatMode.Reverse
        ),
        label = "scale"
    )
    
    val rotation by infiniteTransition.animateFloat(
        initialValue = -10f,
        targetValue = 10f,
        animationSpec = infiniteRepeatable(
            animation = tween(2000),
            repeatMode = RepeatMode.Reverse
        ),
        label = "rotation"
    )
    
    // The scale modifier enlarges the card only when drawn, not when measured, so the items below
    // do not shift as it pulses.
    Card(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp)
            .scale(scale),
        shape = RoundedCornerShape(20.dp),
        colors = CardDefaults.cardColors(containerColor = Color.White),
        elevation = CardDefaults.cardElevation(defaultElevation = 6.dp)
    ) {
        Box(
            modifier = Modifier.fillMaxWidth()
        ) {
            // matchParentSize sizes this overlay to the Box after the Row is measured, so the
            // gradient covers the card without adding to its size; being declared first, it draws
            // beneath the Row.
            Box(
                modifier = Modifier
                    .matchParentSize()
                    .background(
                        Brush.linearGradient(
                            colors = listOf(
                                Color(0xFFFF6B6B).copy(alpha = 0.2f),
                                Color(0xFFFFD9B7).copy(alpha = 0.1f),
                                Color.Transparent
                            )
                        )
                    )
            )
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(24.dp),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.spacedBy(16.dp)
            ) {
                Icon(
                    Icons.Default.LocalFireDepartment,
                    contentDescription = null,
                    modifier = Modifier
                        .size(48.dp)
                        .rotate(rotation),
                    tint = Color(0xFFFF6B6B)
                )
                Column(
                    modifier = Modifier.weight(1f),
                    verticalArrangement = Arrangement.spacedBy(4.dp)
                ) {
                    Text(
                        "🔥 今日热搜",
                        fontSize = 20.sp,
                        fontWeight = FontWeight.Bold,
                        color = Color(0xFF8C6D62)
                    )
                    Text(
                        "发现最热门的话题讨论",
                        fontSize = 13.sp,
                        color = Color(0xFFB09B92)
                    )
                }
                // clip comes before background so the tint has rounded corners, and padding after
                // background keeps the tint under the text's inner spacing.
                Text(
                    "实时更新",
                    fontSize = 11.sp,
                    color = Color(0xFFFF6B6B),
                    modifier = Modifier
                        .clip(RoundedCornerShape(8.dp))
                        .background(Color(0xFFFF6B6B).copy(alpha = 0.1f))
                        .padding(horizontal = 8.dp, vertical = 4.dp)
                )
            }
        }
    }
}

/**
 * Keeps no state of its own, so the highlighted chip always matches the screen's selectedCategory.
 * Tapping the chip that is already selected sends the same value again instead of clearing it.
 */
@Composable
private fun CategoryFilter(
    selectedCategory: TopicCategory?,
    onCategorySelected: (TopicCategory?) -> Unit
) {
    LazyRow(
        modifier = Modifier.fillMaxWidth(),
        contentPadding = PaddingValues(horizontal = 16.dp),
        horizontalArrangement = Arrangement.spacedBy(8.dp)
    ) {
        // The leading 全部 chip maps to null, which the screen reads as no filter.
        item {
            FilterChip(
                selected = selectedCategory == null,
                onClick = { onCategorySelected(null) },
                label = { Text("全部") }
            )
        }
        // One chip per TopicCategory constant, in declaration order, labelled with modeName.
        items(TopicCategory.entries) { category ->
            FilterChip(
                selected = category == selectedCategory,
                onClick = { onCategorySelected(category) },
                label = { Text(category.modeName) }
            )
        }
    }
}

// 热搜话题列表
@Composable
private fun TopicsList(
    topics: List<Topic>,
    joinedTopics: Set<Int>,
    onJoin: (Int) -> Unit
) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp)
    ) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.SpaceBetween
        ) {
            Text(
                "💬 热门话题",
                fontSize = 18.sp,
                fontWeight = FontWeight.SemiBold,
                color = Color(0xFF8C6D62)
            )
            // Counts the filtered list that was passed in, not all topics.
            Text(
                "共 ${topics.size} 个",
                fontSize = 12.sp,
                color = Color(0xFFB09B92)
            )
        }
        
        // rank comes from position in the given list, so it restarts at 1 whenever the filter
        // changes, and it matches heat order only because the list arrives sorted.
        topics.forEachIndexed { index, topic ->
            TopicCard(
                rank = index + 1,
                topic = topic,
                isJoined = joinedTopics.contains(topic.id),
                onJoinClick = { onJoin(topic.id) }
            )
        }
    }
}

/**
 * Each card runs its own infinite transition. For ranks above 3 the scale target equals its start,
 * so scale stays at 1; only the top three cards pulse and get the higher elevation. heatPulse runs
 * on every card and reaches HeatBar as an alpha.
 */
@Composable
private fun TopicCard(
    rank: Int,
    topic: Topic,
    isJoined: Boolean,
    onJoinClick: () -> Unit
) {
    val infiniteTransition = rememberInfiniteTransition(label = "topic")
    
    val scale by infiniteTransition.animateFloat(
        initialValue = 1f,
        targetValue = if (rank <= 3) 1.02f else 1f,
        animationSpec = infiniteRepeatable(
            animation = tween(2000),
            repeatMode = RepeatMode.Reverse
        ),
        label = "scale"
    )
    
    val heatPulse by infiniteTransition.animateFloat(
        initialValue = 0.8f,
        targetValue = 1f,
        animationSpec = infiniteRepeatable(
            animation = tween(1000),
            repeatMode = RepeatMode.Reverse
        ),
        label = "heatPulse"
    )
    
    Card(
        modifier = Modifier
            .fillMaxWidth()
            .scale(scale),
        shape = RoundedCornerShape(16.dp),
        colors = CardDefaults.cardColors(containerColor = Color.White),
        elevation = CardDefaults.cardElevation(defaultElevation = if (rank <= 3) 4.dp else 1.dp)
    ) {
        Column(
            modifier = Modifier
                .padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.Top
            ) {
                // 排名 + 话题信息
                // Weighted, so the join button is measured first and keeps its width.
                Row(
                    modifier = Modifier.weight(1f),
                    horizontalArrangement = Arrangement.spacedBy(12.dp),
                    verticalAlignment = Alignment.Top
                ) {
                    // 排名徽章
                    RankBadge(rank)
                    
                    // This inner weight gives the text column whatever width remains after
                    // RankBadge and the spacing.
                    Column(
                        modifier = Modifier.weight(1f),
                        verticalArrangement = Arrangement.spacedBy(6.dp)
                    ) {
                        Row(
                            horizontalArrangement = Arrangement.spacedBy(8.dp),
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            Text(
                                topic.emoji,
                                fontSize = 20.sp
                            )
                            Text(
                                "# ${topic.title}",
                                fontSize = 16.sp,
                                fontWeight = FontWeight.Bold,
                                color = Color(0xFF8C6D62)
                            )
                        }
                        
                        // Descriptions longer than two lines are cut; no overflow option is set,
                        // so the extra text is clipped without an ellipsis.
                        Text(
                            topic.description,
                            fontSize = 12.sp,
                            color = Color(0xFFB09B92),
                            maxLines = 2
                        )
                        
                        // 热度条
                        HeatBar(topic.heatLevel, heatPulse)
                        
                        // 统计信息
                        Row(
                            horizontalArrangement = Arrangement.spacedBy(16.dp),
                            verticalAlignment = Alignment.Top
                        ) {
                            // Participant and post counts go through formatNumber, while heatLevel
                            // is shown unchanged, as the same value that sizes HeatBar.
                            Text(
                                "👥 ${formatNumber(topic.participants)} 参与",
                                fontSize = 11.sp,
                                color = Color(0xFFB7D9FF)
                            )
                            Text(
                                "📝 ${formatNumber(topic.posts)} 帖子",
                                fontSize = 11.sp,
                                color = Color(0xFFFFC3D2)
                            )
                            Text(
                                "🔥 ${topic.heatLevel}°C",
                                fontSize = 11.sp,
                                color = Color(0xFFFF6B6B),
                                fontWeight = FontWeight.Medium
                            )
                        }
                    }
                }
                
                // 加入按钮
                JoinButton(isJoined, onJoinClick)
            }
            
            // 标签
            if (topic.tags.isNotEmpty()) {
                // A horizontal LazyRow may sit inside the vertically scrolled Column because it
                // scrolls on the other axis. The isNotEmpty check keeps an empty row from taking
                // another 12dp of spacing.
                LazyRow(
                    horizontalArrangement = Arrangement.spacedBy(6.dp)
                ) {
                    items(topic.tags) { tag ->
                        Text(
                            tag,
                            fontSize = 11.sp,
                            color = Color(0xFFB7D9FF),
                            modifier = Modifier
                                .clip(RoundedCornerShape(6.dp))
                                .background(Color(0xFFB7D9FF).copy(alpha = 0.1f))
                                .padding(horizontal = 8.dp, vertical = 4.dp)
                        )
                    }
                }
            }
        }
    }
}

@Composable
private fun RankBadge(rank: Int) {
    // Ranks 1, 2 and 3 each get their own gradient and show a trophy instead of the number; every
    // other rank shares one neutral gradient and shows its digits.
    val rankGradient = when (rank) {
        1 -> Brush.verticalGradient(listOf(Color(0xFFFFD700), Color(0xFFFFA500)))
        2 -> Brush.verticalGradient(listOf(Color(0xFFC0C0C0), Color(0xFFA0A0A0)))
        3 -> Brush.verticalGradient(listOf(Color(0xFFCD7F32), Color(0xFFB87333)))
        else -> Brush.verticalGradient(listOf(Color(0xFFE9D9D5), Color(0xFFD9C9C5)))
    }
    
    // clip comes before background so the gradient fills a circle.
    Box(
        modifier = Modifier
            .size(36.dp)
            .clip(CircleShape)
            .background(rankGradient),
        contentAlignment = Alignment.Center
    ) {
        Text(
            if (rank <= 3) "🏆" else "$rank",
            fontSize = if (rank <= 3) 16.sp else 14.sp,
            fontWeight = FontWeight.Bold,
            color = if (rank <= 3) Color.White else Color(0xFF8C6D62)
        )
    }
}

@Composable
private fun HeatBar(heatLevel: Int, pulse: Float) {
    // The share of the track to fill: heatLevel 82 gives 0.82. fillMaxWidth expects a fraction
    // between 0 and 1, so heatLevel is expected to stay within 0..100.
    val heatWidth = heatLevel.toFloat() / 100
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .height(6.dp)
            .clip(RoundedCornerShape(3.dp))
            .background(Color(0xFFE9D9D5))
    ) {
        // pulse scales the alpha of both gradient stops together, so the filled part fades between
        // 80% and full opacity, one second each way.
        Box(
            modifier = Modifier
                .fillMaxHeight()
                .fillMaxWidth(heatWidth)
                .clip(RoundedCornerShape(3.dp))
                .background(
                    Brush.horizontalGradient(
                        listOf(
                            Color(0xFFFFD9B7).copy(alpha = pulse),
                            Color(0xFFFF6B6B).copy(alpha = pulse)
                        )
                    )
                )
        )
    }
}

/**
 * Once joined, the button is disabled, so Material ignores clicks and draws
 * disabledContainerColor. The text colour is fixed to white, so the disabled state does not dim
 * it.
 */
@Composable
private fun JoinButton(isJoined: Boolean, onClick: () -> Unit) {
    Button(
        onClick = onClick,
        modifier = Modifier.height(36.dp),
        enabled = !isJoined,
        shape = RoundedCornerShape(8.dp),
        colors = ButtonDefaults.buttonColors(
            containerColor = if (isJoined) Color(0xFFB09B92) else Color(0xFFFFC3D2),
            disabledContainerColor = Color(0xFFB09B92).copy(alpha = 0.5f)
        )
    ) {
        Text(
            text = if (isJoined) "已加入" else "加入",
            fontSize = 12.sp,
            color = Color.White
        )
    }
}

/**
 * Integer division truncates rather than rounds: 12580 gives 1万, 8920 gives 8k, and 999 stays 999.
 * The 万 branch is tested first, so values of 10000 and above never take the k form.
 */
private fun formatNumber(num: Int): String {
    return when {
        num >= 10000 -> "${num / 10000}万"
        num >= 1000 -> "${num / 1000}k"
        else -> "$num"
    }
}

/**
 * Sorting by heatLevel, highest first, gives the order that TopicsList turns into ranks;
 * sortedByDescending is stable, so topics with equal heat keep their listed order.
 */
private fun generateMockTopics(): List<Topic> {
    return listOf(
        Topic(1, "今日份的小确幸", "分享生活中让你感到幸福的小瞬间", "✨", TopicCategory.LIFESTYLE, 12580, 3420, 95, listOf("#幸福", "#日常", "#正能量")),
        Topic(2, "周末去哪儿玩", "推荐你最喜欢的周末休闲去处", "🎡", TopicCategory.TRAVEL, 8920, 2150, 88, listOf("#周末", "#旅行", "#推荐")),
        Topic(3, "健康减脂餐", "分享你的低卡美食制作心得", "🥗", TopicCategory.FOOD, 7650, 1890, 82, listOf("#减脂", "#健康", "#美食")),
        Topic(4, "健身打卡挑战", "记录你的运动成果和进步", "🏋️", TopicCategory.FITNESS, 6340, 1560, 76, listOf("#健身", "#打卡", "#运动")),
        Topic(5, "AI技术新发现", "探讨最新的人工智能应用", "🤖", TopicCategory.TECH, 5280, 1230, 71, listOf("#AI", "#科技", "#创新")),
        Topic(6, "手账创作分享", "展示你的手账作品和创意", "📔", TopicCategory.ART, 4150, 980, 65, listOf("#手账", "#创作", "#艺术")),
        Topic(7, "读书心得交流", "分享最近读过的好书和感悟", "📚", TopicCategory.LIFESTYLE, 3890, 850, 58, listOf("#阅读", "#书籍", "#分享")),
        Topic(8, "城市摄影大赛", "用镜头记录城市的美好瞬间", "📷", TopicCategory.ART, 3120, 720, 52, listOf("#摄影", "#城市", "#记录"))
    ).sortedByDescending { it.heatLevel }
}
