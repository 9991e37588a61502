/*
 * Removes every entry with the leaving user's id from the shared member list; events without a
 * user id change nothing.
 */
package xin.banghua.jd_chat.chatroom

import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.update

internal val memberLeftCollector = FlowCollector<MemberLeft> { member ->
    val uid = member.userId ?: return@FlowCollector
    VoiceChatForegroundService._members.update { list -> list.filter { it.userId != uid } }
}
