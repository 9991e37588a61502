/*
 * Marks one system notification read by passing its id to the notification view model when invoked
 * as a click callback.
 */
package xin.banghua.jd_chat.ui

import xin.banghua.jd_chat.model.SystemNotificationItem
import xin.banghua.jd_chat.viewmodel.SystemNotificationViewModel

internal class NotificationGroupMarkReadAction(
    private val viewModel: SystemNotificationViewModel,
    private val notification: SystemNotificationItem
) : () -> Unit {
    override fun invoke() {
        viewModel.markAsRead(notification.id)
    }
}
