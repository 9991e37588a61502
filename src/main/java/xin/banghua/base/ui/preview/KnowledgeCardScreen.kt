/*
 * Renders a flash-card practice screen in Compose. It stacks a progress panel, one flippable
 * question/answer card with action buttons, a pager row and a list of favorited cards.
 * KnowledgeCardScreen owns all the state: the card list, the current index, and two id sets for
 * flipped and favorited cards. The child composables get plain values plus callbacks that replace
 * that state, and keep nothing of their own except the flip animation. A card counts as learned
 * only while its id is in the flipped set, so flipping it back to the question lowers the progress
 * again.
 */
package xin.banghua.base.ui.preview

import androidx.compose.animation.core.Spring
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.spring
import androidx.compose.animation.core.updateTransition
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.Favorite
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.LocalTextStyle
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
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
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * 短期记忆练习卡片界面
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun KnowledgeCardScreen(
    onBackClick: () -> Unit = {}
) {
    // 卡片数据状态
    var cards by remember { mutableStateOf(generateMockCards()) }
    // Position in cards, not a card id. Every increment and decrement below is guarded, so it
    // stays within 0..cards.size-1 once the list is non-empty.
    var currentIndex by remember { mutableIntStateOf(0) }
    // Holds card ids rather than indices. Each change assigns a new immutable set, because
    // mutableStateOf triggers recomposition on reassignment, not on changes inside the held
    // object.
    var flippedCards by remember { mutableStateOf(setOf<Int>()) }
    // Same id-set pattern as flippedCards, kept separate so a card can be favorited whether or not
    // it is flipped.
    var favoriteCards by remember { mutableStateOf(setOf<Int>()) }

    // The top bar's add and settings buttons pass empty lambdas, so only the back arrow reaches
    // the caller through onBackClick.
    Scaffold(
        topBar = {
            TopAppBar(
                title = {
                    Column {
                        Text(
                            text = "🧠 知识卡片学习",
                            style = MaterialTheme.typography.titleMedium
                        )
                        Text(
                            text = "短期记忆练习系统",
                            style = MaterialTheme.typography.bodySmall
                        )
                    }
                },
                navigationIcon = {
                    IconButton(onClick = onBackClick) {
                        Icon(Icons.Default.ArrowBack, contentDescription = "返回")
                    }
                },
                actions = {
                    IconButton(onClick = { }) {
                        Icon(Icons.Default.Add, contentDescription = "添加卡片")
                    }
                    IconButton(onClick = { }) {
                        Text(text = "⚙️", fontSize = 18.sp)
                    }
                },
                colors = TopAppBarDefaults.topAppBarColors(
                    containerColor = Color(0xFFFDF0E9)
                )
            )
        },
        contentWindowInsets = WindowInsets(left = 0.dp)
    ) { paddingValues ->

        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(paddingValues)
                .verticalScroll(rememberScrollState()),
            verticalArrangement = Arrangement.spacedBy(20.dp),
            horizontalAlignment = Alignment.Start
        ) {
            // 学习进度条
            LearningProgress(
                totalCards = cards.size,
                learnedCards = flippedCards.size
            )

            // 当前卡片
            if (cards.isNotEmpty()) {
                // Indexing happens only inside the isNotEmpty guard; on an empty list, cards[0]
                // would throw.
                val currentCard = cards[currentIndex]
                // Both flags are computed here from the sets and the current card's id, then
                // passed down as plain booleans to the display.
                val isFlipped = flippedCards.contains(cards[currentIndex].id)
                val isFavorite = favoriteCards.contains(cards[currentIndex].id)

                // The callbacks look up cards[currentIndex] when they run rather than reusing
                // currentCard. They therefore act on whichever card is current at click time.
                KnowledgeCardDisplay(
                    card = currentCard,
                    isFlipped = isFlipped,
                    isFavorite = isFavorite,
                    onFlip = {
                        flippedCards = if (flippedCards.contains(cards[currentIndex].id)) {
                            // Toggles membership. For example, with flippedCards = {1, 3} and the
                            // current id 3, the new set is {1}; with current id 2, it becomes {1,
                            // 2, 3}.
                            flippedCards - cards[currentIndex].id
                        } else {
                            flippedCards + cards[currentIndex].id
                        }
                    },
                    onFavorite = {
                        favoriteCards = if (favoriteCards.contains(cards[currentIndex].id)) {
                            // Same toggle as the flip handler, applied to the favorites set; the
                            // heart button and the favorites list both read this set.
                            favoriteCards - cards[currentIndex].id
                        } else {
                            favoriteCards + cards[currentIndex].id
                        }
                    },
                    onNext = {
                        if (currentIndex < cards.size - 1) {
                            // Bounded step forward. With 5 cards, index 4 stays at 4. The
                            // ActionButtons pass enabled = true, so this guard is what stops them
                            // at the end.
                            currentIndex++
                        }
                    },
                    onPrevious = {
                        if (currentIndex > 0) {
                            // Bounded step back, so index 0 stays at 0 however often "上一张" is
                            // tapped.
                            currentIndex--
                        }
                    }
                )
            }

            // 卡片导航
            CardNavigation(
                currentIndex = currentIndex,
                totalCount = cards.size,
                onNext = {
                    if (currentIndex < cards.size - 1) {
                        // Repeats the bounds check used by the card's own buttons. CardNavigation
                        // also disables its arrows at either end, so both paths agree on the
                        // range.
                        currentIndex++
                    }
                },
                onPrevious = {
                    if (currentIndex > 0) {
                        // Lower bound for the pager arrow, matching the guard used by the action
                        // button.
                        currentIndex--
                    }
                }
            )

            // 收藏卡片列表
            if (favoriteCards.isNotEmpty()) {
                // Walks cards in their list order, so favorites appear in card order, not the
                // order they were tapped. Ids with no matching card are dropped.
                val favoriteCardsList = cards.filter { favoriteCards.contains(it.id) }
                // Tapping an entry subtracts its id. Once the set empties, the surrounding if
                // removes the whole section from composition.
                FavoriteCardsSection(
                    favoriteCards = favoriteCardsList,
                    favoriteIds = favoriteCards,
                    onRemoveFavorite = { cardId ->
                        favoriteCards = favoriteCards - cardId
                    }
                )
            }

            // Sits inside a spacedBy(20.dp) column, so the bottom gap is the 20 dp spacing plus
            // these 24 dp.
            Spacer(modifier = Modifier.height(24.dp))
        }
    }
}

