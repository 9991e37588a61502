/*
 * Stores a login session in a DataStore file named "user_session" and reads it back as UserSession
 * objects. Callers get one process-wide instance through getInstance. saveSession (or
 * saveLoginInfo, which builds a session from an expiry duration), updateAccessToken and
 * clearSession each write inside a DataStore edit transaction. getSession reads one snapshot, and
 * the single-field getters build on it, while observeSession follows every change. Missing strings
 * are written as empty strings and non-positive user ids are removed; both read paths turn these
 * back into null, and IO failures are logged rather than thrown.
 */
package xin.banghua.base.common

import android.content.Context
import android.util.Log

import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.emptyPreferences
import androidx.datastore.preferences.core.longPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.datastore.preferences.preferencesDataStore

import java.io.IOException

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.runBlocking

/**
 * Token 管理类 - 单例模式
 * 使用 DataStore 存储 Token 和用户信息
 */
@Suppress("unused", "UnusedReceiverParameter")
class TokenManager private constructor(private val context: Context) {

    companion object {
        private const val TAG = "TokenManager"

        // DataStore 扩展属性
        private val Context.dataStore: DataStore<Preferences> by preferencesDataStore(name = "user_session")

        // 预定义键
        private val KEY_IS_LOGGED_IN = booleanPreferencesKey("is_logged_in")
        private val KEY_USER_ID = longPreferencesKey("user_id")
        private val KEY_PHONE = stringPreferencesKey("phone")
        private val KEY_NICKNAME = stringPreferencesKey("nickname")
        private val KEY_AVATAR = stringPreferencesKey("avatar")
        private val KEY_ACCESS_TOKEN = stringPreferencesKey("access_token")
        private val KEY_REFRESH_TOKEN = stringPreferencesKey("refresh_token")

        /**
         * Holds an absolute time in epoch milliseconds, taken as System.currentTimeMillis() plus
         * the given duration; 0 is written when a session carries no expiry.
         */
        private val KEY_TOKEN_EXPIRY_TIME = longPreferencesKey("token_expiry_time")

        /**
         * Volatile makes an instance published by one thread visible to the unsynchronized first
         * check in getInstance on other threads.
         */
        @Volatile
        private var INSTANCE: TokenManager? = null

        /**
         * Checks twice, once outside the lock and again inside it, so that threads racing on first
         * use still create only one instance.
         */
        fun getInstance(context: Context): TokenManager {
            return INSTANCE ?: synchronized(this) {
                // Keeps the application context rather than the caller's context, so the singleton
                // does not hold on to an Activity.
                INSTANCE ?: TokenManager(context.applicationContext).also { INSTANCE = it }
            }
        }
    }

    /**
     * 保存用户会话(登录时)
     * 使用 DataStore 的异步 IO 操作,避免阻塞 UI 线程
     */
    suspend fun saveSession(session: UserSession) {
        try {
            val userId = session.userId
            val isLoggedIn = session.isLoggedIn

            Log.d(TAG, "saveSession 开始 - userId=$userId, isLoggedIn=$isLoggedIn")

            // All writes in this block are committed together as one transaction, so a reader
            // never sees half of a session.
            context.dataStore.edit { pref ->
                // 保存登录状态
                pref[KEY_IS_LOGGED_IN] = session.isLoggedIn

                // 保存 userId (如果大于0才保存)
                if (userId != null && userId > 0) {
                    Log.d(TAG, "保存 userId: $userId")
                    pref[KEY_USER_ID] = userId
                } else {
                    Log.w(TAG, "userId 无效，不保存 - userId=$userId, isNull=${userId == null}, <=0=${userId != null && userId <= 0}")
                    // Removing the key stops a user id from an earlier session from surviving next
                    // to the new session's fields.
                    pref.remove(KEY_USER_ID) // 明确删除无效的 userId
                }

                // Null is stored as an empty string; getSession and observeSession map empty
                // strings back to null.
                pref[KEY_PHONE] = session.phone ?: ""
                pref[KEY_NICKNAME] = session.nickname ?: ""
                pref[KEY_AVATAR] = session.avatar ?: ""
                pref[KEY_ACCESS_TOKEN] = session.accessToken ?: ""
                pref[KEY_REFRESH_TOKEN] = session.refreshToken ?: ""
                // A null expiry is written as 0L, and the read paths do not filter it, so it reads
                // back as 0 rather than null.
                pref[KEY_TOKEN_EXPIRY_TIME] = session.tokenExpiryTime ?: 0L
            }
            Log.d(
                TAG,
                "用户会话已保存: userId=${session.userId}, phone=${session.phone}"
            )
        } catch (e: IOException) {
            // Only IOException is caught here; any other exception reaches the caller.
            Log.e(TAG, "保存用户会话失败", e)
        }
    }

