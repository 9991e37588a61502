/*
 * Message tagged "error" by default, carrying an optional text message that may be null.
 */
package xin.banghua.jd_chat.chatroom

import com.google.gson.annotations.SerializedName

data class MediasoupError(
    @SerializedName("type") override val type: String = "error",
    val message: String? = null
) : MediasoupMessage()
