/*
 * Defines the "producerTransportCreated" message, whose optional data field holds a TransportData
 * value.
 */
package xin.banghua.jd_chat.chatroom

import com.google.gson.annotations.SerializedName

data class ProducerTransportCreated(
    @SerializedName("type") override val type: String = "producerTransportCreated",
    val data: TransportData? = null
) : MediasoupMessage()
