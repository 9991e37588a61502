/*
 * Feeds the manager's member-left events into memberLeftCollector while the calling coroutine
 * collects.
 */
package xin.banghua.jd_chat.chatroom

internal suspend fun collectMemberLeftEvents(manager: MediasoupDeviceManager) {
    manager.memberLeftEvents.collect(memberLeftCollector)
}
