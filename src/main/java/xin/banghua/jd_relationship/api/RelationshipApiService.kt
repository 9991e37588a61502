/*
 * Wraps the generated REST client for the relationship features: follow and follower lists,
 * friends, the block list, remarks, friend settings and friend requests. The init block builds one
 * OkHttp pipeline that adds a bearer token from TokenManager and logs traffic, and the calls made
 * in this class go through the resulting defaultApi. Most suspend methods switch to
 * Dispatchers.IO, run the Retrofit call synchronously, and fold success, HTTP error and thrown
 * exception into an ApiResponse instead of throwing. Untyped page payloads become UI models
 * through the parse helpers, which fill defaults for absent fields and drop repeated users, while
 * several operations are handed to package-level functions that receive this service.
 */
package xin.banghua.jd_relationship.api

import android.content.Context
import android.util.Log
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import org.json.JSONObject
import org.openapitools.client.apis.DefaultApi
import org.openapitools.client.infrastructure.ApiClient
import org.openapitools.client.models.CreateRelationRequest
import org.openapitools.client.models.PageRelationResponse
import org.openapitools.client.models.UpdateRemarkRequest
import org.openapitools.client.models.UserInfo
import xin.banghua.base.common.ApiResponse
import xin.banghua.base.common.TokenManager
import xin.banghua.jd_relationship.model.FriendRequestItem
import xin.banghua.jd_relationship.model.FriendRequestMessage
import xin.banghua.jd_relationship.model.FriendRequestUser
import xin.banghua.jd_relationship.model.RelationshipItem
import xin.banghua.jd_relationship.model.RelationshipType
import xin.banghua.jd_relationship.model.RelationshipUser
import xin.banghua.jd_relationship.api.getFriendSettings as loadFriendSettings
import xin.banghua.jd_relationship.api.getRelationDetail as loadRelationDetail
import xin.banghua.jd_relationship.api.getRequestMessages as loadRequestMessages

/**
 * 关系模块API服务 - 使用 OpenAPI 生成的客户端
 */
class RelationshipApiService(private val context: Context) {

    companion object {
        /**
         * Tag shared by every log line of this service, including the HTTP body logger.
         */
        private const val TAG = "RelationshipApi"
    }

    // 由 OpenAPI 生成的 API 客户端
    internal val defaultApi: DefaultApi

    /**
     * Runs once per instance; defaultApi must be assigned here because it is a non-null val
     * without an initializer.
     */
    init {
        Log.d(TAG, "初始化 RelationshipApiService")
        // The token itself is read per request inside the interceptor, not here, so a token stored
        // after this service was built is still picked up.
        val tokenManager = TokenManager.getInstance(context)

        // 创建带认证拦截器的 OkHttpClient
        val okHttpClient = OkHttpClient.Builder()
            .addInterceptor(object : Interceptor {
                // OkHttp calls this non-suspending callback for each request; runBlocking lets it
                // wait for the suspending token getter before the request is built.
                override fun intercept(chain: Interceptor.Chain): okhttp3.Response {
                    // 为请求附加登录令牌
                    val token = runBlocking { tokenManager.getAccessToken() }
                    // With no stored token, either null or "", the request goes out unchanged, so
                    // an unauthenticated call still reaches the server and any rejection comes
                    // back as an ordinary error response.
                    val request = if (token.isNullOrEmpty()) {
                        chain.request()
                    } else {
                        // header() replaces rather than appends, so a request that already carries
                        // Authorization ends up with exactly one bearer value.
                        chain.request().newBuilder()
                            .header("Authorization", "Bearer $token")
                            .build()
                    }
                    // proceed() passes the possibly rewritten request on to the logging
                    // interceptor and then the network.
                    return chain.proceed(request)
                }
            })
            .addInterceptor(HttpLoggingInterceptor { message ->
                Log.d(TAG, "HTTP: $message")
            }.apply {
                // BODY logs headers and full bodies; since this interceptor is added after the
                // auth one it sees the Authorization header, which is why that header is redacted.
                level = HttpLoggingInterceptor.Level.BODY
                // 令牌不写入日志
                redactHeader("Authorization")
            })
            .build()

        // 创建 API 客户端
        val apiClient = ApiClient(
            okHttpClientBuilder = okHttpClient.newBuilder()
        )

        // The builder handed to ApiClient comes from newBuilder() of the configured client, so it
        // already holds both interceptors.
        defaultApi = apiClient.createService(DefaultApi::class.java)
        Log.d(TAG, "RelationshipApiService 初始化成功")
    }

