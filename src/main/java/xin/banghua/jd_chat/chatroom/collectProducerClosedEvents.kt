/*
 * Feeds the manager's producer-closed ids into producerClosedCollector while the calling coroutine
 * collects.
 */
package xin.banghua.jd_chat.chatroom

internal suspend fun collectProducerClosedEvents(manager: MediasoupDeviceManager) {
    manager.producerClosedEvents.collect(producerClosedCollector)
}
