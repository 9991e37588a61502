package org.openapitools.client.apis

import com.squareup.moshi.Json

import org.openapitools.client.models.ApiResponseBlockedRelationResponse
import org.openapitools.client.models.ApiResponseBoolean
import org.openapitools.client.models.ApiResponseCrashReport
import org.openapitools.client.models.ApiResponseListCityVO
import org.openapitools.client.models.ApiResponseListMapStringObject
import org.openapitools.client.models.ApiResponseListModerationRule
import org.openapitools.client.models.ApiResponseListPaymentChannel
import org.openapitools.client.models.ApiResponseListSeries
import org.openapitools.client.models.ApiResponseListUploadResultVO
import org.openapitools.client.models.ApiResponseListUserBan
import org.openapitools.client.models.ApiResponseMapLongBoolean
import org.openapitools.client.models.ApiResponseMapStringLong
import org.openapitools.client.models.ApiResponseMapStringObject
import org.openapitools.client.models.ApiResponseModerationContent
import org.openapitools.client.models.ApiResponseModerationResponse
import org.openapitools.client.models.ApiResponseModerationRule
import org.openapitools.client.models.ApiResponseModerationStatsDTO
import org.openapitools.client.models.ApiResponseObject
import org.openapitools.client.models.ApiResponsePageBillItemResponse
import org.openapitools.client.models.ApiResponsePageChatViolationVO
import org.openapitools.client.models.ApiResponsePageMapStringObject
import org.openapitools.client.models.ApiResponsePagePost
import org.openapitools.client.models.ApiResponsePagePostListVO
import org.openapitools.client.models.ApiResponsePagePostNearbyVO
import org.openapitools.client.models.ApiResponsePageRelationResponse
import org.openapitools.client.models.ApiResponsePageReportResponse
import org.openapitools.client.models.ApiResponsePageSeries
import org.openapitools.client.models.ApiResponsePageUserNearbyVO
import org.openapitools.client.models.ApiResponsePaymentListResponse
import org.openapitools.client.models.ApiResponsePaymentResponse
import org.openapitools.client.models.ApiResponsePaymentStatusResponse
import org.openapitools.client.models.ApiResponsePostModerationDetailDTO
import org.openapitools.client.models.ApiResponsePostStatsVO
import org.openapitools.client.models.ApiResponsePurchaseResponse
import org.openapitools.client.models.ApiResponseRecommendResponse
import org.openapitools.client.models.ApiResponseRefundResponse
import org.openapitools.client.models.ApiResponseReportResponse
import org.openapitools.client.models.ApiResponseSeries
import org.openapitools.client.models.ApiResponseString
import org.openapitools.client.models.ApiResponseSubscribeResponse
import org.openapitools.client.models.ApiResponseUploadResultVO
import org.openapitools.client.models.ApiResponseVerifyReceiptResponse
import org.openapitools.client.models.ApiResponseVoid
import org.openapitools.client.models.ApiResponseWalletBalanceResponse
import org.openapitools.client.models.ApiResponseWithdrawResponse
import org.openapitools.client.models.Base64UploadRequest
import org.openapitools.client.models.BatchModerationRequest
import org.openapitools.client.models.ChatMessage
import org.openapitools.client.models.CommentRequest
import org.openapitools.client.models.CrashReportRequest
import org.openapitools.client.models.CreatePostRequest
import org.openapitools.client.models.CreateRelationRequest
import org.openapitools.client.models.CreateSeriesRequest
import org.openapitools.client.models.FriendSettingsRequest
import org.openapitools.client.models.ImpressionRequest
import org.openapitools.client.models.JoinRequest
import org.openapitools.client.models.LeaveRequest
import org.openapitools.client.models.LoginRequest
import org.openapitools.client.models.ModelApiResponse
import org.openapitools.client.models.ModerationRequest
import org.openapitools.client.models.ModerationRule
import org.openapitools.client.models.PaymentRequest
import org.openapitools.client.models.PinRequest
import org.openapitools.client.models.ProfileRequest
import org.openapitools.client.models.ProgressRequest
import org.openapitools.client.models.RefreshTokenRequest
import org.openapitools.client.models.RefundRequest
import org.openapitools.client.models.RegisterRequest
import org.openapitools.client.models.RejectRequest
import org.openapitools.client.models.ReorderItem
import org.openapitools.client.models.ReplyToRequestDTO
import org.openapitools.client.models.ReportRequest
import org.openapitools.client.models.ReportReviewRequest
import org.openapitools.client.models.ResetPasswordRequest
import org.openapitools.client.models.SendMessageRequest
import org.openapitools.client.models.SendSmsRequest
import org.openapitools.client.models.StickerInfo
import org.openapitools.client.models.SubscribeRequest
import org.openapitools.client.models.SubscriptionPlan
import org.openapitools.client.models.SyncUserRequest
import org.openapitools.client.models.UpdateRemarkRequest
import org.openapitools.client.models.UserBanRequest
import org.openapitools.client.models.VerifyReceiptRequest
import org.openapitools.client.models.WithdrawRequest

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.PATCH
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Part
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * Each method only builds a Call. No request goes out until execute() or enqueue(). A Call runs
 * once, so a retry needs clone() rather than a second execute().
 */
interface DefaultApi {
    /**
     * 更新陌生人私聊设置
     * 更新陌生人私聊设置
     * Responses:
     *  - 200: OK
     *
     * @param requestBody  (optional)
     * @return [Call]<[ApiResponseMapStringObject]>
     */
    @PUT("api/user/settings/stranger-messages")
    fun setStrangerMessages(@Body requestBody: kotlin.collections.Map<kotlin.String, kotlin.Boolean>?): Call<ApiResponseMapStringObject>

    /**
     * 接受关联请求
     * 接受关联请求
     * Responses:
     *  - 200: OK
     *
     * @param requestId 请求ID
     * @return [Call]<[ModelApiResponse]>
     */
    @POST("api/relation/requests/{requestId}/accept")
    fun acceptRequest(@Path("requestId") requestId: kotlin.Long): Call<ModelApiResponse>

    /**
     * 添加好友关系（管理后台）
     * 添加好友关系
     * Requires admin role.
     * Responses:
     *  - 200: OK
     *
     * @param userId 用户ID
     * @param friendUserId 好友用户ID
     * @return [Call]<[ApiResponseMapStringObject]>
     */
    @POST("api/admin/friends")
    fun addFriend(@Query("userId") userId: kotlin.Long, @Query("friendUserId") friendUserId: kotlin.Long): Call<ApiResponseMapStringObject>

    /**
     * 将用户设为封禁（管理后台）
     * 将用户设为封禁
     * Requires admin role.
     * Responses:
     *  - 200: OK
     *
     * @param userBanRequest
     * @param userId 用户 ID
     * @return [Call]<[ApiResponseMapStringObject]>
     */
    @POST("api/admin/users/{userId}/ban")
    fun banUser(@Path("userId") userId: kotlin.Long, @Body userBanRequest: UserBanRequest): Call<ApiResponseMapStringObject>

    /**
     * 批量通过帖子
     * 批量把待审核帖子置为正常
     * Requires admin role.
     * Responses:
     *  - 200: OK
     *
     * @param batchModerationRequest
     * @return [Call]<[ApiResponseMapStringObject]>
     */
    @POST("api/admin/moderation/posts/batch-pass")
    fun batchPassPostModeration(@Body batchModerationRequest: BatchModerationRequest): Call<ApiResponseMapStringObject>

    /**
     * 批量驳回帖子
     * 批量把待审核帖子置为驳回
     * Requires admin role.
     * Responses:
     *  - 200: OK
     *
     * @param batchModerationRequest
     * @return [Call]<[ApiResponseMapStringObject]>
     */
    @POST("api/admin/moderation/posts/batch-reject")
    fun batchRejectPostModeration(@Body batchModerationRequest: BatchModerationRequest): Call<ApiResponseMapStringObject>

    /**
     * 获取专辑章节列表
     * 获取专辑章节列表
     * Responses:
     *  - 200: OK
     *
     * @param seriesId 专辑 ID
     * @param page 页码（从0开始） (optional, default to 0)
     * @param size 每页数量 (optional, default to 50)
     * @return [Call]<[ApiResponsePagePost]>
     */
    @GET("api/series/{seriesId}/chapters")
    fun chapters(@Path("seriesId") seriesId: kotlin.Long, @Query("page") page: kotlin.Int? = 0, @Query("size") size: kotlin.Int? = 50): Call<ApiResponsePagePost>

    /**
     * 批量检查拉黑状态
     * 批量检查拉黑状态
     * Responses:
     *  - 200: OK
     *
     * @param requestBody  (optional)
     * @return [Call]<[ApiResponseMapLongBoolean]>
     */
    @POST("api/relation/check-block-batch")
    fun checkBlockBatch(@Body requestBody: kotlin.collections.Map<kotlin.String, kotlin.collections.List<kotlin.Long>>?): Call<ApiResponseMapLongBoolean>

    /**
     * 检查是否为创作者
     * 检查用户是否为创作者
     * Responses:
     *  - 200: OK
     *
     * @param userId 用户 ID
     * @return [Call]<[ApiResponseBoolean]>
     */
    @GET("api/subscription/check-creator/{userId}")
    fun checkCreator(@Path("userId") userId: kotlin.Long): Call<ApiResponseBoolean>

    /**
     * 检查是否已购买
     * 检查当前用户是否已购买指定帖子
     * Responses:
     *  - 200: OK
     *
     * @param postId 帖子 ID
     * @return [Call]<[ApiResponseBoolean]>
     */
    @GET("api/subscription/purchase/check/{postId}")
    fun checkPurchase(@Path("postId") postId: kotlin.Long): Call<ApiResponseBoolean>

    /**
     * 单向关联状态查询
     * 单向关联状态查询
     * Responses:
     *  - 200: OK
     *
     * @param targetUserId 目标用户 ID
     * @param relationType 关系类型
     * @return [Call]<[ModelApiResponse]>
     */
    @GET("api/relation/check/{targetUserId}/{relationType}")
    fun checkRelation(@Path("targetUserId") targetUserId: kotlin.Long, @Path("relationType") relationType: kotlin.String): Call<ModelApiResponse>

    /**
     * 一键清空所有未读计数
     * 清空当前用户所有会话未读数
     * Responses:
     *  - 200: OK
     *
     * @return [Call]<[kotlin.collections.Map<kotlin.String]>
     */
    @POST("api/messages/conversations/read-all")
    fun clearAllConversationUnread(): Call<kotlin.collections.Map<kotlin.String, kotlin.Any>>

    /**
     * 清空会话未读数
     * 清空与指定用户会话的未读数
     * Responses:
     *  - 200: OK
     *
     * @param partnerUserId 对端用户ID
     * @return [Call]<[kotlin.collections.Map<kotlin.String]>
     */
    @POST("api/messages/conversations/{partnerUserId}/read")
    fun clearConversationUnread(@Path("partnerUserId") partnerUserId: kotlin.Long): Call<kotlin.collections.Map<kotlin.String, kotlin.Any>>

    /**
     * 清除曝光记录
     * 清除曝光记录
     * Responses:
     *  - 200: OK
     *
     * @return [Call]<[ApiResponseString]>
     */
    @DELETE("api/posts/recommend/exposure")
    fun clearExposure(): Call<ApiResponseString>

    /**
     * 清除用户累计违规次数（管理后台）
     * 清除指定用户的累计违规次数
     * Requires admin role.
     * Responses:
     *  - 200: OK
     *
     * @param userId 用户ID
     * @return [Call]<[ApiResponseMapStringObject]>
     */
    @POST("api/admin/moderation/violations/{userId}/clear")
    fun clearUserViolationCount(@Path("userId") userId: kotlin.Long): Call<ApiResponseMapStringObject>

    /**
     * 关闭订单
     * 关闭订单
     * Responses:
     *  - 200: OK
     *
     * @param orderNo 订单号
     * @return [Call]<[ApiResponseVoid]>
     */
    @POST("api/payment/order/{orderNo}/close")
    fun closeOrder(@Path("orderNo") orderNo: kotlin.String): Call<ApiResponseVoid>

