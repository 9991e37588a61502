/*
 * Builds a Compose screen that lists time capsules and offers a dialog for adding new ones.
 * TimeCapsuleScreen holds the capsule list and the dialog's visibility in remembered state. It
 * seeds the list from generateMockCapsules and passes it to CapsuleList, which draws one
 * CapsuleCard per entry, or an empty view when there are none. CreateCapsuleDialog keeps its own
 * field state and reports a title, content and unlock timestamp through a callback, after which
 * the screen prepends a new capsule and hides the dialog. Each card decides locked or unlocked by
 * comparing the current clock to unlockDate, and formatDate turns timestamps into year-month-day
 * text.
 */
package xin.banghua.base.ui.preview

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
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Lock
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.FloatingActionButton
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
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
import androidx.compose.ui.draw.scale
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

// 时光胶囊界面 - Material Design 3
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun TimeCapsuleScreen(
    onBackClick: () -> Unit = {}
) {
    // Both the top-bar action and the floating button set this flag to true. Confirming or
    // dismissing the dialog sets it back to false, which removes the dialog from composition.
    var showCreateDialog by remember { mutableStateOf(false) }
    // The capsule list lives only in remembered state, so it is not written anywhere else.
    // generateMockCapsules runs once, on first composition, and later recompositions reuse the
    // same list until the create callback replaces it.
    var capsules by remember { mutableStateOf(generateMockCapsules()) }

    // contentWindowInsets of zero means the padding handed to the content covers only the top bar
    // and floating button, with no extra system-bar inset added by the Scaffold.
    Scaffold(
        contentWindowInsets = WindowInsets(0.dp),
        topBar = {
            TopAppBar(
                title = { },
                navigationIcon = {
                    IconButton(onClick = onBackClick) { Text("返回") }
                },
                actions = {
                    IconButton(
                        onClick = { showCreateDialog = true }
                    ) { Text("创建") }
                },
                colors = TopAppBarDefaults.topAppBarColors(
                    containerColor = Color(0xFFFDF0E9)  // #FDF0E9
                )
            )
        },
        floatingActionButton = {
            FloatingActionButton(
                onClick = { showCreateDialog = true },
                containerColor = Color(0xFFFFC3D2),  // #FFC3D2
                shape = RoundedCornerShape(16.dp)
            ) { Text("创建") }
        }
    ) { paddingValues ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(paddingValues)
                .verticalScroll(rememberScrollState()),
            verticalArrangement = Arrangement.spacedBy(20.dp)
        ) {
            // With spacedBy(20.dp) on the Column, the gaps between children are added on top of
            // this spacer's height.
            Spacer(modifier = Modifier.height(4.dp))

            WelcomeCard()

            // The Column scrolls as a whole, so CapsuleList composes every card at once rather
            // than lazily.
            CapsuleList(capsules = capsules)

            Spacer(modifier = Modifier.height(24.dp))
        }
    }

    // 创建胶囊对话框
    if (showCreateDialog) {
        // The dialog is composed only while the flag is true. Its remembered title, content and
        // day choice are therefore discarded on close, and it starts blank with 7 days the next
        // time it opens.
        CreateCapsuleDialog(
            onCapsuleCreated = { title, content, unlockDate ->
                // 添加新的时光胶囊到列表
                val newCapsule = TimeCapsule(
                    id = capsules.size + 1,
                    title = title,
                    content = content,
                    createdDate = System.currentTimeMillis(),
                    unlockDate = unlockDate,
                    isUnlocked = false
                )
                capsules = listOf(newCapsule) + capsules
                showCreateDialog = false
            },
            onDismiss = { showCreateDialog = false }
        )
    }
}