    /**
     * 保存用户登录信息(便捷方法,适用于登录成功后)
     * 使用 DataStore 的异步 IO 操作,避免阻塞 UI 线程
     */
    suspend fun saveLoginInfo(
        userId: Long,
        phone: String?,
        nickname: String?,
        avatar: String?,
        accessToken: String?,
        refreshToken: String?,
        expiresIn: Long
    ) {
        // 计算token过期时间(当前时间+有效时长)
        val expiryTime = System.currentTimeMillis() + expiresIn
        // 创建session对象
        val session = UserSession(
            isLoggedIn = true,
            userId = userId,
            phone = phone,
            nickname = nickname,
            avatar = avatar,
            accessToken = accessToken,
            refreshToken = refreshToken,
            tokenExpiryTime = expiryTime
        )
        // 保存session
        saveSession(session)
    }

    /**
     * 获取用户会话
     */
    @Suppress("RedundantNullableReturnType")
    suspend fun getSession(): UserSession {
        return try {
            // first() suspends until DataStore has loaded the file, then returns the current
            // snapshot. For example, a stored user_id of 0 becomes a null userId, and getUserId
            // then reports 0L.
            val preferences = context.dataStore.data.first()
            UserSession(
                isLoggedIn = preferences[KEY_IS_LOGGED_IN] ?: false,
                userId = preferences[KEY_USER_ID]?.takeIf { id -> id > 0L },
                phone = preferences[KEY_PHONE]?.takeIf { it.isNotEmpty() },
                nickname = preferences[KEY_NICKNAME]?.takeIf { it.isNotEmpty() },
                avatar = preferences[KEY_AVATAR]?.takeIf { it.isNotEmpty() },
                accessToken = preferences[KEY_ACCESS_TOKEN]?.takeIf { it.isNotEmpty() },
                refreshToken = preferences[KEY_REFRESH_TOKEN]?.takeIf { it.isNotEmpty() },
                tokenExpiryTime = preferences[KEY_TOKEN_EXPIRY_TIME]
            )

        } catch (e: IOException) {
            // On a read failure the caller receives a default UserSession instead of an exception.
            Log.e(TAG, "读取用户会话失败", e)
            // 返回默认会话对象,确保方法总是返回有效的 UserSession 实例
            UserSession()
        }
    }

    /**
     * 获取Token
     */
    suspend fun getAccessToken(): String? {
        // Each single-field getter reads a whole fresh snapshot through getSession.
        return getSession().accessToken
    }

    /**
     * 获取Token（同 getAccessToken）
     */
    suspend fun getToken(): String? = getAccessToken()

    /**
     * 获取用户ID，未登录为 0
     */
    suspend fun getUserId(): Long = getSession().userId ?: 0L

