/*
 * Draws a one-to-one chat for a partner: ChatScreen collects the ChatViewModel's state flows,
 * calls initChat for the partner and turns user actions into view-model calls. Messages go through
 * a reversed view into a reverse-layout LazyColumn, so the list's last element is index 0 at the
 * bottom; the anchor jump, follow-newest and load-history effects all rely on that order. Each row
 * is a MessageRow around a MessageBubbleContent built from the message and callbacks, and the
 * content composables below each draw one kind of message. Recording state is held in ChatScreen,
 * filled by polling the VoiceRecorder and changed through the input bar's callbacks.
 */
package xin.banghua.jd_chat.ui

import android.Manifest
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.util.Log
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.LocationOn
import androidx.compose.material.icons.filled.MoreVert
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material.icons.filled.Pause
import androidx.compose.material.icons.filled.InsertDriveFile
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.core.content.ContextCompat
import androidx.lifecycle.viewmodel.compose.viewModel
import coil.compose.AsyncImage
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.json.JSONObject
import xin.banghua.base.common.toColor
import xin.banghua.base.common.ui.components.UserAvatar
import xin.banghua.base.common.ui.theme.JHTheme
import xin.banghua.jd_chat.audio.VoicePlayer
import xin.banghua.jd_chat.audio.VoiceRecorder
import xin.banghua.jd_chat.media.MediaCacheManager
import xin.banghua.jd_chat.network.models.ChatMessage
import xin.banghua.jd_chat.network.models.MessageType
import xin.banghua.jd_chat.viewmodel.ChatViewModel
import xin.banghua.jd_upload.util.FileUriHelper

/** 聊天页主色 */
internal val JDRed = Color(0xFFE4393C)

