/*
 * The voice room screen collects each ChatRoomViewModel flow once and passes the resulting State
 * objects down to the top bar, bottom bar and content builders, which read .value where they draw.
 * Joining runs in an effect keyed on roomId. When joinRoom returns false, RECORD_AUDIO is
 * requested, and a grant tells the view model before joinRoom is tried again. The other
 * composables here draw only from their parameters, apart from the countdown in MuteBanner, the
 * dot timer in ConnectingDotsText and the draft text and scroll state in RoomChatPanel.
 * previewBroadcasters and previewMessages are fixed sample data.
 */
package xin.banghua.jd_chat.chatroom

import android.Manifest
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Mic
import androidx.compose.material.icons.filled.MicOff
import androidx.compose.material.icons.filled.Send
import androidx.compose.material.icons.filled.VolumeOff
import androidx.compose.material.icons.filled.VolumeUp
import androidx.compose.material3.BottomAppBar
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TextField
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import kotlinx.coroutines.delay
import xin.banghua.base.common.ui.components.UserAvatar
import xin.banghua.base.common.ui.theme.JHTheme
import xin.banghua.jd_chat.network.models.ChatMessage
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * 语音聊天室：上方麦上成员，下方房间文字聊天，底栏开麦/扬声器/离开；成员列表在弹出面板中。
 * 进入时加入房间（缺录音权限时先申请）。
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ChatRoomScreen(
    roomId: String,
    roomName: String,
    nickname: String,
    userId: Long,
    avatarUrl: String?,
    onBack: () -> Unit,
    onEndCall: () -> Unit,
    viewModel: ChatRoomViewModel = viewModel(),
) {
    // A null URL becomes "", so joinRoom and the content always get a string.
    val avatar = avatarUrl ?: ""
    // This is set true either when the first joinRoom succeeds or when the permission is granted.
    // The bottom bar reads it. remember does not survive activity recreation.
    val recordPermissionGranted = remember { mutableStateOf(false) }
    // On denial, only the flag is set false and the room is not joined. The join is retried only
    // on a grant.
    val recordPermissionLauncher = rememberLauncherForActivityResult(ActivityResultContracts.RequestPermission()) { granted ->
        recordPermissionGranted.value = granted
        if (granted) {
            viewModel.onRecordPermissionGranted()
            viewModel.joinRoom(roomId, nickname, userId, avatar)
        }
    }
    // Keyed on roomId, so the effect runs on first composition and again only if roomId changes,
    // not on each recomposition.
    LaunchedEffect(roomId) {
        if (!viewModel.joinRoom(roomId, nickname, userId, avatar)) {
            recordPermissionLauncher.launch(Manifest.permission.RECORD_AUDIO)
        } else {
            recordPermissionGranted.value = true
        }
    }

    // These stay as State objects rather than delegated values because the helpers below take
    // State parameters. Only the two `by` values are read directly here.
    val roomState = viewModel.roomState.collectAsState()
    val members = viewModel.members.collectAsState()
    val micState = viewModel.micState.collectAsState()
    val muteState = viewModel.muteState.collectAsState()
    val isLoading = viewModel.isLoading.collectAsState()
    val errorEvent = viewModel.errorEvent.collectAsState()
    val roomMessages = viewModel.roomMessages.collectAsState()
    val isSpeakerOn = viewModel.isSpeakerOn.collectAsState()
    val moderationStatus by viewModel.moderationStatus.collectAsState()
    val autoModerationEnabled by viewModel.autoModerationEnabled.collectAsState()
    // remember has no key, so the derived state keeps the members State captured on first
    // composition. The filter reruns only when members.value changes.
    val broadcasters = remember { derivedBroadcasters(members) }
    // The top bar content gets this state to open the sheet, and onDismissRequest below closes it.
    val showMemberSheet = remember { mutableStateOf(false) }

    // Each ...Content helper returns a composable function that the trailing () invokes at once
    // inside the slot.
    Scaffold(
        topBar = { ChatRoomScreenTopBarContent(roomName, roomId, viewModel, onBack, roomState, members, showMemberSheet)() },
        bottomBar = {
            ChatRoomScreenBottomBarContent(
                viewModel, recordPermissionLauncher, onEndCall, micState, muteState, roomState, recordPermissionGranted, isSpeakerOn
            )()
        },
    ) { innerPadding ->
        Column(Modifier.fillMaxSize()) {
            // The moderation panel appears only while the mic is ON. Every other MicState hides
            // it.
            if (micState.value == MicState.ON) {
                ModerationStatusPanel(moderationStatus, autoModerationEnabled) { viewModel.toggleAutoModeration() }
            }
            ChatRoomScreenContent(
                viewModel = viewModel, roomId = roomId, nickname = nickname, userId = userId, avatar = avatar,
                recordPermissionLauncher = recordPermissionLauncher, onBack = onBack, innerPadding = innerPadding,
                muteState = muteState, roomState = roomState, errorEvent = errorEvent, isLoading = isLoading,
                onViewProfile = {}, broadcasters = broadcasters, members = members, roomMessages = roomMessages
            )
        }
    }

    // Placed outside the Scaffold, so the sheet is drawn over the whole screen.
    if (showMemberSheet.value) {
        ModalBottomSheet(onDismissRequest = { showMemberSheet.value = false }) {
            // The list is read once, so the header count and the item count agree within a
            // composition.
            val list = members.value
            Text("房间成员(${list.size})", fontWeight = FontWeight.Bold, modifier = Modifier.padding(16.dp))
            LazyColumn(Modifier.fillMaxWidth().padding(bottom = 24.dp)) {
                items(
                    count = list.size,
                    contentType = MemberSheetContentTypeLambda(MemberSheetNullContentType, list),
                    itemContent = { index -> MemberSheetItemContent(list)(this, index) }
                )
            }
        }
    }
}

