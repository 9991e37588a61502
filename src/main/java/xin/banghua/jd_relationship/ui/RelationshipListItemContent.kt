/*
 * Adds one RelationshipItemCard per item to a lazy list, wrapping the follow and user callbacks
 * into action objects bound to that item.
 */
package xin.banghua.jd_relationship.ui

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.remember
import xin.banghua.jd_relationship.model.RelationshipItem

internal fun LazyListScope.relationshipListItems(
    items: List<RelationshipItem>,
    showUnfollowStyle: Boolean,
    onFollowClick: (Int, Boolean) -> Unit,
    onUserClick: (Int) -> Unit,
) {
    items(items) { item ->
        RelationshipItemCard(
            item,
            showUnfollowStyle,
            remember(onFollowClick, item) {
                RelationshipFollowClickAction(onFollowClick, item)
            },
            remember(onUserClick, item) {
                RelationshipUserClickAction(onUserClick, item)
            },
        )
    }
}
