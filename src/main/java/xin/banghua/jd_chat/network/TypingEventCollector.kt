/*
 * Reduces each typing message from the client to its sender id, logs that id, and offers it to
 * WebSocketManager._typingEvents for subscribers.
 */
package xin.banghua.jd_chat.network

import android.util.Log
import kotlinx.coroutines.flow.FlowCollector
import xin.banghua.jd_chat.network.models.ChatMessage

object TypingEventCollector : FlowCollector<ChatMessage> { override suspend fun emit(value: ChatMessage) {
                                                                                      val fromUserId = value.fromUserId
                                                                                      Log.d("WebSocketManager", "[Typing] 收到 TYPING: from=$fromUserId")
                                                                                      // tryEmit does not suspend and its result is
                                                                                      // ignored, so this collector never waits on typing
                                                                                      // subscribers and does not learn whether the id was
                                                                                      // taken.
                                                                                      WebSocketManager._typingEvents.tryEmit(fromUserId)
                                                                                  }
                                                     }
