package xin.banghua.jd_chat.ui

// Notification rows declare no content type.
internal val NotificationNullContentType = { _: Any? -> null }
