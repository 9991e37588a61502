/*
 * Wraps one call's outcome. code follows success unless it is passed: success(x) gets 200,
 * error("msg") gets -1 and error(404, "msg") keeps 404. message defaults to empty on success.
 */
package xin.banghua.base.common

/**
 * 模块间统一的请求结果：success/data 或 success=false 与错误信息。
 */
data class ApiResponse<T>(
    val success: Boolean,
    val data: T? = null,
    val message: String = "",
    val code: Int = if (success) 200 else -1
) {
    val isSuccess: Boolean get() = success

    companion object {
        fun <T> success(data: T): ApiResponse<T> = ApiResponse(success = true, data = data)
        fun <T> error(message: String): ApiResponse<T> = ApiResponse(success = false, message = message)
        fun <T> error(code: Int, message: String): ApiResponse<T> =
            ApiResponse(success = false, message = message, code = code)
    }
}
