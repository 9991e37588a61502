/*
 * Adds a member to the shared member list when a join event arrives, ignoring events without a
 * user id and ids already listed.
 */
package xin.banghua.jd_chat.chatroom

import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.update

internal val memberJoinedCollector: FlowCollector<MemberJoined> = FlowCollector { member ->
    val uid = member.userId ?: return@FlowCollector
    // The duplicate check and the append run inside one update, so they see the same list.
    VoiceChatForegroundService._members.update { list ->
        if (list.any { it.userId == uid }) list
        else list + RoomMember(
            userId = uid,
            nickname = member.nickname ?: "未知",
            avatar = member.avatar,
            isOnMic = false,
            isSpeaking = false,
            producerId = null
        )
    }
}
