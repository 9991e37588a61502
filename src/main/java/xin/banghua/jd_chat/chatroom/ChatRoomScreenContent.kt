/*
 * Lays out the chat room body inside the scaffold's padding: a mute banner while the user is
 * muted, then a view chosen by the current room state. While connecting, connected or
 * disconnected, the top part shows a spinner or the broadcaster list with the member count, and
 * the bottom part shows the chat panel, which sends through viewModel.sendRoomMessage. In the
 * error state it shows the error text with a retry that calls joinRoom again and asks for the
 * microphone permission when that call returns false. Each State is read through value during
 * composition, so a change to any of them recomposes this layout.
 */
package xin.banghua.jd_chat.chatroom

import android.Manifest
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.HorizontalDivider
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import xin.banghua.base.common.ui.theme.JHTheme
import xin.banghua.jd_chat.network.models.ChatMessage

/**
 * 聊天室屏幕内容（ChatRoomScreen 中 Scaffold 的 content 部分）
 */
@Composable
internal fun ChatRoomScreenContent(
    viewModel: ChatRoomViewModel, roomId: String,
    nickname: String, userId: Long, avatar: String,
    recordPermissionLauncher: ManagedActivityResultLauncher<String, Boolean>,
    onBack: () -> Unit, innerPadding: PaddingValues,
    muteState: State<MuteState>, roomState: State<RoomState>,
    errorEvent: State<String?>, isLoading: State<Boolean>,
    onViewProfile: (Long) -> Unit,
    broadcasters: State<List<RoomMember>>,
    members: State<List<RoomMember>>,
    roomMessages: State<List<ChatMessage>>
) = Column(modifier = Modifier.fillMaxSize().padding(innerPadding).background(JHTheme.Colors.primaryBackground)) {
    val mute = muteState.value
    if (mute.isMuted) MuteBanner(mute)
    val currentRoomState = roomState.value
    // Only these four RoomState values get a branch here, so the layout depends on the view model
    // setting one of them.
    when (currentRoomState) {
        RoomState.CONNECTING, RoomState.CONNECTED, RoomState.DISCONNECTED -> {
            // 上下结构：上方广播角，下方聊天面板
            Column(modifier = Modifier.fillMaxSize()) {
                // 上方：广播角区域（加载中或话筒列表）
                if (currentRoomState == RoomState.CONNECTING || isLoading.value) {
                    Box(
                        modifier = Modifier.weight(0.45f).fillMaxWidth(),
                        contentAlignment = Alignment.Center
                    ) {
                        Column(horizontalAlignment = Alignment.CenterHorizontally) {
                            CircularProgressIndicator(
                                modifier = Modifier.size(36.dp),
                                color = JHTheme.Colors.primary,
                                strokeWidth = 3.dp
                            )
                            Spacer(Modifier.height(12.dp))
                            ConnectingDotsText()
                        }
                    }
                } else {
                    // 话筒广播列表 + 成员数
                    BroadcasterList(broadcasters.value, members.value.size,
                        modifier = Modifier.weight(0.45f))
                }

                // 分隔线
                HorizontalDivider(thickness = 0.5.dp, color = JHTheme.Colors.divider)

                // 下方：聊天消息面板
                RoomChatPanel(
                    messages = roomMessages.value,
                    currentUserId = userId,
                    onSendMessage = { viewModel.sendRoomMessage(it) },
                    onViewProfile = onViewProfile,
                    currentUserAvatar = avatar,
                    modifier = Modifier.weight(0.55f)
                )
            }
        }
        // A null errorEvent falls back to a default message. On retry, a false result from
        // joinRoom launches the RECORD_AUDIO request, and the permission result goes to the
        // caller's launcher callback.
        RoomState.ERROR -> ErrorView(errorEvent.value ?: "连接失败", onRetry = {
            val hasPerm = viewModel.joinRoom(roomId, nickname, userId, avatar)
            if (!hasPerm) recordPermissionLauncher.launch(Manifest.permission.RECORD_AUDIO)
        }, onBack = onBack)
    }
}
