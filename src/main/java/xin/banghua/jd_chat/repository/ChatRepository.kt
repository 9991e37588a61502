/*
 * Serves one-to-one chat history offline-first: loadMessages first repairs stuck uploads and reads
 * the Room cache for the pair's conversation id. If the cache has rows, it returns them at once
 * and starts a remote sync on syncScope; otherwise it fetches one remote page. Remote rows come
 * from the generated DefaultApi over an OkHttp client that adds a Bearer header, are converted
 * with convertApiModelToLocal, get attachment paths from MediaCacheManager and are stored through
 * toEntity. Sync results go to the WebSocketManager message pool, and read-status upgrades go to
 * ConversationRepository. toEntity and toModel agree on "[]", "{}" and "" as the stored forms of
 * absent JSON fields.
 */
package xin.banghua.jd_chat.repository

import android.content.Context
import android.util.Log
import com.google.gson.Gson
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import org.openapitools.client.apis.DefaultApi
import org.openapitools.client.infrastructure.ApiClient
import org.openapitools.client.infrastructure.Serializer
import org.openapitools.client.models.ChatMessage as ApiChatMessage
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory
import retrofit2.converter.scalars.ScalarsConverterFactory
import retrofit2.http.GET
import retrofit2.http.Query
import xin.banghua.base.common.TokenManager
import xin.banghua.jd_chat.local.ChatDatabase
import xin.banghua.jd_chat.local.ChatMessageEntity
import xin.banghua.jd_chat.media.MediaCacheManager
import xin.banghua.jd_chat.network.WebSocketManager
import xin.banghua.jd_chat.network.models.Attachment
import xin.banghua.jd_chat.network.models.ChatMessage
import xin.banghua.jd_chat.network.models.QuoteInfo
import xin.banghua.jd_chat.network.models.isControlType

/**
 * 聊天仓库
 * 
 * 数据来源：
 * - 有网络：远程拉取(HTTP) + 同时保存到本地 + 构建 ChatMessage
 * - 无网络：从 Room 本地缓存拉取 -> 转换为 ChatMessage
 * 
 * 媒体附件缓存：
 * - 通过 MediaCacheManager 查找已缓存的本地路径，未缓存的触发异步缓存
 */
class ChatRepository private constructor(private val context: Context) {

    /**
     * One database and DAO per repository instance; every read and write below goes through this
     * dao.
     */
    private val db = ChatDatabase.getInstance(context)
    internal val dao = db.messageDao()
    /**
     * One Gson instance writes attachments, location, call signal and quote into the entity's JSON
     * text columns, and toModel reads them back with it.
     */
    private val gson = Gson()
    internal val tokenManager = TokenManager.getInstance(context)

    /** 远程增量同步在后台执行，不阻塞本地数据的返回 */
    internal val syncScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    /** 带 JWT 认证的 OkHttpClient */
    private val authOkHttpClient by lazy {
        // The auth interceptor is added before the logging interceptor, so the logger sees the
        // request after the header is attached. runBlocking bridges the suspend token lookup into
        // OkHttp's synchronous interceptor thread.
        OkHttpClient.Builder()
            .addInterceptor(Interceptor { chain ->
                // 为每个请求附加 Bearer token
                val authHeader = runBlocking { buildAuthHeader() }
                // header() replaces any Authorization value already on the request rather than
                // adding a second one.
                chain.proceed(chain.request().newBuilder().header("Authorization", authHeader).build())
            })
            .addInterceptor(HttpLoggingInterceptor { message ->
                Log.d("ChatRepository", "HTTP: $message")
            }.apply {
                level = HttpLoggingInterceptor.Level.BODY
                // The header is redacted because the logger runs after the auth interceptor and
                // would otherwise print the token at BODY level.
                redactHeader("Authorization")
            })
            .build()
    }

    internal val api by lazy {
        // Built from authOkHttpClient.newBuilder(), so generated API calls share the auth and
        // logging interceptors. Scalars comes before Moshi so plain String bodies are claimed by
        // the scalars converter first.
        val retrofitBuilder = ApiClient(
            okHttpClientBuilder = authOkHttpClient.newBuilder(),
            serializerBuilder = Serializer.moshiBuilder,
            converterFactories = listOf(
                ScalarsConverterFactory.create(),
                MoshiConverterFactory.create(Serializer.moshiBuilder.build())
            )
        )
        retrofitBuilder.createService(DefaultApi::class.java)
    }