// 欢迎卡片
@Composable
private fun WelcomeCard() {
    // The transition runs for as long as the card stays in composition.
    val infiniteTransition = rememberInfiniteTransition(label = "sparkle")
    // scale moves from 1 to 1.05 over 2000 ms, then back again because of RepeatMode.Reverse,
    // giving a 4-second pulse that only the sparkle Text uses.
    val scale by infiniteTransition.animateFloat(
        initialValue = 1f,
        targetValue = 1.05f,
        animationSpec = infiniteRepeatable(
            animation = tween(2000),
            repeatMode = RepeatMode.Reverse
        ),
        label = "scale"
    )

    Card(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp),
        colors = CardDefaults.cardColors(
            containerColor = Color(0xFFFDF0E9)  // #FDF0E9
        ),
        shape = RoundedCornerShape(16.dp),
        elevation = CardDefaults.cardElevation(
            defaultElevation = 4.dp
        )
    ) {
        // The Box lets the gradient layer sit behind the text column. matchParentSize sizes the
        // gradient to the Column, so it fills the card without changing the card's measured
        // height.
        Box(
            modifier = Modifier.fillMaxWidth(),
            contentAlignment = Alignment.TopStart
        ) {
            // 渐变背景
            Box(
                modifier = Modifier
                    .matchParentSize()
                    .background(
                        Brush.linearGradient(
                            colors = listOf(
                                Color(0xFFFFC3D2).copy(alpha = 0.1f),
                                Color(0xFFFFD9B7).copy(alpha = 0.1f)
                            )
                        )
                    )
            )

            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(24.dp),
                verticalArrangement = Arrangement.spacedBy(16.dp),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // 装饰图标动画
                Text(
                    text = "\u2728",
                    fontSize = 48.sp,
                    modifier = Modifier.scale(scale)
                )

                // 标题
                Text(
                    text = "写给未来的信",
                    color = Color(0xFF8C6D62),  // #8C6D62
                    fontSize = 20.sp,
                    fontWeight = FontWeight.Bold
                )

                // 副标题
                Text(
                    text = "写下此刻的心情与期望，设定开启时间，让未来的自己收获一份惊喜",
                    color = Color(0xFFB09B92),  // #B09B92
                    fontSize = 14.sp,
                    lineHeight = 21.sp
                )

                // 统计信息
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.SpaceEvenly,
                    verticalAlignment = Alignment.Top
                ) {
                    // These three counts are fixed strings, so they stay the same when capsules
                    // are added to the list.
                    InfoItem(icon = "\ud83d\udcdd", value = "12", label = "已创建")
                    InfoItem(icon = "\ud83d\udd13", value = "5", label = "已解锁")
                    InfoItem(icon = "\u23f3", value = "7", label = "待解锁")
                }
            }
        }
    }
}

// 信息项
@Composable
private fun InfoItem(
    icon: String,
    value: String,
    label: String
) {
    // Lays out the icon, value and label vertically, centred and 4 dp apart. WelcomeCard places
    // three of these evenly in one row.
    Column(
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.spacedBy(4.dp)
    ) {
        Text(
            text = icon,
            fontSize = 24.sp
        )
        Text(
            text = value,
            color = Color(0xFFFFC3D2),  // #FFC3D2
            fontSize = 18.sp,
            fontWeight = FontWeight.Bold
        )
        Text(
            text = label,
            color = Color(0xFFB09B92),  // #B09B92
            fontSize = 11.sp
        )
    }
}

// 时光胶囊列表
@Composable
private fun CapsuleList(capsules: List<TimeCapsule>) {
    // Its header text and the cards share the 16 dp side padding, so cards line up with the
    // heading.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp)
    ) {
        Text(
            text = "我的胶囊",
            color = Color(0xFF8C6D62),  // #8C6D62
            fontSize = 18.sp,
            fontWeight = FontWeight.SemiBold
        )

        // An empty list shows the placeholder view instead of any cards.
        if (capsules.isEmpty()) {
            EmptyCapsuleView()
        } else {
            // Cards are drawn in list order, so a newly created capsule, which is prepended,
            // appears first.
            capsules.forEach { capsule ->
                CapsuleCard(capsule = capsule)
            }
        }
    }
}

