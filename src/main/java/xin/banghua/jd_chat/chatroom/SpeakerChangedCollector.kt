/*
 * Recomputes every member's speaking flag from the event's speaking producer ids; a null list
 * clears all flags.
 */
package xin.banghua.jd_chat.chatroom

import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.update

internal val speakerChangedCollector = FlowCollector<SpeakerChanged> { dto ->
    val activeProducers = dto.speakingProducers?.toSet() ?: emptySet()
    VoiceChatForegroundService._members.update { list ->
        list.map { m ->
            val shouldSpeak = m.producerId != null && m.producerId in activeProducers
            // Only members whose flag changes are copied.
            if (m.isSpeaking != shouldSpeak) m.copy(isSpeaking = shouldSpeak) else m
        }
    }
}
