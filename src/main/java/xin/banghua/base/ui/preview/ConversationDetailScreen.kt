/*
 * Renders a chat conversation screen in Jetpack Compose from an in-memory message list that starts
 * out filled with mock messages. ConversationDetailScreen holds the message list and the input
 * text as remembered state and passes them down. MessageInputBar keeps no state of its own and
 * reports edits and send taps back through callbacks. A send appends a TEXT message marked as sent
 * by me with status SENT. MessageBubble draws each message, taking its side, avatar, corner shape
 * and colors from isSentByMe and its body from the message type. When the list grows, the screen
 * scrolls toward its end.
 */
package xin.banghua.base.ui.preview

import androidx.compose.animation.core.LinearEasing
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
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.EmojiEmotions
import androidx.compose.material.icons.filled.Send
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Divider
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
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
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.draw.scale
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * 会话详情页面
 * 展示消息气泡和类型
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ConversationDetailScreen(
    onBackClick: () -> Unit = {}
) {
    // The list is built once by generateMockMessages and kept by remember, so recompositions reuse
    // it; it is replaced as a whole rather than mutated, so each send yields a new list instance
    // that Compose can observe.
    var messages by remember { mutableStateOf(generateMockMessages()) }
    // Owned here rather than in MessageInputBar so that onSend can read the text and clear it
    // after appending a message.
    var inputText by remember { mutableStateOf("") }
    // Shared with the LazyColumn below so the LaunchedEffect can drive its scroll position.
    val listState = rememberLazyListState()
    
    // 自动滚动到底部
    LaunchedEffect(messages.size) {
        // The effect is keyed on the list size, so it runs again only when a message is added or
        // removed, not when the text field changes. The empty check keeps the target index from
        // becoming -1.
        if (messages.isNotEmpty()) {
            listState.animateScrollToItem(messages.size - 1)
        }
    }
    
    // Zero content insets mean the content padding supplied to the lambda only reserves room for
    // the top and bottom bars, not for system bars.
    Scaffold(
        contentWindowInsets = WindowInsets(0.dp),
        topBar = {
            TopAppBar(
                title = { Text("") },
                navigationIcon = { BackNavigationIcon(onBackClick) },
                actions = {},
                colors = TopAppBarDefaults.topAppBarColors(
                    containerColor = Color(0xFFFDF0E9)
                )
            )
        },
        bottomBar = {
            MessageInputBar(
                inputText = inputText,
                onTextChange = { inputText = it },
                onSend = {
                    if (inputText.isNotBlank()) {
                        // 添加新消息
                        val newMessage = ChatMessage(
                            id = (System.currentTimeMillis()).toInt(),
                            content = inputText,
                            type = MessageType.TEXT,
                            isSentByMe = true,
                            time = "刚刚",
                            status = MessageStatus.SENT
                        )
                        // Assigning a new list changes messages.size, which recomposes the
                        // LazyColumn and restarts the scroll effect above. For example, eight mock
                        // messages become nine, and the effect runs with index 8.
                        messages = messages + newMessage
                        // Clearing the text also makes inputText blank, which disables the send
                        // button and switches it back to its grey style.
                        inputText = ""
                    }
                }
            )
        }
    ) { paddingValues ->
        // 消息列表
        LazyColumn(
            state = listState,
            modifier = Modifier
                .fillMaxSize()
                .padding(paddingValues)
                .background(Color(0xFFF9F5F3)),
            contentPadding = PaddingValues(16.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            // 时间分割线
            item {
                // The divider label is a fixed string and does not depend on the times of the
                // messages.
                TimeDivider("今天 14:30")
            }
            
            // The items carry no key, so each item is identified by its position. Because the
            // divider occupies the first slot, message n sits at list index n + 1.
            items(messages) { message ->
                MessageBubble(message = message)
            }
        }
    }
}

/**
 * Draws one message as a row: the avatar on the sender's side, then a bubble column holding the
 * body card and a line with the time and, for my own messages, the status. Every side-dependent
 * choice (row arrangement, column alignment, corner radii, colors, avatar) is keyed on isSentByMe.
 */
@Composable
internal fun MessageBubble(message: ChatMessage) {
    // 动画效果
    val infiniteTransition = rememberInfiniteTransition(label = "message")
    // Pulses the bubble only for my own messages whose status is SENDING, scaling between 1 and
    // 1.02 over 1000 ms and then back again because of Reverse. For any other message, the initial
    // and target values are both 1f, so the transition runs but leaves the scale unchanged.
    val scale by infiniteTransition.animateFloat(
        initialValue = 1f,
        targetValue = if (message.isSentByMe && message.status == MessageStatus.SENDING) 1.02f else 1f,
        animationSpec = infiniteRepeatable(
            animation = tween(1000),
            repeatMode = RepeatMode.Reverse
        ),
        label = "scale"
    )
    
    // The children are emitted in reading order: for a received message, avatar, spacer, then
    // bubble; for a sent message, bubble, spacer, then avatar. End or Start arrangement pushes the
    // group toward the matching edge.
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = if (message.isSentByMe) Arrangement.End else Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        // 头像（仅接收方）
        if (!message.isSentByMe) {
            // The avatar for received messages is a 36 dp circle with a radial gradient that fades
            // the pink to half alpha at the edge; the emoji stands in for a picture.
            Box(
                modifier = Modifier
                    .size(36.dp)
                    .clip(CircleShape)
                    .background(
                        brush = Brush.radialGradient(
                            colors = listOf(
                                Color(0xFFFFC3D2),
                                Color(0xFFFFC3D2).copy(alpha = 0.5f)
                            )
                        )
                    ),
                contentAlignment = Alignment.Center
            ) {
                // An emoji glyph serves as the avatar picture for the other party.
                Text("👩", fontSize = 18.sp)
            }
            // Sits between the avatar and the bubble; the sent branch places its spacer after the
            // bubble instead.
            Spacer(modifier = Modifier.width(8.dp))
        }
        
        // 消息气泡
        Column(
            horizontalAlignment = if (message.isSentByMe) Alignment.End else Alignment.Start,
            verticalArrangement = Arrangement.spacedBy(4.dp)
        ) {
            // The Modifier.scale uses the pulse value from above. The corner nearest the avatar
            // gets a 4 dp radius while the other corners get 16 dp: bottom-end for sent messages
            // and bottom-start for received ones, which gives the bubble a tail toward its sender.
            Card(
                modifier = Modifier.scale(scale),
                shape = RoundedCornerShape(
                    topStart = 16.dp,
                    topEnd = 16.dp,
                    bottomStart = if (message.isSentByMe) 16.dp else 4.dp,
                    bottomEnd = if (message.isSentByMe) 4.dp else 16.dp
                ),
                colors = CardDefaults.cardColors(
                    containerColor = if (message.isSentByMe) {
                        // Sent bubbles are pink and pair with the white text chosen in the TEXT
                        // branch.
                        Color(0xFFFFC3D2)
                    } else {
                        // Received bubbles are white and pair with the brown text chosen in the
                        // TEXT branch.
                        Color.White
                    }
                ),
                elevation = CardDefaults.cardElevation(defaultElevation = 1.dp)
            ) {
                // The message type alone selects the bubble body. Only TEXT and EMOJI display
                // content; IMAGE ignores it.
                when (message.type) {
                    MessageType.TEXT -> {
                        // Text color follows the bubble color: white on the pink sent bubble,
                        // brown on the white received bubble.
                        Text(
                            text = message.content,
                            modifier = Modifier.padding(12.dp),
                            color = if (message.isSentByMe) Color.White else Color(0xFF8C6D62),
                            fontSize = 14.sp,
                            lineHeight = 20.sp
                        )
                    }
                    
                    // Draws a fixed placeholder: 200 dp wide at a 4:3 aspect ratio, which makes it
                    // 150 dp tall, with a faint gradient and a picture emoji. The message content,
                    // such as "[图片]" in the mock data, is not shown.
                    MessageType.IMAGE -> {
                        Box(
                            modifier = Modifier
                                .width(200.dp)
                                .aspectRatio(4f / 3f)
                                .background(
                                    brush = Brush.linearGradient(
                                        colors = listOf(
                                            Color(0xFFFFD9B7).copy(alpha = 0.3f),
                                            Color(0xFFFFC3D2).copy(alpha = 0.2f)
                                        )
                                    )
                                ),
                            contentAlignment = Alignment.Center
                        ) {
                            Text("🖼️", fontSize = 48.sp)
                        }
                    }
                    
                    // The content is drawn as a single large 48 sp glyph with tighter 8 dp
                    // padding, and no color is set, so it uses the default text color.
                    MessageType.EMOJI -> {
                        Text(
                            text = message.content,
                            modifier = Modifier.padding(8.dp),
                            fontSize = 48.sp
                        )
                    }
                }
            }
            
            // 时间和状态
            Row(
                horizontalArrangement = Arrangement.spacedBy(4.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // 发送状态
                if (message.isSentByMe) {
                    // Delivery state is shown only beside my own messages; the status of a
                    // received message is never displayed.
                    MessageStatusIcon(message.status)
                }
                
                // The time string is shown exactly as stored, for example "14:31" or "刚刚" for a
                // newly sent message.
                Text(
                    text = message.time,
                    color = Color(0xFFB09B92),
                    fontSize = 10.sp
                )
            }
        }
        
        // 头像（仅发送方）
        if (message.isSentByMe) {
            // Mirrors the received branch: the spacer comes before the avatar so that it separates
            // the bubble from the avatar.
            Spacer(modifier = Modifier.width(8.dp))
            // The avatar for my own messages uses the same 36 dp circle and radial gradient as the
            // received one, but in blue.
            Box(
                modifier = Modifier
                    .size(36.dp)
                    .clip(CircleShape)
                    .background(
                        brush = Brush.radialGradient(
                            colors = listOf(
                                Color(0xFFB7D9FF),
                                Color(0xFFB7D9FF).copy(alpha = 0.5f)
                            )
                        )
                    ),
                contentAlignment = Alignment.Center
            ) {
                // An emoji glyph serves as my own avatar picture.
                Text("😊", fontSize = 18.sp)
            }
        }
    }
}

/**
 * Maps each MessageStatus to a small marker. SENDING shows a 12 dp progress indicator, SENT shows
 * one check mark, DELIVERED shows two grey check marks, and READ shows two green check marks.
 * DELIVERED and READ differ only in color.
 */
@Composable
private fun MessageStatusIcon(status: MessageStatus) {
    when (status) {
        MessageStatus.SENDING -> {
            // 旋转加载动画
            val infiniteTransition = rememberInfiniteTransition(label = "sending")
            // Rotates a full 360 degrees every 1000 ms with linear easing. Restart jumps from 360
            // back to 0, which looks seamless because the two angles are the same.
            val rotation by infiniteTransition.animateFloat(
                initialValue = 0f,
                targetValue = 360f,
                animationSpec = infiniteRepeatable(
                    animation = tween(1000, easing = LinearEasing),
                    repeatMode = RepeatMode.Restart
                ),
                label = "rotation"
            )
            // The rotation from above is applied to the indicator through Modifier.rotate.
            CircularProgressIndicator(
                modifier = Modifier
                    .size(12.dp)
                    .rotate(rotation),
                color = Color(0xFFB09B92),
                strokeWidth = 2.dp
            )
        }
        
        // A single grey check mark for SENT, the status given to every message created by onSend.
        MessageStatus.SENT -> {
            Text("✓", color = Color(0xFFB09B92), fontSize = 10.sp)
        }
        
        // DELIVERED uses the same grey as SENT and adds a second check mark.
        MessageStatus.DELIVERED -> {
            Text("✓✓", color = Color(0xFFB09B92), fontSize = 10.sp)
        }
        
        // READ reuses the double check mark and switches it to green.
        MessageStatus.READ -> {
            Text("✓✓", color = Color(0xFF4CAF50), fontSize = 10.sp)
        }
    }
}

/**
 * Both dividers have weight 1f and split the width left after the label, so the label stays
 * centered whatever its length.
 */
@Composable
private fun TimeDivider(text: String) {
    // Horizontal center arrangement aligns the label between the two dividers.
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The left line, drawn 0.5 dp thick.
        Divider(
            modifier = Modifier.weight(1f),
            thickness = 0.5.dp,
            color = Color(0xFFE9D9D5)
        )
        // Horizontal padding separates the label from the lines on either side.
        Text(
            text = text,
            modifier = Modifier.padding(horizontal = 8.dp),
            color = Color(0xFFB09B92),
            fontSize = 11.sp
        )
        // The right line, identical to the left so the label stays centered.
        Divider(
            modifier = Modifier.weight(1f),
            thickness = 0.5.dp,
            color = Color(0xFFE9D9D5)
        )
    }
}

