package xin.banghua.jd_chat.ui

// No-op callback that ignores the given string
private val ZoomableImageViewerCallback: (String) -> Unit = {}