    /**
     * 解析错误响应信息
     */
    internal fun parseErrorMessage(response: retrofit2.Response<*>): String {
        // Every non-2xx branch below calls this; it never throws and always returns some text,
        // falling back to the generic message.
        return try {
            // string() consumes the error stream, so the body can be read only once per response.
            val errorString = response.errorBody()?.string()
            // An absent error body (errorBody() returning null) or an empty one goes straight to
            // the fallback.
            if (errorString.isNullOrEmpty()) {
                "网络请求失败"
            } else {
                // Example: body {"message":"已关注"} gives "已关注"; valid JSON without a message key
                // gives the fallback; non-JSON such as an HTML page throws JSONException and lands
                // in the catch.
                JSONObject(errorString).optString("message", "网络请求失败")
            }
        } catch (e: Exception) {
            // A parse failure is only logged as a warning; the caller still gets a usable message.
            Log.w(TAG, "解析错误响应体失败: ${e.message}")
            "网络请求失败"
        }
    }

    /**
     * 获取关注列表
     */
    suspend fun getFollowingList(page: Int = 0, size: Int = 20): ApiResponse<List<RelationshipItem>> {
        // Each public call below follows the same shape: move to IO because execute() blocks, map
        // 2xx to success and anything else to the server message, and turn exceptions such as
        // timeouts into a failed ApiResponse with the exception text.
        return withContext(Dispatchers.IO) {
            try {
                Log.d(TAG, "获取关注列表: page=$page, size=$size")
                // page and size are passed straight through; the defaults ask for page 0 with 20
                // rows.
                val response = defaultApi.getFollowing(page = page, size = size).execute()

                if (response.isSuccessful) {
                    val responseData = response.body()?.data
                    // Data that is absent or not a map becomes an empty map, so the result is
                    // success with an empty list rather than a failure. The current user id is
                    // read here although parseRelationshipList only compares it for FRIEND rows.
                    val list = parseRelationshipList(responseData as? Map<*, *> ?: emptyMap<Any?, Any?>(), RelationshipType.FOLLOWING, getCurrentUserId())
                    ApiResponse(success = true, data = list)
                } else {
                    val errorMsg = parseErrorMessage(response)
                    ApiResponse(success = false, message = errorMsg)
                }
            } catch (e: Exception) {
                Log.e(TAG, "获取关注列表异常", e)
                // An exception without a message still yields the generic text.
                ApiResponse(success = false, message = e.message ?: "网络请求失败")
            }
        }
    }
    
    /**
     * 获取粉丝列表
     */
    suspend fun getFollowersList(page: Int = 0, size: Int = 20): ApiResponse<List<RelationshipItem>> {
        return withContext(Dispatchers.IO) {
            try {
                Log.d(TAG, "获取粉丝列表: page=$page, size=$size")
                // Same flow as the following list, but rows are parsed as FOLLOWERS, which reads
                // the fromUser side of each relation.
                val response = defaultApi.getFollowers(page = page, size = size).execute()
                
                if (response.isSuccessful) {
                    val data = response.body()?.data as? Map<*, *> ?: emptyMap<Any?, Any?>()
                    val list = parseRelationshipList(data, RelationshipType.FOLLOWERS, getCurrentUserId())
                    ApiResponse(success = true, data = list)
                } else {
                    val errorMsg = parseErrorMessage(response)
                    ApiResponse(success = false, message = errorMsg)
                }
            } catch (e: Exception) {
                Log.e(TAG, "获取粉丝列表异常", e)
                ApiResponse(success = false, message = e.message ?: "网络请求失败")
            }
        }
    }
    