    /**
     * 关闭订单
     * 关闭订单
     * Responses:
     *  - 200: OK
     *
     * @param orderNo 订单号
     * @return [Call]<[ApiResponseVoid]>
     */
    @POST("api/payments/order/{orderNo}/close")
    fun closeOrder1(@Path("orderNo") orderNo: kotlin.String): Call<ApiResponseVoid>

    /**
     * 获取崩溃报告统计信息
     * 获取崩溃报告的统计信息
     * Responses:
     *  - 200: OK
     *
     * @param platform 平台筛选 (optional)
     * @param uid 用户ID筛选 (optional)
     * @param keyword 关键词搜索 (optional)
     * @param appVersion 应用版本筛选 (optional)
     * @param startTime 开始时间 (optional)
     * @param endTime 结束时间 (optional)
     * @param page 页码（从1开始） (optional, default to 1)
     * @param size 每页大小 (optional, default to 20)
     * @return [Call]<[ApiResponseMapStringObject]>
     */
    @GET("api/crash-reports/stats")
    fun crashReportStats(@Query("platform") platform: kotlin.String? = null, @Query("uid") uid: kotlin.Long? = null, @Query("keyword") keyword: kotlin.String? = null, @Query("appVersion") appVersion: kotlin.String? = null, @Query("startTime") startTime: java.time.OffsetDateTime? = null, @Query("endTime") endTime: java.time.OffsetDateTime? = null, @Query("page") page: kotlin.Int? = 1, @Query("size") size: kotlin.Int? = 20): Call<ApiResponseMapStringObject>

    /**
     * 创建专辑
     * 创建专辑
     * Responses:
     *  - 200: OK
     *
     * @param createSeriesRequest
     * @return [Call]<[ApiResponseSeries]>
     */
    @POST("api/series")
    fun create(@Body createSeriesRequest: CreateSeriesRequest): Call<ApiResponseSeries>

    /**
     * 评论帖子
     * 评论帖子
     * Responses:
     *  - 200: OK
     *
     * @param postId
     * @param commentRequest
     * @return [Call]<[ModelApiResponse]>
     */
    @POST("api/posts/{postId}/comments")
    fun createComment(@Path("postId") postId: kotlin.Long, @Body commentRequest: CommentRequest): Call<ModelApiResponse>

    /**
     * 创建审核规则
     * 创建审核规则
     * Responses:
     *  - 200: OK
     *
     * @param moderationRule
     * @return [Call]<[ApiResponseModerationRule]>
     */
    @POST("api/admin/moderation/rules")
    fun createModerationRule(@Body moderationRule: ModerationRule): Call<ApiResponseModerationRule>

    /**
     * 创建支付订单
     * 创建支付订单
     * Responses:
     *  - 200: OK
     *
     * @param paymentRequest
     * @return [Call]<[ApiResponsePaymentResponse]>
     */
    @POST("api/payment/order")
    fun createOrder(@Body paymentRequest: PaymentRequest): Call<ApiResponsePaymentResponse>

    /**
     * 创建支付订单
     * 创建支付订单
     * Responses:
     *  - 200: OK
     *
     * @param paymentRequest
     * @return [Call]<[ApiResponsePaymentResponse]>
     */
    @POST("api/payments/order")
    fun createOrder1(@Body paymentRequest: PaymentRequest): Call<ApiResponsePaymentResponse>

    /**
     * 发布帖子
     * 发布帖子
     * Responses:
     *  - 200: OK
     *
     * @param createPostRequest
     * @return [Call]<[ModelApiResponse]>
     */
    @POST("api/posts")
    fun createPost(@Body createPostRequest: CreatePostRequest): Call<ModelApiResponse>

    /**
     * 创建关系
     * 创建关系
     * Responses:
     *  - 200: OK
     *
     * @param createRelationRequest
     * @return [Call]<[ModelApiResponse]>
     */
    @POST("api/relation")
    fun createRelation(@Body createRelationRequest: CreateRelationRequest): Call<ModelApiResponse>

    /**
     * 创建新聊天房间
     * 创建新聊天房间
     * Responses:
     *  - 200: OK
     *
     * @param requestBody  (optional)
     * @return [Call]<[kotlin.collections.Map<kotlin.String]>
     */
    @POST("api/chat-rooms")
    fun createRoom(@Body requestBody: kotlin.collections.Map<kotlin.String, kotlin.Any>?): Call<kotlin.collections.Map<kotlin.String, kotlin.Any>>

    /**
     * 创作者收益概览
     * 创作者收益概览
     * Responses:
     *  - 200: OK
     *
     * @return [Call]<[ApiResponseObject]>
     */
    @GET("api/subscription/creator/dashboard")
    fun dashboard(): Call<ApiResponseObject>

    /**
     * 删除专辑
     * 删除专辑
     * Responses:
     *  - 200: OK
     *
     * @param seriesId 专辑 ID
     * @return [Call]<[ApiResponseVoid]>
     */
    @DELETE("api/series/{seriesId}")
    fun delete(@Path("seriesId") seriesId: kotlin.Long): Call<ApiResponseVoid>

    /**
     * 删除头像
     * 删除当前用户头像
     * Responses:
     *  - 200: OK
     *
     * @return [Call]<[ModelApiResponse]>
     */
    @DELETE("api/profile/me/avatar")
    fun deleteAvatar(): Call<ModelApiResponse>

    /**
     * 删除评论
     * 删除评论
     * Responses:
     *  - 200: OK
     *
     * @param commentId
     * @return [Call]<[kotlin.Unit]>
     */
    @DELETE("api/posts/comments/{commentId}")
    fun deleteComment(@Path("commentId") commentId: kotlin.Long): Call<kotlin.Unit>

    /**
     * 删除会话
     * 删除会话
     * Responses:
     *  - 200: OK
     *
     * @param partnerUserId 对端用户ID
     * @return [Call]<[kotlin.Unit]>
     */
    @DELETE("api/messages/conversations/{partnerUserId}")
    fun deleteConversation(@Path("partnerUserId") partnerUserId: kotlin.Long): Call<kotlin.Unit>

    /**
     * 删除文件（通过ID）
     * 通过文件ID删除文件
     * Responses:
     *  - 200: OK
     *
     * @param id 文件ID
     * @return [Call]<[ApiResponseMapStringObject]>
     */
    @DELETE("api/upload/{id}")
    fun deleteFile(@Path("id") id: kotlin.Long): Call<ApiResponseMapStringObject>

    /**
     * 删除文件（通过路径）
     * 通过文件路径删除文件
     * Responses:
     *  - 200: OK
     *
     * @param path 文件路径
     * @return [Call]<[ApiResponseMapStringObject]>
     */
    @DELETE("api/upload/by-path")
    fun deleteFileByPath(@Query("path") path: kotlin.String): Call<ApiResponseMapStringObject>

    /**
     * 删除审核规则
     * 删除审核规则
     * Responses:
     *  - 200: OK
     *
     * @param id
     * @return [Call]<[ApiResponseVoid]>
     */
    @DELETE("api/admin/moderation/rules/{id}")
    fun deleteModerationRule(@Path("id") id: kotlin.Long): Call<ApiResponseVoid>

    /**
     * 删除帖子
     * 删除帖子
     * Responses:
     *  - 200: OK
     *
     * @param id
     * @return [Call]<[kotlin.Unit]>
     */
    @DELETE("api/posts/{id}")
    fun deletePost(@Path("id") id: kotlin.Long): Call<kotlin.Unit>

    /**
     * 获取专辑详情
     * 获取专辑详情
     * Responses:
     *  - 200: OK
     *
     * @param seriesId 专辑 ID
     * @return [Call]<[ApiResponseSeries]>
     */
    @GET("api/series/{seriesId}")
    fun detail(@Path("seriesId") seriesId: kotlin.Long): Call<ApiResponseSeries>

    /**
     * 创作者收益明细（分页）
     * 创作者收益明细（分页）
     * Responses:
     *  - 200: OK
     *
     * @param page 页码（从0开始） (optional, default to 0)
     * @param size 每页数量 (optional, default to 20)
     * @return [Call]<[ApiResponseObject]>
     */
    @GET("api/subscription/creator/earning-details")
    fun earningDetails(@Query("page") page: kotlin.Int? = 0, @Query("size") size: kotlin.Int? = 20): Call<ApiResponseObject>

    /**
     * 创作者收益明细
     * 创作者收益明细
     * Responses:
     *  - 200: OK
     *
     * @param period period (optional, default to week)
     * @return [Call]<[ApiResponseObject]>
     */
    @GET("api/subscription/creator/earnings")
    fun earnings(@Query("period") period: kotlin.String = "week"): Call<ApiResponseObject>

    /**
     * 获取有动态城市列表
     * 获取有动态的城市列表
     * Responses:
     *  - 200: OK
     *
     * @return [Call]<[ApiResponseListCityVO]>
     */
    @GET("api/posts/cities")
    fun getActiveCities(): Call<ApiResponseListCityVO>

    /**
     * 查询用户余额
     * 查询用户余额
     * Responses:
     *  - 200: OK
     *
     * @return [Call]<[ApiResponseWalletBalanceResponse]>
     */
    @GET("api/wallet/balance")
    fun getBalance(): Call<ApiResponseWalletBalanceResponse>

    /**
     * 获取用户封禁历史（管理后台）
     * 获取用户封禁历史信息
     * Requires admin role.
     * Responses:
     *  - 200: OK
     *
     * @param userId 用户ID
     * @return [Call]<[ApiResponseListUserBan]>
     */
    @GET("api/admin/users/{userId}/ban-history")
    fun getBanHistory(@Path("userId") userId: kotlin.Long): Call<ApiResponseListUserBan>

    /**
     * 获取封禁记录列表（管理后台）
     * 获取封禁记录列表
     * Requires admin role.
     * Responses:
     *  - 200: OK
     *
     * @param page 页码（从1开始） (optional, default to 1)
     * @param size 每页大小 (optional, default to 10)
     * @param userId 用户ID (optional)
     * @param action 操作 (optional)
     * @return [Call]<[ApiResponseMapStringObject]>
     */
    @GET("api/admin/users/ban-records")
    fun getBanRecords(@Query("page") page: kotlin.Int? = 1, @Query("size") size: kotlin.Int? = 10, @Query("userId") userId: kotlin.Long? = null, @Query("action") action: kotlin.String? = null): Call<ApiResponseMapStringObject>

    /**
     * 获取封禁用户列表（管理后台）
     * 获取所有被封禁的用户列表
     * Requires admin role.
     * Responses:
     *  - 200: OK
     *
     * @param page 页码 (optional, default to 0)
     * @param size 每页大小 (optional, default to 20)
     * @return [Call]<[ApiResponseMapStringObject]>
     */
    @GET("api/admin/users/banned")
    fun getBannedUsers(@Query("page") page: kotlin.Int? = 0, @Query("size") size: kotlin.Int? = 20): Call<ApiResponseMapStringObject>

    /**
     * 钱包账单
     * 钱包账单
     * Responses:
     *  - 200: OK
     *
     * @param page page (optional, default to 0)
     * @param size size (optional, default to 20)
     * @param billType 账单类型 (optional)
     * @param coinType 币种类型 (optional)
     * @param startTime 开始时间 (optional)
     * @param endTime 结束时间 (optional)
     * @return [Call]<[ApiResponsePageBillItemResponse]>
     */
    @GET("api/wallet/bills")
    fun getBills(@Query("page") page: kotlin.Int? = 0, @Query("size") size: kotlin.Int? = 20, @Query("billType") billType: kotlin.Int? = null, @Query("coinType") coinType: kotlin.Int? = null, @Query("startTime") startTime: java.time.OffsetDateTime? = null, @Query("endTime") endTime: java.time.OffsetDateTime? = null): Call<ApiResponsePageBillItemResponse>

