/*
 * Message tagged "consumerTransportCreated" by default, carrying an optional TransportData payload
 * that may be null.
 */
package xin.banghua.jd_chat.chatroom

import com.google.gson.annotations.SerializedName

data class ConsumerTransportCreated(@SerializedName("type") override val type: String = "consumerTransportCreated", val data: TransportData? = null) : MediasoupMessage()
