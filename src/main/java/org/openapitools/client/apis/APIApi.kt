package org.openapitools.client.apis

import org.openapitools.client.models.ApiResponseListMapStringObject
import org.openapitools.client.models.ApiResponseMapStringLong
import org.openapitools.client.models.ApiResponseMapStringObject
import org.openapitools.client.models.ApiResponseVoid
import org.openapitools.client.models.RechargeRequest

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

interface APIApi {
    /**
     * 审核通过
     * 
     * @return [Call]<[ApiResponseVoid]>
     */
    @POST("api/admin/moderation/{id}/approve")
    fun approveModeration(@Path("id") id: kotlin.Long): Call<ApiResponseVoid>

    /**
     * 审核通过
     * 
     * @return [Call]<[ApiResponseVoid]>
     */
    @POST("api/admin/withdraw/{id}/approve")
    fun approveWithdraw(@Path("id") id: kotlin.Long): Call<ApiResponseVoid>

    /**
     * 批量审核内容
     * 
     * @return [Call]<[ApiResponseVoid]>
     */
    @POST("api/admin/moderation/batch")
    fun batchModerate(@Body requestBody: kotlin.collections.Map<kotlin.String, kotlin.Any>): Call<ApiResponseVoid>

    /**
     * 删除聊天消息
     * 根据消息ID删除聊天记录
     * 
     * @param id 消息ID
     * @return [Call]<[ApiResponseVoid]>
     */
    @DELETE("api/admin/chat/history/{id}")
    fun deleteChatMessage(@Path("id") id: kotlin.Long): Call<ApiResponseVoid>

    /**
     * 分页查询聊天记录
     * 支持按发送者、接收者、关键词等条件筛选
     * 
     * @param page  (optional, default to 1)
     * @param size  (optional, default to 10)
     * @param senderName 发送者用户名 (optional)
     * @param receiverName 接收者用户名 (optional)
     * @param keyword 消息关键词 (optional)
     * @return [Call]<[ApiResponseMapStringObject]>
     */
    @GET("api/admin/chat/history")
    fun getChatHistory1(@Query("page") page: kotlin.Int? = 1, @Query("size") size: kotlin.Int? = 10, @Query("senderName") senderName: kotlin.String? = null, @Query("receiverName") receiverName: kotlin.String? = null, @Query("keyword") keyword: kotlin.String? = null): Call<ApiResponseMapStringObject>

    /**
     * 查询评论详情
     * 
     * @return [Call]<[ApiResponseMapStringObject]>
     */
    @GET("api/admin/comments/{id}")
    fun getCommentDetail(@Path("id") id: kotlin.Long): Call<ApiResponseMapStringObject>

    /**
     * 分页查询评论列表
     * 
     * @param page  (optional, default to 1)
     * @param size  (optional, default to 10)
     * @param postId  (optional)
     * @param userId  (optional)
     * @param parentId  (optional)
     * @return [Call]<[ApiResponseMapStringObject]>
     */
    @GET("api/admin/comments")
    fun getCommentList(@Query("page") page: kotlin.Int? = 1, @Query("size") size: kotlin.Int? = 10, @Query("postId") postId: kotlin.Long? = null, @Query("userId") userId: kotlin.Long? = null, @Query("parentId") parentId: kotlin.Long? = null): Call<ApiResponseMapStringObject>

    /**
     * 获取仪表盘统计数据
     * 
     * @return [Call]<[ApiResponseMapStringObject]>
     */
    @GET("api/admin/dashboard/stats")
    fun getDashboardStats(): Call<ApiResponseMapStringObject>

    /**
     * 发送成功率趋势
     * 
     * @param days  (optional, default to 30)
     * @return [Call]<[ApiResponseListMapStringObject]>
     */
    @GET("api/admin/monitor/chat/delivery-rate")
    fun getDeliveryRate(@Query("days") days: kotlin.Int? = 30): Call<ApiResponseListMapStringObject>

    /**
     * 分页查询文件列表
     * 
     * @param page  (optional, default to 1)
     * @param size  (optional, default to 10)
     * @param fileType  (optional)
     * @param userId  (optional)
     * @return [Call]<[ApiResponseMapStringObject]>
     */
    @GET("api/admin/upload/files")
    fun getFileList(@Query("page") page: kotlin.Int? = 1, @Query("size") size: kotlin.Int? = 10, @Query("fileType") fileType: kotlin.String? = null, @Query("userId") userId: kotlin.Long? = null): Call<ApiResponseMapStringObject>

    /**
     * 消息延迟趋势
     * 
     * @param days  (optional, default to 30)
     * @return [Call]<[ApiResponseListMapStringObject]>
     */
    @GET("api/admin/monitor/chat/latency")
    fun getLatency(@Query("days") days: kotlin.Int? = 30): Call<ApiResponseListMapStringObject>

    /**
     * 消息量趋势
     * 
     * @param days  (optional, default to 30)
     * @return [Call]<[ApiResponseListMapStringObject]>
     */
    @GET("api/admin/monitor/chat/message-trend")
    fun getMessageTrend(@Query("days") days: kotlin.Int? = 30): Call<ApiResponseListMapStringObject>

