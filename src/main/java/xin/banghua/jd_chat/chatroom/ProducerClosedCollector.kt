/*
 * When a remote producer closes, every member bound to that producer id is reset to off-mic, not
 * speaking and without a producer.
 */
package xin.banghua.jd_chat.chatroom

import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.update

/**
 * ═══ 远端 Producer 关闭 ═══
 */
internal val producerClosedCollector: FlowCollector<String> = FlowCollector { closedProducerId ->
    VoiceChatForegroundService._members.update { old ->
        old.map { m ->
            if (m.producerId == closedProducerId)
                m.copy(isOnMic = false, isSpeaking = false, producerId = null)
            else m
        }
    }
}