/**
 * 学习进度条
 */
@Composable
private fun LearningProgress(
    totalCards: Int,
    learnedCards: Int
) {
    // Fraction of cards flipped, in 0..1; for example, 2 of 5 gives 0.4. With no cards, the guard
    // returns 0 instead of dividing by zero.
    val progress = if (totalCards > 0) learnedCards.toFloat() / totalCards else 0f

    // White, elevated panel holding a header row, the bar track and a status line.
    Card(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp),
        shape = RoundedCornerShape(16.dp),
        colors = CardDefaults.cardColors(containerColor = Color.White),
        elevation = CardDefaults.cardElevation(defaultElevation = 4.dp)
    ) {
        Column(
            modifier = Modifier.padding(20.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            // SpaceBetween pushes the title to the left edge and the counter to the right.
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(
                    text = "📚 今日学习进度",
                    fontSize = 16.sp,
                    fontWeight = FontWeight.SemiBold,
                    color = Color(0xFF8C6D62)
                )
                // Raw counts, such as "2 / 5", shown beside the title.
                Text(
                    text = "$learnedCards / $totalCards",
                    fontSize = 14.sp,
                    fontWeight = FontWeight.Bold,
                    color = Color(0xFFFFC3D2)
                )
            }

            // 进度条
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(10.dp)
                    .clip(RoundedCornerShape(5.dp))
                    .background(Color(0xFFE9D9D5))
            ) {
                // Fill bar sized with fillMaxWidth(progress). At 0.4 it covers 40% of the track;
                // at 0 it has no width and only the track shows.
                Box(
                    modifier = Modifier
                        .fillMaxHeight()
                        .fillMaxWidth(progress)
                        .clip(RoundedCornerShape(5.dp))
                        .background(
                            Brush.horizontalGradient(
                                colors = listOf(
                                    Color(0xFFFFC3D2),
                                    Color(0xFFFFD9B7)
                                )
                            )
                        )
                )
            }

            // The completion text needs progress to equal exactly 1f, which happens only when
            // every card is flipped. Otherwise it shows the remaining count, such as 5 - 2 = 3.
            Text(
                text = if (progress == 1f) "🎉 太棒了！今日学习任务完成！" else "继续加油，还有 ${totalCards - learnedCards} 张卡片待学习",
                fontSize = 12.sp,
                color = Color(0xFFB09B92)
            )
        }
    }
}