    /**
     * 加载聊天记录 - 离线优先
     *
     * 1. 本地 Room 有数据 → 返回本地数据，并执行远程增量同步，
     *    通过 WebSocketManager.mergeHistoryMessages 合并到消息池
     * 2. 本地无数据（或强制远程）→ 远程拉取一页
     *
     * @return Pair<消息列表, 是否有更多历史>
     */
    suspend fun loadMessages(
        currentUserId: Long,
        partnerUserId: Long,
        forceRemote: Boolean = false
    ): Pair<List<ChatMessage>, Boolean> = withContext(Dispatchers.IO) {
        // Every read and write path derives the id with this same helper, so rows for one pair
        // land in one conversation.
        val convId = ChatDatabase.conversationId(currentUserId, partnerUserId)
        val startTime = System.nanoTime()

        // 1. 上传中断清理：UPLOADING → FAILED（在加载消息之前，确保 UI 首次渲染就生效）
        val clean0 = System.nanoTime()
        // Cleanup runs before the local read, so repaired UPLOADING rows already show SENT or
        // FAILED in the first list the UI receives.
        cleanupStuckUploadingMessages(convId, currentUserId)
        Log.d(TAG, "[JUMP-DIAG] cleanupStuckUploading 完成, 耗时=${(System.nanoTime() - clean0) / 1_000_000}ms")

        val local0 = System.nanoTime()
        val localMessages = loadFromLocal(convId)
        Log.d(TAG, "[JUMP-DIAG] loadFromLocal 完成, 耗时=${(System.nanoTime() - local0) / 1_000_000}ms, 消息条数=${localMessages.size}, convId=$convId")

        // Empty cache or forceRemote: one remote page is fetched and saved. hasMore is true only
        // when a full page came back, e.g. 20 rows with PAGE_SIZE 20 gives true and 19 gives
        // false. A failed fetch yields an empty list and false.
        if (localMessages.isEmpty() || forceRemote) {
            // 本地无数据（或强制远程）→ 远程拉取
            val remoteMessages = loadMessagesBatch(currentUserId, partnerUserId, PAGE_SIZE)
            return@withContext remoteMessages to (remoteMessages.size >= PAGE_SIZE)
        }

        // hasMore is true whenever local rows exist: loadFromLocal returns the whole cached
        // conversation, not one page, so older history may still be on the server.
        val hasMore = true
        val t1 = (System.nanoTime() - startTime) / 1_000_000
        Log.d(TAG, "[JUMP-DIAG] loadMessages 完成: ${t1}ms, 本地${localMessages.size}条, convId=$convId")

        // 2. 远程增量同步
        syncScope.launch { launchRemoteSync(currentUserId, partnerUserId, localMessages) }

        // The remote sync is launched, not awaited, so the local list is returned at once. Its
        // results reach the message pool through WebSocketManager.mergeHistoryMessages.
        localMessages to hasMore
    }

