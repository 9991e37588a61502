/*
 * Logs a snapshot of the stored login session, and can also wipe that session or save a long-lived
 * session for a given token and user ID, all through the TokenManager instance obtained from the
 * passed context. Each function wraps its work in runBlocking, so the calling thread waits until
 * the session read or write finishes. The checks in checkTokenStatus are all derived from one
 * session read.
 */
package xin.banghua.jd_chat.debug

import android.content.Context
import android.util.Log
import kotlinx.coroutines.runBlocking
import xin.banghua.base.common.TokenManager

/**
 * Token调试助手
 * 用于检查和调试Token相关问题
 */
object TokenDebugHelper {

    private const val TAG = "TokenDebug"

    /**
     * 检查并打印Token状态
     */
    fun checkTokenStatus(context: Context) {
        runBlocking {
            Log.d(TAG, "========== Token状态检查 ==========")

            val tokenManager = TokenManager.getInstance(context)
            // The session is read once, and every later log line and the final verdict use this
            // same snapshot.
            val session = tokenManager.getSession()

            // 1. 检查登录状态
            Log.d(TAG, "登录状态: ${session.isLoggedIn()}")

            // 2. 检查用户信息
            Log.d(TAG, "用户ID: ${session.userId}")
            Log.d(TAG, "手机号: ${session.phone}")
            Log.d(TAG, "昵称: ${session.nickname}")
            Log.d(TAG, "头像: ${session.avatar}")

            // 3. 检查Token
            Log.d(TAG, "AccessToken存在: ${!session.accessToken.isNullOrEmpty()}")
            // Only the first 30 characters are logged; with a null token this prints "null...".
            Log.d(TAG, "AccessToken前缀: ${session.accessToken?.take(30)}...")
            Log.d(TAG, "RefreshToken存在: ${!session.refreshToken.isNullOrEmpty()}")

            // 4. 检查Token过期时间
            val expiryTime = session.tokenExpiryTime
            Log.d(TAG, "Token过期时间: $expiryTime")
            if (expiryTime != null) {
                val now = System.currentTimeMillis()
                val remainingMs = expiryTime - now
                // Integer division truncates, so 5,400,000 ms (1.5 h) logs 1 and an expiry 30
                // minutes past logs 0, not a negative number.
                val remainingHours = remainingMs / (1000 * 60 * 60)
                Log.d(TAG, "Token剩余有效期: ${remainingHours}小时")
                Log.d(TAG, "Token已过期: ${session.isTokenExpired()}")
                Log.d(TAG, "需要刷新Token: ${session.shouldRefreshToken()}")
            }

            // 5. WebSocket连接条件检查
            val canConnectWebSocket = session.isLoggedIn() &&
                    !session.accessToken.isNullOrEmpty() &&
                    session.userId != null
            Log.d(TAG, "WebSocket连接所需的有效会话: $canConnectWebSocket")

            Log.d(TAG, "====================================")

            // 输出诊断结果
            when {
                // These are the same three conditions as canConnectWebSocket, tested in order, so
                // only the first failing one is reported.
                !session.isLoggedIn() -> Log.e(TAG, "❌ 用户未登录")
                session.accessToken.isNullOrEmpty() -> Log.e(TAG, "❌ AccessToken为空")
                session.userId == null -> Log.e(TAG, "❌ 用户ID为空")
                else -> Log.d(TAG, "✅ Token状态正常，可以连接WebSocket")
            }
        }
    }

    /**
     * 清除Token（测试用）
     */
    fun clearToken(context: Context) {
        runBlocking {
            Log.d(TAG, "清除Token...")
            TokenManager.getInstance(context).clearSession()
            Log.d(TAG, "Token已清除")
        }
    }

    /**
     * 设置测试Token
     */
    fun setTestToken(context: Context, token: String, userId: Long) {
        runBlocking {
            Log.d(TAG, "设置测试Token...")
            // expiresIn is in milliseconds: 100L × 365 × 24 × 60 × 60 × 1000 = 3,153,600,000,000,
            // and the Long literal keeps that product from overflowing Int.
            val tokenManager = TokenManager.getInstance(context)

            // 创建模拟的会话信息
            tokenManager.saveLoginInfo(
                userId = userId,
                phone = "13800138000",
                nickname = "测试用户",
                avatar = null,
                accessToken = token,
                refreshToken = "",
                expiresIn = 100L * 365 * 24 * 60 * 60 * 1000  // 100年有效期
            )

            Log.d(TAG, "测试Token已设置")
        }
    }
}
