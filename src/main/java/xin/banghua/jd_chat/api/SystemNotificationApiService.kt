/*
 * The generated DefaultApi client for system notifications is wrapped in a single process-wide
 * instance, whose OkHttp client adds an AuthInterceptor built from TokenManager. Each call runs
 * its blocking execute() on Dispatchers.IO. getSystemNotifications turns each outcome, exceptions
 * included, into an ApiResponse. markAsRead and markAllAsRead throw IllegalStateException on a
 * non-2xx status and let other exceptions reach the caller.
 */
package xin.banghua.jd_chat.api

import android.app.Application
import com.google.gson.Gson
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import org.openapitools.client.apis.DefaultApi
import org.openapitools.client.infrastructure.ApiClient
import xin.banghua.base.common.ApiResponse
import xin.banghua.base.common.TokenManager
import xin.banghua.jd_chat.model.SystemNotificationPage
import xin.banghua.jd_chat.repository.AuthInterceptor

/**
 * 系统通知接口（api/system-notifications），带登录用户的 Bearer token。
 */
class SystemNotificationApiService private constructor(application: Application) {

    private val api: DefaultApi = ApiClient(
        okHttpClientBuilder = OkHttpClient.Builder()
            .addInterceptor(AuthInterceptor(TokenManager.getInstance(application), TAG))
    ).createService(DefaultApi::class.java)

    /**
     * Used only to re-map the generated response's data into SystemNotificationPage.
     */
    private val gson = Gson()

    /** 分页拉取通知；type 为空时不按类型过滤 */
    suspend fun getSystemNotifications(type: String?, page: Int, size: Int): ApiResponse<SystemNotificationPage> =
        withContext(Dispatchers.IO) {
            try {
                // The string is matched against each enum value. A string with no match, for
                // example "foo", gives null and so loads unfiltered, the same as a null type.
                val typeParam = type?.let { t -> DefaultApi.TypeGetSystemNotifications.values().firstOrNull { it.value == t } }
                val response = api.getSystemNotifications(typeParam, page, size).execute()
                val body = response.body()
                // A non-2xx status or an empty body becomes an error carrying the HTTP status
                // code.
                if (!response.isSuccessful || body == null) {
                    ApiResponse.error(response.code(), "HTTP ${response.code()}")
                } else if (body.code != null && body.code != 200) {
                    ApiResponse.error(body.code, body.message ?: "加载失败")
                } else {
                    // Serialising to a JSON tree and reading it back converts the generated data
                    // object into SystemNotificationPage by matching field names.
                    ApiResponse.success(gson.fromJson(gson.toJsonTree(body.data), SystemNotificationPage::class.java))
                }
            } catch (e: Exception) {
                // This error carries no code, only the exception message or the fallback text.
                ApiResponse.error(e.message ?: "网络请求失败")
            }
        }

    suspend fun markAsRead(id: Long) = withContext(Dispatchers.IO) {
        val response = api.markSystemNotificationRead(id).execute()
        if (!response.isSuccessful) throw IllegalStateException("标记已读失败: HTTP ${response.code()}")
    }

    suspend fun markAllAsRead(type: String?) = withContext(Dispatchers.IO) {
        // The type goes to the API as the raw string, unlike the enum lookup in
        // getSystemNotifications.
        val response = api.markAllSystemNotificationsRead(type).execute()
        if (!response.isSuccessful) throw IllegalStateException("全部已读失败: HTTP ${response.code()}")
    }

    companion object {
        private const val TAG = "SystemNotificationApi"

        @Volatile
        private var instance: SystemNotificationApiService? = null

        fun getInstance(application: Application): SystemNotificationApiService =
            instance ?: synchronized(this) {
                instance ?: SystemNotificationApiService(application).also { instance = it }
            }
    }
}
