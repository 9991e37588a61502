/*
 * Adds a Bearer Authorization header to each outgoing OkHttp request when the TokenManager yields
 * a token, and otherwise forwards the request unchanged.
 */
package xin.banghua.jd_relationship.api

import kotlinx.coroutines.runBlocking
import okhttp3.Interceptor
import okhttp3.Response
import xin.banghua.base.common.TokenManager

/**
 * 认证拦截器，在每个请求前添加 Authorization header
 */
class AuthInterceptor(private val tokenManager: TokenManager) : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val originalRequest = chain.request()

        // 使用 runBlocking 获取 token
        val token = runBlocking {
            getAccessTokenFrom(tokenManager)
        }

        return if (token != null) {
            chain.proceed(
                originalRequest.newBuilder()
                    .header("Authorization", "Bearer $token")
                    .build()
            )
        } else {
            // 如果没有 token，继续请求
            chain.proceed(originalRequest)
        }
    }
}
