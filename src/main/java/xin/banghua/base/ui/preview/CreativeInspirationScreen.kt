/*
 * Renders a scrolling writing-inspiration screen with a featured prompt card on top. Below it come
 * a horizontal row of template cards, a vertical list of technique cards and a fixed tips card.
 * All screen state lives in remembered Compose state: the current prompt, two lists built once
 * from hard-coded data, and an isFlipping flag. Pressing the refresh action picks a new random
 * prompt and sets isFlipping, which drives a 600 ms rotation on the prompt card until a
 * LaunchedEffect clears the flag. The cards below the prompt only read the data passed to them and
 * hold no state of their own.
 */
package xin.banghua.base.ui.preview

import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.animateFloatAsState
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
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.LocalTextStyle
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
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
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kotlinx.coroutines.delay

/**
 * Fixed pool of eight prompts that getRandomPrompt draws from. Each difficulty here is 1 to 3,
 * which matches the three dots drawn by InspirationPromptCard, so the coloured dots and the star
 * count agree.
 */
private val allPrompts = listOf(
    WritingPrompt(1, "记录今天最开心的事", "分享让你微笑的瞬间", "😊", PromptCategory.LIFE, 1, Color(0xFFFFC3D2)),
    WritingPrompt(2, "如果有时光机", "你想回到哪个时刻？为什么？", "⏰", PromptCategory.STORY, 2, Color(0xFFB7D9FF)),
    WritingPrompt(3, "最近读过的好书", "推荐一本改变你的书", "📚", PromptCategory.REFLECTION, 1, Color(0xFFFFD9B7)),
    WritingPrompt(4, "梦想中的旅行地", "描述你心中的完美旅程", "🗺️", PromptCategory.TRAVEL, 2, Color(0xFFB09B92)),
    WritingPrompt(5, "最爱的一道菜", "讲述它背后的故事", "🍳", PromptCategory.FOOD, 1, Color(0xFFFF6B6B)),
    WritingPrompt(6, "五年后的自己", "给未来的自己写封信", "💌", PromptCategory.DREAM, 3, Color(0xFF9B8CFF)),
    WritingPrompt(7, "难忘的一次相遇", "那个改变你的人或事", "🤝", PromptCategory.STORY, 2, Color(0xFFFF9EB5)),
    WritingPrompt(8, "今日小确幸", "生活中微小的幸福", "✨", PromptCategory.LIFE, 1, Color(0xFFFFC3D2))
)

/**
 * Picks uniformly with List.random(), independently of the previous pick, so a refresh can land on
 * the prompt already shown; random() throws only on an empty list, which the fixed pool above
 * never is.
 */
internal fun getRandomPrompt(): WritingPrompt = allPrompts.random()

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun CreativeInspirationScreen(
    onBackClick: () -> Unit = {}
) {
    // remember keeps these values across recompositions only, so a configuration change such as
    // rotation rebuilds the screen with a fresh random prompt.
    var currentPrompt by remember { mutableStateOf(getRandomPrompt()) }
    // Both lists are built once on first composition and handed down read-only to their sections.
    var templates by remember { mutableStateOf(generateMockTemplates()) }
    var inspirations by remember { mutableStateOf(generateMockInspirations()) }
    // True only during a flip: the refresh action sets it together with the new prompt, and the
    // effect below clears it.
    var isFlipping by remember { mutableStateOf(false) }

    // Keyed on isFlipping, so the effect relaunches whenever the flag changes. The change to true
    // starts the 600 ms wait, and the reset to false relaunches it with nothing to do. A second
    // tap during a flip sets true again without changing the key, so the prompt changes but the
    // wait is not restarted.
    LaunchedEffect(isFlipping) {
        if (isFlipping) {
            // 600 ms matches the rotationY tween in InspirationPromptCard, so the flag drops about
            // when the card reaches 180 degrees. The card then animates back to 0 over another 600
            // ms.
            delay(600)
            isFlipping = false
        }
    }

    // Zero content insets mean the padding handed to the content covers only the top bar, not the
    // system bars.
    Scaffold(
        topBar = {
            TopAppBar(
                title = {
                    Text(
                        text = "灵感工坊",
                        fontSize = 20.sp,
                        fontWeight = FontWeight.Bold
                    )
                },
                navigationIcon = {
                    IconButton(onClick = onBackClick) {
                        Icon(Icons.Default.ArrowBack, "返回")
                    }
                },
                actions = {
                    IconButton(onClick = {
                        isFlipping = true
                        currentPrompt = getRandomPrompt()
                    }) {
                        Icon(Icons.Default.Refresh, "刷新灵感")
                    }
                },
                colors = TopAppBarDefaults.topAppBarColors(
                    containerColor = Color(0xFFFDF0E9)
                )
            )
        },
        contentWindowInsets = WindowInsets(0.dp)
    ) { padding ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(padding)
                .verticalScroll(rememberScrollState()),
            verticalArrangement = Arrangement.spacedBy(24.dp),
            horizontalAlignment = Alignment.Start
        ) {
            // Sections stack in this order inside one vertically scrolling Column with 24 dp gaps;
            // the trailing Spacer leaves room after the tips card.
            InspirationPromptCard(currentPrompt, isFlipping)
            WritingTemplatesSection(templates)
            CreativeInspirationsSection(inspirations)
            WritingTipsSection()
            Spacer(modifier = Modifier.height(24.dp))
        }
    }
}

