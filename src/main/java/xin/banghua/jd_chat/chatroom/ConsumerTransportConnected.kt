/*
 * Message whose type defaults to "consumerTransportConnected" and which has no payload.
 */
package xin.banghua.jd_chat.chatroom

import com.google.gson.annotations.SerializedName

data class ConsumerTransportConnected(@SerializedName("type") override val type: String = "consumerTransportConnected") : MediasoupMessage()
