/*
 * Emits every message to the chat-room message flow without any condition, then logs its type and
 * the first eight characters of its id.
 */
package xin.banghua.jd_chat.network

import android.util.Log
import xin.banghua.jd_chat.network.models.ChatMessage

suspend fun dispatchChatRoomMessageIfNeeded(
    message: ChatMessage,
    type: String
) {
    WebSocketManager._chatRoomMessages.emit(message)

    Log.d(
        "WebSocketManager",
        "[ROOM-MSG-DIAG] 降级 emit 完成: type=$type, msgId=${message.messageId?.take(8)}"
    )
}
