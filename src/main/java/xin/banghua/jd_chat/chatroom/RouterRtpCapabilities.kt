/*
 * Holds the router's RTP capabilities as an untyped, nullable map inside a MediasoupMessage whose
 * Gson type key defaults to routerRtpCapabilities.
 */
package xin.banghua.jd_chat.chatroom

import com.google.gson.annotations.SerializedName

data class RouterRtpCapabilities(
    @SerializedName("type") override val type: String = "routerRtpCapabilities",
    val data: Map<String, Any>? = null
) : MediasoupMessage()