    /**
     * 远程同步：远程拉取结果通过 WebSocketManager.mergeHistoryMessages 合并到消息池，
     * 新增消息通过 saveToLocal 写入 Room，远程 status 有升级的消息写回本地。
     * 失败只记录日志。
     */
    internal suspend fun launchRemoteSync(currentUserId: Long, partnerUserId: Long, localMessages: List<ChatMessage>) {
        // Recorded before the fetch, so retryMergeIfNeeded can repeat this pair even if this
        // attempt throws.
        lastSyncedPair = currentUserId to partnerUserId
        withContext(Dispatchers.IO) {
            val syncStart = System.nanoTime()
            try {
                // 远程拉最新一页
                val remoteMessages = loadFromRemote(currentUserId, partnerUserId)

                // 本地已有的 messageId 集合，用于去重
                val localIds = localMessages.associateBy { it.messageId }

                // 筛选真正的新增消息（不在本地的）
                val newMessages = remoteMessages.filter { it.messageId !in localIds }

                // 诊断：打印远程拉取到的消息详情
                for (msg in remoteMessages) {
                    Log.d("ChatRepository", "[READ-DIAG] 远程消息: id=${msg.messageId?.take(8)}, from=${msg.fromUserId}, to=${msg.toUserId}, status=${msg.status}, type=${msg.type}, ts=${msg.timestamp}")
                }

                // 诊断：打印本地消息池中我发的消息状态
                Log.d("ChatRepository", "[READ-DIAG] 本地消息池大小=${localMessages.size}, currentUserId=$currentUserId, partnerUserId=$partnerUserId")
                // Only messages the current user sent are compared, because only those carry
                // delivery and read receipts for this user.
                for (local in localMessages.filter { it.fromUserId == currentUserId }) {
                    val remote = remoteMessages.find { it.messageId == local.messageId }
                    Log.d("ChatRepository", "[READ-DIAG] 我发的消息对比: id=${local.messageId?.take(8)}, 本地status=${local.status}, 远程status=${remote?.status ?: "(未在远程窗口内)"}")
                }

                // 已有的消息可能远程状态有更新（如 SENT→READ），也需要处理
                val statusUpgraded = remoteMessages.filter { remote ->
                    val local = localIds[remote.messageId]
                    // A status counts as upgraded only if the row is cached, was sent by me, the
                    // remote status is READ or DELIVERED, it differs from the local status and the
                    // local status is not already READ. So local DELIVERED with remote READ
                    // upgrades, and local READ with remote DELIVERED is skipped and never
                    // downgraded.
                    local != null
                        && local.fromUserId == currentUserId
                        && (remote.status == "READ" || remote.status == "DELIVERED")
                        && local.status != remote.status
                        && local.status != "READ"
                }

                val syncElapsed = (System.nanoTime() - syncStart) / 1_000_000
                Log.d("ChatRepository", "[JUMP-DIAG] launchRemoteSync: 本地${localMessages.size}条, 远程拉回${remoteMessages.size}条, 新增${newMessages.size}条, status升级${statusUpgraded.size}条, 耗时=${syncElapsed}ms")

                // 诊断：打印 statusUpgraded 详情
                val diag = statusUpgraded.map { "id=${it.messageId?.take(8)},status=${it.status}" }
                Log.d("ChatRepository", "[READ-DIAG] statusUpgraded 命中 ${statusUpgraded.size} 条: ${diag.joinToString(" | ")}")

                // New rows are resolved against the media cache, saved and then merged into the
                // pool. saveToLocal does not filter control types or trim the cache.
                if (newMessages.isNotEmpty()) {
                    Log.d("ChatRepository", "[JUMP-DIAG] launchRemoteSync 开始合并 ${newMessages.size} 条到消息池: 新增ts=${newMessages.map { it.timestamp }.sorted()}")
                    val merged = resolveLocalPaths(newMessages)
                    saveToLocal(currentUserId, partnerUserId, merged)
                    WebSocketManager.mergeHistoryMessages(merged)
                    val totalElapsed = (System.nanoTime() - syncStart) / 1_000_000
                    Log.d("ChatRepository", "[JUMP-DIAG] launchRemoteSync 合并完成, 总耗时=${totalElapsed}ms")
                }

                // status 升级的消息也写回本地
                if (statusUpgraded.isNotEmpty()) {
                    Log.d("ChatRepository", "[ReadReceipt] launchRemoteSync 用远程 status 升级本地 ${statusUpgraded.size} 条消息（SENT→READ/DELIVERED）")
                    val convId = ChatDatabase.conversationId(currentUserId, partnerUserId)
                    for (msg in statusUpgraded) {
                        // The stored row is read first so only its status changes;
                        // toEntityPreservingQuote is used when no row is stored.
                        val existing = msg.messageId?.let { dao.getById(it) }
                        // Copying the stored row changes only its status, so local fields such as
                        // attachment paths and pin state are kept. A null remote status keeps the
                        // stored one.
                        val entity = existing?.copy(status = msg.status ?: existing.status)
                            ?: toEntityPreservingQuote(msg, convId, existing)
                        // The row is written back with the same messageId it was read under.
                        dao.insert(entity)
                    }
                    // 同时更新消息池内存中的对应消息
                    WebSocketManager.updateMessagesStatus(statusUpgraded)
                    // 如果收到了已读状态更新，清除会话列表红点
                    if (statusUpgraded.any { it.status == "READ" }) {
                        // Clears the unread marker in the conversation list once any of my
                        // messages has reached READ.
                        ConversationRepository.getInstance(context).markLastMessageRead(currentUserId, partnerUserId)
                    }
                }

                // 同步会话列表中"最后一条消息"的已读状态
                syncLastMessageReadStatus(currentUserId, partnerUserId)

            } catch (e: Exception) {
                // 远程同步失败不影响聊天使用
                Log.e("ChatRepository", "[JUMP-DIAG] 远程同步失败（不影响使用）: ${e.message}", e)
            }
        }
    }

    /** 最近一次远程同步的 (当前用户, 对方)，重连后据此补拉 */
    @Volatile
    private var lastSyncedPair: Pair<Long, Long>? = null

    /**
     * 重连后重新做一次远程同步：把断线期间遗漏的消息合并进本地和消息池。
     * 还没有同步过任何会话时什么都不做。
     */
    suspend fun retryMergeIfNeeded() {
        // If no conversation has been synced yet, this returns without doing anything.
        val (currentUserId, partnerUserId) = lastSyncedPair ?: return
        // A fresh local snapshot is taken, so deduplication compares against what is stored now
        // rather than what was stored when the first sync ran.
        launchRemoteSync(currentUserId, partnerUserId, loadLocalMessagesSnapshot(currentUserId, partnerUserId))
    }