    /**
     * 关注用户
     */
    suspend fun followUser(userId: Int): ApiResponse<Boolean> {
        return withContext(Dispatchers.IO) {
            try {
                Log.d(TAG, "关注用户: userId=$userId")
                // The Int id is widened to Long for the generated request model and sent together
                // with the FOLLOW relation type.
                val response = defaultApi.createRelation(CreateRelationRequest(userId.toLong(), CreateRelationRequest.RelationType.fOLLOW)).execute()

                // Success carries data=true and ignores the body, so callers learn only that the
                // server answered with 2xx.
                if (response.isSuccessful) {
                    ApiResponse(success = true, data = true)
                } else {
                    val errorMsg = parseErrorMessage(response)
                    ApiResponse(success = false, message = errorMsg)
                }
            } catch (e: Exception) {
                Log.e(TAG, "关注用户异常", e)
                ApiResponse(success = false, message = e.message ?: "网络请求失败")
            }
        }
    }
    
    /**
     * 取消关注
     */
    suspend fun unfollowUser(userId: Int): ApiResponse<Boolean> {
        return withContext(Dispatchers.IO) {
            try {
                Log.d(TAG, "取消关注: userId=$userId")
                // Deletes the FOLLOW relation for userId through the generic removeRelation
                // endpoint, with the relation type passed as a plain string.
                val response = defaultApi.removeRelation(userId.toLong(), "FOLLOW").execute()
                
                if (response.isSuccessful) {
                    ApiResponse(success = true, data = true)
                } else {
                    val errorMsg = parseErrorMessage(response)
                    ApiResponse(success = false, message = errorMsg)
                }
            } catch (e: Exception) {
                Log.e(TAG, "取消关注异常", e)
                ApiResponse(success = false, message = e.message ?: "网络请求失败")
            }
        }
    }
    
    /**
     * 获取好友列表
     */
    suspend fun getFriendsList(page: Int = 0, size: Int = 20): ApiResponse<List<RelationshipItem>> {
        return withContext(Dispatchers.IO) {
            try {
                Log.d(TAG, "获取好友列表: page=$page, size=$size")
                // Rows are parsed as FRIEND, where the current user may appear on either side of
                // each relation.
                val response = defaultApi.getFriends(page = page, size = size).execute()
                
                if (response.isSuccessful) {
                    val data = response.body()?.data as? Map<*, *> ?: emptyMap<Any?, Any?>()
                    val list = parseRelationshipList(data, RelationshipType.FRIEND, getCurrentUserId())
                    ApiResponse(success = true, data = list)
                } else {
                    val errorMsg = parseErrorMessage(response)
                    ApiResponse(success = false, message = errorMsg)
                }
            } catch (e: Exception) {
                Log.e(TAG, "获取好友列表异常", e)
                ApiResponse(success = false, message = e.message ?: "网络请求失败")
            }
        }
    }
    
    /**
     * 获取黑名单列表
     * 后端返回 Page<RelationResponse>，其中 toUser 为 UserInfo 类型
     */
    suspend fun getBlockList(page: Int = 0, size: Int = 20): ApiResponse<List<RelationshipItem>> {
        return withContext(Dispatchers.IO) {
            try {
                Log.d(TAG, "获取黑名单列表: page=$page, size=$size")
                // This endpoint returns a typed PageRelationResponse rather than a raw map, so it
                // goes through parseBlockList instead of parseRelationshipList.
                val response = defaultApi.getBlockList(page = page, size = size).execute()
                
                // isSuccessful covers codes 200 to 299; a 2xx with an empty body still counts as
                // success.
                if (response.isSuccessful) {
                    // data 是 PageRelationResponse，需要转换为 List<RelationshipItem>
                    val pageData = response.body()?.data
                    // Missing data gives null here, which parseBlockList turns into an empty list.
                    val list = parseBlockList(pageData)
                    ApiResponse(success = true, data = list)
                } else {
                    val errorMsg = parseErrorMessage(response)
                    ApiResponse(success = false, message = errorMsg)
                }
            } catch (e: Exception) {
                Log.e(TAG, "获取黑名单列表异常", e)
                ApiResponse(success = false, message = e.message ?: "网络请求失败")
            }
        }
    }
    
