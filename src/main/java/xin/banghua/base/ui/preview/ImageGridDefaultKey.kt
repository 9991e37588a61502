/*
 * Key function that maps any item to null.
 */
package xin.banghua.base.ui.preview

internal class ImageGridDefaultKey : (Any) -> Any? {

    override fun invoke(item: Any): Any? { return null }
}