    /**
     * 获取拉黑列表
     * 获取拉黑列表
     * Responses:
     *  - 200: OK
     *
     * @param page 页码 (optional, default to 0)
     * @param size 分页大小 (optional, default to 20)
     * @return [Call]<[ApiResponsePageRelationResponse]>
     */
    @GET("api/relation/blocks")
    fun getBlockList(@Query("page") page: kotlin.Int? = 0, @Query("size") size: kotlin.Int? = 20): Call<ApiResponsePageRelationResponse>

    /**
     * 拉黑状态查询
     * 拉黑状态查询
     * Responses:
     *  - 200: OK
     *
     * @param userId 用户ID
     * @return [Call]<[ApiResponseBlockedRelationResponse]>
     */
    @GET("api/relation/blocked-status/{userId}")
    fun getBlockedStatus(@Path("userId") userId: kotlin.Long): Call<ApiResponseBlockedRelationResponse>

    /**
     * 获取支持的支付渠道列表
     * 获取支持的支付渠道列表
     * Responses:
     *  - 200: OK
     *
     * @return [Call]<[ApiResponseListPaymentChannel]>
     */
    @GET("api/payments/channels")
    fun getChannels(): Call<ApiResponseListPaymentChannel>

    /**
     * 获取支持的支付渠道列表
     * 获取支持的支付渠道列表
     * Responses:
     *  - 200: OK
     *
     * @return [Call]<[ApiResponseListPaymentChannel]>
     */
    @GET("api/payment/channels")
    fun getChannels1(): Call<ApiResponseListPaymentChannel>

    /**
     * 拉取历史消息 (游标分页)
     * 拉取历史消息 (游标分页)
     * Responses:
     *  - 200: OK
     *
     * @param partnerId 对方用户ID
     * @param before 拉取此ID之前的消息 (optional)
     * @param beforeSeq 拉取序号小于此值的消息 (optional)
     * @param limit limit (optional, default to 50)
     * @return [Call]<[kotlin.collections.List<ChatMessage>]>
     */
    @GET("api/messages/history")
    fun getChatHistory(@Query("partnerId") partnerId: kotlin.Long, @Query("before") before: kotlin.Long? = null, @Query("beforeSeq") beforeSeq: kotlin.Long? = null, @Query("limit") limit: kotlin.Int? = 50): Call<kotlin.collections.List<ChatMessage>>

    /**
     * 获取评论的二级评论
     * 获取评论的二级评论
     * Responses:
     *  - 200: OK
     *
     * @param parentId 父评论ID
     * @param page 页码（从0开始） (optional, default to 0)
     * @param size 每页数量 (optional, default to 10)
     * @return [Call]<[ModelApiResponse]>
     */
    @GET("api/posts/comments/{parentId}/replies")
    fun getCommentReplies(@Path("parentId") parentId: kotlin.Long, @Query("page") page: kotlin.Int? = 0, @Query("size") size: kotlin.Int? = 10): Call<ModelApiResponse>

    /**
     * 获取帖子的评论列表
     * 获取帖子的评论列表
     * Responses:
     *  - 200: OK
     *
     * @param postId
     * @return [Call]<[ModelApiResponse]>
     */
    @GET("api/posts/{postId}/comments")
    fun getComments(@Path("postId") postId: kotlin.Long): Call<ModelApiResponse>

    /**
     * 获取会话列表
     * 获取会话列表
     * Responses:
     *  - 200: OK
     *
     * @return [Call]<[kotlin.collections.List<ChatMessage>]>
     */
    @GET("api/messages/conversations")
    fun getConversations(): Call<kotlin.collections.List<ChatMessage>>

    /**
     * 获取崩溃报告详情
     * 获取指定崩溃报告的详细信息
     * Responses:
     *  - 200: OK
     *
     * @param id 崩溃报告ID
     * @return [Call]<[ApiResponseCrashReport]>
     */
    @GET("api/crash-reports/{id}")
    fun getCrashReport(@Path("id") id: kotlin.Long): Call<ApiResponseCrashReport>

    /**
     * 获取收藏的动态列表
     * 获取收藏的动态列表
     * Responses:
     *  - 200: OK
     *
     * @param page 页码（从0开始） (optional, default to 0)
     * @param size 每页数量 (optional, default to 10)
     * @return [Call]<[ApiResponsePagePostListVO]>
     */
    @GET("api/posts/favorites")
    fun getFavoritePosts(@Query("page") page: kotlin.Int? = 0, @Query("size") size: kotlin.Int? = 10): Call<ApiResponsePagePostListVO>

    /**
     * 获取粉丝列表
     * 获取粉丝列表
     * Responses:
     *  - 200: OK
     *
     * @param page 页码 (optional, default to 0)
     * @param size 分页大小 (optional, default to 20)
     * @return [Call]<[ModelApiResponse]>
     */
    @GET("api/relation/followers")
    fun getFollowers(@Query("page") page: kotlin.Int? = 0, @Query("size") size: kotlin.Int? = 20): Call<ModelApiResponse>

    /**
     * 获取关注列表
     * 获取关注列表
     * Responses:
     *  - 200: OK
     *
     * @param page 页码 (optional, default to 0)
     * @param size 分页大小 (optional, default to 20)
     * @return [Call]<[ModelApiResponse]>
     */
    @GET("api/relation/following")
    fun getFollowing(@Query("page") page: kotlin.Int? = 0, @Query("size") size: kotlin.Int? = 20): Call<ModelApiResponse>

    /**
     * 获取关注用户的动态列表
     * 获取关注用户的动态列表
     * Responses:
     *  - 200: OK
     *
     * @param page 页码（从0开始） (optional, default to 0)
     * @param size 每页数量 (optional, default to 10)
     * @return [Call]<[ApiResponsePagePostListVO]>
     */
    @GET("api/posts/following")
    fun getFollowingPosts(@Query("page") page: kotlin.Int? = 0, @Query("size") size: kotlin.Int? = 10): Call<ApiResponsePagePostListVO>

    /**
     * 获取好友列表（管理后台）
     * 获取好友列表
     * Requires admin role.
     * Responses:
     *  - 200: OK
     *
     * @param userId 用户ID (optional)
     * @param page 页码（从1开始） (optional, default to 1)
     * @param size 每页大小 (optional, default to 10)
     * @param keyword 关键词 (optional)
     * @return [Call]<[ApiResponseMapStringObject]>
     */
    @GET("api/admin/friends")
    fun getFriendList(@Query("userId") userId: kotlin.Long? = null, @Query("page") page: kotlin.Int? = 1, @Query("size") size: kotlin.Int? = 10, @Query("keyword") keyword: kotlin.String? = null): Call<ApiResponseMapStringObject>

    /**
     * 获取好友设置
     * 获取好友设置
     * Responses:
     *  - 200: OK
     *
     * @param friendId 好友ID
     * @return [Call]<[ModelApiResponse]>
     */
    @GET("api/relation/friend-settings/{friendId}")
    fun getFriendSettings(@Path("friendId") friendId: kotlin.Long): Call<ModelApiResponse>

    /**
     * 获取我的朋友列表
     * 获取我的朋友列表
     * Responses:
     *  - 200: OK
     *
     * @param page 页码 (optional, default to 0)
     * @param size 分页大小 (optional, default to 20)
     * @return [Call]<[ModelApiResponse]>
     */
    @GET("api/relation/friends")
    fun getFriends(@Query("page") page: kotlin.Int? = 0, @Query("size") size: kotlin.Int? = 20): Call<ModelApiResponse>

    /**
     * 获取互动通知列表
     * 获取互动通知列表
     * Responses:
     *  - 200: OK
     *
     * @param type type (optional)
     * @param page 页码 (optional, default to 0)
     * @param size 每页数量 (optional, default to 20)
     * @return [Call]<[ModelApiResponse]>
     */
    @GET("api/notifications/interactions")
    fun getInteractionNotifications(@Query("type") type: TypeGetInteractionNotifications? = null, @Query("page") page: kotlin.Int? = 0, @Query("size") size: kotlin.Int? = 20): Call<ModelApiResponse>

    /**
     * 获取帖子的交互状态
     * 获取帖子的交互状态
     * Responses:
     *  - 200: OK
     *
     * @param id 帖子ID
     * @return [Call]<[ModelApiResponse]>
     */
    @GET("api/posts/{id}/interaction-status")
    fun getInteractionStatus(@Path("id") id: kotlin.Long): Call<ModelApiResponse>

    /**
     * 获取互动通知未读统计
     * 获取互动通知未读统计
     * Responses:
     *  - 200: OK
     *
     * @return [Call]<[ModelApiResponse]>
     */
    @GET("api/notifications/interactions/unread-counts")
    fun getInteractionUnreadCounts(): Call<ModelApiResponse>

    /**
     * 获取点赞的动态列表
     * 获取点赞的动态列表
     * Responses:
     *  - 200: OK
     *
     * @param page 页码（从0开始） (optional, default to 0)
     * @param size 每页数量 (optional, default to 10)
     * @return [Call]<[ApiResponsePagePostListVO]>
     */
    @GET("api/posts/likes")
    fun getLikedPosts(@Query("page") page: kotlin.Int? = 0, @Query("size") size: kotlin.Int? = 10): Call<ApiResponsePagePostListVO>

    /**
     * 获取审核详情
     * 获取审核详情
     * Requires admin role.
     * Responses:
     *  - 200: OK
     *
     * @param id 审核ID
     * @return [Call]<[ApiResponseModerationContent]>
     */
    @GET("api/admin/moderation/{id}")
    fun getModerationDetail(@Path("id") id: kotlin.Long): Call<ApiResponseModerationContent>

    /**
     * 获取待审核内容列表
     * 获取待审核内容列表
     * Requires admin role.
     * Responses:
     *  - 200: OK
     *
     * @param contentType 内容类型 (optional)
     * @param status 审核状态 (optional)
     * @param page 页码 (optional, default to 0)
     * @param size 每页大小 (optional, default to 20)
     * @return [Call]<[ApiResponseMapStringObject]>
     */
    @GET("api/admin/moderation/list")
    fun getModerationList(@Query("contentType") contentType: kotlin.String? = null, @Query("status") status: kotlin.String? = null, @Query("page") page: kotlin.Int? = 0, @Query("size") size: kotlin.Int? = 20): Call<ApiResponseMapStringObject>

    /**
     * 获取审核结果
     * 获取审核结果
     * Responses:
     *  - 200: OK
     *
     * @param id 审核ID
     * @return [Call]<[ApiResponseModerationContent]>
     */
    @GET("api/moderation/result/{id}")
    fun getModerationResult(@Path("id") id: kotlin.Long): Call<ApiResponseModerationContent>

    /**
     * 获取审核规则列表
     * 获取审核规则列表
     * Requires admin role.
     * Responses:
     *  - 200: OK
     *
     * @return [Call]<[ApiResponseListModerationRule]>
     */
    @GET("api/admin/moderation/rules")
    fun getModerationRules(): Call<ApiResponseListModerationRule>

    /**
     * 获取审核统计
     * 获取审核统计
     * Requires admin role.
     * Responses:
     *  - 200: OK
     *
     * @return [Call]<[ApiResponseMapStringLong]>
     */
    @GET("api/admin/moderation/stats")
    fun getModerationStats(): Call<ApiResponseMapStringLong>

    /**
     * 获取共同好友
     * 获取共同好友
     * Responses:
     *  - 200: OK
     *
     * @param userId 目标用户ID
     * @return [Call]<[ApiResponseListMapStringObject]>
     */
    @GET("api/profile/{userId}/mutual-friends")
    fun getMutualFriends(@Path("userId") userId: kotlin.Long): Call<ApiResponseListMapStringObject>

    /**
     * 获取我的动态列表
     * 获取我的动态列表
     * Responses:
     *  - 200: OK
     *
     * @param moderationStatus 审核状态筛选 (optional)
     * @param page 页码（从0开始） (optional, default to 0)
     * @param size 每页数量 (optional, default to 10)
     * @return [Call]<[ApiResponsePagePostListVO]>
     */
    @GET("api/posts/mine")
    fun getMyPosts(@Query("moderationStatus") moderationStatus: kotlin.String? = null, @Query("page") page: kotlin.Int? = 0, @Query("size") size: kotlin.Int? = 10): Call<ApiResponsePagePostListVO>