/**
 * Draws the featured prompt, combining a constant breathing scale with a turn around the vertical
 * axis driven by isFlipping.
 */
@Composable
private fun InspirationPromptCard(prompt: WritingPrompt, isFlipping: Boolean) {
    val infiniteTransition = rememberInfiniteTransition(label = "prompt")
    // Runs without end from 1 to 1.02 over 3000 ms and back again, so one full pulse takes 6 s.
    val scale by infiniteTransition.animateFloat(
        initialValue = 1f,
        targetValue = 1.02f,
        animationSpec = infiniteRepeatable(
            animation = tween(3000),
            repeatMode = RepeatMode.Reverse
        ),
        label = "scale"
    )
    // Targets 180 while flipping and 0 otherwise. The new prompt is already in place when the turn
    // starts, so the card's text changes at the start of the rotation rather than halfway through.
    val rotationY by animateFloatAsState(
        targetValue = if (isFlipping) 180f else 0f,
        animationSpec = tween(600),
        label = "rotationY"
    )

    // The pulse from scale and the rotationY set in graphicsLayer both act on the whole card,
    // background and content together.
    Card(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp)
            .scale(scale)
            .graphicsLayer { this.rotationY = rotationY },
        shape = RoundedCornerShape(20.dp),
        colors = CardDefaults.cardColors(
            containerColor = Color.White
        ),
        elevation = CardDefaults.cardElevation(defaultElevation = 6.dp)
    ) {
        Box(modifier = Modifier.fillMaxWidth()) {
            // matchParentSize sizes this tint layer to the Column beside it without affecting how
            // the Box is measured. The gradient starts at the top-left corner with the prompt
            // colour at 15 % alpha and fades to transparent over 500 px.
            Box(
                modifier = Modifier
                    .matchParentSize()
                    .background(
                        Brush.radialGradient(
                            colors = listOf(
                                prompt.color.copy(alpha = 0.15f),
                                Color.Transparent
                            ),
                            center = Offset(0f, 0f),
                            radius = 500f
                        )
                    )
            )

            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(28.dp),
                horizontalAlignment = Alignment.CenterHorizontally,
                verticalArrangement = Arrangement.spacedBy(20.dp)
            ) {
                // Category badge: the prompt colour at 20 % alpha as background and at full
                // strength for the label text.
                Surface(shape = RoundedCornerShape(8.dp), color = prompt.color.copy(alpha = 0.2f)) {
                    Text(
                        text = prompt.category.modeName,
                        fontSize = 12.sp,
                        fontWeight = FontWeight.Bold,
                        color = prompt.color,
                        modifier = Modifier.padding(horizontal = 12.dp, vertical = 6.dp)
                    )
                }

                // Scale 0 hides the emoji for the whole flip. It reappears at once when the flag
                // clears, since this scale is not animated.
                Text(
                    text = prompt.icon,
                    fontSize = 56.sp,
                    modifier = Modifier.scale(if (isFlipping) 0f else 1f)
                )

                Text(
                    text = prompt.title,
                    fontSize = 20.sp,
                    fontWeight = FontWeight.Bold,
                    color = Color(0xFF8C6D62),
                    style = LocalTextStyle.current.copy(textAlign = TextAlign.Center)
                )

                Text(
                    text = prompt.description,
                    fontSize = 14.sp,
                    color = Color(0xFFB09B92),
                    style = LocalTextStyle.current.copy(textAlign = TextAlign.Center),
                    lineHeight = 20.sp
                )

                Row(
                    horizontalArrangement = Arrangement.spacedBy(4.dp),
                    verticalAlignment = Alignment.Top
                ) {
                    // Always three dots, and dot index i is coloured when i < difficulty.
                    // Difficulty 2 colours indices 0 and 1 and greys index 2, while difficulty 0
                    // greys all three.
                    repeat(3) { index ->
                        Box(
                            modifier = Modifier
                                .size(8.dp)
                                .clip(CircleShape)
                                .background(
                                    if (index < prompt.difficulty) prompt.color else Color(0xFFE9D9D5)
                                )
                        )
                    }
                }

                // String.repeat gives an empty string for 0 and throws for a negative count, so
                // difficulty must not be negative here.
                Text(
                    text = "难度: ${"⭐".repeat(prompt.difficulty)}",
                    fontSize = 11.sp,
                    color = Color(0xFFB09B92)
                )
            }
        }
    }
}