/**
 * 单聊页：消息列表（新消息在底部，上滑加载历史）、连接状态、输入栏（文字/语音/附件/表情）、
 * 引用回复、长按菜单（复制/引用/撤回/删除）。
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ChatScreen(
    partnerUserId: Long,
    scrollToMessageId: String?,
    viewModel: ChatViewModel = viewModel(),
    onBack: () -> Unit,
    onNavigateToSettings: (Long) -> Unit,
) {
    // Used for the clipboard, the permission check, the recorder, the mime lookup and starting
    // video intents.
    val context = LocalContext.current
    // Each flow becomes Compose state, so any emission recomposes the screen; isLoadingMore is
    // read through its delegate, so it gives the current value even inside long-lived effect
    // lambdas.
    val messages by viewModel.messages.collectAsState()
    val connectionState by viewModel.connectionState.collectAsState()
    val chatPartner by viewModel.chatPartner.collectAsState()
    val isTyping by viewModel.isTyping.collectAsState()
    val hasMoreHistory by viewModel.hasMoreHistory.collectAsState()
    val isLoadingMore by viewModel.isLoadingMore.collectAsState()
    val quoteDraft by viewModel.quoteDraft.collectAsState()
    val showStickerPanel by viewModel.showStickerPanel.collectAsState()
    val stickersByCategory by viewModel.stickersByCategory.collectAsState()
    val respondedOffenseReviewIds by viewModel.respondedOffenseReviewIds.collectAsState()
    val pardonedSystemMessageIds by viewModel.pardonedSystemMessageIds.collectAsState()
    val isStrangerLimited by viewModel.isStrangerLimited.collectAsState()

    // Keyed on partnerUserId, so switching partners reinitialises the chat while ordinary
    // recompositions do not.
    LaunchedEffect(partnerUserId) { viewModel.initChat(partnerUserId) }

    var text by remember { mutableStateOf("") }
    var isVoiceMode by remember { mutableStateOf(false) }
    var previewImageUrl by remember { mutableStateOf<String?>(null) }
    var recallConfirmMessageId by remember { mutableStateOf<String?>(null) }
    val isEnabled = !isStrangerLimited

    // 定位到指定消息：找到后滚动；8 秒内未找到则放弃
    val listState = rememberLazyListState()
    // asReversed is a live reversed view, rebuilt only when a new messages list arrives; index 0
    // is the last element of messages, and reverseLayout draws it at the bottom.
    val reversed = remember(messages) { messages.asReversed() }
    // Anchoring starts active only when a target id was passed in.
    val isAnchoring = remember { mutableStateOf(scrollToMessageId != null) }
    // Kept as MutableState objects rather than delegates so that the holders themselves can be
    // passed to AnchorResetEffect.
    val pendingScrollTarget = remember { mutableStateOf(scrollToMessageId) }
    val anchoringTimeoutJob = remember { mutableStateOf<Job?>(null) }
    // The effect block is an AnchorResetEffect over the three holders, restarted whenever
    // scrollToMessageId changes.
    LaunchedEffect(scrollToMessageId, block = AnchorResetEffect(isAnchoring, pendingScrollTarget, anchoringTimeoutJob))
    // Keyed on the list and the target, so a target that is not loaded yet is looked up again each
    // time a new list arrives, until it is found.
    LaunchedEffect(reversed, pendingScrollTarget.value) {
        val target = pendingScrollTarget.value ?: return@LaunchedEffect
        // E.g. target "m7" at reversed index 12 scrolls item 12 into view; -1 means not loaded yet
        // and leaves the target pending.
        val index = reversed.indexOfFirst { it.messageId == target }
        if (index >= 0) {
            listState.scrollToItem(index)
            // Clearing the target ends anchoring and lets the follow-newest effect scroll again.
            pendingScrollTarget.value = null
            isAnchoring.value = false
        }
    }
    // 收发新消息（最新一条变化）时滚到底部；加载更早的历史不动
    LaunchedEffect(reversed.firstOrNull()?.messageId) {
        // Keyed on the newest message id, so sending or receiving a message jumps to index 0,
        // while loading older history, which leaves the newest id unchanged, does not. Skipped
        // while an anchor target is pending so that the jump is not undone.
        if (pendingScrollTarget.value == null) listState.scrollToItem(0)
    }
    // 滑到最旧一条时加载更多历史
    LaunchedEffect(listState, reversed.size, hasMoreHistory) {
        // snapshotFlow emits the index of the last visible item, which under reverseLayout is the
        // oldest end; e.g. with 50 messages, seeing index 49 requests more. The effect restarts
        // when the size or hasMoreHistory changes, so a fresh emission rechecks after each page,
        // and isLoadingMore blocks duplicate requests.
        snapshotFlow { listState.layoutInfo.visibleItemsInfo.lastOrNull()?.index }.collect { last ->
            if (last != null && hasMoreHistory && !isLoadingMore && last >= reversed.size - 1) viewModel.loadMoreHistory()
        }
    }

    // 附件：图片、视频按类型发送，其余作为文件
    val attachmentPicker = rememberLauncherForActivityResult(ActivityResultContracts.GetContent()) { uri ->
        if (uri != null) when (FileUriHelper.getMimeType(context, uri)?.substringBefore('/')) {
            "image" -> viewModel.sendImageMessage(uri)
            "video" -> viewModel.sendVideoMessage(uri)
            else -> viewModel.sendFileMessage(uri)
        }
    }

    // 录音
    val recorder = remember { VoiceRecorder() }
    // Owned here and changed by the input bar callbacks; the polling loop below keeps duration and
    // amplitude current.
    var isRecording by remember { mutableStateOf(false) }
    var isRecordCanceling by remember { mutableStateOf(false) }
    var recordDurationSec by remember { mutableFloatStateOf(0f) }
    var recordAmplitude by remember { mutableFloatStateOf(0f) }
    // The result callback is empty: granting permission does not start recording, so the user has
    // to press again.
    val micPermission = rememberLauncherForActivityResult(ActivityResultContracts.RequestPermission()) {}
    // Restarted each time isRecording flips; the loop polls the recorder every 100 ms while it is
    // true and ends on the first check after it becomes false.
    LaunchedEffect(isRecording) {
        while (isRecording) {
            // Milliseconds to seconds, e.g. 2500 ms gives 2.5.
            recordDurationSec = recorder.currentDurationMs / 1000f
            // Amplitude is scaled into 0..1, e.g. 16384 gives about 0.5; larger readings clamp at
            // 1.
            recordAmplitude = (recorder.getMaxAmplitude() / 32767f).coerceIn(0f, 1f)
            delay(100)
        }
    }

    Scaffold(
        topBar = {
            TopAppBar(
                navigationIcon = { BackIconButton(onBack) },
                title = {
                    Column {
                        // Until chatPartner arrives, the title is built from the id, e.g. 用户42.
                        Text(chatPartner?.nickname ?: "用户$partnerUserId", fontSize = 17.sp)
                        if (isTyping) Text("对方正在输入...", fontSize = 12.sp, color = JHTheme.Colors.textSecondary)
                    }
                },
                actions = {
                    IconButton(onClick = { onNavigateToSettings(partnerUserId) }) {
                        Icon(Icons.Default.MoreVert, contentDescription = "聊天设置")
                    }
                },
                colors = TopAppBarDefaults.topAppBarColors(containerColor = JHTheme.Colors.topBarBackground)
            )
        }
    ) { innerPadding ->
        Column(Modifier.fillMaxSize().padding(innerPadding).background(JHTheme.Colors.primaryBackground)) {
            // Shows the connection state; its reconnect action calls reconnect on the view model.
            ConnectionStatusBanner(connectionState, onReconnect = { viewModel.reconnect() })
            if (isStrangerLimited) {
                Text("对方未关注你，暂时无法发送更多消息", color = JHTheme.Colors.warning, fontSize = 13.sp,
                    modifier = Modifier.fillMaxWidth().padding(8.dp), textAlign = TextAlign.Center)
            }
            // reverseLayout puts index 0 at the bottom, so the list opens on the newest message
            // and grows upward.
            LazyColumn(
                state = listState,
                reverseLayout = true,
                modifier = Modifier.weight(1f).fillMaxWidth(),
            ) {
                // Keys come from messageId, which must be unique in the list because LazyColumn
                // requires unique keys; each item's remembered state follows its message when new
                // messages shift the indices.
                items(
                    count = reversed.size,
                    key = ChatItemKeyLambda({ _, m -> m.messageId }, reversed),
                    contentType = ChatItemContentTypeLambda(reversed)
                ) { i ->
                    val message = reversed[i]
                    // One menu flag per item, shared between MessageRow's long press and the
                    // bubble's onLongClick so that both open the same menu.
                    val menuExpanded = remember { mutableStateOf(false) }
                    // isMe compares fromUserId with getCurrentUserId and decides the bubble side,
                    // its color, the read receipt and whether recall is offered.
                    MessageRow(
                        message = message,
                        isMe = message.fromUserId == viewModel.getCurrentUserId(),
                        partnerAvatar = chatPartner?.avatar,
                        partnerEmoji = chatPartner?.avatarEmoji ?: "👤",
                        partnerColor = chatPartner?.avatarColor ?: "#B7D9FF",
                        highlighted = message.messageId == scrollToMessageId,
                        menu = menuExpanded,
                        bubble = MessageBubbleContent(
                            msgType = message.getMessageType(),
                            message = message,
                            onImageClick = { url -> previewImageUrl = url },
                            isUploading = message.status == "UPLOADING",
                            isFailed = message.status == "FAILED",
                            onRetry = { viewModel.retrySendMedia(message) },
                            onLongClick = { menuExpanded.value = true },
                            onVideoClick = { url ->
                                context.startActivity(Intent(Intent.ACTION_VIEW).setDataAndType(Uri.parse(url), "video/*"))
                            },
                            contentColor = if (message.fromUserId == viewModel.getCurrentUserId()) Color.White else JHTheme.Colors.textPrimary,
                            isMe = message.fromUserId == viewModel.getCurrentUserId(),
                            onVoiceCached = { path -> viewModel.updateVoiceLocalPath(message.messageId, path) },
                            onPardonClick = PardonSender(viewModel, partnerUserId, message),
                            pardonedSystemMessageIds = pardonedSystemMessageIds,
                            onOffended = { senderId -> viewModel.sendOffended(senderId, message.messageId) },
                            onNotOffended = { senderId -> viewModel.sendNotOffended(senderId, message.messageId) },
                            onViolationSeen = { senderId -> Log.d("ChatScreen", "违规复核已展示: senderId=$senderId") },
                            respondedOffenseReviewIds = respondedOffenseReviewIds,
                        ),
                        onCopy = {
                            (context.getSystemService(Context.CLIPBOARD_SERVICE) as? ClipboardManager)
                                ?.setPrimaryClip(ClipData.newPlainText("message", message.content ?: ""))
                        },
                        onQuote = { QuoteDraftSetter(viewModel).invoke(message) },
                        onRecall = { recallConfirmMessageId = message.messageId },
                        onDelete = { viewModel.deleteMessageLocally(message.messageId) },
                    )
                }
                // Added after the last message index, so under reverseLayout the spinner sits
                // above the oldest message while a page loads.
                if (isLoadingMore) {
                    item(key = "loading_more") {
                        Box(Modifier.fillMaxWidth().padding(8.dp), contentAlignment = Alignment.Center) {
                            CircularProgressIndicator(Modifier.size(20.dp), strokeWidth = 2.dp)
                        }
                    }
                }
            }
            // Shown only while a quote draft exists; a quote with null content falls back to its
            // type in brackets.
            quoteDraft?.let { quote ->
                Row(
                    Modifier.fillMaxWidth().background(JHTheme.Colors.cardSurface).padding(horizontal = 12.dp, vertical = 6.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Text("引用 ${quote.fromUserNickname ?: ""}：${quote.content ?: "[${quote.type}]"}",
                        color = JHTheme.Colors.textSecondary, fontSize = 12.sp, maxLines = 1, modifier = Modifier.weight(1f))
                    IconButton(onClick = { viewModel.clearQuoteDraft() }) { Icon(Icons.Default.Close, contentDescription = "取消引用") }
                }
            }
            // Constructed on each recomposition with the current state and callbacks, then drawn
            // by its Content().
            InputBarContent(
                isVoiceMode = isVoiceMode,
                onAttachmentClick = { attachmentPicker.launch("*/*") },
                isEnabled = isEnabled,
                isRecording = isRecording,
                recordDurationSec = recordDurationSec,
                recordAmplitude = recordAmplitude,
                isRecordCanceling = isRecordCanceling,
                onRecordStart = {
                    if (ContextCompat.checkSelfPermission(context, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                        // Without RECORD_AUDIO only the permission request launches, and
                        // isRecording stays false.
                        micPermission.launch(Manifest.permission.RECORD_AUDIO)
                    } else {
                        // isRecording takes startRecording's result, so a failed start leaves the
                        // UI idle.
                        isRecording = recorder.startRecording(context)
                    }
                },
                onRecordCancelChanged = { isRecordCanceling = it },
                onRecordFinish = {
                    val durationMs = recorder.currentDurationMs
                    isRecording = false
                    if (durationMs < VoiceRecorder.MIN_RECORD_DURATION_MS) {
                        // The duration was read before stopping; anything under
                        // MIN_RECORD_DURATION_MS is discarded instead of sent.
                        recorder.cancelRecording()
                    } else {
                        // The duration is sent in seconds, e.g. 3200 ms sends 3.2; a null file
                        // sends nothing.
                        recorder.stopRecording()?.let { file -> viewModel.sendVoiceMessage(Uri.fromFile(file), durationMs / 1000.0) }
                    }
                },
                onRecordCancel = {
                    isRecording = false
                    recorder.cancelRecording()
                },
                onToggleVoiceMode = { isVoiceMode = !isVoiceMode },
                onStickerClick = { viewModel.toggleStickerPanel() },
                text = text,
                onTextChange = {
                    text = it
                    viewModel.onInputTextChanged(it)
                },
                onSendClick = {
                    viewModel.sendTextWithQuote(text, quoteDraft)
                    text = ""
                },
            ).Content()
            // All categories are flattened into one row in the map's iteration order; a tap sends
            // the sticker at once.
            if (showStickerPanel) {
                LazyRow(Modifier.fillMaxWidth().height(72.dp).background(JHTheme.Colors.cardSurface)) {
                    items(stickersByCategory.values.flatten()) { sticker ->
                        Box(
                            Modifier.size(64.dp).clickable { viewModel.sendStickerMessage(sticker) },
                            contentAlignment = Alignment.Center
                        ) {
                            // Image stickers use imageUrl; otherwise the unicode text is shown, or
                            // nothing if there is none.
                            if (!sticker.imageUrl.isNullOrEmpty()) AsyncImage(model = sticker.imageUrl, contentDescription = sticker.name, modifier = Modifier.size(48.dp))
                            else Text(sticker.unicode ?: "", fontSize = 28.sp)
                        }
                    }
                }
            }
        }
    }

    // Tapping the image, or outside it, closes the preview by clearing previewImageUrl.
    previewImageUrl?.let { url ->
        Dialog(onDismissRequest = { previewImageUrl = null }) {
            AsyncImage(model = url, contentDescription = "图片预览", modifier = Modifier.fillMaxWidth().clickable { previewImageUrl = null })
        }
    }
    // Recall goes through this confirmation; the id was captured when the menu item was chosen.
    recallConfirmMessageId?.let { id ->
        AlertDialog(
            onDismissRequest = { recallConfirmMessageId = null },
            title = { Text("撤回消息") },
            text = { Text("确定撤回这条消息？") },
            confirmButton = { TextButton(onClick = { viewModel.recallMessage(id); recallConfirmMessageId = null }) { Text("撤回") } },
            dismissButton = { TextButton(onClick = { recallConfirmMessageId = null }) { Text("取消") } }
        )
    }
}

