@file:JvmName("MessageTypeKt")

package xin.banghua.jd_chat.network.models

/**
 * 控制消息类型常量
 */
val CONTROL_MESSAGE_TYPES = setOf(
    "RECALL_MESSAGE",   // 撤回消息
    "VOICE_TEXT",       // 语音转文字
    "PARDON",           // 宽恕违规
    "OFFENDED",         // 标记为违规
    "NOT_OFFENDED",     // 标记为非违规
    "READ_RECEIPT",     // 已读回执
    "TYPING",           // 正在输入状态
    "HEARTBEAT",        // 在线状态心跳
    "ACK",              // 消息确认回执
    "SYSTEM_NOTIFICATION"  // 系统通知
)

/**
 * 判断消息类型是否为控制消息
 */
fun String?.isControlType(): Boolean {
    // Matching is exact and case-sensitive. Unlike MessageType.isControlMessage, this also covers
    // ACK, SYSTEM_NOTIFICATION and any CHAT_ROOM_ prefixed type.
    if (this == null) return false
    // 检查是否在预定义的控制消息类型列表中
    if (CONTROL_MESSAGE_TYPES.contains(this)) {
        return true
    }
    // 检查是否为聊天室系统消息（以 CHAT_ROOM_ 开头）
    if (this.startsWith("CHAT_ROOM_")) {
        return true
    }
    return false
}
