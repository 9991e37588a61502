/*
 * Feeds the manager's member-join events into memberJoinedCollector while the calling coroutine
 * collects.
 */
package xin.banghua.jd_chat.chatroom

internal suspend fun collectMemberJoinedEvents(manager: MediasoupDeviceManager) {
    manager.memberJoinedEvents.collect(memberJoinedCollector)
}
