/*
 * Defines the "produced" message, which carries one optional producer id.
 */
package xin.banghua.jd_chat.chatroom

import com.google.gson.annotations.SerializedName

data class Produced(
    @SerializedName("type") override val type: String = "produced",
    val producerId: String? = null
) : MediasoupMessage()
