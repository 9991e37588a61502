/*
 * Holds a "newProducer" message as a MediasoupMessage, carrying the producer id, media kind and
 * the sender's nickname, user id and avatar.
 */
package xin.banghua.jd_chat.chatroom

import com.google.gson.annotations.SerializedName

/**
 * Every property has a default, so type is "newProducer" and the rest are null unless given.
 */
data class NewProducer(
    @SerializedName("type")
    override val type: String = "newProducer",
    val producerId: String? = null,
    val kind: String? = null,
    val nickname: String? = null,
    val userId: Long? = null,
    val avatar: String? = null
) : MediasoupMessage()