/**
 * 知识卡片显示区域
 */
@Composable
private fun KnowledgeCardDisplay(
    card: KnowledgeCard,
    isFlipped: Boolean,
    isFavorite: Boolean,
    onFlip: () -> Unit,
    onFavorite: () -> Unit,
    onNext: () -> Unit,
    onPrevious: () -> Unit
) {
    // One transition keyed on isFlipped drives both values below. They start together and retarget
    // from their current value if the card is tapped again mid-animation.
    val transition = updateTransition(targetState = isFlipped, label = "flip")
    
    // Target angle is 180° when flipped and 0° when not. The medium-bouncy spring can overshoot
    // past either target before settling.
    val rotationY by transition.animateFloat(
        transitionSpec = {
            spring(dampingRatio = Spring.DampingRatioMediumBouncy)
        },
        label = "rotationY"
    ) { flipped ->
        if (flipped) 180f else 0f
    }

    // Enlarges the card by 2% while its answer side is showing, on the same spring as the
    // rotation.
    val scale by transition.animateFloat(
        transitionSpec = {
            spring(dampingRatio = Spring.DampingRatioMediumBouncy)
        },
        label = "scale"
    ) { flipped ->
        if (flipped) 1.02f else 1f
    }

    // Vertical stack: card, then button row, then hint, centred with 16 dp gaps.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.spacedBy(16.dp)
    ) {
        // 卡片主体
        Card(
            modifier = Modifier
                .fillMaxWidth()
                .aspectRatio(0.75f) // 竖版卡片比例
                .scale(scale)
                .clickable(onClick = onFlip),
            shape = RoundedCornerShape(20.dp),
            colors = CardDefaults.cardColors(containerColor = Color.Transparent),
            elevation = CardDefaults.cardElevation(defaultElevation = 8.dp)
        ) {
            // Only one face is composed at a time, chosen by the current animated angle instead of
            // by isFlipped.
            Box(
                modifier = Modifier.fillMaxSize()
            ) {
                // Swaps faces at the edge-on point. On the way from 0 to 180 the front shows until
                // 90°, then the back takes over. A bouncy overshoot beyond 180 stays above 90, so
                // the back is not swapped out.
                if (rotationY < 90f) {
                    // 卡片正面 - 问题
                    CardFront(
                        card = card,
                        rotation = rotationY
                    )
                } else {
                    // 卡片背面 - 答案
                    CardBack(
                        card = card,
                        rotation = rotationY
                    )
                }
            }
        }

        // 操作按钮区域
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceEvenly,
            verticalAlignment = Alignment.Top
        ) {
            // 上一张
            ActionButton(
                icon = "⬅️",
                label = "上一张",
                enabled = true,
                onClick = onPrevious
            )

            // 收藏按钮
            ActionButton(
                icon = if (isFavorite) "❤️" else "🤍",
                label = if (isFavorite) "已收藏" else "收藏",
                enabled = true,
                onClick = onFavorite,
                color = if (isFavorite) Color(0xFFFFC3D2) else Color(0xFFB09B92)
            )

            // 下一张
            ActionButton(
                icon = "➡️",
                label = "下一张",
                enabled = true,
                onClick = onNext
            )
        }

        // 提示文字
        Text(
            text = "点击卡片查看答案",
            fontSize = 12.sp,
            color = Color(0xFFB09B92)
        )
    }
}

/**
 * 卡片正面
 */
@Composable
private fun CardFront(
    card: KnowledgeCard,
    rotation: Float
) {
    // The gradient comes before graphicsLayer in the modifier chain. Only the content inside the
    // layer turns by the current angle, not the background.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(
                Brush.linearGradient(
                    colors = listOf(
                        card.color.copy(alpha = 0.2f),
                        Color.White
                    )
                )
            )
            .graphicsLayer(rotationY = rotation),
        contentAlignment = Alignment.Center
    ) {
        // SpaceEvenly spreads category, question and hint across the padded card height.
        Column(
            modifier = Modifier.padding(24.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.SpaceEvenly
        ) {
            // 分类标签
            Text(
                text = card.category,
                fontSize = 14.sp,
                fontWeight = FontWeight.Medium,
                color = card.color
            )

            // 问题内容
            Text(
                text = card.question,
                fontSize = 20.sp,
                fontWeight = FontWeight.Bold,
                color = Color(0xFF8C6D62),
                style = LocalTextStyle.current.copy(textAlign = TextAlign.Center)
            )

            // 提示
            Text(
                text = "点击查看答案",
                fontSize = 12.sp,
                color = Color(0xFFB09B92)
            )
        }
    }
}