    /**
     * 解析黑名单列表（后端返回 PageRelationResponse，toUser 为 UserInfo 类型）
     */
    internal fun parseBlockList(pageRelationResponse: PageRelationResponse?): List<RelationshipItem> {
        // A null page or null content yields an empty list.
        val content = pageRelationResponse?.content ?: return emptyList()
        // mapNotNull drops rows that have neither toUser nor toUserId, and distinctBy then keeps
        // the first row for each user id, so a user listed twice appears once.
        return content.mapNotNull { relation ->
            // 后端 RelationResponse 的 toUser 字段是 UserInfo 类型
            val userInfo = relation.toUser ?: run {
                // 如果 toUser 为空，尝试从 toUserId 构建
                relation.toUserId?.let { userId ->
                    UserInfo(id = userId)
                } ?: return@mapNotNull null
            }
            
            // A resolved UserInfo whose id is null is dropped as well.
            val userId = userInfo.id?.toInt() ?: return@mapNotNull null
            // Defaults fill a sparse profile: user 42 without a nickname shows as "用户42" with the
            // 👤 emoji and #B7D9FF colour; followTime is createdAt as text or "", and canUnfollow
            // is false for every block row.
            RelationshipItem(
                user = RelationshipUser(
                    id = userId,
                    nickname = userInfo.nickname ?: "用户${userId}",
                    avatarUrl = userInfo.avatar,
                    avatarEmoji = userInfo.avatarEmoji ?: "👤",
                    avatarColorHex = userInfo.avatarColor ?: "#B7D9FF"
                ),
                type = RelationshipType.BLOCK,
                followTime = relation.createdAt?.toString() ?: "",
                canUnfollow = false
            )
        }.distinctBy { it.user.id }
    }
    
    /**
     * 移除粉丝
     */
    suspend fun removeFollower(userId: Int): ApiResponse<Boolean> {
        return withContext(Dispatchers.IO) {
            try {
                Log.d(TAG, "移除粉丝: userId=$userId")
                // Sends the same request as unfollowUser: removeRelation with the target id and
                // "FOLLOW".
                val response = defaultApi.removeRelation(userId.toLong(), "FOLLOW").execute()
                
                if (response.isSuccessful) {
                    ApiResponse(success = true, data = true)
                } else {
                    val errorMsg = parseErrorMessage(response)
                    ApiResponse(success = false, message = errorMsg)
                }
            } catch (e: Exception) {
                Log.e(TAG, "移除粉丝异常", e)
                ApiResponse(success = false, message = e.message ?: "网络请求失败")
            }
        }
    }
    
        
    /**
     * 获取关系详情
     */
    suspend fun getRelationDetail(targetUserId: Long): ApiResponse<RelationshipDetailData> {
        // The alias import routes this to the package-level getRelationDetail; an unqualified call
        // with this name would resolve to this member and recurse.
        return loadRelationDetail(targetUserId)
    }
    
    /**
     * 更新备注名
     */
    suspend fun updateRemark(targetUserId: Long, remark: String?): ApiResponse<Boolean> {
        return withContext(Dispatchers.IO) {
            try {
                Log.d(TAG, "更新备注名: targetUserId=$targetUserId, remark=$remark")
                // A null remark is passed unchanged inside UpdateRemarkRequest; a 2xx answer is
                // reported as true without reading the body.
                val response = defaultApi.updateRemark(targetUserId, UpdateRemarkRequest(remark)).execute()
                
                if (response.isSuccessful) {
                    ApiResponse(success = true, data = true)
                } else {
                    val errorMsg = parseErrorMessage(response)
                    ApiResponse(success = false, message = errorMsg)
                }
            } catch (e: Exception) {
                Log.e(TAG, "更新备注名异常", e)
                ApiResponse(success = false, message = e.message ?: "网络请求失败")
            }
        }
    }
    