// 时光胶囊卡片
@Composable
private fun CapsuleCard(capsule: TimeCapsule) {
    // Lock state comes from comparing the clock to unlockDate when the card composes, not from the
    // capsule's isUnlocked field. The seeded capsule with an unlock date 30 days in the past
    // therefore shows as unlocked.
    val isUnlocked = System.currentTimeMillis() >= capsule.unlockDate
    // The division rounds up, so 36 hours left shows 2 days, and under 24 hours shows 1 while
    // the card is still locked. maxOf clamps past dates to 0. The difference is a Long, so the
    // division is done in Long and 86,400,000 ms per day is safe.
    val dayMillis = 24 * 60 * 60 * 1000L
    val daysLeft = maxOf(0, ((capsule.unlockDate - System.currentTimeMillis() + dayMillis - 1) / dayMillis).toInt())

    // The glow animation is created for every card, but glowAlpha is read only in the locked
    // branch below.
    val infiniteTransition = rememberInfiniteTransition(label = "capsule")
    // glowAlpha swings between 0.3 and 0.6 every 2000 ms and back.
    val glowAlpha by infiniteTransition.animateFloat(
        initialValue = 0.3f,
        targetValue = 0.6f,
        animationSpec = infiniteRepeatable(
            animation = tween(2000),
            repeatMode = RepeatMode.Reverse
        ),
        label = "glowAlpha"
    )

    // The click handler is enabled only for unlocked cards. Locked cards get a tinted background
    // and lower elevation.
    Card(
        modifier = Modifier
            .fillMaxWidth()
            .clickable(enabled = isUnlocked) { },
        colors = CardDefaults.cardColors(
            containerColor = if (isUnlocked) Color.White else Color(0xFFFEE7E7)
        ),
        shape = RoundedCornerShape(12.dp),
        elevation = CardDefaults.cardElevation(
            defaultElevation = if (isUnlocked) 3.dp else 1.dp
        )
    ) {
        Box(
            modifier = Modifier.fillMaxWidth(),
            contentAlignment = Alignment.TopStart
        ) {
            // 未解锁状态下的闪光效果
            if (!isUnlocked) {
                // The gradient alpha is glowAlpha times 0.3, so it pulses between 0.09 and 0.18
                // opacity, fading to transparent toward the edges of the radial gradient.
                Box(
                    modifier = Modifier
                        .matchParentSize()
                        .background(
                            Brush.radialGradient(
                                colors = listOf(
                                    Color(0xFFFFC3D2).copy(alpha = glowAlpha * 0.3f),
                                    Color.Transparent
                                )
                            )
                        )
                )
            }

            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(16.dp),
                verticalArrangement = Arrangement.spacedBy(12.dp)
            ) {
                // 胶囊头部
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // weight(1f) lets the title column take all the width left after the fixed 40
                    // dp status circle, so long titles wrap instead of pushing the icon off the
                    // card.
                    Column(
                        modifier = Modifier.weight(1f),
                        verticalArrangement = Arrangement.spacedBy(4.dp)
                    ) {
                        Text(
                            text = capsule.title,
                            color = Color(0xFF8C6D62),  // #8C6D62
                            fontSize = 16.sp,
                            fontWeight = FontWeight.SemiBold
                        )
                        Text(
                            text = "创建于 ${formatDate(capsule.createdDate)}",
                            color = Color(0xFFB09B92),  // #B09B92
                            fontSize = 12.sp
                        )
                    }

                    // 状态图标
                    Box(
                        modifier = Modifier
                            .size(40.dp)
                            .clip(CircleShape)
                            .then(
                                if (isUnlocked) {
                                    // clip(CircleShape) is applied before the background, so
                                    // either fill is drawn as a circle.
                                    Modifier.background(
                                        Brush.linearGradient(
                                            colors = listOf(
                                                Color(0xFFFFC3D2),
                                                Color(0xFFFFA8C1)
                                            )
                                        )
                                    )
                                } else {
                                    Modifier.background(Color(0xFFE9D9D5))
                                }
                            ),
                        contentAlignment = Alignment.Center
                    ) {
                        Text(
                            text = if (isUnlocked) "\ud83d\udd13" else "\ud83d\udd12",
                            fontSize = 20.sp
                        )
                    }
                }

                // 解锁状态信息
                if (isUnlocked) {
                    // For an unlocked card, unlockDate is already in the past, so this text shows
                    // the date it opened.
                    Text(
                        text = "已于 ${formatDate(capsule.unlockDate)} 解锁",
                        color = Color(0xFFFFC3D2),  // #FFC3D2
                        fontSize = 12.sp,
                        fontWeight = FontWeight.Medium
                    )
                } else {
                    // daysLeft uses the rounding described above. For a seeded capsule unlocking
                    // in 7 days, a fraction of a millisecond less than 7 days remains at first
                    // draw, so it reads 7.
                    Row(
                        verticalAlignment = Alignment.CenterVertically,
                        horizontalArrangement = Arrangement.spacedBy(8.dp)
                    ) {
                        Icon(
                            imageVector = Icons.Default.Lock,
                            contentDescription = "锁定",
                            tint = Color(0xFFB09B92),  // #B09B92
                            modifier = Modifier.size(16.dp)
                        )
                        Text(
                            text = "还有 $daysLeft 天解锁",
                            color = Color(0xFFB09B92),  // #B09B92
                            fontSize = 12.sp
                        )
                    }
                }

                // 内容预览（仅解锁状态显示）
                if (isUnlocked) {
                    // Shows at most 50 characters, plus "..." only when the content is longer. A
                    // 60-character text shows its first 50 characters with the ellipsis, while
                    // exactly 50 shows no ellipsis. maxLines = 2 can cut it further on narrow
                    // screens.
                    Text(
                        text = capsule.content.take(50) + if (capsule.content.length > 50) "..." else "",
                        color = Color(0xFF8C6D62),  // #8C6D62
                        fontSize = 13.sp,
                        lineHeight = 19.sp,
                        maxLines = 2
                    )
                }
            }
        }
    }
}