/** 一行消息：系统类消息居中，其余按收发方向带头像的气泡；长按弹出菜单 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
private fun MessageRow(
    message: ChatMessage,
    isMe: Boolean,
    partnerAvatar: String?,
    partnerEmoji: String,
    partnerColor: String,
    highlighted: Boolean,
    menu: MutableState<Boolean>,
    bubble: MessageBubbleContent,
    onCopy: () -> Unit,
    onQuote: () -> Unit,
    onRecall: () -> Unit,
    onDelete: () -> Unit,
) {
    // Read once here for both the centered-message check and the copy menu item.
    val type = message.getMessageType()
    // System and offense-review messages skip the avatar, the highlight, the quote line and the
    // long-press menu, and show only the centered bubble.
    if (type == MessageType.SYSTEM || type == MessageType.OFFENSE_REVIEW) {
        Box(Modifier.fillMaxWidth().padding(horizontal = 24.dp, vertical = 6.dp), contentAlignment = Alignment.Center) { bubble.Content() }
        return
    }
    // Both recall statuses replace the whole row with a centered notice, so the content and the
    // menu are gone.
    if (message.status == "RECALLED" || message.status == "USER_RECALLED") {
        Text(if (isMe) "你撤回了一条消息" else "对方撤回了一条消息", color = JHTheme.Colors.textDisabled, fontSize = 12.sp,
            textAlign = TextAlign.Center, modifier = Modifier.fillMaxWidth().padding(6.dp))
        return
    }
    // Delegates to the item's shared flag, so the bubble's own long press and this row's long
    // press open the same menu.
    var menuExpanded by menu
    // highlighted comes from matching scrollToMessageId, so the background stays on after the
    // jump.
    Row(
        Modifier
            .fillMaxWidth()
            .background(if (highlighted) JHTheme.Colors.cardSurfaceVariant else Color.Transparent)
            .padding(horizontal = 12.dp, vertical = 6.dp),
        horizontalArrangement = if (isMe) Arrangement.End else Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        // Only the partner's messages get an avatar; own messages align right without one.
        if (!isMe) {
            UserAvatar(avatar = partnerAvatar, avatarEmoji = partnerEmoji, avatarColor = partnerColor.toColor(), size = 36.dp)
            Spacer(Modifier.size(8.dp))
        }
        Box {
            // The bubble is capped at 260 dp wide and is colored JDRed for own messages.
            Column(
                Modifier
                    .widthIn(max = 260.dp)
                    .background(if (isMe) JDRed else JHTheme.Colors.cardSurface, RoundedCornerShape(12.dp))
                    .combinedClickable(onClick = {}, onLongClick = { menuExpanded = true })
                    .padding(10.dp)
            ) {
                // A quoted message is drawn above the content in at most two lines, falling back
                // to its type when its content is null.
                message.quote?.let { q ->
                    Text("「${q.fromUserNickname ?: ""}：${q.content ?: "[${q.type}]"}」", fontSize = 12.sp,
                        color = if (isMe) Color.White.copy(alpha = 0.8f) else JHTheme.Colors.textSecondary, maxLines = 2)
                }
                bubble.Content()
                // The read receipt shows only on own messages whose status is READ.
                if (isMe && message.status == "READ") Text("已读", fontSize = 10.sp, color = Color.White.copy(alpha = 0.8f))
            }
            // Anchored to the Box that holds the bubble; each item closes the menu before running
            // its action.
            DropdownMenu(expanded = menuExpanded, onDismissRequest = { menuExpanded = false }) {
                // Copy is offered only for TEXT and recall only on own messages; quote and delete
                // are always offered.
                if (type == MessageType.TEXT) DropdownMenuItem(text = { Text("复制") }, onClick = { menuExpanded = false; onCopy() })
                DropdownMenuItem(text = { Text("引用") }, onClick = { menuExpanded = false; onQuote() })
                if (isMe) DropdownMenuItem(text = { Text("撤回") }, onClick = { menuExpanded = false; onRecall() })
                DropdownMenuItem(text = { Text("删除") }, onClick = { menuExpanded = false; onDelete() })
            }
        }
    }
}

@Composable
internal fun TextMessageContent(message: ChatMessage, contentColor: Color) {
    // Null content draws as an empty string.
    Text(message.content ?: "", color = contentColor, fontSize = 15.sp)
}

/** 图片：本地路径优先，其次缩略图、原图；上传中叠加进度，失败可重试 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
internal fun ImageMessageContent(
    message: ChatMessage,
    onImageClick: (String) -> Unit,
    isUploading: Boolean,
    isFailed: Boolean,
    onRetry: () -> Unit,
    onLongClick: () -> Unit,
) {
    // Only the first attachment is drawn; later ones are ignored here.
    val att = message.attachments?.firstOrNull()
    // The tap target skips the thumbnail: e.g. with no local path, thumbnail "t" and url "u", the
    // bubble shows t but opens u.
    val full = att?.localPath ?: att?.url
    // MediaBox overlays the upload spinner or the retry button on the image.
    MediaBox(isUploading, isFailed, onRetry) {
        AsyncImage(
            model = att?.localPath ?: att?.thumbnailUrl ?: att?.url,
            contentDescription = "图片",
            modifier = Modifier.size(160.dp).combinedClickable(onClick = { full?.let(onImageClick) }, onLongClick = onLongClick)
        )
    }
}

@OptIn(ExperimentalFoundationApi::class)
@Composable
internal fun VideoMessageContent(
    message: ChatMessage,
    onVideoClick: (String) -> Unit,
    isUploading: Boolean,
    isFailed: Boolean,
    onRetry: () -> Unit,
    onLongClick: () -> Unit,
) {
    val att = message.attachments?.firstOrNull()
    // Tapping passes the local path, else the url, to onVideoClick; with no attachment the tap
    // does nothing.
    MediaBox(isUploading, isFailed, onRetry) {
        Box(
            Modifier.size(160.dp).background(Color.Black)
                .combinedClickable(onClick = { (att?.localPath ?: att?.url)?.let(onVideoClick) }, onLongClick = onLongClick),
            contentAlignment = Alignment.Center
        ) {
            // Shows the thumbnail when there is one, else a bare black box; the play icon is
            // always drawn over it.
            att?.thumbnailUrl?.let { AsyncImage(model = it, contentDescription = "视频", modifier = Modifier.fillMaxSize()) }
            Icon(Icons.Default.PlayArrow, contentDescription = "播放", tint = Color.White, modifier = Modifier.size(40.dp))
        }
    }
}

@Composable
private fun MediaBox(isUploading: Boolean, isFailed: Boolean, onRetry: () -> Unit, content: @Composable () -> Unit) {
    // Overlays are drawn after the content so they sit on top; both appear if both flags are true.
    Box(contentAlignment = Alignment.Center) {
        content()
        if (isUploading) CircularProgressIndicator(Modifier.size(28.dp), color = Color.White)
        if (isFailed) TextButton(onClick = onRetry) { Text("发送失败，点击重试", color = JHTheme.Colors.danger, fontSize = 12.sp) }
    }
}

/** 语音：点按下载（缓存）后播放/暂停 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
internal fun VoiceMessageContent(
    message: ChatMessage,
    contentColor: Color,
    isMe: Boolean,
    onVoiceCached: (String) -> Unit,
    isFailed: Boolean,
    onRetry: () -> Unit,
    onLongClick: () -> Unit,
) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    // One player per voice item, remembered across recompositions.
    val player = remember { VoicePlayer() }
    // Keyed on the player, so the returned VoicePlayerDisposable is disposed when this item leaves
    // composition.
    DisposableEffect(player) { VoicePlayerDisposable(player) }
    val isDownloading = remember { mutableStateOf(false) }
    val att = message.attachments?.firstOrNull()
    // The duration truncates toward zero, e.g. 3.9 s shows 3; a missing duration shows 0.
    val seconds = (att?.duration ?: 0.0).toInt()
    Row(
        Modifier.combinedClickable(
            onClick = {
                val local = att?.localPath
                val url = att?.url
                when {
                    // Order matters: a failed send retries before any playback, a cached local
                    // file plays before any download, and with neither path the tap does nothing.
                    isFailed -> onRetry()
                    // att is non-null whenever local is, so the !! holds here.
                    local != null -> player.toggle(context, local, att!!.voiceFormats)
                    url != null -> {
                        // The spinner is shown before the coroutine starts; playVoiceMessage
                        // receives the state holder itself.
                        isDownloading.value = true
                        scope.launch { playVoiceMessage(player, context, att, url, isDownloading, onVoiceCached) }
                    }
                }
            },
            onLongClick = onLongClick
        ),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = if (isMe) Arrangement.End else Arrangement.Start
    ) {
        // While downloading, the spinner replaces the play/pause icon.
        if (isDownloading.value) CircularProgressIndicator(Modifier.size(18.dp), color = contentColor, strokeWidth = 2.dp)
        else Icon(if (player.isPlaying) Icons.Default.Pause else Icons.Default.PlayArrow, contentDescription = "播放语音", tint = contentColor)
        // Seconds are shown as e.g. " 3''".
        Text(" $seconds''", color = contentColor, fontSize = 14.sp)
        // Non-blank content is appended after the duration.
        if (!message.content.isNullOrBlank()) Text("  ${message.content}", color = contentColor, fontSize = 13.sp)
    }
}

@Composable
internal fun FileMessageContent(message: ChatMessage, contentColor: Color, isUploading: Boolean, isFailed: Boolean, onRetry: () -> Unit) {
    val att = message.attachments?.firstOrNull()
    Row(verticalAlignment = Alignment.CenterVertically) {
        Icon(Icons.Default.InsertDriveFile, contentDescription = "文件", tint = contentColor)
        Column(Modifier.padding(start = 6.dp)) {
            // The name falls back to the content, then to a fixed label.
            Text(att?.fileName ?: message.content ?: "文件", color = contentColor, fontSize = 14.sp)
            // Uses integer division, e.g. 1536 bytes shows 1 KB, and anything under 1024 shows 0
            // KB.
            att?.size?.let { Text("${it / 1024} KB", color = contentColor.copy(alpha = 0.7f), fontSize = 11.sp) }
            if (isUploading) Text("上传中...", color = contentColor, fontSize = 11.sp)
            // Only this text is tappable for retry, unlike MediaBox's button.
            if (isFailed) Text("发送失败，点击重试", color = JHTheme.Colors.danger, fontSize = 11.sp, modifier = Modifier.clickable(onClick = onRetry))
        }
    }
}

@Composable
internal fun LocationMessageContent(message: ChatMessage, contentColor: Color) {
    val loc = message.location
    Row(verticalAlignment = Alignment.CenterVertically) {
        Icon(Icons.Default.LocationOn, contentDescription = "位置", tint = contentColor)
        Column(Modifier.padding(start = 6.dp)) {
            // A null location or name falls back to the fixed label; the address line appears only
            // when present.
            Text(loc?.name ?: "位置", color = contentColor, fontSize = 14.sp)
            loc?.address?.let { Text(it, color = contentColor.copy(alpha = 0.7f), fontSize = 12.sp) }
        }
    }
}

@Composable
internal fun StickerMessageContent(message: ChatMessage, onImageClick: (String) -> Unit) {
    // An attachment url draws an image that opens the preview on tap; otherwise the content is
    // drawn as large text.
    val url = message.attachments?.firstOrNull()?.url
    if (url != null) AsyncImage(model = url, contentDescription = "表情", modifier = Modifier.size(96.dp).clickable { onImageClick(url) })
    else Text(message.content ?: "", fontSize = 40.sp)
}

/** 系统提示；对方因冒犯你被禁言时可选择原谅 */
@Composable
internal fun SystemMessageContent(message: ChatMessage, onPardonClick: () -> Unit, pardonedSystemMessageIds: Set<String>) {
    val content = message.content ?: ""
    Column(horizontalAlignment = Alignment.CenterHorizontally) {
        Text(content, color = JHTheme.Colors.textSecondary, fontSize = 12.sp, textAlign = TextAlign.Center)
        // The pardon choice appears only when the content contains 禁言.
        if (content.contains("禁言")) {
            // Once the id is in pardonedSystemMessageIds, the button becomes a label.
            if (message.messageId in pardonedSystemMessageIds) {
                Text("已原谅", color = JHTheme.Colors.textDisabled, fontSize = 12.sp)
            } else {
                TextButton(onClick = onPardonClick) { Text("原谅对方", fontSize = 12.sp) }
            }
        }
    }
}

