/*
 * Binds a user-click callback to one list item, so invoking it passes only that user's id.
 */
package xin.banghua.jd_relationship.ui

import xin.banghua.jd_relationship.model.RelationshipItem

internal class RelationshipUserClickAction(
    private val onUserClick: (Int) -> Unit,
    private val item: RelationshipItem,
) : () -> Unit {
    override fun invoke() {
        onUserClick(item.user.id)
    }
}
