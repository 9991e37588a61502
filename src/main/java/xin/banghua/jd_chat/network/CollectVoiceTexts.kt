/*
 * Collects the client's voice texts into VoiceTextCollector; without a client it returns
 * immediately.
 */
package xin.banghua.jd_chat.network

suspend fun collectVoiceTexts() {
    WebSocketManager.webSocketClient?.voiceTextEvents?.collect(VoiceTextCollector)
}