/**
 * Section title plus a horizontal LazyRow; it scrolls sideways on its own while the outer Column
 * scrolls vertically.
 */
@Composable
private fun WritingTemplatesSection(templates: List<WritingTemplate>) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
        horizontalAlignment = Alignment.Start
    ) {
        Text(text = "📝 写作模板", fontSize = 18.sp, fontWeight = FontWeight.SemiBold, color = Color(0xFF8C6D62))
        // items composes only the cards currently in view, 12 dp apart.
        LazyRow(horizontalArrangement = Arrangement.spacedBy(12.dp)) {
            items(templates) { template ->
                TemplateCard(template)
            }
        }
    }
}

/**
 * Fixed 200 by 160 dp card. Each instance owns its own infinite transition, started when that card
 * is composed, so cards that scroll into view later pulse out of phase with the rest.
 */
@Composable
internal fun TemplateCard(template: WritingTemplate) {
    val infiniteTransition = rememberInfiniteTransition(label = "template")
    // Pulses from 1 to 1.03 over 2500 ms and back, slightly larger and faster than the prompt
    // card.
    val scale by infiniteTransition.animateFloat(
        initialValue = 1f,
        targetValue = 1.03f,
        animationSpec = infiniteRepeatable(
            animation = tween(2500),
            repeatMode = RepeatMode.Reverse
        ),
        label = "scale"
    )

    Card(
        modifier = Modifier
            .width(200.dp)
            .height(160.dp)
            .scale(scale)
            .clickable { },
        shape = RoundedCornerShape(16.dp),
        colors = CardDefaults.cardColors(containerColor = Color.White),
        elevation = CardDefaults.cardElevation(defaultElevation = 2.dp)
    ) {
        // SpaceBetween pins the icon to the top and the category badge to the bottom, with name
        // and description between. The description is cut off after two lines.
        Column(
            modifier = Modifier.fillMaxSize().padding(16.dp),
            verticalArrangement = Arrangement.SpaceBetween,
            horizontalAlignment = Alignment.Start
        ) {
            Text(text = template.icon, fontSize = 32.sp)
            Column(verticalArrangement = Arrangement.spacedBy(6.dp), horizontalAlignment = Alignment.Start) {
                Text(template.name, fontSize = 14.sp, fontWeight = FontWeight.SemiBold, color = Color(0xFF8C6D62))
                Text(template.description, fontSize = 11.sp, color = Color(0xFFB09B92), maxLines = 2)
            }
            Surface(shape = RoundedCornerShape(6.dp), color = template.color.copy(alpha = 0.2f)) {
                Text(text = template.category, fontSize = 10.sp, fontWeight = FontWeight.Bold, color = template.color, modifier = Modifier.padding(horizontal = 8.dp, vertical = 4.dp))
            }
        }
    }
}

/**
 * Uses forEach instead of a lazy list, so every inspiration card is composed at once as part of
 * the outer scrolling Column.
 */
@Composable
private fun CreativeInspirationsSection(inspirations: List<CreativeInspiration>) {
    Column(modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp), verticalArrangement = Arrangement.spacedBy(12.dp), horizontalAlignment = Alignment.Start) {
        Text(text = "💡 创意启发", fontSize = 18.sp, fontWeight = FontWeight.SemiBold, color = Color(0xFF8C6D62))
        inspirations.forEach { inspiration -> InspirationCard(inspiration) }
    }
}