/**
 * Holds no state: the caller owns the text and decides what a send does. Three things derive from
 * inputText.isNotBlank(): the button's enabled flag, its gradient, and the icon tint, so they
 * switch together; for example, "   " counts as blank.
 */
@Composable
private fun MessageInputBar(
    inputText: String,
    onTextChange: (String) -> Unit,
    onSend: () -> Unit
) {
    // The 4 dp shadow separates the bar from the message list above it.
    Surface(
        modifier = Modifier.fillMaxWidth(),
        color = Color.White,
        shadowElevation = 4.dp
    ) {
        // The text field's weight lets it take all the width left after the two buttons and the 8
        // dp gaps.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 12.dp, vertical = 8.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            // 表情按钮
            IconButton(onClick = {}) {
                // The emoji button's click handler is empty.
                MessageInputEmojiIcon()
            }
            
            // 输入框
            OutlinedTextField(
                value = inputText,
                onValueChange = onTextChange,
                modifier = Modifier.weight(1f),
                placeholder = { /* 占位内容 */ },
                maxLines = 4,
                shape = RoundedCornerShape(20.dp),
                colors = OutlinedTextFieldDefaults.colors(
                    focusedContainerColor = Color(0xFFFEE7E7).copy(alpha = 0.3f),
                    unfocusedContainerColor = Color(0xFFFEE7E7).copy(alpha = 0.3f),
                    focusedBorderColor = Color(0xFFFFC3D2),
                    unfocusedBorderColor = Color(0xFFE9D9D5)
                )
            )
            
            // 发送按钮
            IconButton(
                onClick = onSend,
                modifier = Modifier
                    .size(40.dp)
                    .clip(CircleShape)
                    .background(
                        brush = if (inputText.isNotBlank()) {
                            // Used when there is text to send: a pink-to-coral gradient behind the
                            // white send icon.
                            Brush.linearGradient(
                                colors = listOf(
                                    Color(0xFFFFC3D2),
                                    Color(0xFFFF8E8E)
                                )
                            )
                        } else {
                            // Both stops are the same color, so the disabled button gets a flat
                            // fill while the background still takes a Brush.
                            Brush.linearGradient(
                                colors = listOf(
                                    Color(0xFFE9D9D5),
                                    Color(0xFFE9D9D5)
                                )
                            )
                        }
                    ),
                enabled = inputText.isNotBlank()
            ) {
                // The tint switches to white on the active gradient and to grey otherwise.
                MessageInputSendIcon(inputText = inputText)
            }
        }
    }
}