    /**
     * 异步获取用户ID - 使用回调避免阻塞主线程
     */
    fun getUserIdAsync(callback: UserIdCallback) {
        // Each call starts a new thread, and runBlocking blocks only that worker thread while the
        // suspend read finishes.
        Thread {
            val userId = try {
                // 在后台线程中获取会话，避免阻塞主线程
                runBlocking {
                    getSession().userId
                }
            } catch (e: Exception) {
                // Any exception is caught here, so the callback is still invoked, with null.
                Log.e(TAG, "异步获取userId失败", e)
                null
            }
            // The callback runs on the worker thread, not on the caller's thread, so UI work
            // inside it has to switch threads itself.
            callback.onUserId(userId)
        }.start()
    }

    /**
     * 获取RefreshToken
     */
    suspend fun getRefreshToken(): String? {
        return getSession().refreshToken
    }

    /**
     * 检查是否登录
     */
    suspend fun isLoggedIn(): Boolean {
        return getSession().isLoggedIn
    }

    /**
     * 清除用户会话(登出时)
     */
    suspend fun clearSession() {
        try {
            // clear() removes every key, including is_logged_in, so isLoggedIn reads false
            // afterwards.
            context.dataStore.edit { pref ->
                pref.clear()
            }
            Log.d(TAG, "用户会话已清除")
        } catch (e: IOException) {
            Log.e(TAG, "清除用户会话失败", e)
        }
    }

    /**
     * 更新Token(刷新Token时)
     */
    suspend fun updateAccessToken(newAccessToken: String, expiresIn: Long) {
        try {
            // expiresIn is added to epoch milliseconds, so it is taken as milliseconds: at
            // 1,000,000 with expiresIn 3,600,000, the expiry is 4,600,000.
            val newTokenExpiryTime = System.currentTimeMillis() + expiresIn
            // Only the access token and expiry change here; the refresh token, user id and profile
            // fields keep their stored values.
            context.dataStore.edit { pref ->
                pref[KEY_ACCESS_TOKEN] = newAccessToken
                pref[KEY_TOKEN_EXPIRY_TIME] = newTokenExpiryTime
            }
            Log.d(
                TAG, "AccessToken已更新,新过期时间: $newTokenExpiryTime"
            )
        } catch (e: IOException) {
            Log.e(TAG, "更新AccessToken失败", e)
        }
    }

    /**
     * 观察用户会话变化,读取出错时发出空会话
     */
    fun observeSession(): Flow<UserSession> {
        // The data flow emits a new Preferences snapshot after each committed edit.
        return context.dataStore.data
            .catch { exception ->
                if (exception is IOException) {
                    Log.e(TAG, "观察用户会话失败", exception)
                    // Emitting empty preferences maps to a session with isLoggedIn false and every
                    // field null except an absent expiry. Exceptions other than IOException are
                    // rethrown to the collector.
                    emit(emptyPreferences())
                } else {
                    throw exception
                }
            }
            .map { preferences ->
                // 安全地将偏好设置转换为UserSession对象
                val isLoggedIn = preferences[KEY_IS_LOGGED_IN] ?: false
                // These filters match those in getSession, so both read paths map the same stored
                // data to the same session.
                val userId = preferences[KEY_USER_ID]?.takeIf { id -> id > 0L }
                val phone = preferences[KEY_PHONE]?.takeIf { it.isNotEmpty() }
                val nickname = preferences[KEY_NICKNAME]?.takeIf { it.isNotEmpty() }
                val avatar = preferences[KEY_AVATAR]?.takeIf { it.isNotEmpty() }
                val accessToken = preferences[KEY_ACCESS_TOKEN]?.takeIf { it.isNotEmpty() }
                val refreshToken = preferences[KEY_REFRESH_TOKEN]?.takeIf { it.isNotEmpty() }
                val tokenExpiryTime = preferences[KEY_TOKEN_EXPIRY_TIME]

                // The arguments are positional, so their order must match the UserSession
                // constructor.
                UserSession(
                    isLoggedIn,
                    userId,
                    phone,
                    nickname,
                    avatar,
                    accessToken,
                    refreshToken,
                    tokenExpiryTime
                )
            }
    }

}
