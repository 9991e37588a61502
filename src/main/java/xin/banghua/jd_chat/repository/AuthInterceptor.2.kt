package xin.banghua.jd_chat.repository

import android.util.Log

import kotlinx.coroutines.runBlocking

import okhttp3.Interceptor
import okhttp3.Response

class AuthInterceptor(
    private val repository: ConversationRepository
) : Interceptor {
    
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        
        // 同步获取Token并添加到请求头
        val token = runBlocking { repository.tokenManager.getAccessToken() }
        // runBlocking holds the OkHttp thread until the token lookup finishes. Without a token,
        // the request goes out unchanged, with no Authorization header.
        val newRequest = if (token != null) {
            request.newBuilder()
                .header("Authorization", "Bearer $token")
                .build()
        } else {
            // Token 为空时打印警告，请求以无认证方式发出
            Log.w("ConversationRepo", "⚠️ Token 为空，请求将以无认证方式发出: ${request.url}")
            request
        }
        
        return chain.proceed(newRequest)
    }
}
