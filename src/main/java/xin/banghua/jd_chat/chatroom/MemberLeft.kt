/*
 * Message tagged "memberLeft" under the JSON key "type", carrying a user's id, nickname and
 * avatar, each nullable and null by default.
 */
package xin.banghua.jd_chat.chatroom

import com.google.gson.annotations.SerializedName

data class MemberLeft(
    @SerializedName("type") override val type: String = "memberLeft",
    val userId: Long? = null,
    val nickname: String? = null,
    val avatar: String? = null
) : MediasoupMessage()
