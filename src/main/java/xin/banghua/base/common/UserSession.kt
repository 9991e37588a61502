/*
 * An immutable snapshot of login state and tokens, checked against the wall clock in milliseconds.
 * A missing expiry counts as both expired and due for refresh. Otherwise refresh becomes due five
 * minutes early: an expiry at 1,000,000 ms makes shouldRefreshToken true from 700,000 ms, while
 * isTokenExpired stays false until 1,000,000.
 */
package xin.banghua.base.common

/**
 * 用户会话（TokenManager 按位置构造，参数顺序不可调整）
 */
data class UserSession(
    // getter 改名，避免与 isLoggedIn() 函数在 JVM 上重名
    @get:JvmName("getIsLoggedIn")
    val isLoggedIn: Boolean = false,
    val userId: Long? = null,
    val phone: String? = null,
    val nickname: String? = null,
    val avatar: String? = null,
    val accessToken: String? = null,
    val refreshToken: String? = null,
    val tokenExpiryTime: Long? = null
) {
    fun isLoggedIn(): Boolean = isLoggedIn

    /** 没有过期时间（或存为 0）视为已过期 */
    fun isTokenExpired(): Boolean =
        tokenExpiryTime == null || System.currentTimeMillis() >= tokenExpiryTime

    /** 距过期不足 [REFRESH_AHEAD_MS] 时需要刷新 */
    fun shouldRefreshToken(): Boolean =
        tokenExpiryTime == null || System.currentTimeMillis() >= tokenExpiryTime - REFRESH_AHEAD_MS

    companion object {
        /** 提前 5 分钟刷新 */
        const val REFRESH_AHEAD_MS = 5 * 60 * 1000L
    }
}