/**
 * 卡片背面
 */
@Composable
private fun CardBack(
    card: KnowledgeCard,
    rotation: Float
) {
    // Reversed gradient relative to the front, going from white to the card's tint.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(
                Brush.linearGradient(
                    colors = listOf(
                        Color.White,
                        card.color.copy(alpha = 0.2f)
                    )
                )
            )
            .graphicsLayer(rotationY = rotation - 180f), // 反转背面内容
        contentAlignment = Alignment.Center
    ) {
        // Same layout as the front, with the answer label, answer text and a hint to flip back.
        Column(
            modifier = Modifier.padding(24.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.SpaceEvenly
        ) {
            // 答案标签
            Text(
                text = "💡 答案",
                fontSize = 16.sp,
                fontWeight = FontWeight.SemiBold,
                color = card.color
            )

            // 答案内容
            Text(
                text = card.answer,
                fontSize = 16.sp,
                color = Color(0xFF8C6D62),
                lineHeight = 24.sp,
                style = LocalTextStyle.current.copy(textAlign = TextAlign.Center)
            )

            // 提示
            Text(
                text = "再次点击返回问题",
                fontSize = 12.sp,
                color = Color(0xFFB09B92)
            )
        }
    }
}

/**
 * 操作按钮
 */
@Composable
private fun ActionButton(
    icon: String,
    label: String,
    enabled: Boolean,
    onClick: () -> Unit,
    color: Color = Color(0xFF8C6D62)
) {
    // Circular button with a caption. The same color tints the circle at 20% alpha and colors the
    // label text.
    Column(
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.spacedBy(4.dp)
    ) {
        // When enabled is false, the fill changes to a fixed pink and clickable stops taking taps.
        Box(
            modifier = Modifier
                .size(48.dp)
                .clip(CircleShape)
                .background(
                    if (enabled) color.copy(alpha = 0.2f)
                    else Color(0xFFFEE7E7)
                )
                .clickable(enabled = enabled, onClick = onClick),
            contentAlignment = Alignment.Center
        ) {
            Text(
                text = icon,
                fontSize = 20.sp
            )
        }
        Text(
            text = label,
            fontSize = 11.sp,
            color = color
        )
    }
}

/**
 * 卡片导航
 */
@Composable
private fun CardNavigation(
    currentIndex: Int,
    totalCount: Int,
    onNext: () -> Unit,
    onPrevious: () -> Unit
) {
    // Centred row: back arrow, a position counter, then a forward arrow.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp),
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Disabled at the first card, and the tint fades to match, so the arrow looks and acts
        // inactive.
        IconButton(
            onClick = onPrevious,
            enabled = currentIndex > 0
        ) {
            Icon(
                imageVector = Icons.Default.ArrowBack,
                contentDescription = "上一张",
                tint = if (currentIndex > 0) Color(0xFF8C6D62) else Color(0xFFE9D9D5)
            )
        }

        // Shows a 1-based position, so index 2 of 5 cards reads "3 / 5".
        Text(
            text = "${currentIndex + 1} / $totalCount",
            modifier = Modifier.padding(horizontal = 16.dp),
            fontSize = 14.sp,
            fontWeight = FontWeight.Medium,
            color = Color(0xFF8C6D62)
        )

        // Enabled only while a later card exists; at index totalCount - 1 the forward arrow is
        // off.
        IconButton(
            onClick = onNext,
            enabled = currentIndex < totalCount - 1
        ) {
            // Reuses the back-arrow vector turned 180° to point forward, instead of a second icon.
            Icon(
                imageVector = Icons.Default.ArrowBack,
                contentDescription = "下一张",
                modifier = Modifier.rotate(180f),
                tint = if (currentIndex < totalCount - 1) Color(0xFF8C6D62) else Color(0xFFE9D9D5)
            )
        }
    }
}

/**
 * 收藏卡片列表
 */
