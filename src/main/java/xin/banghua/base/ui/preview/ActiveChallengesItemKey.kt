/*
 * Maps a list index to the key that the given function derives from that item.
 */
package xin.banghua.base.ui.preview

internal class ActiveChallengesItemKey(
    private val key: (item: HabitChallenge) -> Any,
    private val items: List<HabitChallenge>
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}
