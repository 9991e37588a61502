/*
 * Sorts each new-producer event into a case. Video producers are ignored. Screen-cast audio is
 * linked to its owner producer. The local peer's own producer is skipped. Any other producer is
 * consumed through the manager.
 */
package xin.banghua.jd_chat.chatroom

import android.util.Log

internal suspend fun collectNewProducerEvents(
    service: VoiceChatForegroundService,
    manager: MediasoupDeviceManager
) {
    manager.newProducerEvents.collect { ev ->
        Log.d("VoiceChatService", "新 Producer: peerId=${ev.peerId}, producerId=${ev.producerId}")

        // Any codec whose mime type starts with video/, in any letter case, drops the event; null
        // codecs pass through.
        if (ev.codecs?.any {
                it.mimeType.startsWith("video/", true)
            } == true) {
            return@collect
        }

        if (ev.appData?.type == "screen-cast") {
            val ownerProducerId =
                ev.appData?.ownerProducerId ?: run {
                    Log.e("VoiceChatService", "屏幕共享缺失 ownerProducerId")
                    return@collect
                }
            Log.d("VoiceChatService", "➥ 截屏音频轨 (${ev.producerId})")
            service.markScreenAudioTrack(ownerProducerId, ev.producerId)
            return@collect
        }

        // This check comes after the screen-cast branch, so the local peer's screen audio is still
        // marked.
        if (ev.peerId == service.myPeerId) {
            Log.e("VoiceChatService", "➥ 麦克风轨(自己)")
            return@collect
        }

        // consume returns a Result; a failure is only logged and collection continues with the
        // next event.
        manager.consume(ev.producerId, ev.peerId, service)
            .onSuccess { addr ->
                Log.e("VoiceChatService", "✓ consume(远端=${ev.peerId}) 成功 -> $addr")
            }
            .onFailure {
                Log.e("VoiceChatService", "✗ consume(远端=${ev.peerId}) 失败", it)
            }
    }
}
