package xin.banghua.jd_chat.repository

import android.util.Log
import kotlinx.coroutines.runBlocking
import okhttp3.Interceptor
import okhttp3.Response
import xin.banghua.base.common.TokenManager

/**
 * AuthInterceptor 为 ChatRepository / ConversationRepository 发出的 OkHttp 请求添加鉴权头。
 * 【行为】
 *  1. 通过 runBlocking 同步读取 repository.tokenManager.getAccessToken()。
 *  2. Token 不为空时，添加 "Authorization: Bearer <token>" 请求头后继续请求。
 *  3. Token 为空时，记录警告日志，并以原请求（无认证）继续。
 * 【业务意义】
 *  在每一个通过 OkHttp 发出的网络请求之前，自动拦截并统一添加用户鉴权令牌，
 *  从而避免在 api 接口或 Repository 创建逻辑中写大量重复的 Token 添加代码。
 */
class AuthInterceptor(private val tokenManager: TokenManager, private val logTag: String) : Interceptor {
    constructor(repository: ChatRepository) : this(repository.tokenManager, "ChatRepository")
    constructor(repository: ConversationRepository) : this(repository.tokenManager, "ConversationRepo")

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        // intercept is not a suspend function, so the token read blocks this OkHttp worker thread
        // until getAccessToken returns.
        val token = runBlocking { tokenManager.getAccessToken() }
        return if (token != null) {
            // header() replaces any Authorization value already on the request instead of adding a
            // second one.
            val newRequest = request.newBuilder()
                .header("Authorization", "Bearer $token")
                .build()
            chain.proceed(newRequest)
        } else {
            Log.w(logTag, "⚠️ Token 为空，请求将以无认证方式发出: ${request.url}")
            // A null token does not stop the call; the unchanged request is sent and the server
            // decides how to answer it.
            chain.proceed(request)
        }
    }
}
