/*
 * Confirm handler that plants the captured tree and then closes the dialog.
 */
package xin.banghua.base.ui.preview

class PlantTreeConfirmAction(
    private val onPlant: (AvailableTree) -> Unit,
    private val tree: AvailableTree,
    private val onDismiss: () -> Unit,
) : () -> Unit {
    override fun invoke() {
        onPlant(tree)
        // This runs only after onPlant returns, so if onPlant throws, the dialog stays open.
        onDismiss()
    }
}
