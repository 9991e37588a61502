/*
 * Maps a list index to a content type by applying the given function to that item.
 */
package xin.banghua.base.ui.preview

internal class ActiveChallengesItemContentType(
    private val contentType: (item: HabitChallenge) -> Any?,
    private val items: List<HabitChallenge>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
