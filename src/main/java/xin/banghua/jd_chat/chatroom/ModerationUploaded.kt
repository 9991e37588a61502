/*
 * Message tagged "moderationUploaded" under the JSON key "type", carrying optional ossUrl and
 * chunkId strings that are both null by default.
 */
package xin.banghua.jd_chat.chatroom

import com.google.gson.annotations.SerializedName

data class ModerationUploaded(
    @SerializedName("type") override val type: String = "moderationUploaded",
    val ossUrl: String? = null,
    val chunkId: String? = null
) : MediasoupMessage()
