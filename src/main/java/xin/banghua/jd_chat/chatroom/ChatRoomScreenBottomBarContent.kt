/*
 * Binds the chat room's bottom bar to the current state values and routes its callbacks to
 * ChatRoomViewModel. Each composition reads the mic, mute, room, permission and speaker states.
 * While recordPermissionGranted is false, the mic toggle asks for the record-audio permission
 * instead.
 */
package xin.banghua.jd_chat.chatroom

import android.Manifest
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State

// 聊天室页面的底部栏内容：麦克风、扬声器和离开房间操作。
internal class ChatRoomScreenBottomBarContent(
    private val viewModel: ChatRoomViewModel,
    private val recordPermissionLauncher: ManagedActivityResultLauncher<String, Boolean>,
    private val onBack: () -> Unit,
    private val micState: State<MicState>,
    private val muteState: State<MuteState>,
    private val roomState: State<RoomState>,
    private val recordPermissionGranted: MutableState<Boolean>,
    private val isSpeakerOn: State<Boolean>,
) {
    @Composable
    operator fun invoke() {
        // Reading each .value during composition subscribes this content to those states, so any
        // change recomposes the bar; leaving calls leaveRoom before onBack.
        ChatRoomBottomBar(
            micState = micState.value,
            muteState = muteState.value,
            roomState = roomState.value,
            hasPermission = recordPermissionGranted.value,
            isSpeakerOn = isSpeakerOn.value,
            onToggleMic = {
                // 没有录音权限时先申请权限，而不是切换麦克风
                if (recordPermissionGranted.value) {
                    viewModel.toggleMic()
                } else {
                    // This tap only starts the permission request and does not toggle the mic.
                    recordPermissionLauncher.launch(Manifest.permission.RECORD_AUDIO)
                }
            },
            onToggleSpeaker = { viewModel.toggleSpeaker() },
            onLeaveRoom = {
                viewModel.leaveRoom()
                onBack()
            },
        )
    }
}
