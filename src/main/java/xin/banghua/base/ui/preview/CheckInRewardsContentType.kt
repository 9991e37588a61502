/*
 * Adapts a per-reward content-type function to the index-based form that lazy lists take.
 */
package xin.banghua.base.ui.preview

private class CheckInRewardsContentType(

    private val contentType: (Reward) -> Any?,
    private val items: List<Reward>

) : (Int) -> Any? {

    override operator fun invoke(index: Int): Any? {
        return contentType(items[index])
    }
}
