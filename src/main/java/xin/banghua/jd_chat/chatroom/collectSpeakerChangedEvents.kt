/*
 * Feeds the manager's speaker-change events into speakerChangedCollector while the calling
 * coroutine collects.
 */
package xin.banghua.jd_chat.chatroom

internal suspend fun collectSpeakerChangedEvents(manager: MediasoupDeviceManager) {
    manager.speakerChangedEvents.collect(speakerChangedCollector)
}