// 空状态视图
@Composable
private fun EmptyCapsuleView() {
    // The vertical padding of 48 dp gives the placeholder height inside the list column.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(vertical = 48.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.spacedBy(12.dp)
    ) {
        Text(
            text = "\ud83d\udc8c",
            fontSize = 48.sp
        )
        Text(
            text = "还没有胶囊",
            color = Color(0xFFB09B92),  // #B09B92
            fontSize = 14.sp
        )
        Text(
            text = "点击右下角按钮创建第一个时光胶囊",
            color = Color(0xFFB09B92),  // #B09B92
            fontSize = 12.sp
        )
    }
}

// 创建胶囊对话框
@Composable
private fun CreateCapsuleDialog(
    onCapsuleCreated: (String, String, Long) -> Unit,
    onDismiss: () -> Unit
) {
    // Field state is local to the dialog and is passed to the screen only through
    // onCapsuleCreated.
    var title by remember { mutableStateOf("") }
    var content by remember { mutableStateOf("") }
    // Defaults to 7 days, the first of the four choices below.
    var selectedDays by remember { mutableIntStateOf(7) }

    // Tapping outside the dialog or pressing back calls onDismiss, the same path the cancel button
    // uses.
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { },
        text = {
            Column(
                verticalArrangement = Arrangement.spacedBy(16.dp)
            ) {
                // singleLine keeps the title on one line. The content field below has a fixed 120
                // dp height and scrolls its text inside.
                OutlinedTextField(
                    value = title,
                    onValueChange = { title = it },
                    modifier = Modifier.fillMaxWidth(),
                    label = { },
                    placeholder = { },
                    singleLine = true,
                    colors = OutlinedTextFieldDefaults.colors(
                        focusedBorderColor = Color(0xFFFFC3D2),
                        unfocusedBorderColor = Color(0xFFE9D9D5)
                    )
                )

                OutlinedTextField(
                    value = content,
                    onValueChange = { content = it },
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(120.dp),
                    label = { },
                    placeholder = { },
                    colors = OutlinedTextFieldDefaults.colors(
                        focusedBorderColor = Color(0xFFFFC3D2),
                        unfocusedBorderColor = Color(0xFFE9D9D5)
                    )
                )

                // 解锁天数选择
                Column(
                    verticalArrangement = Arrangement.spacedBy(8.dp)
                ) {
                    Text(
                        text = "解锁时间",
                        color = Color(0xFF8C6D62),
                        fontSize = 14.sp,
                        fontWeight = FontWeight.Medium
                    )

                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.spacedBy(8.dp),
                        verticalAlignment = Alignment.Top
                    ) {
                        // Each option gets weight(1f), so the four choices share the row width
                        // equally. Tapping one writes its value to selectedDays, and only the
                        // selected choice is drawn with the stronger color and a 2 dp shadow.
                        listOf(7, 30, 90, 365).forEach { days ->
                            val isSelected = selectedDays == days
                            Surface(
                                modifier = Modifier
                                    .weight(1f)
                                    .height(40.dp)
                                    .clickable { selectedDays = days },
                                shape = RoundedCornerShape(8.dp),
                                color = if (isSelected) Color(0xFFFFC3D2) else Color(0xFFFEE7E7),
                                shadowElevation = if (isSelected) 2.dp else 0.dp
                            ) { }
                        }
                    }
                }
            }
        },
        confirmButton = {
            Button(
                onClick = {
                    if (title.isNotBlank() && content.isNotBlank()) {
                        // isNotBlank treats text made only of whitespace as empty, so the button
                        // stays disabled for it. The check is repeated here, so the callback runs
                        // only when both fields have text. In the product, selectedDays * 24 * 60
                        // * 60 stays an Int (365 days gives 31,536,000) before * 1000L widens it
                        // to Long. The largest option is therefore 31,536,000,000 ms ahead.
                        val unlockDate = System.currentTimeMillis() + selectedDays * 24 * 60 * 60 * 1000L
                        // The dialog does not close itself. The caller's callback hides it.
                        onCapsuleCreated(title, content, unlockDate)
                    }
                },
                enabled = title.isNotBlank() && content.isNotBlank(),
                colors = ButtonDefaults.buttonColors(
                    containerColor = Color(0xFFFFC3D2)
                ),
                shape = RoundedCornerShape(8.dp)
            ) { Text("确定") }
        },
        dismissButton = {
            TextButton(onClick = onDismiss) { Text("取消") }
        },
        shape = RoundedCornerShape(16.dp),
        containerColor = Color(0xFFFDF0E9)
    )
}