    /**
     * 获取我的个人信息
     * 获取我的个人信息
     * Responses:
     *  - 200: OK
     *
     * @return [Call]<[ModelApiResponse]>
     */
    @GET("api/profile/me")
    fun getMyProfile(): Call<ModelApiResponse>

    /**
     * 获取我的举报列表
     * 获取我的举报列表
     * Responses:
     *  - 200: OK
     *
     * @param page 页码（从0开始） (optional, default to 0)
     * @param size 每页数量 (optional, default to 20)
     * @return [Call]<[ApiResponsePageReportResponse]>
     */
    @GET("api/report/my")
    fun getMyReports(@Query("page") page: kotlin.Int? = 0, @Query("size") size: kotlin.Int? = 20): Call<ApiResponsePageReportResponse>

    /**
     * 获取我的访问历史
     * 获取我的访问历史
     * Responses:
     *  - 200: OK
     *
     * @param page 页码 (optional, default to 0)
     * @param size 分页大小 (optional, default to 20)
     * @return [Call]<[ApiResponsePageMapStringObject]>
     */
    @GET("api/profile/me/visit-history")
    fun getMyVisitHistory(@Query("page") page: kotlin.Int? = 0, @Query("size") size: kotlin.Int? = 20): Call<ApiResponsePageMapStringObject>

    /**
     * 获取我的访客列表
     * 获取我的访客列表
     * Responses:
     *  - 200: OK
     *
     * @param page 页码（从0开始） (optional, default to 0)
     * @param size 每页数量 (optional, default to 20)
     * @return [Call]<[ApiResponsePageMapStringObject]>
     */
    @GET("api/profile/me/visitors")
    fun getMyVisitors(@Query("page") page: kotlin.Int? = 0, @Query("size") size: kotlin.Int? = 20): Call<ApiResponsePageMapStringObject>

    /**
     * 基于用户位置获取附近动态列表
     * 基于用户位置获取附近动态列表
     * Responses:
     *  - 200: OK
     *
     * @param lat 纬度
     * @param lng 经度
     * @param radius 半径 (optional, default to 5000)
     * @param page 页码（从0开始） (optional, default to 0)
     * @param size 每页数量 (optional, default to 10)
     * @return [Call]<[ApiResponsePagePostNearbyVO]>
     */
    @GET("api/posts/nearby")
    fun getNearbyPosts(@Query("lat") lat: kotlin.Double, @Query("lng") lng: kotlin.Double, @Query("radius") radius: kotlin.Int? = 5000, @Query("page") page: kotlin.Int? = 0, @Query("size") size: kotlin.Int? = 10): Call<ApiResponsePagePostNearbyVO>

    /**
     * 基于用户位置获取附近用户列表
     * 基于用户位置获取附近用户列表
     * Responses:
     *  - 200: OK
     *
     * @param lat 纬度
     * @param lng 经度
     * @param radius 半径 (optional, default to 3000)
     * @param page 页码（从0开始） (optional, default to 0)
     * @param size 每页数量 (optional, default to 10)
     * @return [Call]<[ApiResponsePageUserNearbyVO]>
     */
    @GET("api/profile/nearby")
    fun getNearbyUsers(@Query("lat") lat: kotlin.Double, @Query("lng") lng: kotlin.Double, @Query("radius") radius: kotlin.Int? = 3000, @Query("page") page: kotlin.Int? = 0, @Query("size") size: kotlin.Int? = 10): Call<ApiResponsePageUserNearbyVO>

    /**
     * 获取系统通知设置
     * 获取通知设置
     * Responses:
     *  - 200: OK
     *
     * @return [Call]<[ApiResponseObject]>
     */
    @GET("api/system-notifications/settings")
    fun getNotificationSettings(): Call<ApiResponseObject>

    /**
     * 查询单个支付详情
     * 查询单个支付详情
     * Responses:
     *  - 200: OK
     *
     * @param id 支付ID
     * @return [Call]<[ApiResponsePaymentListResponse]>
     */
    @GET("api/payments/{id}")
    fun getPaymentDetail(@Path("id") id: kotlin.Long): Call<ApiResponsePaymentListResponse>

    /**
     * 查询单个支付详情
     * 查询单个支付详情
     * Responses:
     *  - 200: OK
     *
     * @param id 支付ID
     * @return [Call]<[ApiResponsePaymentListResponse]>
     */
    @GET("api/payment/{id}")
    fun getPaymentDetail1(@Path("id") id: kotlin.Long): Call<ApiResponsePaymentListResponse>

    /**
     * 获取待处理举报列表（管理后台）
     * 获取待处理举报列表
     * Requires admin role.
     * Responses:
     *  - 200: OK
     *
     * @param targetType 目标类型 (optional)
     * @param page 页码（从0开始） (optional, default to 0)
     * @param size 每页数量 (optional, default to 20)
     * @return [Call]<[ApiResponsePageReportResponse]>
     */
    @GET("api/admin/reports/pending")
    fun getPendingReports(@Query("targetType") targetType: kotlin.String? = null, @Query("page") page: kotlin.Int? = 0, @Query("size") size: kotlin.Int? = 20): Call<ApiResponsePageReportResponse>

    /**
     * 获取创作者订阅计划
     * 获取创作者订阅计划
     * Responses:
     *  - 200: OK
     *
     * @param userId 创作者用户 ID
     * @return [Call]<[ApiResponseObject]>
     */
    @GET("api/subscription/plans/{userId}")
    fun getPlans(@Path("userId") userId: kotlin.Long): Call<ApiResponseObject>

    /**
     * 获取帖子详情
     * 获取帖子详情
     * Responses:
     *  - 200: OK
     *
     * @param id
     * @return [Call]<[ModelApiResponse]>
     */
    @GET("api/posts/{id}")
    fun getPost(@Path("id") id: kotlin.Long): Call<ModelApiResponse>

    /**
     * 获取帖子审核详情（管理后台）
     * 获取帖子审核详情
     * Requires admin role.
     * Responses:
     *  - 200: OK
     *
     * @param postId 帖子ID
     * @return [Call]<[ApiResponsePostModerationDetailDTO]>
     */
    @GET("api/admin/moderation/posts/{postId}")
    fun getPostModerationDetail(@Path("postId") postId: kotlin.Long): Call<ApiResponsePostModerationDetailDTO>

    /**
     * 获取帖子审核列表（管理后台）
     * 获取帖子审核列表
     * Requires admin role.
     * Responses:
     *  - 200: OK
     *
     * @param page 页码（从1开始） (optional, default to 1)
     * @param size 每页大小 (optional, default to 20)
     * @param status 审核状态 (optional)
     * @param postType 帖子类型 (optional)
     * @param category 内容分类 (optional)
     * @param riskLevel 风险等级 (optional)
     * @param keyword 关键词 (optional)
     * @param authorId 作者ID (optional)
     * @param hasExternalLink 是否包含外链 (optional)
     * @param hasMedia 是否包含媒体 (optional)
     * @param startDate 开始日期 (optional)
     * @param endDate 结束日期 (optional)
     * @return [Call]<[ApiResponseMapStringObject]>
     */
    @GET("api/admin/moderation/posts/list")
    fun getPostModerationList(@Query("page") page: kotlin.Int? = 1, @Query("size") size: kotlin.Int? = 20, @Query("status") status: kotlin.String? = null, @Query("postType") postType: kotlin.String? = null, @Query("category") category: kotlin.String? = null, @Query("riskLevel") riskLevel: kotlin.Int? = null, @Query("keyword") keyword: kotlin.String? = null, @Query("authorId") authorId: kotlin.Long? = null, @Query("hasExternalLink") hasExternalLink: kotlin.Boolean? = null, @Query("hasMedia") hasMedia: kotlin.Boolean? = null, @Query("startDate") startDate: java.time.OffsetDateTime? = null, @Query("endDate") endDate: java.time.OffsetDateTime? = null): Call<ApiResponseMapStringObject>

    /**
     * 获取帖子审核统计（管理后台）
     * 获取帖子审核统计
     * Requires admin role.
     * Responses:
     *  - 200: OK
     *
     * @return [Call]<[ApiResponseModerationStatsDTO]>
     */
    @GET("api/admin/moderation/posts/stats")
    fun getPostModerationStats(): Call<ApiResponseModerationStatsDTO>

    /**
     * 获取帖子统计数据
     * 获取帖子统计数据
     * Responses:
     *  - 200: OK
     *
     * @param postId 帖子 ID
     * @return [Call]<[ApiResponsePostStatsVO]>
     */
    @GET("api/posts/{postId}/stats")
    fun getPostStats(@Path("postId") postId: kotlin.Long): Call<ApiResponsePostStatsVO>

    /**
     * 获取帖子列表
     * 获取帖子列表
     * Responses:
     *  - 200: OK
     *
     * @param page 页码（从0开始） (optional, default to 0)
     * @param size 每页数量 (optional, default to 10)
     * @param status 状态筛选 (optional, default to 1)
     * @param province 省份筛选 (optional)
     * @param adcode 城市adcode筛选 (optional)
     * @param userLat 用户纬度 (optional)
     * @param userLng 用户经度 (optional)
     * @param category 内容分类 (optional, default to general)
     * @return [Call]<[ApiResponsePagePostListVO]>
     */
    @GET("api/posts")
    fun getPosts(@Query("page") page: kotlin.Int? = 0, @Query("size") size: kotlin.Int? = 10, @Query("status") status: kotlin.Int? = 1, @Query("province") province: kotlin.String? = null, @Query("adcode") adcode: kotlin.String? = null, @Query("userLat") userLat: kotlin.Double? = null, @Query("userLng") userLng: kotlin.Double? = null, @Query("category") category: kotlin.String? = "general"): Call<ApiResponsePagePostListVO>

    /**
     * 获取指定用户的帖子列表
     * 获取指定用户的帖子列表
     * Responses:
     *  - 200: OK
     *
     * @param authorId 用户 ID
     * @param page 页码（从0开始） (optional, default to 0)
     * @param size 每页数量 (optional, default to 10)
     * @return [Call]<[ApiResponsePagePostListVO]>
     */
    @GET("api/posts/user/{authorId}")
    fun getPostsByAuthor(@Path("authorId") authorId: kotlin.Long, @Query("page") page: kotlin.Int? = 0, @Query("size") size: kotlin.Int? = 10): Call<ApiResponsePagePostListVO>

    /**
     * 获取用户资料
     * 获取用户资料
     * Responses:
     *  - 200: OK
     *
     * @param userId 目标用户ID
     * @param lat 当前用户纬度
     * @param lng 当前用户经度
     * @return [Call]<[ModelApiResponse]>
     */
    @GET("api/profile/{userId}")
    fun getProfile(@Path("userId") userId: kotlin.Long, @Query("lat") lat: kotlin.Double? = null, @Query("lng") lng: kotlin.Double? = null): Call<ModelApiResponse>

    /**
     * 解锁进度（我已浏览的内容）
     * 解锁进度（我已浏览的内容）
     * Responses:
     *  - 200: OK
     *
     * @param page 页码（从0开始） (optional, default to 0)
     * @param size 每页数量 (optional, default to 10)
     * @return [Call]<[ApiResponseObject]>
     */
    @GET("api/subscription/progress")
    fun getProgress(@Query("page") page: kotlin.Int? = 0, @Query("size") size: kotlin.Int? = 10): Call<ApiResponseObject>

    /**
     * 获取收到的好友申请列表
     * 获取收到的好友申请列表
     * Responses:
     *  - 200: OK
     *
     * @param page 页码 (optional, default to 0)
     * @param size 分页大小 (optional, default to 20)
     * @return [Call]<[ModelApiResponse]>
     */
    @GET("api/relation/requests/received")
    fun getReceivedRequests(@Query("page") page: kotlin.Int? = 0, @Query("size") size: kotlin.Int? = 20): Call<ModelApiResponse>

