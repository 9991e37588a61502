/*
 * A function object that returns null for any argument.
 */
package xin.banghua.base.ui.preview

object NullItemKey : Function1<Any?, Any?> {
    override fun invoke(p1: Any?): Nothing? {
        return null
    }
}
