/*
 * Turns a per-item key function into a key lookup by index over a fixed list of notifications,
 * used for lazy-list item keys.
 */
package xin.banghua.jd_chat.ui

import kotlin.jvm.functions.Function1
import kotlin.jvm.internal.Lambda

import xin.banghua.jd_chat.model.SystemNotificationItem

class NotificationGroupItemKey(
    private val key: (item: Any) -> Any,
    private val items: List<SystemNotificationItem>
) : Lambda<Any>(1), Function1<Int, Any> {
    override fun invoke(index: Int): Any = key.invoke(items[index])
}
