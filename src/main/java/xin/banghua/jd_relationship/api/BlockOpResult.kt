/*
 * Immutable block-operation result that can only be created through the two factory methods.
 */
package xin.banghua.jd_relationship.api

/** 拉黑操作结果：blocked=true 表示当前为已拉黑状态 */
class BlockOpResult private constructor(
    @get:JvmName("isSuccess")
    val success: Boolean,
    @get:JvmName("isBlocked")
    val blocked: Boolean,
    val message: String?
) {
    companion object {
        @JvmStatic
        fun success(blocked: Boolean) = BlockOpResult(true, blocked, null)

        /**
         * A failure carries its message and always reports blocked as false; a success never
         * carries a message.
         */
        @JvmStatic
        fun failed(message: String) = BlockOpResult(false, false, message)
    }
}