/** 违规复核：content 为 JSON，senderId 是被复核消息的发送者 */
@Composable
internal fun OffenseReviewContent(
    message: ChatMessage,
    onOffended: (Long) -> Unit,
    onNotOffended: (Long) -> Unit,
    onViolationSeen: (Long) -> Unit,
    respondedOffenseReviewIds: Set<String>,
) {
    // Parsed once per content; null or malformed JSON gives null, e.g. null content parses "" and
    // fails.
    val json = remember(message.content) { runCatching { JSONObject(message.content ?: "") }.getOrNull() }
    // A missing senderId or a failed parse gives 0, which disables both the buttons and the seen
    // callback.
    val senderId = json?.optLong("senderId", 0L) ?: 0L
    // Missing or empty content falls back to the default prompt.
    val text = json?.optString("content")?.takeIf { it.isNotEmpty() } ?: "对方的一条消息可能冒犯了你"
    // Runs once per message id, and only for a positive sender.
    LaunchedEffect(message.messageId) { if (senderId > 0) onViolationSeen(senderId) }
    Column(
        Modifier.background(JHTheme.Colors.cardSurface, RoundedCornerShape(8.dp)).padding(10.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Text(text, color = JHTheme.Colors.textPrimary, fontSize = 13.sp, textAlign = TextAlign.Center)
        // A recorded response shows the label first; otherwise the buttons need a positive
        // senderId.
        if (message.messageId in respondedOffenseReviewIds) {
            Text("已反馈", color = JHTheme.Colors.textDisabled, fontSize = 12.sp)
        } else if (senderId > 0) {
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                OutlinedButton(onClick = { onOffended(senderId) }) { Text("被冒犯了") }
                OutlinedButton(onClick = { onNotOffended(senderId) }) { Text("不介意") }
            }
        }
    }
}