    /**
     * 同步会话列表中"最后一条消息"的已读状态
     *
     * 从远程取该会话最后一条消息；若是自己发出且远程已是 READ，
     * 则把本地对应消息升级为 READ，并更新消息池和会话列表。
     */
    private suspend fun syncLastMessageReadStatus(
        currentUserId: Long,
        partnerUserId: Long
    ) {
        try {
            val conversationRepo = ConversationRepository.getInstance(context)
            // The conversation list's last message can be outside the history page fetched above,
            // so its read state is checked here on its own.
            val remoteLastMsg = conversationRepo.fetchLastMessageFromRemote(partnerUserId)
            if (remoteLastMsg == null) {
                Log.d("ChatRepository", "[READ-DIAG] syncLastMessageReadStatus: fetchLastMessageFromRemote 返回 null，无法同步（conversations 接口未找到该会话？）")
                return
            }
            Log.d("ChatRepository", "[READ-DIAG] syncLastMessageReadStatus: 会话列表最后一条 from=${remoteLastMsg.fromUserId}, to=${remoteLastMsg.toUserId}, status=${remoteLastMsg.status}, id=${remoteLastMsg.messageId?.take(8)}, currentUserId=$currentUserId")
            // 确认是自己发出去的消息（我的消息才需要看已读状态）
            if (remoteLastMsg.fromUserId != currentUserId) {
                Log.d("ChatRepository", "[ReadReceipt] syncLastMessageReadStatus: 最后一条不是自己发的（from=${remoteLastMsg.fromUserId}），跳过")
                return
            }
            // 只有当服务端显示已读，才用远程 status 升级本地
            if (remoteLastMsg.status != "READ") {
                Log.d("ChatRepository", "[ReadReceipt] syncLastMessageReadStatus: 最后一条自己发的消息 status=${remoteLastMsg.status}（非 READ），跳过")
                return
            }

            // 查询本地对应消息
            val convId = ChatDatabase.conversationId(currentUserId, partnerUserId)
            // Only a cached row can be upgraded. A missing row or one already READ ends the method
            // with no writes.
            val localEntity = dao.getById(remoteLastMsg.messageId)
            if (localEntity == null || localEntity.status == "READ") {
                return  // 消息不存在本地或本地已经是 READ
            }
            // 本地 SENT 或 DELIVERED，升级为 READ（已读）
            Log.d("ChatRepository", "[ReadReceipt] syncLastMessageReadStatus: 覆盖本地消息 status ${localEntity.status}→READ, messageId=${remoteLastMsg.messageId?.take(8)}")
            // This copy is what the message pool receives. The database gets the stored row with
            // only its status changed.
            val msg = remoteLastMsg.copy(status = "READ")
            // Only the status of the stored row changes, so local-only fields survive.
            val entity = localEntity.copy(status = "READ")
            dao.insert(entity)
            // The pool is updated after the database write, so a UI reload from Room shows the
            // same READ state.
            WebSocketManager.updateMessagesStatus(listOf(msg))
            // 清除会话列表红点
            ConversationRepository.getInstance(context).markLastMessageRead(currentUserId, partnerUserId)
        } catch (e: Exception) {
            Log.e("ChatRepository", "[ReadReceipt] syncLastMessageReadStatus 失败: ${e.message}", e)
        }
    }

    /**
     * 加载更多历史消息（上拉加载）
     *
     * 以本地该会话最老一条消息（sequence，失败时 timestamp）为游标，远程拉取更早的消息并保存到本地；
     * 由调用方合并到消息池。
     *
     * @return Pair<消息列表, 是否还有更多>
     */
    suspend fun loadMoreMessages(
        currentUserId: Long,
        partnerUserId: Long
    ): Pair<List<ChatMessage>, Boolean> = withContext(Dispatchers.IO) { loadMoreMessagesPage(currentUserId, partnerUserId) }

    /**
     * 保存单条消息到本地
     */
    suspend fun saveMessage(currentUserId: Long, partnerUserId: Long, message: ChatMessage) =
        withContext(Dispatchers.IO) { saveMessageToDb(message, currentUserId, partnerUserId) }

    /**
     * 批量保存消息到本地，并裁剪该会话的本地缓存（保留 500 条）
     */
    suspend fun saveMessages(
        currentUserId: Long,
        partnerUserId: Long,
        messages: List<ChatMessage>
    ) {
        withContext(Dispatchers.IO) {
            // 批量过滤控制消息，不写入 Room
            val resolved = resolveLocalPaths(messages).filter { !it.type.isControlType() }
            val convId = ChatDatabase.conversationId(currentUserId, partnerUserId)
            for (msg in resolved) {
                // Every message is written under the conversation id derived from the two user
                // ids, the same key loadFromLocal reads.
                dao.insert(toEntity(msg, convId))
            }
            // Trimming runs after the inserts, so the new batch counts toward the 500. This
            // path and saveMessage trim; saveToLocal does not.
            dao.trimMessages(convId, 500)
        }
    }