@Composable
private fun FavoriteCardsSection(
    favoriteCards: List<KnowledgeCard>,
    favoriteIds: Set<Int>,
    onRemoveFavorite: (Int) -> Unit
) {
    // Header plus a list of favorites, padded to line up with the other panels.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp)
    ) {
        Text(
            text = "❤️ 我的收藏",
            fontSize = 18.sp,
            fontWeight = FontWeight.SemiBold,
            color = Color(0xFF8C6D62)
        )

        // The heightIn(max = 300.dp) cap is needed: this LazyColumn sits inside a verticalScroll
        // column, and an unbounded height there makes a LazyColumn fail to measure.
        LazyColumn(
            modifier = Modifier.heightIn(max = 300.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            // Each row's only action is removal, passed back up by card id.
            items(favoriteCards) { card ->
                FavoriteCardItem(
                    card = card,
                    onClick = {
                        onRemoveFavorite(card.id)
                    }
                )
            }
        }
    }
}

/**
 * 收藏卡片项
 */
@Composable
fun FavoriteCardItem(
    card: KnowledgeCard,
    onClick: () -> Unit
) {
    // The whole card is the tap target, and a tap anywhere on it unfavorites, which matches the
    // icon's "取消收藏" description.
    Card(
        modifier = Modifier
            .fillMaxWidth()
            .clickable(onClick = onClick),
        shape = RoundedCornerShape(12.dp),
        colors = CardDefaults.cardColors(containerColor = Color.White),
        elevation = CardDefaults.cardElevation(defaultElevation = 1.dp)
    ) {
        // Icon bubble, a weighted text column that takes the spare width, and a trailing heart.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(12.dp),
            horizontalArrangement = Arrangement.spacedBy(12.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // 卡片图标
            Box(
                modifier = Modifier
                    .size(40.dp)
                    .clip(CircleShape)
                    .background(card.color.copy(alpha = 0.2f)),
                contentAlignment = Alignment.Center
            ) {
                Text(
                    text = "📝",
                    fontSize = 20.sp
                )
            }

            // 卡片内容
            Column(
                modifier = Modifier.weight(1f),
                verticalArrangement = Arrangement.spacedBy(4.dp)
            ) {
                // Keeps the first 30 characters and adds "..." only when more existed. A
                // 35-character question shows 30 characters plus "...", while a 12-character one
                // shows unchanged.
                Text(
                    text = card.question.take(30) + if (card.question.length > 30) "..." else "",
                    fontSize = 14.sp,
                    fontWeight = FontWeight.Medium,
                    color = Color(0xFF8C6D62)
                )
                Text(
                    text = card.category,
                    fontSize = 11.sp,
                    color = card.color
                )
            }

            // 收藏/移除图标
            Icon(
                imageVector = Icons.Default.Favorite,
                contentDescription = "取消收藏",
                modifier = Modifier.size(20.dp),
                tint = Color(0xFFFFC3D2)
            )
        }
    }
}

/**
 * 生成模拟卡片数据
 */
private fun generateMockCards(): List<KnowledgeCard> {
    // Fixed sample set with ids 1 to 5. The ids must stay unique because the flipped and favorite
    // sets key on them. Each color feeds that card's gradients, tags and list bubble.
    return listOf(
        KnowledgeCard(
            id = 1,
            category = "心理学",
            question = "什么是\"锚定效应\"？",
            answer = "锚定效应是指人们在做决策时，过度依赖最先获得的信息（锚点），即使这个信息可能与决策无关。",
            color = Color(0xFFFFC3D2)
        ),
        KnowledgeCard(
            id = 2,
            category = "经济学",
            question = "什么是\"机会成本\"？",
            answer = "机会成本是指为了得到某种东西而必须放弃的其他选择中价值最高的那个。",
            color = Color(0xFFFFD9B7)
        ),
        KnowledgeCard(
            id = 3,
            category = "物理学",
            question = "什么是\"量子纠缠\"？",
            answer = "量子纠缠是指两个或多个粒子之间存在一种特殊关联，无论它们相距多远，一个粒子的状态变化会瞬间影响另一个粒子。",
            color = Color(0xFFB7D9FF)
        ),
        KnowledgeCard(
            id = 4,
            category = "生物学",
            question = "DNA的双螺旋结构是谁发现的？",
            answer = "沃森和克里克在1953年发现了DNA的双螺旋结构，这一发现为他们赢得了1962年的诺贝尔奖。",
            color = Color(0xFFB09B92)
        ),
        KnowledgeCard(
            id = 5,
            category = "历史",
            question = "文艺复兴起源于哪个国家？",
            answer = "文艺复兴起源于14世纪的意大利，随后传播到欧洲其他地区，标志着中世纪向现代的过渡。",
            color = Color(0xFFFFA8C1)
        )
    )
}