/** 按住说话；上滑超过阈值松开则取消 */
@Composable
internal fun VoiceRecordButton(
    modifier: Modifier,
    isEnabled: Boolean,
    isRecording: Boolean,
    recordDurationSec: Float,
    recordAmplitude: Float,
    isCanceling: Boolean,
    onRecordStart: () -> Unit,
    onCancelChanged: (Boolean) -> Unit,
    onRecordFinish: () -> Unit,
    onRecordCancel: () -> Unit,
) {
    // Cancel distance in pixels, e.g. 80 dp at density 3 is 240 px.
    val cancelThreshold = with(LocalDensity.current) { 80.dp.toPx() }
    // The gesture state survives recomposition and is handed to awaitVoiceRecordGesture.
    val isGesturePressed = remember { mutableStateOf(false) }
    val dragOffsetY = remember { mutableFloatStateOf(0f) }
    Box(
        modifier
            .height(40.dp)
            .background(
                when {
                    isCanceling -> JHTheme.Colors.danger.copy(alpha = 0.2f)
                    // Alpha grows with amplitude from 0.1 to 0.4, e.g. 0.5 gives 0.25.
                    isRecording -> JDRed.copy(alpha = 0.1f + 0.3f * recordAmplitude)
                    else -> Color.White
                },
                RoundedCornerShape(20.dp)
            )
            .then(
                if (isEnabled) Modifier.pointerInput(Unit) {
                    // Keyed on Unit, so the handler keeps running across recompositions; it is
                    // removed when isEnabled turns false.
                    awaitPointerEventScope {
                        awaitVoiceRecordGesture(onRecordStart, cancelThreshold, onCancelChanged, onRecordCancel, onRecordFinish, isGesturePressed, dragOffsetY)
                    }
                } else Modifier
            ),
        contentAlignment = Alignment.Center
    ) {
        Text(
            when {
                // Canceling is checked only while recording; the duration is rounded by %.0f, e.g.
                // 2.6 shows 3.
                !isRecording -> "按住 说话"
                isCanceling -> "松开手指，取消发送"
                else -> "松开 发送  %.0f\"".format(recordDurationSec)
            },
            color = if (isEnabled) Color(0xFF1A1A1A) else Color.Gray
        )
    }
}

/** 语音的本地文件：已缓存直接返回，否则下载到缓存；失败为 null */
internal suspend fun getLocalVoicePath(audioUrl: String): String? =
    MediaCacheManager.getCachedPath(audioUrl) ?: MediaCacheManager.cache(audioUrl)

/** 倒序列表调试页：reverseLayout 列表，新条目从底部出现 */
@Composable
fun ReverseLayoutTestScreen() {
    var items by remember { mutableStateOf((1..30).map { "消息 $it" }) }
    Column(Modifier.fillMaxSize()) {
        LazyColumn(Modifier.weight(1f).fillMaxWidth(), reverseLayout = true) {
            // The reversed view under reverseLayout puts the last string at the bottom.
            items(items.asReversed()) { Text(it, modifier = Modifier.padding(12.dp)) }
        }
        // Appends the next number, e.g. after 30 items it adds 消息 31, which appears at the bottom.
        TextButton(onClick = { items = items + "消息 ${items.size + 1}" }, modifier = Modifier.fillMaxWidth()) { Text("追加一条") }
    }
}
