/*
 * Defines the "produce" message, which carries a required RTP parameter map plus an optional
 * nickname, user id and avatar.
 */
package xin.banghua.jd_chat.chatroom

import com.google.gson.annotations.SerializedName

data class Produce(
    override val type: String = "produce",
    val kind: String = "audio",
    @SerializedName("rtpParameters")
    val rtpParameters: Map<String, Any>,
    val nickname: String? = null,
    val userId: Long? = null,
    val avatar: String? = null
) : MediasoupMessage()
