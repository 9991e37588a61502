/*
 * Binds a follow callback to one list item, so invoking it passes that user's id and current
 * follow state.
 */
package xin.banghua.jd_relationship.ui

import xin.banghua.jd_relationship.model.RelationshipItem

internal class RelationshipFollowClickAction(
    private val onFollowClick: (Int, Boolean) -> Unit,
    private val item: RelationshipItem,
) : () -> Unit {
    override fun invoke() {
        onFollowClick(item.user.id, item.user.isFollowing)
    }
}
