/*
 * Maps an index to contentType(items[index]); an index outside items makes the list lookup throw.
 */
package xin.banghua.jd_chat.chatroom

// 按下标取出成员面板元素，并交给 contentType 函数计算其内容类型。
class MemberSheetContentTypeLambda(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>,
) : (Int) -> Any? {
    override fun invoke(p1: Int): Any? {
        val item = items[p1]
        return contentType.invoke(item)
    }
}
