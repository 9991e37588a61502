/*
 * A bubble-popping mini game screen built with Jetpack Compose. BubblePopGameScreen holds all game
 * state (the bubble list, the popped count, the score and the celebration flag) and passes it
 * down. ScoreDisplay and GameHint only read it. BubbleGrid lays the bubbles out in rows of five
 * and reports each tap back up as a bubble id, and the handler then swaps in a list where that
 * bubble is marked popped and adds the points calculateScore gives for the new count. Popping the
 * last bubble shows CelebrationOverlay, and the refresh action rebuilds the board with
 * generateBubbles and resets every counter.
 */
package xin.banghua.base.ui.preview

import androidx.compose.animation.core.Spring
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.spring
import androidx.compose.animation.core.tween
import androidx.compose.animation.core.updateTransition
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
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
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kotlin.random.Random

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun BubblePopGameScreen(
    onBackClick: () -> Unit = {}
) {
    // 游戏状态
    var bubbles by remember { mutableStateOf(generateBubbles(6, 5)) }
    // The popped count is kept apart from the list rather than counted from it, so the tap handler
    // and the refresh action must each update both together.
    var poppedCount by remember { mutableIntStateOf(0) }
    var score by remember { mutableIntStateOf(0) }
    var showCelebration by remember { mutableStateOf(false) }

    // Recomputed on each recomposition from the current list; with generateBubbles(6, 5) it is 30.
    val totalBubbles = bubbles.size

    // Zero insets keep Scaffold from adding system-bar padding, so innerPadding only makes room
    // for the top bar.
    val insets = WindowInsets(0.dp)
    Scaffold(
        topBar = {
            TopAppBar(
                title = {
                    Text(
                        text = "气泡游戏",
                        fontWeight = FontWeight.Bold
                    )
                },
                navigationIcon = {
                    IconButton(onClick = onBackClick) {
                        Icon(
                            imageVector = Icons.AutoMirrored.Filled.ArrowBack,
                            contentDescription = "返回"
                        )
                    }
                },
                actions = {
                    // 重新开始一局
                    IconButton(onClick = {
                        bubbles = generateBubbles(6, 5)
                        poppedCount = 0
                        score = 0
                        showCelebration = false
                    }) {
                        Icon(
                            imageVector = Icons.Filled.Refresh,
                            contentDescription = "刷新"
                        )
                    }
                },
                colors = TopAppBarDefaults.topAppBarColors(
                    containerColor = Color(0xFFFDF0E9)
                )
            )
        },
        contentWindowInsets = insets
    ) { innerPadding ->
        Box(
            modifier = Modifier
                .fillMaxSize()
                .padding(innerPadding)
                .background(Color(0xFFFDF0E9)),
            contentAlignment = Alignment.TopStart
        ) {
            // 主要内容
            Column(
                modifier = Modifier.fillMaxSize(),
                verticalArrangement = Arrangement.SpaceBetween,
                horizontalAlignment = Alignment.Start
            ) {
                // 游戏信息面板
                ScoreDisplay(
                    poppedCount = poppedCount,
                    totalCount = totalBubbles,
                    score = score
                )

                // 气泡网格
                BubbleGrid(
                    bubbles = bubbles,
                    onBubbleClick = { bubbleId ->
                        val bubble = bubbles.find { it.id == bubbleId }
                        if (!bubble?.isPopped!!) {
                            // The state holds a list reference, so a new mapped list is what
                            // Compose sees as a change; copy keeps every other bubble as it was.
                            bubbles = bubbles.map { b ->
                                if (b.id == bubbleId) b.copy(isPopped = true) else b
                            }
                            // The count goes up before scoring, so the tier uses the new count:
                            // the 1st pop scores with count 1 for 10 points, the 6th with count 6
                            // for 15.
                            poppedCount++
                            score += calculateScore(poppedCount)

                            // Uses the count just incremented, so it fires on the tap that pops
                            // the last bubble. GameHint uses the same comparison, but its result
                            // stays true after the overlay is dismissed.
                            if (poppedCount == totalBubbles) {
                                showCelebration = true
                            }
                        }
                    }
                )

                // 游戏提示
                GameHint(isCompleted = poppedCount == totalBubbles)
            }

            // 完成庆祝动画
            if (showCelebration) {
                // Dismissing only clears the flag; the board stays fully popped until refresh.
                CelebrationOverlay(
                    onDismiss = { showCelebration = false }
                )
            }
        }
    }
}

