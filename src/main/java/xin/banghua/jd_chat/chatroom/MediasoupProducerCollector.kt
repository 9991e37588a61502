/*
 * Starts one serviceScope coroutine that turns each new-producer event into a members update and a
 * consume call. The function returns at once, and collecting lasts as long as that scope and the
 * flow.
 */
package xin.banghua.jd_chat.chatroom

import android.util.Log

import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * Mediasoup WS 广播订阅器：
 * 新生产者加入时更新成员在麦状态，并自动收听新生产者。
 */
internal fun VoiceChatForegroundService.startMediasoupBroadcastListener(
    manager: MediasoupDeviceManager
) {
    // 新生产者自动收听
    serviceScope.launch {
        // Events without a producerId are skipped before any update or consume.
        manager.newProducerEvents.collect { info ->
            val producerId = info.producerId ?: return@collect
            val userId = info.userId
            val nickname = info.nickname ?: "未知"
            // update may rerun this lambda if the list changed meanwhile. Matching is by userId,
            // or by nickname only when the event has no userId.
            VoiceChatForegroundService._members.update { members ->
                val existing = members.firstOrNull {
                    (userId != null && it.userId == userId) ||
                    (userId == null && it.nickname == nickname)
                }
                if (existing != null) {
                    members.map { member ->
                        if (member == existing) member.copy(isOnMic = true, isSpeaking = false, producerId = producerId)
                        else member
                    }
                } else if (userId != null && userId != 0L) {
                    // A new member is appended only for a known non-zero userId; otherwise the
                    // list stays unchanged.
                    members + RoomMember(
                        userId = userId,
                        nickname = nickname,
                        avatar = info.avatar,
                        isOnMic = true,
                        isSpeaking = false,
                        producerId = producerId
                    )
                } else members
            }
            // 自动收听所有新上麦的用户
            serviceScope.launch {
                // Each consume runs in its own child coroutine, so a slow startConsume does not
                // delay the next event.
                manager.startConsume(producerId)
                Log.d("VoiceChatService", "★ 自动收听新生产者: $producerId")
            }
        }
    }
}
