package xin.banghua.jd_chat.network.models

import com.google.gson.annotations.SerializedName

/**
 * 引用消息信息
 */
data class QuoteInfo(
    @SerializedName("messageId")
    val messageId: String? = null,
    
    @SerializedName("fromUserId")
    val fromUserId: Long? = null,
    
    @SerializedName("fromUserNickname")
    val fromUserNickname: String? = null,
    
    @SerializedName("type")
    val type: String? = "TEXT",
    
    @SerializedName("content")
    val content: String? = null,
    
    @SerializedName("thumbnailUrl")
    val thumbnailUrl: String? = null
) {
    /**
     * 是否有效
     */
    fun isValid(): Boolean = !messageId.isNullOrEmpty()
    
    /**
     * 获取预览文本
     */
    fun previewText(): String = when (type?.uppercase()) {
        "TEXT" -> content?.take(40) ?: "[引用]"
        "IMAGE" -> "[图片]"
        "VIDEO" -> "[视频]"
        "VOICE" -> "[语音]"
        "FILE" -> "[文件] ${content?.take(20) ?: ""}"
        "LOCATION" -> "[位置]"
        "LINK" -> content?.take(40) ?: "[链接]"
        "STICKER" -> "[表情]"
        else -> content?.take(40) ?: "[引用]"
    }
}
