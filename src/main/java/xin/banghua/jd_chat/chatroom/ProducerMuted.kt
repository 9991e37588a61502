/*
 * Defines the "producerMuted" message, which carries an optional reason and an optional duration
 * counted in seconds.
 */
package xin.banghua.jd_chat.chatroom

import com.google.gson.annotations.SerializedName

data class ProducerMuted(
    @SerializedName("type") override val type: String = "producerMuted",
    val reason: String? = null,
    val durationSeconds: Int? = null
) : MediasoupMessage()
