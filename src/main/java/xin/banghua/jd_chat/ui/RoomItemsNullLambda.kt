/*
 * A shared function that ignores its argument and always returns null.
 */
package xin.banghua.jd_chat.ui

internal object RoomItemsNullLambda : (Any) -> Nothing? {
    override fun invoke(it: Any): Nothing? = null
}