    /**
     * 获取推荐流
     * 获取推荐流
     * Responses:
     *  - 200: OK
     *
     * @param page 页码（从0开始） (optional, default to 0)
     * @param size 每页数量 (optional, default to 10)
     * @param markExposed 是否标记为已浏览 (optional, default to true)
     * @param userLat 用户纬度 (optional)
     * @param userLng 用户经度 (optional)
     * @return [Call]<[ApiResponsePagePostListVO]>
     */
    @GET("api/posts/recommend/feed")
    fun getRecommendFeed(@Query("page") page: kotlin.Int? = 0, @Query("size") size: kotlin.Int? = 10, @Query("markExposed") markExposed: kotlin.Boolean? = true, @Query("userLat") userLat: kotlin.Double? = null, @Query("userLng") userLng: kotlin.Double? = null): Call<ApiResponsePagePostListVO>

    /**
     * 获取推荐动态列表
     * 获取推荐动态列表
     * Responses:
     *  - 200: OK
     *
     * @param page 页码（从0开始） (optional, default to 0)
     * @param size 每页数量 (optional, default to 10)
     * @param markExposed 是否标记为已浏览 (optional, default to true)
     * @return [Call]<[ApiResponseRecommendResponse]>
     */
    @GET("api/posts/recommend")
    fun getRecommendPosts(@Query("page") page: kotlin.Int? = 0, @Query("size") size: kotlin.Int? = 10, @Query("markExposed") markExposed: kotlin.Boolean? = true): Call<ApiResponseRecommendResponse>

    /**
     * 关系概览（双向）
     * 关系概览（双向）
     * Responses:
     *  - 200: OK
     *
     * @param targetUserId 目标用户 ID
     * @return [Call]<[ModelApiResponse]>
     */
    @GET("api/relation/detail/{targetUserId}")
    fun getRelationDetail(@Path("targetUserId") targetUserId: kotlin.Long): Call<ModelApiResponse>

    /**
     * 详情查询
     * 详情查询
     * Responses:
     *  - 200: OK
     *
     * @param id 举报记录ID
     * @return [Call]<[ApiResponseReportResponse]>
     */
    @GET("api/report/{id}")
    fun getReportDetail(@Path("id") id: kotlin.Long): Call<ApiResponseReportResponse>

    /**
     * 【对方】获取单次关系请求的互动记录
     * 【对方】获取单次关系请求的互动记录
     * Responses:
     *  - 200: OK
     *
     * @param requestId 请求ID
     * @param page 页码 (optional, default to 0)
     * @param size 分页大小 (optional, default to 20)
     * @return [Call]<[okhttp3.ResponseBody]>
     */
    @GET("api/relation/requests/{requestId}/messages")
    fun getRequestMessages(@Path("requestId") requestId: kotlin.Long, @Query("page") page: kotlin.Int? = 0, @Query("size") size: kotlin.Int? = 20): Call<okhttp3.ResponseBody>

    /**
     * 获取房间详情
     * 获取房间详情
     * Responses:
     *  - 200: OK
     *
     * @param roomId 房间ID
     * @return [Call]<[kotlin.collections.Map<kotlin.String]>
     */
    @GET("api/chat-rooms/{roomId}")
    fun getRoom(@Path("roomId") roomId: kotlin.String): Call<kotlin.collections.Map<kotlin.String, kotlin.Any>>

    /**
     * 获取发送的好友申请列表
     * 获取发送的好友申请列表
     * Responses:
     *  - 200: OK
     *
     * @param page 页码 (optional, default to 0)
     * @param size 分页大小 (optional, default to 20)
     * @return [Call]<[ModelApiResponse]>
     */
    @GET("api/relation/requests/sent")
    fun getSentRequests(@Query("page") page: kotlin.Int? = 0, @Query("size") size: kotlin.Int? = 20): Call<ModelApiResponse>

    /**
     * 获取表情列表
     * 获取所有可用表情
     * Responses:
     *  - 200: OK
     *
     * @return [Call]<[kotlin.collections.List<StickerInfo>]>
     */
    @GET("api/stickers")
    fun getStickers(): Call<kotlin.collections.List<StickerInfo>>

    /**
     * 获取陌生人私聊设置状态
     * 获取陌生人私聊设置状态
     * Responses:
     *  - 200: OK
     *
     * @param userId 用户ID
     * @return [Call]<[ApiResponseMapStringObject]>
     */
    @GET("api/user/stranger-messages-status")
    fun getStrangerMessagesStatus(@Query("userId") userId: kotlin.Long): Call<ApiResponseMapStringObject>

    /**
     * 获取系统分组未读统计
     * 获取系统通知未读统计
     * Responses:
     *  - 200: OK
     *
     * @return [Call]<[ModelApiResponse]>
     */
    @GET("api/system-notifications/unread-counts")
    fun getSystemNotificationUnreadCounts(): Call<ModelApiResponse>

    /**
     * 获取系统通知列表
     * 获取系统通知列表
     * Responses:
     *  - 200: OK
     *
     * @param type type (optional)
     * @param page 页码 (optional, default to 0)
     * @param size 每页数量 (optional, default to 10)
     * @return [Call]<[ModelApiResponse]>
     */
    @GET("api/system-notifications")
    fun getSystemNotifications(@Query("type") type: TypeGetSystemNotifications? = null, @Query("page") page: kotlin.Int? = 0, @Query("size") size: kotlin.Int? = 10): Call<ModelApiResponse>

    /**
     * 获取未读消息总数
     * 获取未读消息总数
     * Responses:
     *  - 200: OK
     *
     * @return [Call]<[kotlin.collections.Map<kotlin.String]>
     */
    @GET("api/messages/unread-count")
    fun getUnreadCount(): Call<kotlin.collections.Map<kotlin.String, kotlin.Any>>

    /**
     * 获取用户累计违规次数（管理后台）
     * 获取用户累计违规次数
     * Requires admin role.
     * Responses:
     *  - 200: OK
     *
     * @param userId 用户ID
     * @return [Call]<[ApiResponseMapStringObject]>
     */
    @GET("api/admin/moderation/violations/{userId}")
    fun getUserViolationCount(@Path("userId") userId: kotlin.Long): Call<ApiResponseMapStringObject>

    /**
     * 批量获取用户信息
     * 批量获取用户信息
     * Responses:
     *  - 200: OK
     *
     * @param ids 用户ID列表
     * @return [Call]<[kotlin.collections.Map<kotlin.String]>
     */
    @GET("api/users/batch")
    fun getUsersBatch(@Query("ids") ids: kotlin.String): Call<kotlin.collections.Map<kotlin.String, kotlin.Any>>

    /**
     * 获取房间下的成员列表 (Voice Channel 专用)
     * 获取房间下的成员列表 (Voice Channel 专用)
     * Responses:
     *  - 200: OK
     *
     * @param roomId 房间ID
     * @return [Call]<[kotlin.collections.Map<kotlin.String]>
     */
    @GET("api/chat-rooms/{roomId}/voice/members")
    fun getVoiceMembers(@Path("roomId") roomId: kotlin.String): Call<kotlin.collections.Map<kotlin.String, kotlin.Any>>

    /**
     * 隐藏会话
     * 隐藏会话
     * Responses:
     *  - 200: OK
     *
     * @param partnerUserId 对端用户ID
     * @return [Call]<[kotlin.Unit]>
     */
    @DELETE("api/messages/conversations/{partnerUserId}/hide")
    fun hideConversation(@Path("partnerUserId") partnerUserId: kotlin.Long): Call<kotlin.Unit>

    /**
     * 我的购买和订阅记录
     * 我的购买和订阅记录
     * Responses:
     *  - 200: OK
     *
     * @param page 页码（从0开始） (optional, default to 0)
     * @param size 每页数量 (optional, default to 10)
     * @return [Call]<[ApiResponseObject]>
     */
    @GET("api/subscription/history")
    fun history(@Query("page") page: kotlin.Int? = 0, @Query("size") size: kotlin.Int? = 10): Call<ApiResponseObject>

    /**
     * 加入房间
     * 加入房间
     * Responses:
     *  - 200: OK
     *
     * @param roomId 房间号
     * @return [Call]<[kotlin.collections.Map<kotlin.String]>
     */
    @POST("api/chat-rooms/{roomId}/join")
    fun joinRoom(@Path("roomId") roomId: kotlin.String): Call<kotlin.collections.Map<kotlin.String, kotlin.Any>>

    /**
     * 加入语音房间 (Voice Channel)
     * 加入语音房间 (Voice Channel)
     * Responses:
     *  - 200: OK
     *
     * @param roomId 房间ID
     * @param joinRequest
     * @return [Call]<[kotlin.collections.Map<kotlin.String]>
     */
    @POST("api/chat-rooms/{roomId}/voice/join")
    fun joinVoiceRoom(@Path("roomId") roomId: kotlin.String, @Body joinRequest: JoinRequest): Call<kotlin.collections.Map<kotlin.String, kotlin.Any>>

    /**
     * 离开房间
     * 离开房间
     * Responses:
     *  - 200: OK
     *
     * @param roomId 房间ID
     * @return [Call]<[kotlin.collections.Map<kotlin.String]>
     */
    @POST("api/chat-rooms/{roomId}/leave")
    fun leaveRoom(@Path("roomId") roomId: kotlin.String): Call<kotlin.collections.Map<kotlin.String, kotlin.Any>>

    /**
     * 离开语音房间 (Voice Channel)
     * 离开语音房间 (Voice Channel)
     * Responses:
     *  - 200: OK
     *
     * @param roomId 房间ID
     * @param leaveRequest
     * @return [Call]<[kotlin.collections.Map<kotlin.String]>
     */
    @POST("api/chat-rooms/{roomId}/voice/leave")
    fun leaveVoiceRoom(@Path("roomId") roomId: kotlin.String, @Body leaveRequest: LeaveRequest): Call<kotlin.collections.Map<kotlin.String, kotlin.Any>>

    /**
     * 专辑列表
     * 专辑列表
     * Responses:
     *  - 200: OK
     *
     * @param type 类型 (optional)
     * @param category 分类 (optional)
     * @param page 页码（从0开始） (optional, default to 0)
     * @param size 每页数量 (optional, default to 10)
     * @return [Call]<[ApiResponsePageSeries]>
     */
    @GET("api/series")
    fun list(@Query("type") type: kotlin.String? = null, @Query("category") category: kotlin.String? = null, @Query("page") page: kotlin.Int? = 0, @Query("size") size: kotlin.Int? = 10): Call<ApiResponsePageSeries>

    /**
     * 获取聊天违规列表（管理后台）
     * 获取聊天违规列表
     * Requires admin role.
     * Responses:
     *  - 200: OK
     *
     * @param status 状态 (optional)
     * @param userId 用户ID (optional)
     * @param onlyRisk 仅显示有风险的记录 (optional, default to true)
     * @param keyword 关键词 (optional)
     * @param page 页码 (optional, default to 0)
     * @param size 每页大小 (optional, default to 20)
     * @return [Call]<[ApiResponsePageChatViolationVO]>
     */
    @GET("api/admin/chat/violations")
    fun listChatViolations(@Query("status") status: kotlin.String? = null, @Query("userId") userId: kotlin.Long? = null, @Query("onlyRisk") onlyRisk: kotlin.Boolean? = true, @Query("keyword") keyword: kotlin.String? = null, @Query("page") page: kotlin.Int? = 0, @Query("size") size: kotlin.Int? = 20): Call<ApiResponsePageChatViolationVO>

    /**
     * 获取崩溃报告列表
     * 获取崩溃报告列表
     * Responses:
     *  - 200: OK
     *
     * @param platform 平台筛选 (optional)
     * @param uid 用户ID筛选 (optional)
     * @param keyword 关键词搜索 (optional)
     * @param appVersion 应用版本筛选 (optional)
     * @param startTime 开始时间 (optional)
     * @param endTime 结束时间 (optional)
     * @param page 页码 (optional, default to 0)
     * @param size 每页大小 (optional, default to 20)
     * @return [Call]<[ApiResponseMapStringObject]>
     */
    @GET("api/crash-reports")
    fun listCrashReports(@Query("platform") platform: kotlin.String? = null, @Query("uid") uid: kotlin.Long? = null, @Query("keyword") keyword: kotlin.String? = null, @Query("appVersion") appVersion: kotlin.String? = null, @Query("startTime") startTime: java.time.OffsetDateTime? = null, @Query("endTime") endTime: java.time.OffsetDateTime? = null, @Query("page") page: kotlin.Int? = 0, @Query("size") size: kotlin.Int? = 20): Call<ApiResponseMapStringObject>

