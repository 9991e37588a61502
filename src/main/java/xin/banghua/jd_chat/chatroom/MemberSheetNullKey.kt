package xin.banghua.jd_chat.chatroom

// 成员面板 items 的默认 key 函数，任何元素都返回 null。
object MemberSheetNullKey : (Any?) -> Nothing? {
    /**
     * A null result gives the element no key of its own.
     */
    override fun invoke(p1: Any?): Nothing? = null
}