@Composable
private fun InspirationCard(inspiration: CreativeInspiration) {
    Card(modifier = Modifier.fillMaxWidth(), shape = RoundedCornerShape(16.dp), colors = CardDefaults.cardColors(containerColor = Color.White), elevation = CardDefaults.cardElevation(defaultElevation = 1.dp)) {
        Row(modifier = Modifier.fillMaxWidth().padding(16.dp), horizontalArrangement = Arrangement.spacedBy(12.dp), verticalAlignment = Alignment.Top) {
            Text(text = inspiration.icon, fontSize = 28.sp)
            // weight(1f) gives the text column all width left after the icon and the 12 dp gap, so
            // long text wraps instead of widening the row.
            Column(modifier = Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(6.dp), horizontalAlignment = Alignment.Start) {
                Text(inspiration.title, fontSize = 14.sp, fontWeight = FontWeight.SemiBold, color = Color(0xFF8C6D62))
                Text(inspiration.content, fontSize = 12.sp, color = Color(0xFFB09B92), lineHeight = 16.sp)
                // An empty example skips the tinted box entirely, so no blank padded area is
                // drawn.
                if (inspiration.example.isNotEmpty()) {
                    Surface(shape = RoundedCornerShape(8.dp), color = inspiration.color.copy(alpha = 0.1f)) {
                        Text(text = inspiration.example, fontSize = 11.sp, color = Color(0xFF5A7A92), modifier = Modifier.padding(10.dp))
                    }
                }
            }
        }
    }
}

/**
 * Static tips card with no parameters or state; its lines are fixed text.
 */
@Composable
private fun WritingTipsSection() {
    Card(modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp), shape = RoundedCornerShape(16.dp), colors = CardDefaults.cardColors(containerColor = Color(0xFFFEE7E7)), elevation = CardDefaults.cardElevation(defaultElevation = 1.dp)) {
        Column(modifier = Modifier.padding(20.dp), verticalArrangement = Arrangement.spacedBy(10.dp), horizontalAlignment = Alignment.Start) {
            Text("✨ 写作小贴士", fontSize = 14.sp, fontWeight = FontWeight.Bold, color = Color(0xFF8C6D62), textAlign = TextAlign.Start)
            Text("• 写作无需完美，先写下来再说", fontSize = 12.sp, color = Color(0xFFB09B92), textAlign = TextAlign.Start)
            Text("• 给自己设定一个小目标，循序渐进", fontSize = 12.sp, color = Color(0xFFB09B92), textAlign = TextAlign.Start)
            Text("• 记录生活时，真实比华丽更动人", fontSize = 12.sp, color = Color(0xFFB09B92), textAlign = TextAlign.Start)
            Text("• 灵感枯竭时，翻翻旧日记总有收获", fontSize = 12.sp, color = Color(0xFFB09B92), textAlign = TextAlign.Start)
        }
    }
}

/**
 * Called once through remember in CreativeInspirationScreen. Each template's colour tints its
 * category badge at 20 % alpha and colours the badge text.
 */
private fun generateMockTemplates(): List<WritingTemplate> {
    return listOf(
        WritingTemplate(1, "日记模板", "记录日常生活的经典格式", "📔", "日常", Color(0xFFFFC3D2)),
        WritingTemplate(2, "旅行攻略", "详细的旅行计划模板", "🗺️", "旅行", Color(0xFFB7D9FF)),
        WritingTemplate(3, "美食评测", "专业的美食点评结构", "🍽️", "美食", Color(0xFFFFD9B7)),
        WritingTemplate(4, "读书笔记", "系统化的读书总结", "📖", "学习", Color(0xFFB09B92)),
        WritingTemplate(5, "心情随笔", "自由表达内心感受", "💭", "情感", Color(0xFFFF6B6B))
    )
}

/**
 * Each inspiration's colour tints its example box at 10 % alpha. All three entries have a
 * non-empty example, so every card shows the box.
 */
private fun generateMockInspirations(): List<CreativeInspiration> {
    return listOf(
        CreativeInspiration(1, "五感描写法", "用视觉、听觉、嗅觉、味觉、触觉来丰富你的描述", "咖啡的香气弥漫在空气中，苦涩中带着淡淡的甜味", "👁️", Color(0xFFFFC3D2)),
        CreativeInspiration(2, "对比手法", "通过对比突出主题，增强表现力", "城市的喧嚣 vs 乡村的宁静", "⚖️", Color(0xFFB7D9FF)),
        CreativeInspiration(3, "故事化叙述", "用讲故事的方式呈现内容，更有吸引力", "从一个具体的人物或事件开始", "📖", Color(0xFFFFD9B7))
    )
}
