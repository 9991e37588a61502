package xin.banghua.base.common

/** 异步获取 userId 的回调，失败时为 null */
fun interface UserIdCallback {
    fun onUserId(userId: Long?)
}
