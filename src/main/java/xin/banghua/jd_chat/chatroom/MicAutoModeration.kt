/*
 * A thin suspend wrapper that starts automatic moderation on the given service.
 */
package xin.banghua.jd_chat.chatroom

internal suspend fun startAutoModerationForMic(service: VoiceChatForegroundService) {
    service.startAutoModeration()
}
