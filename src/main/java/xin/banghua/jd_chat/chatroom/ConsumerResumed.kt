/*
 * Message tagged "consumerResumed" by default, carrying an optional consumer id.
 */
package xin.banghua.jd_chat.chatroom

import com.google.gson.annotations.SerializedName

data class ConsumerResumed(@SerializedName("type") override val type: String = "consumerResumed", val consumerId: String? = null) : MediasoupMessage()