/** 麦上成员（isOnMic）随成员列表变化 */
private fun derivedBroadcasters(members: androidx.compose.runtime.State<List<RoomMember>>) =
    androidx.compose.runtime.derivedStateOf { members.value.filter { it.isOnMic } }

/**
 * The subtitle shows the room number only when CONNECTED. The when has no else branch, so a new
 * RoomState value will not compile until it gets a subtitle here.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
internal fun ChatRoomTopBar(
    roomName: String,
    roomId: String,
    roomState: RoomState,
    memberCount: Int,
    onMemberClick: () -> Unit,
    onBack: () -> Unit,
) {
    TopAppBar(
        navigationIcon = { IconButton(onClick = onBack) { ChatRoomBackIcon.invoke() } },
        title = {
            Column {
                Text(roomName, fontSize = 17.sp, color = JHTheme.Colors.textPrimary)
                Text(
                    when (roomState) {
                        RoomState.CONNECTED -> "房间号 $roomId"
                        RoomState.CONNECTING -> "连接中..."
                        RoomState.DISCONNECTED -> "未连接"
                        RoomState.ERROR -> "连接失败"
                    },
                    fontSize = 12.sp, color = JHTheme.Colors.textSecondary
                )
            }
        },
        actions = { TextButton(onClick = onMemberClick) { ChatRoomTopBarMemberCount(memberCount)(this) } }
    )
}

@Composable
internal fun ChatRoomBottomBar(
    micState: MicState,
    muteState: MuteState,
    roomState: RoomState,
    hasPermission: Boolean,
    isSpeakerOn: Boolean,
    onToggleMic: () -> Unit,
    onToggleSpeaker: () -> Unit,
    onLeaveRoom: () -> Unit,
) {
    // Only CONNECTED counts as connected. CONNECTING, DISCONNECTED and ERROR all disable the mic
    // button.
    val connected = roomState == RoomState.CONNECTED
    BottomAppBar {
        // The mic button is disabled while muted or while ACTIVATING, to stop double taps during
        // activation. hasPermission does not disable the button, it only changes the label.
        IconButton(onClick = onToggleMic, enabled = connected && !muteState.isMuted && micState != MicState.ACTIVATING) {
            Icon(
                if (micState == MicState.ON) Icons.Default.Mic else Icons.Default.MicOff,
                contentDescription = if (micState == MicState.ON) "关麦" else "开麦",
                tint = if (micState == MicState.ON) JHTheme.Colors.primary else JHTheme.Colors.textSecondary
            )
        }
        // The branches are checked in order: muting wins over a missing permission, which wins
        // over the mic state. Muted with the mic ON shows 禁言中. MicState.MUTED without
        // muteState.isMuted falls through to 点击开麦.
        Text(
            when {
                muteState.isMuted -> "禁言中"
                !hasPermission -> "需要录音权限"
                micState == MicState.ON -> "麦克风已开"
                micState == MicState.ACTIVATING -> "开麦中..."
                else -> "点击开麦"
            },
            fontSize = 13.sp, color = JHTheme.Colors.textSecondary, modifier = Modifier.weight(1f)
        )
        // Unlike the mic button, the speaker button stays enabled in every room state.
        IconButton(onClick = onToggleSpeaker) {
            Icon(if (isSpeakerOn) Icons.Default.VolumeUp else Icons.Default.VolumeOff, contentDescription = "扬声器")
        }
        TextButton(onClick = onLeaveRoom) { Text("离开", color = JHTheme.Colors.danger) }
    }
}

/** 禁言提示条，有时长时倒计时 */
@Composable
internal fun MuteBanner(muteState: MuteState) {
    // Keyed on muteState, so a new MuteState restarts the countdown from its remainingSeconds, and
    // the effect below restarts with the same key.
    var remaining by remember(muteState) { mutableIntStateOf(muteState.remainingSeconds) }
    LaunchedEffect(muteState) {
        // The loop ticks once a second. For example, 300 shows 5分0秒 and 61 ticks later shows
        // 3分59秒. At 0, or if it starts at 0 or below, the suffix is dropped, but the banner stays
        // until its caller removes it.
        while (remaining > 0) {
            delay(1000)
            remaining--
        }
    }
    // A null reason falls back to 违规发言.
    Text(
        "你已被禁言：${muteState.reason ?: "违规发言"}" + if (remaining > 0) "（${remaining / 60}分${remaining % 60}秒后解除）" else "",
        color = Color.White, fontSize = 13.sp,
        modifier = Modifier.fillMaxWidth().background(JHTheme.Colors.danger).padding(8.dp)
    )
}

