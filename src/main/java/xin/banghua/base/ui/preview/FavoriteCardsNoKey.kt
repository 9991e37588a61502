/*
 * A key function that ignores its argument and always returns null.
 */
package xin.banghua.base.ui.preview

object FavoriteCardsNoKey : Function1<Any?, Void?> {
    override fun invoke(it: Any?): Nothing? {
        return null
    }
}