    /**
     * 标记消息已读 -- 更新 Room 中指定发送方消息的状态为 READ
     *
     * 仅依赖 senderId（发送方）+ readerId（接收/阅读方），
     * 不传 messageId 列表。
     */
    suspend fun markMessagesRead(senderId: Long, readerId: Long) {
        withContext(Dispatchers.IO) {
            // Every row from senderId to readerId is set to READ in one statement, and the number
            // of affected rows is logged.
            val updated = dao.markReadForPair(senderId, readerId)
            Log.d("ChatRepository", "[ReadReceipt] DB 批量置 READ: from=$senderId, to=$readerId, 影响行数=$updated")
        }
    }

    /**
     * 根据 messageId 更新本地消息内容
     */
    suspend fun updateMessageContent(messageId: String, content: String) =
        withContext(Dispatchers.IO) {
            // Only the content column of the row with this messageId is changed.
            dao.updateContent(messageId, content)
        }

    /**
     * 更新消息中附件的本地下载路径（不动 status）
     */
    suspend fun updateMessageLocalPath(messageId: String, localPath: String) =
        withContext(Dispatchers.IO) {
            // If no row has this messageId, nothing is written.
            val entity = dao.getById(messageId) ?: return@withContext
            // The row round-trips through toModel and toEntity without loss. For example, empty
            // content becomes null and then "" again, and sequence 0 becomes null and then 0
            // again.
            val model = toModel(entity)
            // Every attachment of the message gets the same localPath.
            val updatedAttachments = model.attachments?.map {
                it.copy(localPath = localPath)
            }
            val updated = model.copy(attachments = updatedAttachments)
            dao.update(toEntity(updated, entity.conversationId))
        }

    /**
     * 更新单条消息的发送状态；errorMsg 不为空时替换消息内容
     */
    suspend fun updateMessageStatus(messageId: String, newStatus: String, errorMsg: String? = null) =
        withContext(Dispatchers.IO) {
            val entity = dao.getById(messageId) ?: return@withContext
            val model = toModel(entity)
            // A null errorMsg keeps the stored content. A non-null one replaces it, e.g. status
            // FAILED with the error text shown in place of the message.
            val updated = model.copy(status = newStatus, content = errorMsg ?: model.content)
            dao.update(toEntity(updated, entity.conversationId))
            Log.d("ChatRepository", "updateMessageStatus: messageId=$messageId, status=$newStatus")
        }

    /**
     * 撤回消息 - 调用服务端接口
     */
    suspend fun recallMessage(messageId: String): Boolean =
        withContext(Dispatchers.IO) { recallMessageCall(messageId) }

    companion object {
        private const val TAG = "ChatRepository"
        const val PAGE_SIZE = 20

        @Volatile
        private var instance: ChatRepository? = null

        fun getInstance(context: Context): ChatRepository {
            // Double-checked locking on the @Volatile field creates one instance. The application
            // context keeps the singleton from holding an Activity.
            return instance ?: synchronized(this) {
                instance ?: ChatRepository(context.applicationContext).also { instance = it }
            }
        }
    }

    /**
     * 从本地 Room 按会话 ID 加载全部消息（过滤控制消息）
     */
    internal suspend fun loadFromLocal(convId: String): List<ChatMessage> {
        // The whole conversation is loaded, not one page. Control-type rows written by paths that
        // don't filter them are dropped here after mapping.
        val entities = dao.getAllByConversation(convId)
        return entities.map { toModel(it) }.filter { !it.type.isControlType() }
    }

    /**
     * 从远程 API 加载与对端的聊天记录
     * @param currentUserId 当前用户ID
     * @param partnerUserId 对端用户ID
     * @param before 游标，null 表示从最新开始
     */
    internal suspend fun loadFromRemote(
        currentUserId: Long,
        partnerUserId: Long,
        before: Long? = null,
        limit: Int = PAGE_SIZE
    ): List<ChatMessage> {
        try {
            // execute() is a blocking call, so callers reach this through Dispatchers.IO. The
            // cursor goes in as the second argument and the third is passed as null.
            val response = api.getChatHistory(partnerUserId, before, null, limit).execute()

            // A non-2xx response is logged and treated as empty history, and a null body also
            // gives an empty list.
            return if (response.isSuccessful) {
                val apiMessages = response.body() ?: emptyList()
                apiMessages.map { convertApiModelToLocal(it) }
            } else {
                Log.e(TAG, "远程拉取失败: ${response.code()} ${response.message()}")
                emptyList()
            }
        } catch (e: Exception) {
            // Exceptions are swallowed as well, so callers cannot tell a failed fetch from a
            // conversation with no more messages.
            Log.e(TAG, "远程拉取历史消息失败: currentUserId=$currentUserId, partnerUserId=$partnerUserId", e)
            return emptyList()
        }
    }

