/*
 * Key function that returns null for every item, whatever it gets.
 */
package xin.banghua.base.ui.preview

object PlantTreeDialogDefaultKey : (Any?) -> Any? {
    override fun invoke(item: Any?): Any? {
        return null
    }
}