/**
 * Shows three stats stacked in one card: the popped count, the completion percentage and the
 * score.
 */
@Composable
private fun ScoreDisplay(
    poppedCount: Int,
    totalCount: Int,
    score: Int
) {
    Card(
        modifier = Modifier
            .fillMaxWidth()
            .padding(16.dp),
        colors = CardDefaults.cardColors(containerColor = Color.White),
        shape = RoundedCornerShape(16.dp),
        elevation = CardDefaults.cardElevation(defaultElevation = 4.dp)
    ) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(20.dp)
        ) {
            // 已戳破数量
            Column(
                horizontalAlignment = Alignment.CenterHorizontally,
                verticalArrangement = Arrangement.Top
            ) {
                Text(
                    text = poppedCount.toString(),
                    fontSize = 28.sp,
                    fontWeight = FontWeight.Bold,
                    color = Color(0xFFFFC3D2)
                )
                Text(
                    text = "已戳破",
                    fontSize = 12.sp,
                    color = Color(0xFFB09B92)
                )
            }

            // 分隔线
            HorizontalDivider(
                modifier = Modifier.height(20.dp),
                color = Color(0xFFE9D9D5)
            )

            // 完成度
            Column(
                horizontalAlignment = Alignment.CenterHorizontally,
                verticalArrangement = Arrangement.Top
            ) {
                // Integer division truncates, so 7 of 30 popped gives 700 / 30 = 23%, and the text
                // reads 100% only once every bubble is popped.
                Text(
                    text = "${(poppedCount * 100 / totalCount)}%",
                    fontSize = 28.sp,
                    fontWeight = FontWeight.Bold,
                    color = Color(0xFFFFA8C1)
                )
                Text(
                    text = "完成度",
                    fontSize = 12.sp,
                    color = Color(0xFFB09B92)
                )
            }

            // 分隔线
            HorizontalDivider(
                modifier = Modifier.height(20.dp),
                color = Color(0xFFE9D9D5)
            )

            // 得分
            Column(
                horizontalAlignment = Alignment.CenterHorizontally,
                verticalArrangement = Arrangement.Top
            ) {
                Text(
                    text = score.toString(),
                    fontSize = 28.sp,
                    fontWeight = FontWeight.Bold,
                    color = Color(0xFFFFD9B7)
                )
                Text(
                    text = "得分",
                    fontSize = 12.sp,
                    color = Color(0xFFB09B92)
                )
            }
        }
    }
}

/**
 * Splits the flat list into rows and forwards each tap to onBubbleClick as the bubble's id.
 */
@Composable
private fun BubbleGrid(
    bubbles: List<Bubble>,
    onBubbleClick: (Int) -> Unit
) {
    // Fixed at five columns whatever cols value generateBubbles was given.
    val bubblesPerRow = 5
    // Ceiling division: 30 bubbles give (30 + 4) / 5 = 6 rows, while 31 would give 7 rows with one
    // bubble in the last.
    val rows = (bubbles.size + bubblesPerRow - 1) / bubblesPerRow

    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
        horizontalAlignment = Alignment.Start
    ) {
        for (row in 0 until rows) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceEvenly,
                verticalAlignment = Alignment.Top
            ) {
                for (col in 0 until bubblesPerRow) {
                    val index = row * bubblesPerRow + col
                    // Skips the empty slots of a partly filled last row, so that row spreads fewer
                    // bubbles evenly.
                    if (index < bubbles.size) {
                        val bubble = bubbles[index]
                        // The click reports the bubble's id, not its index; the parent looks the
                        // bubble up by that id.
                        BubbleItem(
                            bubble = bubble,
                            onClick = {
                                onBubbleClick(bubbles[index].id)
                            }
                        )
                    }
                }
            }
        }
    }
}

