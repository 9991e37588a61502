/*
 * Maps a list index to the key function's result for that reward.
 */
package xin.banghua.base.ui.preview

private class CheckInRewardsKey(

    private val key: (Reward) -> Any?,
    private val items: List<Reward>

) : (Int) -> Any? {

    override operator fun invoke(index: Int): Any? {
        return key(items[index])
    }
}
