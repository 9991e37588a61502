package xin.banghua.jd_chat.chatroom

// 主播列表 items 的默认 contentType 函数，任何元素都返回 null。
object BroadcasterListNullContentType : (Any?) -> Nothing? {
    /**
     * A null result gives the element no content type of its own.
     */
    override fun invoke(p1: Any?): Nothing? = null
}
