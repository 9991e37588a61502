/*
 * Gson model of one message attachment; every field is nullable, so readers must handle any of
 * them being missing.
 */
package xin.banghua.jd_chat.network.models

import com.google.gson.annotations.SerializedName

/**
 * 消息附件（图片、语音、视频、文件、表情）
 */
data class Attachment(
    @SerializedName("id") val id: String? = null,
    @SerializedName("url") val url: String? = null,
    @SerializedName("thumbnailUrl") val thumbnailUrl: String? = null,
    @SerializedName("mimeType") val mimeType: String? = null,
    @SerializedName("fileName") val fileName: String? = null,
    @SerializedName("size") val size: Long? = null,
    @SerializedName("duration") val duration: Double? = null,
    @SerializedName("width") val width: Int? = null,
    @SerializedName("height") val height: Int? = null,
    /** 多版本图片地址（thumbnail、_q30 …） */
    @SerializedName("versions") val versions: Map<String, String>? = null,
    /** 语音多格式地址（opus、mp3 …） */
    @SerializedName("voiceFormats") val voiceFormats: Map<String, String>? = null,
    /** 本地缓存路径（仅客户端） */
    val localPath: String? = null
) {
    /**
     * Usable when either a non-blank remote url or a non-blank local path exists; e.g. url "" with
     * localPath "/a.amr" is valid, while both null is not.
     */
    fun isValid(): Boolean = !url.isNullOrBlank() || !localPath.isNullOrBlank()
}
