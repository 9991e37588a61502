/*
 * Blocks the calling thread until the token manager's suspending lookup returns, so synchronous
 * code can read the token.
 */
package xin.banghua.jd_relationship.api

import kotlinx.coroutines.runBlocking
import xin.banghua.base.common.TokenManager

// ==================== 辅助方法 ====================

/**
 * 在 OkHttp 拦截器中同步获取当前用户的 Access Token
 */
internal fun getAccessTokenFrom(tokenManager: TokenManager): String? = runBlocking {
    tokenManager.getAccessToken()
}