    /**
     * 获取好友设置
     */
    suspend fun getFriendSettings(friendId: Long): ApiResponse<FriendSettingsData> {
        // Goes through the loadFriendSettings alias for the same reason as getRelationDetail.
        return loadFriendSettings(friendId)
    }
    
        
    /**
     * 更新好友设置
     */
    suspend fun updateFriendSettings(
        friendId: Long,
        muteNotification: Boolean? = null,
        hideOnlineStatus: Boolean? = null,
        specialFollow: Boolean? = null,
        disableContentModeration: Boolean? = null
    ): ApiResponse<FriendSettingsData> {
        return withContext(Dispatchers.IO) {
            // All four flags are optional and forwarded unchanged, with friendId, to
            // runUpdateFriendSettings, which runs here on the IO dispatcher.
            runUpdateFriendSettings(friendId, muteNotification, hideOnlineStatus, specialFollow, disableContentModeration)
        }
    }
    
        
    /**
     * 好友设置数据
     */
    data class FriendSettingsData(
        val userId: Long? = null,
        val friendId: Long? = null,
        val muteNotification: Boolean? = false,
        val hideOnlineStatus: Boolean? = false,
        val specialFollow: Boolean? = false,
        val disableContentModeration: Boolean? = false
    )

    /**
     * 切换拉黑状态的结果数据
     */
    data class BlockToggleData(
        val blocked: Boolean = false,
        val message: String? = null
    )

    /**
     * 拉黑状态数据
     */
    data class BlockStatusData(
        val isBlockingTarget: Boolean = false
    )

    /**
     * 关系详情数据
     */
    data class RelationshipDetailData(
        val id: Long?,
        val fromUserId: Long?,
        val toUserId: Long?,
        val remark: String?,
        val createdAt: String?,
        val fromUser: RelationshipUser?,
        val toUser: RelationshipUser?
    )

    /**
     * 切换拉黑状态
     */
    suspend fun toggleBlock(targetUserId: Long): ApiResponse<BlockToggleData> {
        return withContext(Dispatchers.IO) {
            // Builds a ToggleBlockCoroutine bound to this service and invokes it with the IO scope
            // from withContext; whatever it returns is this method's result.
            ToggleBlockCoroutine(targetUserId, this@RelationshipApiService)(this)
        }
    }
    
        
    /**
     * 检查拉黑状态
     */
    suspend fun checkBlockStatus(userId: Long): ApiResponse<BlockStatusData> {
        return withContext(Dispatchers.IO) {
            // The check itself is done by checkBlockStatusApi; this method only moves it onto the
            // IO dispatcher.
            checkBlockStatusApi(userId)
        }
    }
    
        
    /**
     * 拉黑用户
     */
    suspend fun blockUser(targetUserId: Long): ApiResponse<Boolean> {
        // This method adds no dispatcher switch of its own and returns blockUserApi's result
        // directly.
        return blockUserApi(targetUserId)
    }
    
        
    /**
     * 取消拉黑
     */
    suspend fun unblockUser(targetUserId: Long): ApiResponse<Boolean> {
        return withContext(Dispatchers.IO) {
            // Same object-and-invoke pattern as toggleBlock, with UnblockUserCoroutine.
            UnblockUserCoroutine(targetUserId, this@RelationshipApiService)(this)
        }
    }
    
        
    /**
     * 删除关系
     */
    suspend fun removeRelation(targetUserId: Long, relationType: String): ApiResponse<Boolean> {
        return withContext(Dispatchers.IO) {
            try {
                Log.d(TAG, "删除关系: targetUserId=$targetUserId, relationType=$relationType")
                // relationType reaches the server as given, for example "FOLLOW" as sent by
                // unfollowUser and removeFollower.
                val response = defaultApi.removeRelation(targetUserId, relationType).execute()
                
                if (response.isSuccessful) {
                    ApiResponse(success = true, data = true)
                } else {
                    val errorMsg = parseErrorMessage(response)
                    ApiResponse(success = false, message = errorMsg)
                }
            } catch (e: Exception) {
                Log.e(TAG, "删除关系异常", e)
                ApiResponse(success = false, message = e.message ?: "网络请求失败")
            }
        }
    }
    
        
    
    
    // ========== 好友请求相关方法 ==========

