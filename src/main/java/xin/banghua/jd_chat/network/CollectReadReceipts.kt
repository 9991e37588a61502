/*
 * Collects the client's read receipts into ReadReceiptCollector; without a client it returns
 * immediately.
 */
package xin.banghua.jd_chat.network

suspend fun collectReadReceipts() {
    WebSocketManager.webSocketClient?.readReceiptEvents?.collect(
        ReadReceiptCollector
    )
}
