/*
 * Connects the chat room screen to VoiceChatForegroundService. Joining starts that service,
 * passing the room details as intent extras. All room state is read from the service's shared
 * StateFlows, and every other action goes to the service's static functions. The only state kept
 * here is the record-permission flag. On Android 14 and later, if RECORD_AUDIO is missing,
 * joinRoom raises the flag and returns false; the caller then gets the permission and calls
 * joinRoom again. Clearing this ViewModel leaves the service running, and only leaveRoom stops it.
 */
package xin.banghua.jd_chat.chatroom

import android.Manifest
import android.app.Application
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.util.Log
import androidx.core.content.ContextCompat
import androidx.lifecycle.AndroidViewModel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import xin.banghua.jd_chat.network.models.ChatMessage

/**
 * 聊天室 ViewModel
 * 通过 VoiceChatForegroundService 管理语音聊天状态
 * 退出页面时不会自动退出房间
 */
class ChatRoomViewModel(application: Application) : AndroidViewModel(application) {

  companion object {
    private const val TAG = "ChatRoomVM"
  }

  // 麦克风录音权限状态
  private val _needsRecordPermission = MutableStateFlow(false)
  /**
   * Read-only view of the flag. It is true only after joinRoom fails its permission check, until a
   * later join succeeds or onRecordPermissionGranted runs.
   */
  val needsRecordPermission: StateFlow<Boolean> = _needsRecordPermission

  // 从 Service 转发的状态
  val roomState: StateFlow<RoomState> get() = VoiceChatForegroundService.roomState
  /**
   * Like roomState, this getter reads the service's flow on every access, so all ViewModel
   * instances see the same state.
   */
  val members: StateFlow<List<RoomMember>> get() = VoiceChatForegroundService.members
  val micState: StateFlow<MicState> get() = VoiceChatForegroundService.micState
  val muteState: StateFlow<MuteState> get() = VoiceChatForegroundService.muteState
  val isLoading: StateFlow<Boolean> get() = VoiceChatForegroundService.isLoading
  val errorEvent: StateFlow<String?> get() = VoiceChatForegroundService.errorEvent
  val roomMessages: StateFlow<List<ChatMessage>> get() = VoiceChatForegroundService.roomMessages
  val isSpeakerOn: StateFlow<Boolean> get() = VoiceChatForegroundService.isSpeakerOn

  // 内容审核状态
  val moderationStatus: StateFlow<ModerationStatus> get() = VoiceChatForegroundService.moderationStatus
  val autoModerationEnabled: StateFlow<Boolean> get() = VoiceChatForegroundService.autoModerationEnabled

  /**
   * 加入语音聊天室
   * @return 如果需要 RECORD_AUDIO 权限，返回 false，外部需请求权限后再调用
   */
  fun joinRoom(roomId: String, nickname: String, userId: Long, avatar: String? = null) : Boolean {
    // Android 14+ 检查 RECORD_AUDIO 权限
    val context = getApplication<Application>()
    // Below Android 14 nothing is checked here, and the service is started directly.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
      val hasPermission = ContextCompat.checkSelfPermission(
              context, Manifest.permission.RECORD_AUDIO
      ) == PackageManager.PERMISSION_GRANTED

      if (!hasPermission) {
        Log.w(TAG, "⚠️ RECORD_AUDIO 未授权，需要先请求权限")
        _needsRecordPermission.value = true
        return false
      }
    }

    Log.d(TAG, "joinRoom -> start VoiceChatForegroundService: roomId=$roomId")
    val intent = Intent(context, VoiceChatForegroundService::class.java).apply {
      putExtra("room_id", roomId)
      // The room id is also sent as the room name, since no separate name is passed.
      putExtra("room_name", roomId)
      putExtra("nickname", nickname)
      putExtra("user_id", userId)
      putExtra("avatar", avatar)
    }
    context.startForegroundService(intent)
    // This is reached only after the service start call, so a retry after the permission is
    // granted clears any earlier request.
    _needsRecordPermission.value = false
    return true
  }

  /**
   * 标记录音权限已授予，可以继续加入房间
   */
  fun onRecordPermissionGranted() {
    // This only clears the flag; the caller must still call joinRoom to start the service.
    _needsRecordPermission.value = false
  }

  /**
   * 切换麦克风
   */
  fun toggleMic() {
    VoiceChatForegroundService.toggleMic()
  }

  /**
   * 切换扬声器
   */
  fun toggleSpeaker() {
    VoiceChatForegroundService.toggleSpeaker()
  }

  /**
   * 切换自动审核开关
   */
  fun toggleAutoModeration() {
    VoiceChatForegroundService.toggleAutoModeration()
  }

  /**
   * 发送聊天消息到房间
   */
  fun sendRoomMessage(text: String) {
    VoiceChatForegroundService.sendRoomMessage(text)
  }

  /**
   * 清除错误
   */
  fun clearError() {
    VoiceChatForegroundService.clearError()
  }

  /**
   * 退出聊天室（停止 Service）
   */
  fun leaveRoom() {
    Log.d(TAG, "leaveRoom -> stop VoiceChatForegroundService")
    VoiceChatForegroundService.leaveRoom()
  }

  override fun onCleared() {
    super.onCleared()
    // 退出页面时不自动退出房间
    Log.d(TAG, "ViewModel onCleared - not auto-leaving room")
  }
}