    /**
     * 查询支付列表
     * 查询支付列表
     * Responses:
     *  - 200: OK
     *
     * @param orderNo 订单号 (optional)
     * @param status 支付状态 (optional)
     * @param page 页码 (optional, default to 1)
     * @param size 每页数量 (optional, default to 10)
     * @return [Call]<[ApiResponseMapStringObject]>
     */
    @GET("api/payments")
    fun listPayments(@Query("orderNo") orderNo: kotlin.String? = null, @Query("status") status: kotlin.String? = null, @Query("page") page: kotlin.Int? = 1, @Query("size") size: kotlin.Int? = 10): Call<ApiResponseMapStringObject>

    /**
     * 查询支付列表
     * 查询支付列表
     * Responses:
     *  - 200: OK
     *
     * @param orderNo 订单号 (optional)
     * @param status 支付状态 (optional)
     * @param page 页码 (optional, default to 1)
     * @param size 每页数量 (optional, default to 10)
     * @return [Call]<[ApiResponseMapStringObject]>
     */
    @GET("api/payment")
    fun listPayments1(@Query("orderNo") orderNo: kotlin.String? = null, @Query("status") status: kotlin.String? = null, @Query("page") page: kotlin.Int? = 1, @Query("size") size: kotlin.Int? = 10): Call<ApiResponseMapStringObject>

    /**
     * 获取房间列表
     * 获取房间列表
     * Responses:
     *  - 200: OK
     *
     * @param type 房间类型 (optional)
     * @param page 页码 (optional, default to 0)
     * @param pageSize 每页数量 (optional, default to 20)
     * @return [Call]<[kotlin.collections.Map<kotlin.String]>
     */
    @GET("api/chat-rooms/list")
    fun listRooms(@Query("type") type: kotlin.String? = null, @Query("page") page: kotlin.Int? = 0, @Query("pageSize") pageSize: kotlin.Int? = 20): Call<kotlin.collections.Map<kotlin.String, kotlin.Any>>

    /**
     * 登录
     * 登录
     * Responses:
     *  - 200: OK
     *
     * @param loginRequest
     * @return [Call]<[ModelApiResponse]>
     */
    @POST("api/auth/login")
    fun login(@Body loginRequest: LoginRequest): Call<ModelApiResponse>

    /**
     * 全部互动通知标记已读
     * 全部互动通知标记已读
     * Responses:
     *  - 200: OK
     *
     * @param type type (optional)
     * @return [Call]<[kotlin.Unit]>
     */
    @PUT("api/notifications/interactions/read-all")
    fun markAllNotificationsRead(@Query("type") type: TypeMarkAllNotificationsRead? = null): Call<kotlin.Unit>

    /**
     * 全部系统通知标记已读
     * 全部系统通知标记已读
     * Responses:
     *  - 200: OK
     *
     * @param type type (optional)
     * @return [Call]<[kotlin.Unit]>
     */
    @POST("api/system-notifications/read-all")
    fun markAllSystemNotificationsRead(@Query("type") type: kotlin.String? = null): Call<kotlin.Unit>

    /**
     * 互动通知标记已读
     * 互动通知标记已读
     * Responses:
     *  - 200: OK
     *
     * @param notificationId 通知ID
     * @return [Call]<[kotlin.Unit]>
     */
    @PUT("api/notifications/interactions/{notificationId}/read")
    fun markNotificationRead(@Path("notificationId") notificationId: kotlin.Long): Call<kotlin.Unit>

    /**
     * 系统通知标记已读
     * 系统通知标记已读
     * Responses:
     *  - 200: OK
     *
     * @param id 通知ID
     * @return [Call]<[kotlin.Unit]>
     */
    @POST("api/system-notifications/{id}/read")
    fun markSystemNotificationRead(@Path("id") id: kotlin.Long): Call<kotlin.Unit>

    /**
     * 我的购买记录
     * 我的购买记录
     * Responses:
     *  - 200: OK
     *
     * @param page 页码（从0开始） (optional, default to 0)
     * @param size 每页数量 (optional, default to 10)
     * @return [Call]<[ApiResponseObject]>
     */
    @GET("api/subscription/my-purchases")
    fun myPurchases(@Query("page") page: kotlin.Int? = 0, @Query("size") size: kotlin.Int? = 10): Call<ApiResponseObject>

    /**
     * 我创建的专辑列表
     * 我创建的专辑列表
     * Responses:
     *  - 200: OK
     *
     * @return [Call]<[ApiResponseListSeries]>
     */
    @GET("api/series/my-series")
    fun mySeries(): Call<ApiResponseListSeries>

    /**
     * 我的订阅记录
     * 我的订阅记录
     * Responses:
     *  - 200: OK
     *
     * @param page 页码（从0开始） (optional, default to 0)
     * @param size 每页数量 (optional, default to 10)
     * @return [Call]<[ApiResponseObject]>
     */
    @GET("api/subscription/my-subscriptions")
    fun mySubscriptions(@Query("page") page: kotlin.Int? = 0, @Query("size") size: kotlin.Int? = 10): Call<ApiResponseObject>

    /**
     * 支付回调
     * 支付回调
     * Responses:
     *  - 200: OK
     *
     * @param channel channel
     * @return [Call]<[kotlin.String]>
     */
    @POST("api/payment/notify/{channel}")
    fun notify(@Path("channel") channel: kotlin.String): Call<kotlin.String>

    /**
     * 支付回调
     * 支付回调
     * Responses:
     *  - 200: OK
     *
     * @param channel channel
     * @return [Call]<[kotlin.String]>
     */
    @POST("api/payments/notify/{channel}")
    fun notify1(@Path("channel") channel: kotlin.String): Call<kotlin.String>

    /**
     * 通过审核（人工）
     * 通过审核（人工）
     * Requires admin role.
     * Responses:
     *  - 200: OK
     *
     * @param id 审核ID
     * @param remark 审核备注 (optional, default to 人工审核通过)
     * @return [Call]<[ApiResponseModerationResponse]>
     */
    @POST("api/admin/moderation/{id}/pass")
    fun passModeration(@Path("id") id: kotlin.Long, @Query("remark") remark: kotlin.String? = "人工审核通过"): Call<ApiResponseModerationResponse>

    /**
     * 通过帖子
     * 把待审核帖子置为正常
     * Requires admin role.
     * Responses:
     *  - 200: OK
     *
     * @param postId 帖子ID
     * @return [Call]<[ApiResponseMapStringObject]>
     */
    @POST("api/admin/moderation/posts/{postId}/pass")
    fun passPostModeration(@Path("postId") postId: kotlin.Long): Call<ApiResponseMapStringObject>

    /**
     * 置顶会话
     * 置顶会话
     * Responses:
     *  - 200: OK
     *
     * @param pinRequest
     * @return [Call]<[kotlin.collections.Map<kotlin.String]>
     */
    @POST("api/messages/conversations/pin")
    fun pinConversation(@Body pinRequest: PinRequest): Call<kotlin.collections.Map<kotlin.String, kotlin.Any>>

    /**
     * 购买帖子
     * 购买帖子
     * Responses:
     *  - 200: OK
     *
     * @param postId 帖子 ID
     * @return [Call]<[ApiResponsePurchaseResponse]>
     */
    @POST("api/subscription/purchase/{postId}")
    fun purchase(@Path("postId") postId: kotlin.Long): Call<ApiResponsePurchaseResponse>

    /**
     * 查询支付订单（通过商户订单号）
     * 查询支付订单（通过商户订单号）
     * Responses:
     *  - 200: OK
     *
     * @param outOrderNo 商户订单号
     * @return [Call]<[ApiResponsePaymentStatusResponse]>
     */
    @GET("api/payment/order/by-out/{outOrderNo}")
    fun queryByOutOrderNo(@Path("outOrderNo") outOrderNo: kotlin.String): Call<ApiResponsePaymentStatusResponse>

    /**
     * 查询支付订单（通过商户订单号）
     * 查询支付订单（通过商户订单号）
     * Responses:
     *  - 200: OK
     *
     * @param outOrderNo 商户订单号
     * @return [Call]<[ApiResponsePaymentStatusResponse]>
     */
    @GET("api/payments/order/by-out/{outOrderNo}")
    fun queryByOutOrderNo1(@Path("outOrderNo") outOrderNo: kotlin.String): Call<ApiResponsePaymentStatusResponse>

    /**
     * 查询支付订单（通过平台订单号）
     * 查询支付订单（通过平台订单号）
     * Responses:
     *  - 200: OK
     *
     * @param orderNo 平台订单号
     * @return [Call]<[ApiResponsePaymentStatusResponse]>
     */
    @GET("api/payments/order/{orderNo}")
    fun queryOrder(@Path("orderNo") orderNo: kotlin.String): Call<ApiResponsePaymentStatusResponse>

    /**
     * 查询支付订单（通过平台订单号）
     * 查询支付订单（通过平台订单号）
     * Responses:
     *  - 200: OK
     *
     * @param orderNo 平台订单号
     * @return [Call]<[ApiResponsePaymentStatusResponse]>
     */
    @GET("api/payment/order/{orderNo}")
    fun queryOrder1(@Path("orderNo") orderNo: kotlin.String): Call<ApiResponsePaymentStatusResponse>

    /**
     * 查询提现状态
     * 查询提现状态
     * Responses:
     *  - 200: OK
     *
     * @param withdrawNo 提现单号
     * @return [Call]<[ApiResponseWithdrawResponse]>
     */
    @GET("api/wallet/withdraw/{withdrawNo}")
    fun queryWithdraw(@Path("withdrawNo") withdrawNo: kotlin.String): Call<ApiResponseWithdrawResponse>

    /**
     * 撤回消息
     * 撤回消息
     * Responses:
     *  - 200: OK
     *
     * @param messageId 消息 ID
     * @return [Call]<[kotlin.Unit]>
     */
    @POST("api/messages/recall/{messageId}")
    fun recallMessage(@Path("messageId") messageId: kotlin.String): Call<kotlin.Unit>

    /**
     * 上报真实浏览
     * 上报真实浏览
     * Responses:
     *  - 200: OK
     *
     * @param postId
     * @param impressionRequest
     * @return [Call]<[kotlin.Unit]>
     */
    @POST("api/posts/{postId}/impression")
    fun recordImpression(@Path("postId") postId: kotlin.Long, @Body impressionRequest: ImpressionRequest): Call<kotlin.Unit>

    /**
     * 记录访问
     * 记录访问
     * Responses:
     *  - 200: OK
     *
     * @param userId 目标用户ID
     * @return [Call]<[ApiResponseVoid]>
     */
    @POST("api/profile/{userId}/visit")
    fun recordVisit(@Path("userId") userId: kotlin.Long): Call<ApiResponseVoid>

    /**
     * 刷新Token
     * 刷新Token
     * Responses:
     *  - 200: OK
     *
     * @param refreshTokenRequest
     * @return [Call]<[ModelApiResponse]>
     */
    @POST("api/auth/refresh-token")
    fun refreshToken(@Body refreshTokenRequest: RefreshTokenRequest): Call<ModelApiResponse>

    /**
     * 发起退款
     * 发起退款
     * Responses:
     *  - 200: OK
     *
     * @param orderNo 订单号
     * @param refundRequest
     * @return [Call]<[ApiResponseRefundResponse]>
     */
    @POST("api/payments/order/{orderNo}/refund")
    fun refund(@Path("orderNo") orderNo: kotlin.String, @Body refundRequest: RefundRequest): Call<ApiResponseRefundResponse>

    /**
     * 发起退款
     * 发起退款
     * Responses:
     *  - 200: OK
     *
     * @param orderNo 订单号
     * @param refundRequest
     * @return [Call]<[ApiResponseRefundResponse]>
     */
    @POST("api/payment/order/{orderNo}/refund")
    fun refund1(@Path("orderNo") orderNo: kotlin.String, @Body refundRequest: RefundRequest): Call<ApiResponseRefundResponse>

