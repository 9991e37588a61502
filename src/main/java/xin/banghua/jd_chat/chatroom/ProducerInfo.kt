/*
 * Holds one producer's id, kind and user details, all nullable; it has no type tag.
 */
package xin.banghua.jd_chat.chatroom

data class ProducerInfo(
    val producerId: String? = null,
    val kind: String? = null,
    val nickname: String? = null,
    val userId: Long? = null,
    val avatar: String? = null
)
