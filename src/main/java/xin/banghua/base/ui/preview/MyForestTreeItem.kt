/*
 * Turns one lazy-list slot into a TreeItem by casting the entry to Tree. The item is marked
 * selected when its id equals selectedTree's id, and clicks go to onTreeSelected.
 */
package xin.banghua.base.ui.preview

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

class MyForestTreeItem(
    private val items: List<Any?>,
    private val selectedTree: Tree?,
    private val onTreeSelected: (Tree) -> Unit,
) : @Composable (LazyItemScope, Int) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope, index: Int) {
        val tree = items[index] as Tree
        TreeItem(
            tree = tree,
            isSelected = selectedTree?.id == tree.id,
            onClick = {
                onTreeSelected(tree)
            }
        )
    }
}
