/*
 * Returns immediately when deviceManager or its moderationStatus flow is null; otherwise suspends
 * while ModerationStatusCollector collects that flow.
 */
package xin.banghua.jd_chat.chatroom

/**
 * 订阅设备管理器的审核状态流。
 */
internal suspend fun VoiceChatForegroundService.collectModerationStatus() {
    val manager = deviceManager ?: return
    manager.moderationStatus?.collect(ModerationStatusCollector)
}
