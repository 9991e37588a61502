/*
 * Adapts a per-item content-type function into a lookup by index, so each position in a fixed list
 * of notifications can report its content type.
 */
package xin.banghua.jd_chat.ui

import kotlin.jvm.functions.Function1
import kotlin.jvm.internal.Lambda

import xin.banghua.jd_chat.model.SystemNotificationItem

class NotificationGroupContentType(
    private val contentType: (item: Any) -> Any,
    private val items: List<SystemNotificationItem>
) : Lambda<Any?>(1), Function1<Int, Any?> {
    override fun invoke(index: Int): Any? = contentType.invoke(items[index])
}