@Composable
private fun BubbleItem(
    bubble: Bubble,
    onClick: () -> Unit
) {
    // One transition keyed on isPopped drives scale, rotation and alpha together, so flipping the
    // flag to true animates all three toward their popped values at once.
    val transition = updateTransition(targetState = bubble.isPopped, label = "bubble")

    // A medium-bouncy, high-stiffness spring overshoots slightly as it shrinks the bubble to 0.8
    // and springs back to 1.0 on a new board.
    val scale by transition.animateFloat(
        transitionSpec = {
            spring(
                dampingRatio = Spring.DampingRatioMediumBouncy,
                stiffness = Spring.StiffnessHigh
            )
        },
        label = "scale"
    ) { popped ->
        if (popped) 0.8f else 1.0f
    }

    // A popped bubble ends at a random angle in [0, 360), so the popped grid does not look
    // uniform. The angle is drawn once per bubble, so the animation comes to rest.
    val poppedAngle = remember { Random.nextFloat() * 360f }
    // Turns from 0 to the bubble's stored angle over 300 ms when popped.
    val rotation by transition.animateFloat(
        transitionSpec = {
            tween(300)
        },
        label = "rotation"
    ) { popped ->
        if (popped) poppedAngle else 0f
    }

    val alpha by transition.animateFloat(
        transitionSpec = {
            tween(300)
        },
        label = "alpha"
    ) { popped ->
        if (popped) 0.5f else 1.0f
    }

    // 浮动动画
    val infiniteTransition = rememberInfiniteTransition(label = "float")
    // Bobs between 0 and -5 dp, 1.5 s each way; every bubble runs it, but the offset below only
    // applies it while unpopped.
    val offsetY by infiniteTransition.animateFloat(
        initialValue = 0f,
        targetValue = -5f,
        animationSpec = infiniteRepeatable(
            animation = tween(1500),
            repeatMode = androidx.compose.animation.core.RepeatMode.Reverse
        ),
        label = "offsetY"
    )

    // Scale and rotate come before clip and background, so they transform the drawn circle;
    // clickable is disabled once popped, so popped bubbles ignore taps here as well as in the
    // parent's check.
    Box(
        modifier = Modifier
            .size(64.dp)
            .scale(scale)
            .rotate(rotation)
            .offset(y = if (!bubble.isPopped) offsetY.dp else 0.dp)
            .clip(CircleShape)
            .then(
                if (bubble.isPopped) {
                    // A popped bubble drops its gradient for a faint flat fill behind the check
                    // mark.
                    Modifier.background(Color(0xFFE9D9D5).copy(alpha = 0.3f))
                } else {
                    // With no center or radius given, the gradient starts at the box center and
                    // fades from 0.8 to 0.2 alpha of the bubble color toward the edge.
                    Modifier.background(
                        brush = Brush.radialGradient(
                            colors = listOf(
                                bubble.color.copy(alpha = 0.8f),
                                bubble.color.copy(alpha = 0.4f),
                                bubble.color.copy(alpha = 0.2f)
                            )
                        )
                    )
                }
            )
            .clickable(enabled = !bubble.isPopped, onClick = onClick),
        contentAlignment = Alignment.Center
    ) {
        // The highlight is a small white dot shifted 8 dp up and left of center, drawn only on
        // unpopped bubbles.
        if (!bubble.isPopped) {
            // 气泡高光效果
            Box(
                modifier = Modifier
                    .size(20.dp)
                    .offset(x = (-8).dp, y = (-8).dp)
                    .clip(CircleShape)
                    .background(Color.White.copy(alpha = 0.6f))
            )
        } else {
            Text(
                text = "✓",
                fontSize = 24.sp,
                fontWeight = FontWeight.Bold,
                color = Color(0xFFB09B92)
            )
        }
    }
}

/**
 * One flag switches the card color, the message, the font weight and the text color between the
 * playing and completed states.
 */
@Composable
private fun GameHint(isCompleted: Boolean) {
    Card(
        modifier = Modifier
            .fillMaxWidth()
            .padding(16.dp),
        colors = CardDefaults.cardColors(
            containerColor = if (isCompleted) {
                Color(0xFFFFD9B7).copy(alpha = 0.3f)
            } else {
                Color.White
            }
        ),
        shape = RoundedCornerShape(12.dp),
        elevation = CardDefaults.cardElevation(defaultElevation = 2.dp)
    ) {
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .padding(16.dp),
            contentAlignment = Alignment.Center
        ) {
            Text(
                text = if (isCompleted) {
                    "🎉 太棒了！全部完成！点击刷新再来一局"
                } else {
                    "💡 点击泡泡来戳破它们，释放压力"
                },
                fontSize = 14.sp,
                fontWeight = if (isCompleted) FontWeight.SemiBold else FontWeight.Normal,
                color = if (isCompleted) Color(0xFF8C6D62) else Color(0xFFB09B92)
            )
        }
    }
}

