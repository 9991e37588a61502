package xin.banghua.jd_relationship.ui

import xin.banghua.jd_relationship.model.FriendRequestItem

internal class ItemsIndexedContentType(
    private val items: List<FriendRequestItem>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        // The item is looked up, but no content type is assigned
        items[index]
        // A null content type puts every row in one shared type.
        return null
    }
}