    /**
     * 获取审核队列
     * 
     * @param page  (optional, default to 1)
     * @param size  (optional, default to 10)
     * @param type  (optional)
     * @param status  (optional)
     * @return [Call]<[ApiResponseMapStringObject]>
     */
    @GET("api/admin/moderation/queue")
    fun getModerationQueue(@Query("page") page: kotlin.Int? = 1, @Query("size") size: kotlin.Int? = 10, @Query("type") type: kotlin.String? = null, @Query("status") status: kotlin.String? = null): Call<ApiResponseMapStringObject>

    /**
     * 查询用户禁言状态
     * 
     * @return [Call]<[ApiResponseMapStringObject]>
     */
    @GET("api/admin/users/{userId}/mute-status")
    fun getMuteStatus(@Path("userId") userId: kotlin.Long): Call<ApiResponseMapStringObject>

    /**
     * 查询被禁言用户列表
     * 
     * @return [Call]<[ApiResponseMapStringObject]>
     */
    @GET("api/admin/users/muted")
    fun getMutedUsers(): Call<ApiResponseMapStringObject>

    /**
     * 获取监控概览
     * 
     * @return [Call]<[ApiResponseMapStringObject]>
     */
    @GET("api/admin/monitor/chat/overview")
    fun getOverview(): Call<ApiResponseMapStringObject>

    /**
     * 查询帖子详情
     * 
     * @return [Call]<[ApiResponseMapStringObject]>
     */
    @GET("api/admin/posts/{id}")
    fun getPostDetail(@Path("id") id: kotlin.Long): Call<ApiResponseMapStringObject>

    /**
     * 分页查询帖子列表
     * 
     * @param page  (optional, default to 1)
     * @param size  (optional, default to 10)
     * @param title  (optional)
     * @param category  (optional)
     * @param status  (optional)
     * @param userId  (optional)
     * @return [Call]<[ApiResponseMapStringObject]>
     */
    @GET("api/admin/posts")
    fun getPostList(@Query("page") page: kotlin.Int? = 1, @Query("size") size: kotlin.Int? = 10, @Query("title") title: kotlin.String? = null, @Query("category") category: kotlin.String? = null, @Query("status") status: kotlin.Int? = null, @Query("userId") userId: kotlin.Long? = null): Call<ApiResponseMapStringObject>

    /**
     * 获取帖子趋势数据
     * 
     * @return [Call]<[ApiResponseListMapStringObject]>
     */
    @GET("api/admin/dashboard/post-trend")
    fun getPostTrend(): Call<ApiResponseListMapStringObject>

    /**
     * 获取举报详情
     * 
     * @return [Call]<[ApiResponseMapStringObject]>
     */
    @GET("api/admin/reports/{id}")
    fun getReportDetail1(@Path("id") id: kotlin.Long): Call<ApiResponseMapStringObject>

    /**
     * 获取举报列表
     * 
     * @param page  (optional, default to 1)
     * @param size  (optional, default to 10)
     * @param status  (optional)
     * @return [Call]<[ApiResponseMapStringObject]>
     */
    @GET("api/admin/reports")
    fun getReportList(@Query("page") page: kotlin.Int? = 1, @Query("size") size: kotlin.Int? = 10, @Query("status") status: kotlin.String? = null): Call<ApiResponseMapStringObject>

    /**
     * 获取举报统计
     * 
     * @return [Call]<[ApiResponseMapStringLong]>
     */
    @GET("api/admin/reports/stats")
    fun getReportStats(): Call<ApiResponseMapStringLong>

    /**
     * 获取存储统计
     * 
     * @return [Call]<[ApiResponseMapStringObject]>
     */
    @GET("api/admin/upload/stats")
    fun getStorageStats(): Call<ApiResponseMapStringObject>

    /**
     * 消息类型占比
     * 
     * @return [Call]<[ApiResponseListMapStringObject]>
     */
    @GET("api/admin/monitor/chat/type-distribution")
    fun getTypeDistribution(): Call<ApiResponseListMapStringObject>

    /**
     * 查询用户详情
     * 
     * @return [Call]<[ApiResponseMapStringObject]>
     */
    @GET("api/admin/users/{id}")
    fun getUserDetail(@Path("id") id: kotlin.Long): Call<ApiResponseMapStringObject>

    /**
     * 分页查询用户列表
     * 
     * @param page  (optional, default to 1)
     * @param size  (optional, default to 10)
     * @param username  (optional)
     * @param status  (optional)
     * @param userId  (optional)
     * @return [Call]<[ApiResponseMapStringObject]>
     */
    @GET("api/admin/users")
    fun getUserList(@Query("page") page: kotlin.Int? = 1, @Query("size") size: kotlin.Int? = 10, @Query("username") username: kotlin.String? = null, @Query("status") status: kotlin.Int? = null, @Query("userId") userId: kotlin.Long? = null): Call<ApiResponseMapStringObject>