@Composable
internal fun ConnectingDotsText() {
    var dots by remember { mutableIntStateOf(0) }
    // Keyed on Unit, so the loop starts once and is cancelled only when this text leaves the
    // composition.
    LaunchedEffect(Unit) {
        while (true) {
            delay(400)
            // The dot count cycles 0, 1, 2, 3 every 400 ms, so the text shows no dots up to three
            // dots and then starts again.
            dots = (dots + 1) % 4
        }
    }
    Text("正在进入房间" + ".".repeat(dots), color = JHTheme.Colors.textSecondary, fontSize = 14.sp)
}

/** 麦上成员横排 */
@Composable
internal fun BroadcasterList(
    broadcasters: List<RoomMember>,
    memberCount: Int = broadcasters.size,
    modifier: Modifier = Modifier,
    currentUserId: Long = 0L,
) {
    // memberCount defaults to the broadcaster count, so a caller that passes no room count shows
    // the same number twice. currentUserId is not read in this body.
    Column(modifier.fillMaxWidth().padding(12.dp)) {
        Text("麦上 ${broadcasters.size} 人 · 房间 $memberCount 人", color = JHTheme.Colors.textSecondary, fontSize = 13.sp)
        // An empty list shows a placeholder text in place of the LazyRow.
        if (broadcasters.isEmpty()) {
            Text("还没有人上麦", color = JHTheme.Colors.textDisabled, fontSize = 13.sp, modifier = Modifier.padding(top = 16.dp))
        } else {
            LazyRow(horizontalArrangement = Arrangement.spacedBy(12.dp), contentPadding = PaddingValues(top = 12.dp)) {
                items(
                    count = broadcasters.size,
                    contentType = BroadcasterListContentTypeLambda(BroadcasterListNullContentType, broadcasters),
                    itemContent = { index -> BroadcasterListItemContent(broadcasters)(this, index) }
                )
            }
        }
    }
}

