package xin.banghua.jd_chat.ui

// Conversation rows declare no content type.
internal val ConversationsNullContentType = { _: Any? -> null }