    /**
     * 获取收到的好友请求列表
     */
    suspend fun getReceivedRequests(page: Int = 0, size: Int = 20): ApiResponse<List<FriendRequestItem>> {
        return withContext(Dispatchers.IO) {
            try {
                Log.d(TAG, "获取收到的好友请求: page=$page, size=$size")
                // Received and sent requests share parseFriendRequestList; only the endpoint
                // differs.
                val response = defaultApi.getReceivedRequests(page = page, size = size).execute()

                if (response.isSuccessful) {
                    val data = response.body()?.data as? Map<*, *> ?: emptyMap<Any?, Any?>()
                    val list = parseFriendRequestList(data)
                    ApiResponse(success = true, data = list)
                } else {
                    val errorMsg = parseErrorMessage(response)
                    ApiResponse(success = false, message = errorMsg)
                }
            } catch (e: Exception) {
                Log.e(TAG, "获取收到的好友请求异常", e)
                ApiResponse(success = false, message = e.message ?: "网络请求失败")
            }
        }
    }

    /**
     * 获取发出的好友请求列表
     */
    suspend fun getSentRequests(page: Int = 0, size: Int = 20): ApiResponse<List<FriendRequestItem>> {
        return withContext(Dispatchers.IO) {
            try {
                Log.d(TAG, "获取发出的好友请求: page=$page, size=$size")
                val response = defaultApi.getSentRequests(page = page, size = size).execute()

                if (response.isSuccessful) {
                    val data = response.body()?.data as? Map<*, *> ?: emptyMap<Any?, Any?>()
                    val list = parseFriendRequestList(data)
                    ApiResponse(success = true, data = list)
                } else {
                    val errorMsg = parseErrorMessage(response)
                    ApiResponse(success = false, message = errorMsg)
                }
            } catch (e: Exception) {
                Log.e(TAG, "获取发出的好友请求异常", e)
                ApiResponse(success = false, message = e.message ?: "网络请求失败")
            }
        }
    }

    /**
     * 接受好友请求
     */
    suspend fun acceptRequest(requestId: Long): ApiResponse<Boolean> {
        return withContext(Dispatchers.IO) {
            try {
                Log.d(TAG, "接受好友请求: requestId=$requestId")
                // Accept and reject address a request by its own id, not by a user id, and ignore
                // the response body.
                val response = defaultApi.acceptRequest(requestId).execute()

                if (response.isSuccessful) {
                    ApiResponse(success = true, data = true)
                } else {
                    val errorMsg = parseErrorMessage(response)
                    ApiResponse(success = false, message = errorMsg)
                }
            } catch (e: Exception) {
                Log.e(TAG, "接受好友请求异常", e)
                ApiResponse(success = false, message = e.message ?: "网络请求失败")
            }
        }
    }

    /**
     * 拒绝好友请求
     */
    suspend fun rejectRequest(requestId: Long): ApiResponse<Boolean> {
        return withContext(Dispatchers.IO) {
            try {
                Log.d(TAG, "拒绝好友请求: requestId=$requestId")
                val response = defaultApi.rejectRequest(requestId).execute()

                if (response.isSuccessful) {
                    ApiResponse(success = true, data = true)
                } else {
                    val errorMsg = parseErrorMessage(response)
                    ApiResponse(success = false, message = errorMsg)
                }
            } catch (e: Exception) {
                Log.e(TAG, "拒绝好友请求异常", e)
                ApiResponse(success = false, message = e.message ?: "网络请求失败")
            }
        }
    }

    /**
     * 获取当前用户ID
     */
    internal suspend fun getCurrentUserId(): Long {
        // The session is read on every call; without a stored user id the result is 0L, which in
        // FRIEND parsing then equals a fromUser that has no id.
        val tokenManager = TokenManager.getInstance(context)
        val session = tokenManager.getSession()
        return session.userId ?: 0L
    }

    /**
     * 解析用户信息
     */
    internal fun parseUserInfoFromMap(userMap: Map<*, *>?): RelationshipUser? {
        // Returns null only for a null map; an empty map still yields a user with id 0, an empty
        // nickname and the default avatar values. A nickname that is not a String fails the as?
        // check and becomes "".
        userMap ?: return null
        return RelationshipUser(
            id = (userMap["id"] as? Number)?.toInt() ?: 0,
            nickname = userMap["nickname"] as? String ?: "",
            avatarUrl = userMap["avatar"] as? String,
            avatarEmoji = userMap["avatarEmoji"] as? String ?: "👤",
            avatarColorHex = (userMap["avatarColor"] ?: userMap["avatarColorHex"]) as? String ?: "#B7D9FF"
        )
    }