/** 一位成员：头像、昵称、麦上/发言状态 */
@Composable
internal fun MemberItem(member: RoomMember, modifier: Modifier = Modifier) {
    Row(modifier.padding(horizontal = 12.dp, vertical = 6.dp), verticalAlignment = Alignment.CenterVertically) {
        // The first character of the nickname is the fallback avatar, and an empty nickname gives
        // an empty string.
        UserAvatar(avatar = member.avatar, avatarEmoji = member.nickname.take(1), size = 40.dp)
        Spacer(Modifier.width(8.dp))
        Column {
            Text(member.nickname, color = JHTheme.Colors.textPrimary, fontSize = 14.sp)
            // isSpeaking is checked first, so a speaking member shows 正在说话 rather than 麦上.
            Text(
                when {
                    member.isSpeaking -> "正在说话"
                    member.isOnMic -> "麦上"
                    else -> "听众"
                },
                color = if (member.isSpeaking) JHTheme.Colors.primary else JHTheme.Colors.textSecondary, fontSize = 12.sp
            )
        }
    }
}

/** 房间文字聊天：消息列表（自动滚到最新）+ 输入框 */
@Composable
internal fun RoomChatPanel(
    messages: List<ChatMessage>,
    currentUserId: Long,
    onSendMessage: (String) -> Unit,
    onViewProfile: (Long) -> Unit = {},
    currentUserAvatar: String = "",
    modifier: Modifier = Modifier,
) {
    // The sorted copy is rebuilt only when the messages argument changes.
    val sorted = remember(messages) { messages.sortedWith(ChatMessageTimestampComparator()) }
    val listState = rememberLazyListState()
    // Keyed on size, so the list scrolls to the newest message only when the count changes. The
    // empty check avoids scrolling to index -1.
    LaunchedEffect(sorted.size) { if (sorted.isNotEmpty()) listState.scrollToItem(sorted.size - 1) }
    var text by remember { mutableStateOf("") }
    Column(modifier.fillMaxWidth()) {
        LazyColumn(Modifier.weight(1f).fillMaxWidth(), state = listState) {
            // Lazy list keys must be unique, so a repeated messageId makes the list throw.
            items(
                count = sorted.size,
                key = { sorted[it].messageId },
                itemContent = RoomChatItemContent(sorted, currentUserId, onViewProfile, currentUserAvatar)
            )
        }
        Row(Modifier.fillMaxWidth().padding(8.dp), verticalAlignment = Alignment.CenterVertically) {
            TextField(value = text, onValueChange = { text = it }, modifier = Modifier.weight(1f),
                placeholder = { Text("说点什么...") }, singleLine = true)
            // The send button is disabled for blank text, so whitespace-only input can't be sent.
            // Accepted text goes out untrimmed, and the field is cleared after the call.
            IconButton(onClick = { onSendMessage(text); text = "" }, enabled = text.isNotBlank()) {
                Icon(Icons.Default.Send, contentDescription = "发送")
            }
        }
    }
}

