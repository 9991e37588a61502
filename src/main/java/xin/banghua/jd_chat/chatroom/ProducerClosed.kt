/*
 * Defines the "producerClosed" message, which carries a producer id, a reason and the nickname,
 * user id and avatar; each of these may be null.
 */
package xin.banghua.jd_chat.chatroom

import com.google.gson.annotations.SerializedName

data class ProducerClosed(
    @SerializedName("type") override val type: String = "producerClosed",
    val producerId: String? = null,
    val nickname: String? = null,
    val reason: String? = null,
    val userId: Long? = null,
    val avatar: String? = null
) : MediasoupMessage()
