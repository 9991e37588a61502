/*
 * Value type pairing a user's name and string id with an optional remark.
 */
package xin.banghua.base.ui.preview

data class UserItem(val name: String, val id: String, val remark: String = "")
