/*
 * Turns one lazy-list slot into an AvailableTreeCard: it casts the entry at the index to
 * AvailableTree, checks its cost against the captured total energy, and sends clicks to
 * onPlantTree.
 */
package xin.banghua.base.ui.preview

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

class AvailableTreeItem(
    private val items: List<Any?>,
    private val totalEnergy: Int,
    private val onPlantTree: (AvailableTree) -> Unit,
) : @Composable (LazyItemScope, Int) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope, index: Int) {
        // The cast throws ClassCastException if the entry is not an AvailableTree.
        val tree = items[index] as AvailableTree
        AvailableTreeCard(
            tree = tree,
            canAfford = totalEnergy >= tree.energyCost,
            index = index,
            onClick = {
                onPlantTree(tree)
            }
        )
    }
}