/**
 * 生成模拟消息
 */
private fun generateMockMessages(): List<ChatMessage> {
    // Eight fixed messages with ids 1 to 8 that alternate between received and sent, starting with
    // received. They include all three types: six TEXT, one EMOJI, and one IMAGE. Every received
    // message is READ, and the sent ones step through READ, DELIVERED and SENT; none is SENDING.
    return listOf(
        ChatMessage(
            id = 1,
            content = "嗨，在吗？",
            type = MessageType.TEXT,
            isSentByMe = false,
            time = "14:30",
            status = MessageStatus.READ
        ),
        ChatMessage(
            id = 2,
            content = "在的，怎么了？",
            type = MessageType.TEXT,
            isSentByMe = true,
            time = "14:31",
            status = MessageStatus.READ
        ),
        ChatMessage(
            id = 3,
            content = "今天的夕阳真美，你看到了吗？",
            type = MessageType.TEXT,
            isSentByMe = false,
            time = "14:32",
            status = MessageStatus.READ
        ),
        ChatMessage(
            id = 4,
            content = "🌅",
            type = MessageType.EMOJI,
            isSentByMe = true,
            time = "14:32",
            status = MessageStatus.READ
        ),
        ChatMessage(
            id = 5,
            content = "[图片]",
            type = MessageType.IMAGE,
            isSentByMe = false,
            time = "14:33",
            status = MessageStatus.READ
        ),
        ChatMessage(
            id = 6,
            content = "哇，拍得真好！在哪里拍的？",
            type = MessageType.TEXT,
            isSentByMe = true,
            time = "14:34",
            status = MessageStatus.DELIVERED
        ),
        ChatMessage(
            id = 7,
            content = "在北京的颐和园～",
            type = MessageType.TEXT,
            isSentByMe = false,
            time = "14:35",
            status = MessageStatus.READ
        ),
        ChatMessage(
            id = 8,
            content = "我也想去！",
            type = MessageType.TEXT,
            isSentByMe = true,
            time = "14:36",
            status = MessageStatus.SENT
        )
    )
}

/**
 * Draws the top bar's back arrow and forwards clicks to the callback passed into
 * ConversationDetailScreen.
 */
@Composable
private fun BackNavigationIcon(onClick: () -> Unit) {
    IconButton(onClick = onClick) { Icon(Icons.Default.ArrowBack, "返回", tint = Color(0xFF8C6D62)) }
}

/**
 * Draws the emoji icon inside the input bar's emoji button.
 */
@Composable
private fun MessageInputEmojiIcon() { Icon(Icons.Default.EmojiEmotions, "表情", tint = Color(0xFFB09B92)) }

/**
 * Draws the send icon, using the same blank test on inputText as MessageInputBar so the tint
 * matches the button's state.
 */
@Composable
private fun MessageInputSendIcon(inputText: String) { Icon(Icons.Default.Send, "发送消息", tint = if (inputText.isNotBlank()) Color.White else Color(0xFFB09B92)) }
