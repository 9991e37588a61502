/*
 * Wraps RelationshipApiService's block-check, block, unblock and toggle requests in runBlocking on
 * Dispatchers.IO, so Java callers get a plain Boolean or BlockOpResult. Each call blocks the
 * calling thread until the request finishes. Every method shares one lazily created service, built
 * from the application context of the first Context passed in.
 */
package xin.banghua.jd_relationship.api

import android.content.Context
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking

/**
 * 拉黑相关接口的同步桥接：在 IO 线程上阻塞调用 [RelationshipApiService]，供 Java 调用方直接使用。
 */
object RelationshipBlockBridge {

    @Volatile
    private var service: RelationshipApiService? = null

    private fun service(context: Context): RelationshipApiService {
        // Double-checked locking: the volatile read skips the lock once the service exists, and
        // the re-check inside synchronized ensures that threads racing on the first call create
        // only one instance.
        return service ?: synchronized(this) {
            service ?: RelationshipApiService(context.applicationContext).also { service = it }
        }
    }

    /**
     * 查询当前登录用户是否已拉黑 [targetUserId]。
     */
    @JvmStatic
    fun isBlocked(context: Context, targetUserId: Long): Boolean = runBlocking(Dispatchers.IO) {
        val response = service(context).checkBlockStatus(targetUserId)
        val data = response.data
        // A failed request and a success with null data both read as not blocked, so callers
        // cannot tell an error from "not blocked".
        response.isSuccess && data != null && data.isBlockingTarget
    }

    /**
     * @return 操作结果；成功时携带操作后的「已拉黑」状态
     */
    @JvmStatic
    fun blockUser(context: Context, targetUserId: Long): BlockOpResult = runBlocking(Dispatchers.IO) {
        val response = service(context).blockUser(targetUserId)
        if (response.isSuccess) {
            // data == true maps a null payload to false, so a success without data reports "not
            // blocked".
            BlockOpResult.success(response.data == true)
        } else {
            BlockOpResult.failed(response.message)
        }
    }

    @JvmStatic
    fun unblockUser(context: Context, targetUserId: Long): BlockOpResult = runBlocking(Dispatchers.IO) {
        val response = service(context).unblockUser(targetUserId)
        if (response.isSuccess) {
            BlockOpResult.success(response.data == true)
        } else {
            BlockOpResult.failed(response.message)
        }
    }

    /**
     * 切换拉黑状态，结果以接口返回的 blocked 为准。
     */
    @JvmStatic
    fun toggleBlock(context: Context, targetUserId: Long): BlockOpResult = runBlocking(Dispatchers.IO) {
        val response = service(context).toggleBlock(targetUserId)
        if (response.isSuccess) {
            val data = response.data
            // Here the state comes from the blocked field of a data object rather than a bare
            // Boolean; null data gives false.
            BlockOpResult.success(data != null && data.blocked)
        } else {
            BlockOpResult.failed(response.message)
        }
    }
}
