package xin.banghua.jd_chat.network.models

import com.google.gson.annotations.SerializedName

/** 通话信令 */
data class CallSignal(
    @SerializedName("type") val type: String? = null,
    @SerializedName("sdp") val sdp: String? = null
)