    /**
     * 远程拉取一页消息并批量保存到本地
     */
    suspend fun loadMessagesBatch(
        currentUserId: Long,
        partnerUserId: Long,
        limit: Int,
        before: Long? = null
    ): List<ChatMessage> {
        return withContext(Dispatchers.IO) {
            val messages = loadFromRemote(currentUserId, partnerUserId, before, limit)
            // Nothing is saved when the server returned no rows.
            if (messages.isEmpty()) return@withContext emptyList<ChatMessage>()
            val resolved = resolveLocalPaths(messages)
            if (resolved.isNotEmpty()) {
                saveToLocal(currentUserId, partnerUserId, resolved)
            }
            resolved
        }
    }

    /**
     * 保存消息到本地 Room
     */
    internal suspend fun saveToLocal(
        currentUserId: Long,
        partnerUserId: Long,
        messages: List<ChatMessage>
    ) {
        // Unlike saveMessages, this path writes control-type messages as given and does not trim
        // the conversation.
        val convId = ChatDatabase.conversationId(currentUserId, partnerUserId)
        for (msg in messages) {
            dao.insert(toEntity(msg, convId))
        }
        Log.d(TAG, "已保存 ${messages.size} 条消息到本地: convId=$convId")
    }

    // ==================== 远程拉取 ====================

    /**
     * 构建 Authorization 请求头
     */
    private suspend fun buildAuthHeader(): String {
        val session = tokenManager.getSession()
        // When there is no access token, the header is "Bearer " followed by nothing.
        val token = session.accessToken ?: ""
        return "Bearer $token"
    }

    /**
     * 将 API 返回的 org.openapitools...ChatMessage 转换为本地 xin.banghua...ChatMessage
     */
    internal fun convertApiModelToLocal(apiMsg: org.openapitools.client.models.ChatMessage): ChatMessage {
        // Missing fields get defaults: messageId "", user ids 0 and timestamp set to the time of
        // conversion, so an undated message sorts as the newest.
        return ChatMessage(
            messageId = apiMsg.messageId ?: "",
            fromUserId = apiMsg.fromUserId ?: 0L,
            toUserId = apiMsg.toUserId ?: 0L,
            content = apiMsg.content,
            type = apiMsg.type,
            timestamp = apiMsg.timestamp ?: System.currentTimeMillis(),
            status = apiMsg.status,
            sequence = apiMsg.sequence,
            attachments = apiMsg.attachments?.map { convertAttachment(it) },
            location = apiMsg.location?.let { convertLocation(it) },
            callSignal = apiMsg.callSignal?.let { convertCallSignal(it) },
            quote = apiMsg.quote?.let { convertApiQuote(it) }
        )
    }

    private fun convertApiQuote(apiQ: org.openapitools.client.models.QuoteInfo): xin.banghua.jd_chat.network.models.QuoteInfo {
        return xin.banghua.jd_chat.network.models.QuoteInfo(
            messageId = apiQ.messageId,
            fromUserId = apiQ.fromUserId,
            fromUserNickname = apiQ.fromUserNickname,
            type = apiQ.type,
            content = apiQ.content,
            thumbnailUrl = apiQ.thumbnailUrl
        )
    }

    /**
     * propertySize maps to size, and duration is widened to Double.
     */
    private fun convertAttachment(apiAtt: org.openapitools.client.models.Attachment): xin.banghua.jd_chat.network.models.Attachment {
        return xin.banghua.jd_chat.network.models.Attachment(
            id = apiAtt.id,
            url = apiAtt.url,
            thumbnailUrl = apiAtt.thumbnailUrl,
            mimeType = apiAtt.mimeType,
            fileName = apiAtt.fileName,
            size = apiAtt.propertySize,
            duration = apiAtt.duration?.toDouble(),
            width = apiAtt.width,
            height = apiAtt.height,
            voiceFormats = apiAtt.voiceFormats
        )
    }

    /**
     * Missing coordinates become 0.0 rather than null.
     */
    private fun convertLocation(apiLoc: org.openapitools.client.models.LocationInfo): xin.banghua.jd_chat.network.models.LocationInfo {
        return xin.banghua.jd_chat.network.models.LocationInfo(
            longitude = apiLoc.longitude ?: 0.0,
            latitude = apiLoc.latitude ?: 0.0,
            address = apiLoc.address,
            name = apiLoc.name
        )
    }

