/*
 * Binds one grid index to the click callback and passes it on invoke.
 */
package xin.banghua.base.ui.preview

internal class ImageGridImageClick(
    private val onImageClick: (Int) -> Unit,
    private val index: Int
) : () -> Unit {

    override fun invoke() { onImageClick(index) }
}