/**
 * A dimmed full-screen layer with a wobbling card; tapping the layer or the button both call
 * onDismiss.
 */
@Composable
private fun CelebrationOverlay(onDismiss: () -> Unit) {
    val transition = rememberInfiniteTransition(label = "celebration")

    // Scale pulses between 0.8 and 1.2 once per second while rotation swings from -10 to 10
    // degrees every half second, so the two cycles drift in and out of step.
    val scale by transition.animateFloat(
        initialValue = 0.8f,
        targetValue = 1.2f,
        animationSpec = infiniteRepeatable(
            animation = tween(1000),
            repeatMode = androidx.compose.animation.core.RepeatMode.Reverse
        ),
        label = "scale"
    )

    val rotation by transition.animateFloat(
        initialValue = -10f,
        targetValue = 10f,
        animationSpec = infiniteRepeatable(
            animation = tween(500),
            repeatMode = androidx.compose.animation.core.RepeatMode.Reverse
        ),
        label = "rotation"
    )

    // It fills the whole Box and is drawn last, so it sits over the grid and catches taps there
    // while shown.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(Color.Black.copy(alpha = 0.5f))
            .clickable(onClick = onDismiss),
        contentAlignment = Alignment.Center
    ) {
        // Padding comes after scale and rotate, so it lies inside the transformed area and wobbles
        // with the card.
        Card(
            modifier = Modifier
                .scale(scale)
                .rotate(rotation)
                .padding(32.dp),
            colors = CardDefaults.cardColors(containerColor = Color.White),
            shape = RoundedCornerShape(24.dp),
            elevation = CardDefaults.cardElevation(defaultElevation = 8.dp)
        ) {
            Column(
                modifier = Modifier.padding(32.dp),
                verticalArrangement = Arrangement.spacedBy(16.dp),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Text(
                    text = "🎊",
                    fontSize = 64.sp
                )
                Text(
                    text = "恭喜完成！",
                    fontSize = 24.sp,
                    fontWeight = FontWeight.Bold,
                    color = Color(0xFFFFC3D2)
                )
                Text(
                    text = "你成功戳破了所有泡泡",
                    fontSize = 14.sp,
                    color = Color(0xFFB09B92)
                )
                Button(
                    onClick = onDismiss,
                    shape = RoundedCornerShape(12.dp),
                    colors = ButtonDefaults.buttonColors(containerColor = Color(0xFFFFC3D2))
                ) {
                    Text(
                        text = "继续游戏",
                        fontWeight = FontWeight.SemiBold
                    )
                }
            }
        }
    }
}

/**
 * Builds rows × cols unpopped bubbles; rows and cols are only multiplied, and the on-screen grid
 * shape comes from BubbleGrid.
 */
internal fun generateBubbles(rows: Int, cols: Int): List<Bubble> {
    val colors = listOf(
        Color(0xFFFFC3D2),
        Color(0xFFFFA8C1),
        Color(0xFFFFD9B7),
        Color(0xFFB7D9FF),
        Color(0xFFB09B92)
    )

    // Ids run 0 until the size, matching list positions and unique within one board; each color is
    // drawn independently, so repeats and runs of one color can occur.
    return List(rows * cols) { index ->
        Bubble(
            id = index,
            isPopped = false,
            color = colors[Random.nextInt(colors.size)]
        )
    }
}

/**
 * Points per pop by the count after that pop: 1–5 give 10, 6–10 give 15, 11–20 give 20, and later
 * pops give 25. A 30-bubble board totals 5·10 + 5·15 + 10·20 + 10·25 = 575.
 */
private fun calculateScore(poppedCount: Int): Int {
    return when {
        poppedCount <= 5 -> 10
        poppedCount <= 10 -> 15
        poppedCount <= 20 -> 20
        else -> 25
    }
}
