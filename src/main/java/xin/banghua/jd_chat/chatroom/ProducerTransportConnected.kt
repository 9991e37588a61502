/*
 * Defines the "producerTransportConnected" message, which carries nothing beyond its fixed type
 * tag.
 */
package xin.banghua.jd_chat.chatroom

import com.google.gson.annotations.SerializedName

data class ProducerTransportConnected(
    @SerializedName("type") override val type: String = "producerTransportConnected"
) : MediasoupMessage()
