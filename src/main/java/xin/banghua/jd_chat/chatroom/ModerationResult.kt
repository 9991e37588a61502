/*
 * Message tagged "moderationResult" under the JSON key "type", carrying a pass flag (true by
 * default), an integer risk level (0 by default), and an optional reason and ossUrl.
 */
package xin.banghua.jd_chat.chatroom

import com.google.gson.annotations.SerializedName

data class ModerationResult(
    @SerializedName("type") override val type: String = "moderationResult",
    val pass: Boolean = true,
    val riskLevel: Int = 0,
    val reason: String? = null,
    val ossUrl: String? = null
) : MediasoupMessage()
