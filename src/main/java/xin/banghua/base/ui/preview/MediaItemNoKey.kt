/*
 * Key function that returns null for every item, so no key is supplied.
 */
package xin.banghua.base.ui.preview

object MediaItemNoKey : (Any?) -> Nothing? {
    override fun invoke(item: Any?): Nothing? {
        return null
    }
}