    /**
     * 发起退款
     * 发起退款
     * Responses:
     *  - 200: OK
     *
     * @param id 支付ID
     * @param refundRequest
     * @return [Call]<[ApiResponseRefundResponse]>
     */
    @POST("api/payments/{id}/refund")
    fun refundById(@Path("id") id: kotlin.Long, @Body refundRequest: RefundRequest): Call<ApiResponseRefundResponse>

    /**
     * 发起退款
     * 发起退款
     * Responses:
     *  - 200: OK
     *
     * @param id 支付ID
     * @param refundRequest
     * @return [Call]<[ApiResponseRefundResponse]>
     */
    @POST("api/payment/{id}/refund")
    fun refundById1(@Path("id") id: kotlin.Long, @Body refundRequest: RefundRequest): Call<ApiResponseRefundResponse>

    /**
     * 注册
     * 注册
     * Responses:
     *  - 200: OK
     *
     * @param registerRequest
     * @return [Call]<[ModelApiResponse]>
     */
    @POST("api/auth/register")
    fun register(@Body registerRequest: RegisterRequest): Call<ModelApiResponse>

    /**
     * 驳回审核（人工）
     * 驳回审核（人工）
     * Requires admin role.
     * Responses:
     *  - 200: OK
     *
     * @param id 审核ID
     * @param reason 驳回原因 (optional, default to 违反内容规范)
     * @return [Call]<[ApiResponseModerationResponse]>
     */
    @POST("api/admin/moderation/{id}/reject")
    fun rejectModeration(@Path("id") id: kotlin.Long, @Query("reason") reason: kotlin.String? = "违反内容规范"): Call<ApiResponseModerationResponse>

    /**
     * 驳回帖子
     * 把待审核帖子置为驳回
     * Requires admin role.
     * Responses:
     *  - 200: OK
     *
     * @param postId 帖子ID
     * @param rejectRequest
     * @return [Call]<[ApiResponseMapStringObject]>
     */
    @POST("api/admin/moderation/posts/{postId}/reject")
    fun rejectPostModeration(@Path("postId") postId: kotlin.Long, @Body rejectRequest: RejectRequest): Call<ApiResponseMapStringObject>

    /**
     * 拒绝关联请求
     * 拒绝关联请求
     * Responses:
     *  - 200: OK
     *
     * @param requestId 请求ID
     * @return [Call]<[ModelApiResponse]>
     */
    @POST("api/relation/requests/{requestId}/reject")
    fun rejectRequest(@Path("requestId") requestId: kotlin.Long): Call<ModelApiResponse>

    /**
     * 删除好友关系（管理后台）
     * 删除好友关系
     * Requires admin role.
     * Responses:
     *  - 200: OK
     *
     * @param relationId 关系ID
     * @return [Call]<[ApiResponseMapStringObject]>
     */
    @DELETE("api/admin/friends/{relationId}")
    fun removeFriend(@Path("relationId") relationId: kotlin.Long): Call<ApiResponseMapStringObject>

    /**
     * 删除关系
     * 删除关系
     * Responses:
     *  - 200: OK
     *
     * @param targetUserId 目标用户 ID
     * @param type type
     * @return [Call]<[ModelApiResponse]>
     */
    @DELETE("api/relation/{targetUserId}")
    fun removeRelation(@Path("targetUserId") targetUserId: kotlin.Long, @Query("type") type: kotlin.String): Call<ModelApiResponse>

    /**
     * 续费
     * 续费订阅
     * Responses:
     *  - 200: OK
     *
     * @param subscriptionId 订阅 ID
     * @return [Call]<[ApiResponseSubscribeResponse]>
     */
    @POST("api/subscription/renew/{subscriptionId}")
    fun renew(@Path("subscriptionId") subscriptionId: kotlin.Long): Call<ApiResponseSubscribeResponse>

    /**
     * 调整顺序
     * 更新章节顺序
     * Responses:
     *  - 200: OK
     *
     * @param seriesId 专辑 ID
     * @param reorderItem
     * @return [Call]<[ApiResponseVoid]>
     */
    @PUT("api/series/{seriesId}/chapters/reorder")
    fun reorder(@Path("seriesId") seriesId: kotlin.Long, @Body reorderItem: kotlin.collections.List<ReorderItem>): Call<ApiResponseVoid>

    /**
     * 【对方】回复请求
     * 【对方】回复请求
     * Responses:
     *  - 200: OK
     *
     * @param requestId 请求ID
     * @param replyToRequestDTO
     * @return [Call]<[okhttp3.ResponseBody]>
     */
    @POST("api/relation/requests/{requestId}/reply")
    fun replyToRequest(@Path("requestId") requestId: kotlin.Long, @Body replyToRequestDTO: ReplyToRequestDTO): Call<okhttp3.ResponseBody>

    /**
     * 上报崩溃信息
     * 上报崩溃信息
     * Responses:
     *  - 200: OK
     *
     * @param crashReportRequest
     * @return [Call]<[ModelApiResponse]>
     */
    @POST("api/crash-reports")
    fun reportCrash(@Body crashReportRequest: CrashReportRequest): Call<ModelApiResponse>

    /**
     * 上报曝光品类
     * 上报曝光品类
     * Responses:
     *  - 200: OK
     *
     * @param body
     * @return [Call]<[kotlin.Unit]>
     */
    @POST("api/posts/recommend/exposure")
    fun reportExposure(@Body body: kotlin.String): Call<kotlin.Unit>

    /**
     * 上报进度
     * 上报进度
     * Responses:
     *  - 200: OK
     *
     * @param progressRequest
     * @return [Call]<[ApiResponseVoid]>
     */
    @POST("api/subscription/progress")
    fun reportProgress(@Body progressRequest: ProgressRequest): Call<ApiResponseVoid>

    /**
     * 重置密码
     * 重置密码
     * Responses:
     *  - 200: OK
     *
     * @param resetPasswordRequest
     * @return [Call]<[ModelApiResponse]>
     */
    @POST("api/auth/reset-password")
    fun resetPassword(@Body resetPasswordRequest: ResetPasswordRequest): Call<ModelApiResponse>

    /**
     * 处理举报（管理后台）
     * 处理举报（管理后台）
     * Requires admin role.
     * Responses:
     *  - 200: OK
     *
     * @param id 举报记录ID
     * @param reportReviewRequest
     * @return [Call]<[ModelApiResponse]>
     */
    @POST("api/admin/reports/{id}/review")
    fun reviewReport(@Path("id") id: kotlin.Long, @Body reportReviewRequest: ReportReviewRequest): Call<ModelApiResponse>

    /**
     * 搜索
     * 搜索
     * Responses:
     *  - 200: OK
     *
     * @param q 搜索关键词
     * @param type 搜索类型 (optional, default to post)
     * @param page 页码（从0开始） (optional, default to 0)
     * @param size 每页数量 (optional, default to 10)
     * @return [Call]<[ApiResponseMapStringObject]>
     */
    @GET("api/search")
    fun search(@Query("q") q: kotlin.String, @Query("type") type: kotlin.String? = "post", @Query("page") page: kotlin.Int? = 0, @Query("size") size: kotlin.Int? = 10): Call<ApiResponseMapStringObject>

    /**
     * 发送消息
     * 发送消息
     * Responses:
     *  - 200: OK
     *
     * @param sendMessageRequest
     * @return [Call]<[ChatMessage]>
     */
    @POST("api/im/messages/send")
    fun send(@Body sendMessageRequest: SendMessageRequest): Call<ChatMessage>

    /**
     * 发送短信
     * 发送短信
     * Responses:
     *  - 200: OK
     *
     * @param sendSmsRequest
     * @return [Call]<[ModelApiResponse]>
     */
    @POST("api/auth/send-sms")
    fun sendSms(@Body sendSmsRequest: SendSmsRequest): Call<ModelApiResponse>

    /**
     * 提交音频审核
     * 提交音频审核
     * Responses:
     *  - 200: OK
     *
     * @param moderationRequest
     * @return [Call]<[ApiResponseModerationResponse]>
     */
    @POST("api/moderation/audio")
    fun submitAudioModeration(@Body moderationRequest: ModerationRequest): Call<ApiResponseModerationResponse>

    /**
     * 提交图片审核
     * 提交图片审核
     * Responses:
     *  - 200: OK
     *
     * @param moderationRequest
     * @return [Call]<[ModelApiResponse]>
     */
    @POST("api/moderation/image")
    fun submitImageModeration(@Body moderationRequest: ModerationRequest): Call<ModelApiResponse>

    /**
     * 提交举报
     * 提交举报
     * Responses:
     *  - 200: OK
     *
     * @param reportRequest
     * @return [Call]<[ModelApiResponse]>
     */
    @POST("api/report")
    fun submitReport(@Body reportRequest: ReportRequest): Call<ModelApiResponse>

    /**
     * 提交文本审核
     * 提交文本审核
     * Responses:
     *  - 200: OK
     *
     * @param moderationRequest
     * @return [Call]<[ModelApiResponse]>
     */
    @POST("api/moderation/text")
    fun submitTextModeration(@Body moderationRequest: ModerationRequest): Call<ModelApiResponse>

    /**
     * 提交视频审核
     * 提交视频审核
     * Responses:
     *  - 200: OK
     *
     * @param moderationRequest
     * @return [Call]<[ApiResponseModerationResponse]>
     */
    @POST("api/moderation/video")
    fun submitVideoModeration(@Body moderationRequest: ModerationRequest): Call<ApiResponseModerationResponse>

    /**
     * 订阅创作者
     * 订阅创作者
     * Responses:
     *  - 200: OK
     *
     * @param userId 创作者用户 ID
     * @param subscribeRequest
     * @return [Call]<[ApiResponseSubscribeResponse]>
     */
    @POST("api/subscription/subscribe/{userId}")
    fun subscribe(@Path("userId") userId: kotlin.Long, @Body subscribeRequest: SubscribeRequest): Call<ApiResponseSubscribeResponse>

    /**
     * 同步用户信息
     * 同步用户信息
     * Responses:
     *  - 200: OK
     *
     * @param syncUserRequest
     * @return [Call]<[ModelApiResponse]>
     */
    @POST("api/internal/sync-user")
    fun syncUser(@Body syncUserRequest: SyncUserRequest): Call<ModelApiResponse>

    /**
     * 拉黑/取消拉黑
     * 拉黑/取消拉黑
     * Responses:
     *  - 200: OK
     *
     * @param targetUserId 目标用户 ID
     * @return [Call]<[ModelApiResponse]>
     */
    @POST("api/relation/block-toggle/{targetUserId}")
    fun toggleBlock(@Path("targetUserId") targetUserId: kotlin.Long): Call<ModelApiResponse>

    /**
     * 点赞评论
     * 点赞评论
     * Responses:
     *  - 200: OK
     *
     * @param commentId
     * @return [Call]<[ModelApiResponse]>
     */
    @POST("api/posts/comments/{commentId}/like")
    fun toggleCommentLike(@Path("commentId") commentId: kotlin.Long): Call<ModelApiResponse>

    /**
     * 收藏/取消收藏
     * 收藏/取消收藏
     * Responses:
     *  - 200: OK
     *
     * @param id
     * @return [Call]<[ModelApiResponse]>
     */
    @POST("api/posts/{id}/favorite")
    fun toggleFavorite(@Path("id") id: kotlin.Long): Call<ModelApiResponse>

    /**
     * 点赞/取消点赞
     * 点赞/取消点赞
     * Responses:
     *  - 200: OK
     *
     * @param id
     * @return [Call]<[ModelApiResponse]>
     */
    @POST("api/posts/{id}/like")
    fun toggleLike(@Path("id") id: kotlin.Long): Call<ModelApiResponse>

    /**
     * 解除用户封禁（管理后台）
     * 解除用户封禁
     * Requires admin role.
     * Responses:
     *  - 200: OK
     *
     * @param userId 用户 ID
     * @return [Call]<[ApiResponseMapStringObject]>
     */
    @POST("api/admin/users/{userId}/unban")
    fun unbanUser(@Path("userId") userId: kotlin.Long): Call<ApiResponseMapStringObject>