    private fun convertCallSignal(apiSignal: org.openapitools.client.models.CallSignal): xin.banghua.jd_chat.network.models.CallSignal {
        return xin.banghua.jd_chat.network.models.CallSignal(
            type = apiSignal.type,
            sdp = apiSignal.sdp
        )
    }

    // ==================== 本地转换 ====================

    /**
     * 本地消息 → Room Entity（含附件/位置/callSignal 序列化）
     */
    internal fun toEntity(msg: ChatMessage, convId: String): ChatMessageEntity {
        // Null fields are stored as fixed values: content "", type "TEXT", status "SENT", sequence
        // 0, and "[]", "{}", "{}" and "" for the attachments, location, call signal and quote
        // JSON. toModel turns these back into null.
        return ChatMessageEntity(
            messageId = msg.messageId,
            fromUserId = msg.fromUserId,
            toUserId = msg.toUserId,
            content = msg.content ?: "",
            type = msg.type ?: "TEXT",
            timestamp = msg.timestamp,
            status = msg.status ?: "SENT",
            sequence = msg.sequence ?: 0,
            attachmentsJson = msg.attachments?.let { gson.toJson(it) } ?: "[]",
            locationJson = msg.location?.let { gson.toJson(it) } ?: "{}",
            callSignalJson = msg.callSignal?.let { gson.toJson(it) } ?: "{}",
            quoteJson = msg.quote?.let { gson.toJson(it) } ?: "",
            conversationId = convId,
            isPinned = msg.isPinned ?: false,
            pinnedAt = msg.pinnedAt,
            fromUserNickname = msg.fromUserNickname ?: "",
            fromUserAvatar = msg.fromUserAvatar,
            fromUserEmoji = msg.fromUserEmoji ?: "\uD83D\uDC64",
            fromUserColor = msg.fromUserColor ?: "#B7D9FF",
        )
    }

    /**
     * 转换实体但保留本地已有的引用数据。
     *
     * 新消息不含 quote 时，把旧条目的 quoteJson 覆盖到新实体上，避免引用被擦除。
     */
    private fun toEntityPreservingQuote(msg: ChatMessage, convId: String, existing: ChatMessageEntity?): ChatMessageEntity {
        // When the new entity's quote is blank but the existing row has one, the old quoteJson is
        // carried over. Otherwise the new entity is returned unchanged.
        val entity = toEntity(msg, convId)
        // 如果新消息的 quoteJson 为空但存在旧条目，保留旧引用
        return if (entity.quoteJson.isBlank() && !existing?.quoteJson.isNullOrBlank()) {
            entity.copy(quoteJson = existing!!.quoteJson)
        } else {
            entity
        }
    }

    /**
     * 遍历消息的 attachments，将 localPath 从缓存中填充。
     * 如果缓存中还没有，触发缓存任务。
     */
    internal fun resolveLocalPaths(messages: List<ChatMessage>): List<ChatMessage> {
        // Each attachment with a cached file gets that path. Otherwise, if it has a non-blank url,
        // a background cache job starts and the attachment keeps its current localPath, to be
        // found on a later resolve.
        return messages.map { msg ->
            val updatedAttachments = msg.attachments?.map { att ->
                val cachedPath = MediaCacheManager.getCachedPath(att.url)
                if (cachedPath != null) {
                    att.copy(localPath = cachedPath)
                } else {
                    // 缓存中还没，但 URL 存在，触发异步缓存
                    if (att.url?.isNotBlank() == true) {
                        MediaCacheManager.cacheAsync(att.url)
                    }
                    att
                }
            }
            // Data-class equality means a message is copied only when some attachment actually
            // changed. Otherwise the same object is returned.
            if (updatedAttachments != null && updatedAttachments != msg.attachments) {
                msg.copy(attachments = updatedAttachments)
            } else {
                msg
            }
        }
    }

