/*
 * Logs the content of each voice transcription message from the client's stream, then hands the
 * message unchanged to WebSocketManager.handleVoiceText. Messages are processed one at a time in
 * arrival order.
 */
package xin.banghua.jd_chat.network

import android.util.Log
import kotlinx.coroutines.flow.FlowCollector
import xin.banghua.jd_chat.network.models.ChatMessage

object VoiceTextCollector : FlowCollector<ChatMessage> { override suspend fun emit(value: ChatMessage) {
                                                                                      Log.d("WebSocketManager", "[VoiceText] bridgeVoiceTexts 收集到转写: content=${value.content}")
                                                                                      WebSocketManager.handleVoiceText(value)
                                                                                  }
                                                     }
