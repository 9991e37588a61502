/*
 * Message tagged "joinedRoom" by default, with an optional roomId and a nullable list of
 * ProducerInfo entries.
 */
package xin.banghua.jd_chat.chatroom

import com.google.gson.annotations.SerializedName

data class JoinedRoom(
    @SerializedName("type") override val type: String = "joinedRoom",
    val roomId: String? = null,
    val existingProducers: List<ProducerInfo>? = null
) : MediasoupMessage()
