/*
 * Binds one grid index to the long-click callback and passes it on invoke.
 */
package xin.banghua.base.ui.preview

internal class ImageGridLongClick(
    private val onLongClick: (Int) -> Unit,
    private val index: Int
) : () -> Unit {

    override fun invoke() { onLongClick(index) }
}
