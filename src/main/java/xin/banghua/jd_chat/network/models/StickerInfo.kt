/*
 * Holds one sticker entry from the sticker config, which is either a unicode emoji or a custom
 * image. The helpers classify the entry by which of those fields is non-empty, and derive the text
 * and the accessibility label to show.
 */
package xin.banghua.jd_chat.network.models

import com.google.gson.annotations.SerializedName

/**
 * 表情信息数据模型
 * 
 * 支持 unicode 表情和自定义贴图。
 */
data class StickerInfo(
    @SerializedName("id")
    val id: String,
    
    @SerializedName("name")
    val name: String,
    
    @SerializedName("unicode")
    val unicode: String? = null,
    
    @SerializedName("imageUrl")
    val imageUrl: String? = null,

    @SerializedName("thumbnailUrl")
    val thumbnailUrl: String? = null,
    
    @SerializedName("category")
    val category: String? = null,
    
    @SerializedName("sortOrder")
    val sortOrder: Int? = null
) {
    /**
     * 判断表情类型（是否为 unicode 表情）
     */
    fun isUnicode(): Boolean = !unicode.isNullOrEmpty()
    
    /**
     * 判断表情类型（是否为自定义贴图）
     */
    fun isCustomSticker(): Boolean = !imageUrl.isNullOrEmpty()
    
    /**
     * 获取显示文本（unicode 或 name 的第一个字符）
     */
    fun getDisplayText(): String {
        return if (isUnicode()) {
            // isUnicode has just confirmed that unicode is non-null and non-empty, so this
            // assertion cannot throw here.
            unicode!!
        } else {
            // For a sticker without unicode, for example name "smile", this yields "s"; an empty
            // name yields an empty string.
            name.take(1) // 取名称第一个字符作为占位
        }
    }
    
    /**
     * 获取内容描述（用于无障碍）
     */
    fun getContentDescription(): String {
        return name
    }
}
