/*
 * MediasoupMessage listing the producer ids currently speaking, with an optional timestamp; both
 * fields may be null after Gson parsing.
 */
package xin.banghua.jd_chat.chatroom

import com.google.gson.annotations.SerializedName

data class SpeakerChanged(
    @SerializedName("type") override val type: String = "speakerChanged",
    val speakingProducers: List<String>? = null,
    val timestamp: Long? = null
) : MediasoupMessage()