    /**
     * 解析关系列表
     */
    internal fun parseRelationshipList(data: Map<*, *>, type: RelationshipType, currentUserId: Long): List<RelationshipItem> {
        // The cast checks only that content is a List, so a non-map element throws
        // ClassCastException when used, which the calling method's catch reports as a failed
        // response; missing or non-list content gives an empty list.
        return (data["content"] as? List<Map<*, *>>).orEmpty().map { item ->
            // 根据关系类型确定用户字段
            val userMap: Map<*, *>? = when (type) {
                // Following rows show the target of the follow, follower rows the source.
                RelationshipType.FOLLOWING -> item["toUser"] as? Map<*, *>  // 关注列表：显示关注的人
                RelationshipType.FOLLOWERS -> item["fromUser"] as? Map<*, *>  // 粉丝列表：显示粉丝
                RelationshipType.FRIEND -> {
                    // 好友列表：双向关注，显示对方（不是当前用户）
                    val fromUser = item["fromUser"] as? Map<*, *>
                    // Example with currentUserId 7: fromUser id 7 shows toUser; fromUser id 9
                    // shows fromUser; a fromUser without an id counts as 0 and is shown unless the
                    // current id is also 0.
                    val toUser = item["toUser"] as? Map<*, *>
                    // 如果 fromUser 是当前用户，则显示 toUser；否则显示 fromUser
                    if ((fromUser?.get("id") as? Number)?.toLong() ?: 0L == currentUserId) toUser else fromUser
                }
                // BLOCK and any other type read toUser.
                RelationshipType.BLOCK -> item["toUser"] as? Map<*, *>  // 黑名单：显示被拉黑的人
                else -> item["toUser"] as? Map<*, *>
            }

            // 以关系数据为基础，嵌套用户对象中的字段覆盖同名字段
            val flatUser = mutableMapOf<Any?, Any?>()
            // Relation fields go in first and nested user fields overwrite them, so with relation
            // id 100 and toUser id 42 the parsed user id is 42; when no nested user exists, the
            // relation's own id becomes the user id.
            item.forEach { (key, value) -> flatUser[key] = value }
            if (userMap != null) {
                userMap.forEach { (key, value) -> flatUser[key] = value }
            } else {
                // 后端可能未嵌套加载 fromUser/toUser，仅使用关系数据本身
                Log.w(TAG, "parseRelationshipList: 未找到嵌套用户对象 (type=$type)，请检查后端 ${if (type == RelationshipType.FOLLOWING) "toUser" else "fromUser"} 字段是否存在")
            }

            // The merged map lets top-level relation fields such as followTime or counts fill gaps
            // that the nested user object leaves.
            val user = parseRelationshipUser(flatUser)
            // followTime wins over createdAt; with neither present the value is "".
            val followTime = item["followTime"]?.toString() ?: item["createdAt"]?.toString() ?: ""
            // canUnfollow is true only for rows from the following list.
            val canUnfollow = (type == RelationshipType.FOLLOWING)

            // distinctBy keeps the first row per user id, so every row that parsed to id 0
            // collapses into one.
            RelationshipItem(
                user = user,
                type = type,
                followTime = followTime,
                canUnfollow = canUnfollow
            )
        }.distinctBy { it.user.id }
    }
    
    /**
     * 解析关系用户信息（后端返回完整的用户对象）
     */
    private fun parseRelationshipUser(userMap: Map<*, *>): RelationshipUser {
        // Values go through toString(), so a numeric nickname becomes its text, unlike
        // parseUserInfoFromMap; counts and flags must be real numbers and booleans or fall back to
        // 0 and false. The emoji default here is 😊, not the 👤 used by the other parsers.
        return RelationshipUser(
            id = (userMap["id"] as? Number)?.toInt() ?: 0,
            nickname = userMap["nickname"]?.toString() ?: "",
            avatarEmoji = userMap["avatarEmoji"]?.toString() ?: "😊",
            avatarColorHex = (userMap["avatarColor"] ?: userMap["avatarColorHex"])?.toString() ?: "#B7D9FF",
            bio = userMap["bio"]?.toString() ?: userMap["introduction"]?.toString() ?: "",
            postCount = (userMap["postCount"] as? Number)?.toInt() ?: 0,
            followerCount = (userMap["followerCount"] as? Number)?.toInt() ?: 0,
            followingCount = (userMap["followingCount"] as? Number)?.toInt() ?: 0,
            isFollowing = (userMap["isFollowing"] as? Boolean) ?: false,
            isFollower = (userMap["isFollower"] as? Boolean) ?: false,
            followTime = userMap["followTime"]?.toString() ?: "",
            avatarUrl = userMap["avatar"]?.toString()
        )
    }