    /**
     * Room Entity → 本地消息
     */
    internal fun toModel(entity: ChatMessageEntity): ChatMessage {
        // This reverses the stored values set in toEntity. Empty strings and sequence 0 become
        // null, and "[]" or "{}" mean no attachments, location or call signal.
        return ChatMessage(
            messageId = entity.messageId,
            fromUserId = entity.fromUserId,
            toUserId = entity.toUserId,
            content = entity.content.takeIf { it.isNotEmpty() },
            type = entity.type,
            timestamp = entity.timestamp,
            status = entity.status,
            sequence = entity.sequence.takeIf { it > 0 },
            attachments = entity.attachmentsJson.takeIf { it != "[]" }?.let {
                // Malformed JSON gives null through runCatching instead of throwing, so one bad
                // row doesn't fail the whole conversation load.
                runCatching { gson.fromJson(it, Array<Attachment>::class.java)?.toList() }.getOrNull()
            },
            location = entity.locationJson.takeIf { it != "{}" }?.let {
                runCatching { gson.fromJson(it, xin.banghua.jd_chat.network.models.LocationInfo::class.java) }.getOrNull()
            },
            callSignal = entity.callSignalJson.takeIf { it != "{}" }?.let {
                runCatching { gson.fromJson(it, xin.banghua.jd_chat.network.models.CallSignal::class.java) }.getOrNull()
            },
            quote = entity.quoteJson.takeIf { it.isNotBlank() }?.let {
                runCatching { gson.fromJson(it, QuoteInfo::class.java) }.getOrNull()
            },
            isPinned = entity.isPinned,
            pinnedAt = entity.pinnedAt,
            fromUserNickname = entity.fromUserNickname.takeIf { it.isNotEmpty() },
            fromUserAvatar = entity.fromUserAvatar,
            fromUserEmoji = entity.fromUserEmoji.takeIf { it.isNotEmpty() },
            fromUserColor = entity.fromUserColor.takeIf { it.isNotEmpty() },
        )
    }

    /**
     * 历史消息接口
     */
    internal interface HistoryApi {
        /**
         * beforeSeq and before are both nullable query values. Retrofit omits a query parameter
         * whose value is null.
         */
        @GET("api/messages/history")
        suspend fun getHistory(
            @Query("partnerId") partnerId: Long,
            @Query("beforeSeq") beforeSeq: Long?,
            @Query("before") before: Long?,
            @Query("limit") limit: Int
        ): List<ApiChatMessage>
    }

    /**
     * trimEnd removes every trailing slash and one is added back, because Retrofit requires a base
     * URL ending in exactly one '/'. A path ending in "//" becomes one ending in "/".
     */
    internal val historyApi by lazy {
        Retrofit.Builder()
            .baseUrl(ApiClient.defaultBasePath.trimEnd('/') + "/")
            .client(authOkHttpClient)
            .addConverterFactory(
                MoshiConverterFactory.create(
                    Serializer.moshiBuilder.build()
                )
            )
            .build()
            .create(HistoryApi::class.java)
    }

    /**
     * 清理卡在 UPLOADING 的自己发出的消息。
     * - TEXT 等非媒体消息：升级为 SENT
     * - 媒体消息（IMAGE/VIDEO/VOICE/FILE）：标记为 FAILED 供用户重试
     */
    internal suspend fun cleanupStuckUploadingMessages(convId: String, currentUserId: Long) {
        try {
            // Only the rows returned by getHistory with Long.MAX_VALUE and 200 are examined for
            // stuck uploads.
            val allMessages = dao.getHistory(convId, Long.MAX_VALUE, 200)
            val stuckMessages = allMessages.filter {
                // 只处理自己发出的消息，不修改对方的 UPLOADING 状态
                (it.status == "UPLOADING") && (it.fromUserId == currentUserId)
            }
            // When no row of mine is UPLOADING, no writes happen.
            if (stuckMessages.isEmpty()) return

            val mediaTypes = setOf("IMAGE", "VIDEO", "VOICE", "FILE")
            // partition puts every type not in the media set, including null or unknown types, on
            // the SENT side.
            val (textMsgs, mediaMsgs) = stuckMessages.partition { it.type !in mediaTypes }

            // TEXT：升级为 SENT
            if (textMsgs.isNotEmpty()) {
                Log.d("ChatRepository",
                    "[StatusDiag] cleanupStuck: 发现 ${textMsgs.size} 条 TEXT UPLOADING，升级为 SENT")
                for (entity in textMsgs) {
                    val msg = toModel(entity).copy(status = "SENT")
                    // The row is rewritten through the model round trip, with only the status
                    // changed to SENT.
                    dao.update(toEntity(msg, convId))
                }
            }

            // 媒体：标记为 FAILED
            if (mediaMsgs.isNotEmpty()) {
                Log.d("ChatRepository",
                    "[StatusDiag] cleanupStuck: 发现 ${mediaMsgs.size} 条媒体 UPLOADING，标记为 FAILED")
                for (entity in mediaMsgs) {
                    // The content is replaced by fixed interruption text, so a retry has to
                    // rebuild the message from its attachments.
                    val msg = toModel(entity).copy(
                        content = "上传中断",
                        status = "FAILED"
                    )
                    dao.update(toEntity(msg, convId))
                }
            }
        } catch (e: Exception) {
            // Errors are logged and swallowed, so loadMessages still goes on to read the local
            // cache.
            Log.e(TAG, "清理中断上传消息失败", e)
        }
    }
}
