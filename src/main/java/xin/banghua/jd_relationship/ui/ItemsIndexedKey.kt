/*
 * Adapts an (index, request) key function into an index-only key lambda by looking the request up.
 */
package xin.banghua.jd_relationship.ui

import xin.banghua.jd_relationship.model.FriendRequestItem

internal class ItemsIndexedKey(
    private val key: (Int, FriendRequestItem) -> Any,
    private val items: List<FriendRequestItem>
) : (Int) -> Any {
    override fun invoke(index: Int): Any {
        return key(index, items[index])
    }
}