@Composable
internal fun RoomChatMessageItem(
    msg: ChatMessage,
    isMe: Boolean,
    onViewProfile: (Long) -> Unit = {},
    currentUserAvatar: String = "",
    modifier: Modifier = Modifier,
) {
    Row(
        modifier.fillMaxWidth().padding(horizontal = 12.dp, vertical = 4.dp),
        horizontalArrangement = if (isMe) Arrangement.End else Arrangement.Start
    ) {
        if (!isMe) {
            // Only other people's avatars are tappable, and they pass the sender id to
            // onViewProfile.
            Box(Modifier.clickable { onViewProfile(msg.fromUserId) }) {
                UserAvatar(avatar = msg.fromUserAvatar, avatarEmoji = (msg.fromUserNickname ?: "?").take(1), size = 32.dp)
            }
            Spacer(Modifier.width(6.dp))
        }
        Column(horizontalAlignment = if (isMe) Alignment.End else Alignment.Start) {
            // The header shows 我 for the current user, otherwise the nickname, otherwise 用户 plus
            // the id, then the HH:mm time of the millisecond timestamp in the device's locale. For
            // example, a null nickname with id 42 gives "用户42 · 14:05".
            Text(
                (if (isMe) "我" else msg.fromUserNickname ?: "用户${msg.fromUserId}") + " · " +
                    SimpleDateFormat("HH:mm", Locale.getDefault()).format(Date(msg.timestamp)),
                color = JHTheme.Colors.textDisabled, fontSize = 11.sp
            )
            // A null content shows an empty bubble, capped at 240dp wide.
            Text(
                msg.content ?: "", fontSize = 14.sp,
                color = if (isMe) Color.White else JHTheme.Colors.textPrimary,
                modifier = Modifier
                    .widthIn(max = 240.dp)
                    .background(if (isMe) JHTheme.Colors.primary else JHTheme.Colors.cardSurface, RoundedCornerShape(10.dp))
                    .padding(horizontal = 10.dp, vertical = 6.dp)
            )
        }
        if (isMe) {
            Spacer(Modifier.width(6.dp))
            // An empty avatar string is passed as null, so UserAvatar gets null with 我 as the
            // fallback.
            UserAvatar(avatar = currentUserAvatar.ifEmpty { null }, avatarEmoji = "我", size = 32.dp)
        }
    }
}

/** AI 音频审核状态与开关 */
@Composable
internal fun ModerationStatusPanel(status: ModerationStatus, enabled: Boolean, onToggle: () -> Unit) {
    Row(
        Modifier.fillMaxWidth().background(JHTheme.Colors.cardSurface).padding(horizontal = 12.dp, vertical = 4.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The when has no else branch, so a new ModerationStatus value needs a label here before
        // this compiles.
        Text(
            "AI 审核：" + when (status) {
                ModerationStatus.STOPPED -> "未开启"
                ModerationStatus.ACTIVE -> "审核中"
                ModerationStatus.UPLOADED -> "已上传，等待结果"
                ModerationStatus.PASSED -> "通过"
                ModerationStatus.VIOLATION -> "发现违规"
                ModerationStatus.ERROR -> "出错"
            },
            color = if (status == ModerationStatus.VIOLATION) JHTheme.Colors.danger else JHTheme.Colors.textSecondary,
            fontSize = 12.sp, modifier = Modifier.weight(1f)
        )
        // The new checked value is discarded. The switch only calls onToggle and shows enabled as
        // the caller supplies it, so it moves only after the view model's state changes.
        Switch(checked = enabled, onCheckedChange = { onToggle() })
    }
}

@Composable
internal fun ErrorView(message: String, onRetry: () -> Unit, onBack: () -> Unit) {
    Column(Modifier.fillMaxSize().padding(24.dp), horizontalAlignment = Alignment.CenterHorizontally, verticalArrangement = Arrangement.Center) {
        Text(message, color = JHTheme.Colors.textSecondary, fontSize = 14.sp)
        Row(horizontalArrangement = Arrangement.spacedBy(12.dp)) {
            TextButton(onClick = onRetry) { Text("重试") }
            // The back label is drawn with this TextButton's RowScope.
            TextButton(onClick = onBack) { ChatRoomBackLabel.invoke(this) }
        }
    }
}

/**
 * BroadcasterListPreview shows these two members with current user id 7.
 */
internal val previewBroadcasters = listOf(
    RoomMember(userId = 7L, nickname = "主播小七", isOnMic = true, isSpeaking = true),
    RoomMember(userId = 8L, nickname = "嘉宾阿八", isOnMic = true),
)

/**
 * The second message has no nickname, so its header falls back to 用户999.
 */
internal val previewMessages = listOf(
    ChatMessage(messageId = "p1", fromUserId = 1L, toUserId = 0L, content = "大家好", fromUserNickname = "小明"),
    ChatMessage(messageId = "p2", fromUserId = 999L, toUserId = 0L, content = "欢迎来到直播间"),
)
