/*
 * Logs the sender and recipient of each read-receipt message from the client's stream, then passes
 * the message unchanged to WebSocketManager.handleReadReceipt. Receipts are handled one at a time
 * in arrival order, and emit returns only after handleReadReceipt does.
 */
package xin.banghua.jd_chat.network

import android.util.Log
import kotlinx.coroutines.flow.FlowCollector
import xin.banghua.jd_chat.network.models.ChatMessage

object ReadReceiptCollector : FlowCollector<ChatMessage> { override suspend fun emit(value: ChatMessage) {
                                                                                      Log.d("WebSocketManager", "[ReadReceipt] bridgeReadReceipts 收集到回执: from=${value.fromUserId}, to=${value.toUserId}")
                                                                                      WebSocketManager.handleReadReceipt(value)
                                                                                  }
                                                       }
