/*
 * Maps an index to key(items[index]); an index outside items makes the list lookup throw.
 */
package xin.banghua.jd_chat.chatroom

// 按下标取出主播列表元素，并交给 key 函数计算其 key。
class BroadcasterListKeyLambda(
    private val key: (Any?) -> Any?,
    private val items: List<Any?>,
) : (Int) -> Any? {
    override fun invoke(p1: Int): Any? {
        val item = items[p1]
        return key.invoke(item)
    }
}
