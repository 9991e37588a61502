/*
 * Filters incoming chat messages down to the current room's live messages and merges them into the
 * service's shared message list. Each message is deduplicated by messageId and the list is kept
 * sorted by timestamp. Every emit also bumps a shared counter and timestamp held in the Ref
 * objects, which the owner can read for diagnostics.
 */
package xin.banghua.jd_chat.chatroom

import android.util.Log
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.update
import xin.banghua.jd_chat.network.models.ChatMessage

private const val TAG = "VoiceChatService"

/**
 * The Ref holders are shared with whoever creates this collector, so the count and the last
 * collect time stay visible outside it.
 */
internal class RoomMessageCollector(
    private val collectCount: Ref.IntRef,
    private val lastCollectTime: Ref.LongRef,
) : FlowCollector<ChatMessage> {
    override suspend fun emit(value: ChatMessage) {
        collectCount.element++
        lastCollectTime.element = System.currentTimeMillis()
        val currentRoomId = VoiceChatForegroundService.currentRoomId
        Log.d(
            TAG, "[ROOM-MSG-DIAG] collect#${collectCount.element}: " +
                    "type=${value.type}, msgId=${value.messageId?.take(8)}, " +
                    "roomId=${value.roomId}, fromUserId=${value.fromUserId}, " +
                    "currentRoomId=$currentRoomId, content=${value.content?.take(30)}"
        )

        // Without a joined room every message is dropped, even one that would otherwise match.
        currentRoomId ?: run {
            Log.w(TAG, "[ROOM-MSG-DIAG] ⚠️ currentRoomId=null，丢弃消息 msgId=${value.messageId?.take(8)}")
            return
        }
        if (value.type != "CHAT_ROOM_MESSAGE") return
        if (value.roomId != currentRoomId) {
            Log.d(TAG, "[ROOM-MSG-DIAG] 忽略其他房间消息: msgRoomId=${value.roomId}, currentRoomId=$currentRoomId")
            return
        }
        // Messages that were recalled by either status are never added, but ones already in the
        // list are not removed here.
        if (value.status == "RECALLED" || value.status == "USER_RECALLED") {
            Log.d(TAG, "[ROOM-MSG-DIAG] 忽略已撤回消息: msgId=${value.messageId?.take(8)}")
            return
        }

        // 按 messageId 去重后入池，并按时间戳排序
        VoiceChatForegroundService._roomMessages.update { list ->
            if (list.any { it.messageId == value.messageId }) {
                Log.d(TAG, "[ROOM-MSG-DIAG] 去重跳过: msgId=${value.messageId?.take(8)}")
                list
            } else {
                // The whole list is re-sorted ascending by timestamp, so a late message with
                // timestamp 5 lands before existing ones at 7 and 9.
                Log.d(TAG, "[ROOM-MSG-DIAG] ✅ 消息入池: msgId=${value.messageId?.take(8)}, poolSize=${list.size + 1}")
                (list + value).sortedBy { it.timestamp }
            }
        }
    }
}
