package xin.banghua.jd_chat.network.models

import com.google.gson.annotations.SerializedName

/**
 * 表情配置响应数据
 */
data class StickerConfigResponse(
    @SerializedName("version")
    val version: Int,
    
    @SerializedName("stickers")
    val stickers: List<StickerInfo>
)
