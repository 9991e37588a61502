/*
 * A recorded dream with its id, type, vividness score and date string.
 */
package xin.banghua.base.ui.preview

data class Dream(
    val id: Int,
    val title: String,
    val content: String,
    val type: DreamType,
    val vividness: Int, // 清晰度
    val date: String
)