// 生成模拟数据
private fun generateMockCapsules(): List<TimeCapsule> {
    // All offsets are measured from this single timestamp, so the relative gaps between the seeded
    // capsules are exact.
    val now = System.currentTimeMillis()
    // Three fixed entries: two unlock in the future (in 7 and 30 days) and one unlocked 30 days
    // ago. This gives the list both card states. Each day offset is multiplied as an Int, such as
    // 180 * 86,400 = 15,552,000, before * 1000L makes it a Long.
    return listOf(
        TimeCapsule(
            id = 1,
            title = "新年愿望",
            content = "希望新的一年能够实现自己的梦想，保持健康，开心每一天...",
            createdDate = now - 30 * 24 * 60 * 60 * 1000L,
            unlockDate = now + 7 * 24 * 60 * 60 * 1000L,
            isUnlocked = false
        ),
        TimeCapsule(
            id = 2,
            title = "给毕业的自己",
            content = "恭喜你完成了学业！这段时间的努力没有白费，继续加油...",
            createdDate = now - 180 * 24 * 60 * 60 * 1000L,
            unlockDate = now - 30 * 24 * 60 * 60 * 1000L,
            isUnlocked = true
        ),
        TimeCapsule(
            id = 3,
            title = "心情记录",
            content = "今天遇到了很多有趣的事情，想要记录下来分享给未来的自己...",
            createdDate = now - 7 * 24 * 60 * 60 * 1000L,
            unlockDate = now + 30 * 24 * 60 * 60 * 1000L,
            isUnlocked = false
        )
    )
}

// 日期格式化
private fun formatDate(timestamp: Long): String {
    // A new formatter is created on every call, so no SimpleDateFormat instance is shared between
    // callers. It uses the default locale and the default time zone.
    val dateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
    // The output is a four-digit year, two-digit month and two-digit day joined by hyphens. Time
    // of day is dropped.
    return dateFormat.format(Date(timestamp))
}
