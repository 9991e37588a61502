/*
 * Starts one collector coroutine per broadcast flow of the device manager, in the receiving scope,
 * and maps each event onto the service's shared companion state: mic state, mute state, on-mic
 * count and room identity. Mute can arrive by two paths, a notification filtered to the current
 * user and the manager's isMuted flow, and both set MUTED and may start a countdown. A kick tears
 * down the manager and the room scope, then resets the room fields to their not-in-room values.
 * The global announcement flow is collected but nothing is done with its values.
 */
package xin.banghua.jd_chat.chatroom

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

/**
 * Each launch below is a child of the receiver, so cancelling that scope stops every listener
 * along with any countdowns they started.
 */
internal fun CoroutineScope.startMediasoupBroadcastListeners(
    manager: MediasoupDeviceManager,
    service: VoiceChatForegroundService,
) {
    // 上麦成功 → 设置自己为上麦者 + 启动审核
    launch {
        manager.receivedMicOn.collect { data ->
            VoiceChatForegroundService._micState.value = MicState.ON_MIC
            service.setSelfOnMicState(data)
            service.startAutoModeration()
            // The count is clamped to at least 1 after the user's own mic-on, so a stale value of
            // -1 becomes 1 rather than 0.
            VoiceChatForegroundService._onMicUserCount.value = (VoiceChatForegroundService._onMicUserCount.value + 1).coerceAtLeast(1)
        }
    }
    // 下麦成功 → 重置上麦者状态
    launch {
        manager.receivedMicOff.collect {
            VoiceChatForegroundService._micState.value = MicState.LISTENING_ONLY
            // Clamping keeps the count from going negative, so 0 minus 1 stays 0 if a mic-off
            // arrives with no matching mic-on.
            VoiceChatForegroundService._onMicUserCount.value = (VoiceChatForegroundService._onMicUserCount.value - 1).coerceAtLeast(0)
        }
    }
    // 禁麦通知
    launch {
        manager.receivedMuteNotification.collect { data ->
            if (data.userId == VoiceChatForegroundService.currentUserId) {
                VoiceChatForegroundService._muteState.value = MuteState(
                    isMuted = true,
                    reason = data.reason,
                    remainingSeconds = data.duration,
                )
                VoiceChatForegroundService._micState.value = MicState.MUTED
                if (data.duration > 0) {
                    // The countdown is launched inside this listener's coroutine, so collection is
                    // not blocked while it runs, and it is cancelled with the listener.
                    launch { muteCountdown(data.duration) }
                }
            }
        }
    }
    // 踢出房间 → 清理资源 + 回调通知 + 取消房间级 CoroutineScope
    launch {
        manager.receivedKickAnnouncement.collect { data ->
            val remainingSec = ((data.duration - (System.currentTimeMillis() - data.createdAt)) / 1000).coerceAtLeast(0)
            // The callback runs before cleanup, so it is invoked while the room fields still hold
            // their old values. A null admin name is passed as an empty string.
            VoiceChatForegroundService.onKickOutEvent?.invoke(data.reason, remainingSec, data.adminName ?: "")
            manager.cleanup()
            VoiceChatForegroundService.roomScope?.cancel()
            VoiceChatForegroundService.roomScope = null
            VoiceChatForegroundService._micState.value = MicState.NOT_IN_ROOM
            VoiceChatForegroundService._reassemblyStage.value = VoiceChatForegroundService.ReassemblyStage.IDLE
            VoiceChatForegroundService._muteState.value = MuteState()
            VoiceChatForegroundService._currentRoomId.value = null
            VoiceChatForegroundService._roomName.value = ""
        }
    }
    // 全局通告
    launch {
        manager.receivedGlobalAnnouncement.collect { }
    }
    // 禁麦状态兜底：从 isMuted 主动同步
    launch {
        // When the manager's own mute flag turns true, this rebuilds the mute state, falling back
        // to the reason "违规发言" when the manager has none. It also drops the user's on-mic status
        // and stops moderation, which the notification path does not do. A false value changes
        // nothing.
        manager.isMuted.collect { isMuted ->
            if (isMuted) {
                val remainingSec = manager.muteRemainingSeconds.value
                VoiceChatForegroundService._muteState.value = MuteState(
                    isMuted = true,
                    reason = manager.muteReason.value ?: "违规发言",
                    remainingSeconds = remainingSec,
                )
                VoiceChatForegroundService._micState.value = MicState.MUTED
                service.updateSelfOnMic(null, false)
                service.stopAutoModeration()
                if (remainingSec > 0) {
                    launch { muteCountdown(remainingSec) }
                }
            }
        }
    }
}
