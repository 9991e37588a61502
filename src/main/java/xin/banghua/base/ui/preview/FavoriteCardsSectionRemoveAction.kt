/*
 * A click callback that reports this card's id to onRemoveFavorite when invoked.
 */
package xin.banghua.base.ui.preview

internal class FavoriteCardsSectionRemoveAction(
    private val onRemoveFavorite: (Int) -> Unit,
    private val card: KnowledgeCard
) : Function0<Unit> {
    override fun invoke() {
        onRemoveFavorite(card.id)
    }
}