    /**
     * 解析好友请求列表
     */
    internal fun parseFriendRequestList(data: Map<*, *>): List<FriendRequestItem> {
        // Same content extraction as parseRelationshipList but without de-duplication; missing ids
        // become 0, and a missing relationType or status becomes FRIEND or PENDING.
        return (data["content"] as? List<Map<*, *>>).orEmpty().map { item ->
            FriendRequestItem(
                id = (item["id"] as? Number)?.toLong() ?: 0L,
                requesterId = (item["requesterId"] as? Number)?.toLong() ?: 0L,
                targetId = (item["targetId"] as? Number)?.toLong() ?: 0L,
                relationType = item["relationType"]?.toString() ?: "FRIEND",
                message = item["message"]?.toString() ?: "",
                status = item["status"]?.toString() ?: "PENDING",
                createdAt = item["createdAt"]?.toString() ?: "",
                respondedAt = item["respondedAt"]?.toString(),
                requester = parseFriendRequestUser(item["requester"] as? Map<*, *>),
                target = parseFriendRequestUser(item["target"] as? Map<*, *>),
                hasReplies = item["hasReplies"] as? Boolean ?: false
            )
        }
    }

    /**
     * 回复好友请求
     */
    suspend fun replyToRequest(requestId: Long, message: String): ApiResponse<FriendRequestMessage> {
        return withContext(Dispatchers.IO) {
            // Same object-and-invoke pattern as toggleBlock, with ReplyToRequestCoroutine carrying
            // requestId and message.
            ReplyToRequestCoroutine(requestId, message, this@RelationshipApiService)(this)
        }
    }

    /**
     * 获取好友请求消息列表
     */
    suspend fun getRequestMessages(requestId: Long, page: Int = 0, size: Int = 20): ApiResponse<List<FriendRequestMessage>> {
        // Goes through the loadRequestMessages alias so the call reaches the package-level
        // function rather than this member.
        return loadRequestMessages(requestId, page, size)
    }

    /**
     * 解析消息列表（从 Page 响应中提取）
     */
    internal fun parseMessageList(data: JSONObject): List<FriendRequestMessage> {
        // 从 Page 响应中提取 content 数组
        val contentArray = data.optJSONArray("content") ?: return emptyList()

        // Works on org.json instead of maps; null slots and non-object entries are skipped through
        // optJSONObject, and absent numeric or text fields fall back to 0 or "".
        return (0 until contentArray.length()).mapNotNull { i ->
            val item = contentArray.optJSONObject(i) ?: return@mapNotNull null
            FriendRequestMessage(
                id = item.optLong("id", 0L),
                requestId = item.optLong("requestId", 0L),
                senderId = item.optLong("senderId", 0L),
                content = item.optString("content", ""),
                createdAt = item.optString("createdAt", null)
            )
        }
    }

    /**
     * 解析好友请求用户信息
     */
    private fun parseFriendRequestUser(userMap: Map<*, *>?): FriendRequestUser? {
        // A null map gives a null user, so requester or target in a FriendRequestItem is null
        // whenever the server omits that object.
        userMap ?: return null
        return FriendRequestUser(
            id = (userMap["id"] as? Number)?.toLong() ?: 0L,
            nickname = userMap["nickname"]?.toString() ?: "",
            avatar = userMap["avatar"]?.toString(),
            avatarEmoji = userMap["avatarEmoji"]?.toString() ?: "👤",
            avatarColorHex = (userMap["avatarColor"] ?: userMap["avatarColorHex"])?.toString() ?: "#B7D9FF"
        )
    }
}