    /**
     * 解除禁言
     * 解除用户禁言状态
     * Requires admin role.
     * Responses:
     *  - 200: OK
     *
     * @param userId 用户 ID
     * @return [Call]<[ApiResponseMapStringObject]>
     */
    @POST("api/admin/moderation/unmute/{userId}")
    fun unmuteUser1(@Path("userId") userId: kotlin.Long): Call<ApiResponseMapStringObject>

    /**
     * 取消置顶
     * 取消置顶
     * Responses:
     *  - 200: OK
     *
     * @param pinRequest
     * @return [Call]<[kotlin.collections.Map<kotlin.String]>
     */
    @POST("api/messages/conversations/unpin")
    fun unpinConversation(@Body pinRequest: PinRequest): Call<kotlin.collections.Map<kotlin.String, kotlin.Any>>

    /**
     * 取消订阅
     * 取消订阅创作者
     * Responses:
     *  - 200: OK
     *
     * @param userId 创作者用户 ID
     * @return [Call]<[ApiResponseVoid]>
     */
    @POST("api/subscription/unsubscribe/{userId}")
    fun unsubscribe(@Path("userId") userId: kotlin.Long): Call<ApiResponseVoid>

    /**
     * 更新专辑
     * 更新专辑
     * Responses:
     *  - 200: OK
     *
     * @param seriesId 专辑 ID
     * @param createSeriesRequest
     * @return [Call]<[ApiResponseSeries]>
     */
    @PUT("api/series/{seriesId}")
    fun update(@Path("seriesId") seriesId: kotlin.Long, @Body createSeriesRequest: CreateSeriesRequest): Call<ApiResponseSeries>

    /**
     * 更新基本信息
     * 更新基本信息
     * Responses:
     *  - 200: OK
     *
     * @param requestBody  (optional)
     * @return [Call]<[ModelApiResponse]>
     */
    @PATCH("api/profile/me/basic")
    fun updateBasicInfo(@Body requestBody: kotlin.collections.Map<kotlin.String, kotlin.String>?): Call<ModelApiResponse>

    /**
     * 更新好友设置
     * 更新好友设置
     * Responses:
     *  - 200: OK
     *
     * @param friendId 好友ID
     * @param friendSettingsRequest
     * @return [Call]<[ModelApiResponse]>
     */
    @PUT("api/relation/friend-settings/{friendId}")
    fun updateFriendSettings(@Path("friendId") friendId: kotlin.Long, @Body friendSettingsRequest: FriendSettingsRequest): Call<ModelApiResponse>

    /**
     * 更新审核规则
     * 更新审核规则
     * Responses:
     *  - 200: OK
     *
     * @param id
     * @param moderationRule
     * @return [Call]<[ApiResponseModerationRule]>
     */
    @PUT("api/admin/moderation/rules/{id}")
    fun updateModerationRule(@Path("id") id: kotlin.Long, @Body moderationRule: ModerationRule): Call<ApiResponseModerationRule>

    /**
     * 更新我的个人信息
     * 更新我的个人信息
     * Responses:
     *  - 200: OK
     *
     * @param profileRequest
     * @return [Call]<[ModelApiResponse]>
     */
    @PUT("api/profile/me")
    fun updateMyProfile(@Body profileRequest: ProfileRequest): Call<ModelApiResponse>

    /**
     * 更新通知设置
     * 更新通知设置
     * Responses:
     *  - 200: OK
     *
     * @param requestBody  (optional)
     * @return [Call]<[ApiResponseObject]>
     */
    @PUT("api/system-notifications/settings")
    fun updateNotificationSettings(@Body requestBody: kotlin.collections.List<kotlin.String>?): Call<ApiResponseObject>

    /**
     * 更新订阅计划
     * 更新订阅计划
     * Responses:
     *  - 200: OK
     *
     * @param subscriptionPlan
     * @return [Call]<[ApiResponseObject]>
     */
    @PUT("api/subscription/plans")
    fun updatePlans(@Body subscriptionPlan: kotlin.collections.List<SubscriptionPlan>): Call<ApiResponseObject>

    /**
     * 更新帖子
     * 更新帖子
     * Responses:
     *  - 200: OK
     *
     * @param id
     * @param createPostRequest
     * @return [Call]<[ModelApiResponse]>
     */
    @PUT("api/posts/{id}")
    fun updatePost(@Path("id") id: kotlin.Long, @Body createPostRequest: CreatePostRequest): Call<ModelApiResponse>

    /**
     * 修改备注
     * 修改备注
     * Responses:
     *  - 200: OK
     *
     * @param targetUserId 目标用户 ID
     * @param updateRemarkRequest
     * @return [Call]<[ModelApiResponse]>
     */
    @PUT("api/relation/remark/{targetUserId}")
    fun updateRemark(@Path("targetUserId") targetUserId: kotlin.Long, @Body updateRemarkRequest: UpdateRemarkRequest): Call<ModelApiResponse>

    /**
     * 上传头像
     * 上传用户头像
     * Responses:
     *  - 200: OK
     *
     * @param file file
     * @return [Call]<[ModelApiResponse]>
     */
    @Multipart
    @POST("api/profile/me/avatar")
    fun uploadAvatar(@Part file: okhttp3.MultipartBody.Part): Call<ModelApiResponse>

    /**
     * 上传Base64图片
     * 上传Base64图片
     * Responses:
     *  - 200: OK
     *
     * @param base64UploadRequest
     * @return [Call]<[ApiResponseUploadResultVO]>
     */
    @POST("api/upload/base64")
    fun uploadBase64Image(@Body base64UploadRequest: Base64UploadRequest): Call<ApiResponseUploadResultVO>

    /**
     * 批量上传文件
     * 批量上传文件
     * Responses:
     *  - 200: OK
     *
     * @param files files
     * @param directory directory (optional, default to default)
     * @return [Call]<[ApiResponseListUploadResultVO]>
     */
    @Multipart
    @POST("api/upload/multiple")
    fun uploadMultipleFiles(@Part files: kotlin.collections.List<okhttp3.MultipartBody.Part>, @Query("directory") directory: kotlin.String? = "default"): Call<ApiResponseListUploadResultVO>

    /**
     * 上传文件
     * 上传文件
     * Responses:
     *  - 200: OK
     *
     * @param file file
     * @param directory directory (optional, default to default)
     * @return [Call]<[ModelApiResponse]>
     */
    @Multipart
    @POST("api/upload/single")
    fun uploadSingleFile(@Part file: okhttp3.MultipartBody.Part, @Query("directory") directory: kotlin.String? = "default"): Call<ModelApiResponse>

    /**
     * 收据校验
     * 校验收据
     * Responses:
     *  - 200: OK
     *
     * @param verifyReceiptRequest
     * @return [Call]<[ApiResponseVerifyReceiptResponse]>
     */
    @POST("api/payment/verify-receipt")
    fun verifyReceipt(@Body verifyReceiptRequest: VerifyReceiptRequest): Call<ApiResponseVerifyReceiptResponse>

    /**
     * 收据校验
     * 校验收据
     * Responses:
     *  - 200: OK
     *
     * @param verifyReceiptRequest
     * @return [Call]<[ApiResponseVerifyReceiptResponse]>
     */
    @POST("api/payments/verify-receipt")
    fun verifyReceipt1(@Body verifyReceiptRequest: VerifyReceiptRequest): Call<ApiResponseVerifyReceiptResponse>

    /**
     * 提现申请
     * 提现申请
     * Responses:
     *  - 200: OK
     *
     * @param withdrawRequest
     * @return [Call]<[ApiResponseWithdrawResponse]>
     */
    @POST("api/wallet/withdraw")
    fun withdraw(@Body withdrawRequest: WithdrawRequest): Call<ApiResponseWithdrawResponse>

    /**
     * 提现回调
     * 提现回调
     * Responses:
     *  - 200: OK
     *
     * @param channel channel
     * @return [Call]<[kotlin.String]>
     */
    @POST("api/wallet/withdraw/notify/{channel}")
    fun withdrawNotify(@Path("channel") channel: kotlin.String): Call<kotlin.String>


    enum class ChannelNotify(val value: kotlin.String){

        // The @Json name and value hold the same upper-case string. Renaming a constant keeps its
        // JSON form, but changing the annotation or value changes what goes over the wire.
        @Json(name = "WECHAT") wECHAT("WECHAT"),
        @Json(name = "ALIPAY") aLIPAY("ALIPAY"),
        @Json(name = "APPLE") aPPLE("APPLE");
    }

    /**
     * Same three channels as ChannelNotify, but a separate type matched by name to notify1, whose
     * channel is also a plain String. A value added to one of these enums does not appear in the
     * others.
     */
    enum class ChannelNotify1(val value: kotlin.String){

        @Json(name = "WECHAT") wECHAT("WECHAT"),
        @Json(name = "ALIPAY") aLIPAY("ALIPAY"),
        @Json(name = "APPLE") aPPLE("APPLE");
    }

    /**
     * Matched by name to withdrawNotify, which takes channel as a plain String. The same rule
     * applies: build the path from value, not from the constant name.
     */
    enum class ChannelWithdrawNotify(val value: kotlin.String){

        @Json(name = "WECHAT") wECHAT("WECHAT"),
        @Json(name = "ALIPAY") aLIPAY("ALIPAY"),
        @Json(name = "APPLE") aPPLE("APPLE");
    }

    enum class TypeGetInteractionNotifications(val value: kotlin.String){

        /**
         * aLL sends type=ALL, while null, the default, leaves type off the query. These are two
         * different requests.
         */
        @Json(name = "ALL") aLL("ALL"),
        /**
         * Constant names drop the underscores of the wire value and lower only the first letter,
         * so LIKE_POST becomes lIKEPOST. valueOf("LIKE_POST") therefore throws
         * IllegalArgumentException; look up a wire string through value instead.
         */
        @Json(name = "LIKE_POST") lIKEPOST("LIKE_POST"),
        @Json(name = "COMMENT_POST") cOMMENTPOST("COMMENT_POST"),
        @Json(name = "FAVORITE_POST") fAVORITEPOST("FAVORITE_POST"),
        @Json(name = "REPLY_COMMENT") rEPLYCOMMENT("REPLY_COMMENT"),
        @Json(name = "LIKE_COMMENT") lIKECOMMENT("LIKE_COMMENT");
    }

    /**
     * This is the parameter type of getSystemNotifications only. markAllSystemNotificationsRead
     * takes its type as a String, so these constants do not check that call.
     */
    enum class TypeGetSystemNotifications(val value: kotlin.String){

        /**
         * aLL is sent as type=ALL, while null, the default, sends no type at all.
         */
        @Json(name = "ALL") aLL("ALL"),
        @Json(name = "PURCHASE") pURCHASE("PURCHASE"),
        @Json(name = "SUBSCRIPTION") sUBSCRIPTION("SUBSCRIPTION"),
        @Json(name = "EARNING") eARNING("EARNING"),
        @Json(name = "RECHARGE") rECHARGE("RECHARGE"),
        @Json(name = "WITHDRAW") wITHDRAW("WITHDRAW");
    }

    /**
     * Same six values as TypeGetInteractionNotifications, but a separate type. A value added to
     * one is not accepted by the other method's parameter until it is added there too.
     */
    enum class TypeMarkAllNotificationsRead(val value: kotlin.String){

        /**
         * aLL sends type=ALL to the read-all call, while null, the default, omits type from the
         * query.
         */
        @Json(name = "ALL") aLL("ALL"),
        @Json(name = "LIKE_POST") lIKEPOST("LIKE_POST"),
        @Json(name = "COMMENT_POST") cOMMENTPOST("COMMENT_POST"),
        @Json(name = "FAVORITE_POST") fAVORITEPOST("FAVORITE_POST"),
        @Json(name = "REPLY_COMMENT") rEPLYCOMMENT("REPLY_COMMENT"),
        @Json(name = "LIKE_COMMENT") lIKECOMMENT("LIKE_COMMENT");
    }
}