    /**
     * 获取用户趋势数据
     * 
     * @return [Call]<[ApiResponseListMapStringObject]>
     */
    @GET("api/admin/dashboard/user-trend")
    fun getUserTrend(): Call<ApiResponseListMapStringObject>

    /**
     * 查询钱包详情
     * 
     * @return [Call]<[ApiResponseMapStringObject]>
     */
    @GET("api/admin/wallet/{userId}")
    fun getWalletDetail(@Path("userId") userId: kotlin.Long): Call<ApiResponseMapStringObject>

    /**
     * 分页查询钱包列表
     * 
     * @param page  (optional, default to 1)
     * @param size  (optional, default to 10)
     * @param userId  (optional)
     * @return [Call]<[ApiResponseMapStringObject]>
     */
    @GET("api/admin/wallet")
    fun getWalletList(@Query("page") page: kotlin.Int? = 1, @Query("size") size: kotlin.Int? = 10, @Query("userId") userId: kotlin.Long? = null): Call<ApiResponseMapStringObject>

    /**
     * 获取提现列表
     * 
     * @param page  (optional, default to 1)
     * @param size  (optional, default to 10)
     * @param status  (optional)
     * @return [Call]<[ApiResponseMapStringObject]>
     */
    @GET("api/admin/withdraw")
    fun getWithdrawList(@Query("page") page: kotlin.Int? = 1, @Query("size") size: kotlin.Int? = 10, @Query("status") status: kotlin.String? = null): Call<ApiResponseMapStringObject>

    /**
     * WebSocket 连接状态趋势
     * 
     * @param days  (optional, default to 30)
     * @return [Call]<[ApiResponseListMapStringObject]>
     */
    @GET("api/admin/monitor/chat/ws-status")
    fun getWsStatus(@Query("days") days: kotlin.Int? = 30): Call<ApiResponseListMapStringObject>

    /**
     * 处理举报
     * 
     * @return [Call]<[ApiResponseVoid]>
     */
    @PUT("api/admin/reports/{id}/handle")
    fun handleReport(@Path("id") id: kotlin.Long, @Body requestBody: kotlin.collections.Map<kotlin.String, kotlin.Any>): Call<ApiResponseVoid>

    /**
     * 禁言用户
     * 
     * @return [Call]<[ApiResponseMapStringObject]>
     */
    @POST("api/admin/users/{userId}/mute")
    fun muteUser(@Path("userId") userId: kotlin.Long, @Body requestBody: kotlin.collections.Map<kotlin.String, kotlin.Any>): Call<ApiResponseMapStringObject>

    /**
     * 充值用户金币
     * 
     * @return [Call]<[ApiResponseMapStringObject]>
     */
    @POST("api/admin/users/{userId}/recharge")
    fun rechargeUserGold(@Path("userId") userId: kotlin.Long, @Body rechargeRequest: RechargeRequest): Call<ApiResponseMapStringObject>

    /**
     * 拒绝提现
     * 
     * @return [Call]<[ApiResponseVoid]>
     */
    @POST("api/admin/withdraw/{id}/reject")
    fun rejectWithdraw(@Path("id") id: kotlin.Long, @Body requestBody: kotlin.collections.Map<kotlin.String, kotlin.String>): Call<ApiResponseVoid>

    /**
     * 重置用户密码
     * 
     * @return [Call]<[ApiResponseVoid]>
     */
    @PUT("api/admin/users/{id}/reset-password")
    fun resetUserPassword(@Path("id") id: kotlin.Long, @Body requestBody: kotlin.collections.Map<kotlin.String, kotlin.String>): Call<ApiResponseVoid>

    /**
     * 审核评论
     * 
     * @return [Call]<[ApiResponseVoid]>
     */
    @PUT("api/admin/comments/{id}/review")
    fun reviewComment(@Path("id") id: kotlin.Long, @Body requestBody: kotlin.collections.Map<kotlin.String, kotlin.Any>): Call<ApiResponseVoid>

    /**
     * 置顶帖子
     * 
     * @return [Call]<[ApiResponseVoid]>
     */
    @PUT("api/admin/posts/{id}/pin")
    fun togglePin(@Path("id") id: kotlin.Long, @Body requestBody: kotlin.collections.Map<kotlin.String, kotlin.Boolean>): Call<ApiResponseVoid>

    /**
     * 删除帖子
     * 
     * @return [Call]<[ApiResponseVoid]>
     */
    @DELETE("api/admin/posts/{id}")
    fun togglePostStatus(@Path("id") id: kotlin.Long): Call<ApiResponseVoid>

    /**
     * 推荐帖子
     * 
     * @return [Call]<[ApiResponseVoid]>
     */
    @PUT("api/admin/posts/{id}/recommend")
    fun toggleRecommend(@Path("id") id: kotlin.Long, @Body requestBody: kotlin.collections.Map<kotlin.String, kotlin.Boolean>): Call<ApiResponseVoid>

    /**
     * 解除禁言
     * 
     * @return [Call]<[ApiResponseMapStringObject]>
     */
    @POST("api/admin/users/{userId}/unmute")
    fun unmuteUser(@Path("userId") userId: kotlin.Long): Call<ApiResponseMapStringObject>

}
