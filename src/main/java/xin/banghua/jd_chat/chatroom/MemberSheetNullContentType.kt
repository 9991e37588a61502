package xin.banghua.jd_chat.chatroom

// 成员面板 items 的默认 contentType 函数，任何元素都返回 null。
object MemberSheetNullContentType : (Any?) -> Nothing? {
    /**
     * A null result gives the element no content type of its own.
     */
    override fun invoke(p1: Any?): Nothing? = null
}
