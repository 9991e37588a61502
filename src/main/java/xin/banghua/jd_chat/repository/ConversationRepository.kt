package xin.banghua.jd_chat.repository

import android.content.Context
import android.util.Log

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import okhttp3.OkHttpClient
import org.openapitools.client.apis.DefaultApi
import org.openapitools.client.infrastructure.ApiClient
import org.openapitools.client.models.PinRequest
import retrofit2.Call
import xin.banghua.base.common.TokenManager
import xin.banghua.jd_chat.local.ChatDatabase
import xin.banghua.jd_chat.local.ConversationDao
import xin.banghua.jd_chat.local.ConversationEntity
import xin.banghua.jd_chat.network.WebSocketManager
import xin.banghua.jd_chat.network.models.ChatMessage

class ConversationRepository(private val context: Context, private val convDao: ConversationDao, val tokenManager: TokenManager) {

    /**
     * 补全 conversations 表中占位会话的 partnerNickname/partnerAvatar
     *
     * 按 partnerUserId 批量从 UserInfoRepository.getAll() 获取昵称/头像，
     * 并 upsert 回写到本地；返回获取到的用户信息映射。
     */
    suspend fun enrichPlaceholderPartners(currentUserId: Long): Map<Long, UserInfo> = withContext(Dispatchers.IO) {
        val allConvs = convDao.getAll(currentUserId)
        if (allConvs.isEmpty()) return@withContext emptyMap()

        // 找出占位会话：昵称为空/等于“用户{id}”，或头像为空/null字符串
        val placeholders = allConvs.filter { conv ->
            val nicknameIsPlaceholder = conv.partnerNickname.isNullOrBlank() ||
                    conv.partnerNickname == "用户${conv.partnerUserId}"
            // A literal "null" string counts as an empty avatar, like a null or blank one.
            val avatarIsEmpty = conv.partnerAvatar.isNullOrBlank() || conv.partnerAvatar == "null"
            nicknameIsPlaceholder || avatarIsEmpty
        }

        if (placeholders.isEmpty()) {
            android.util.Log.d("ConversationRepo", "[Enrich] 无占位会话，跳过补全")
            return@withContext emptyMap()
        }

        // Several conversations can share one partner, and distinct keeps one lookup per user.
        val userIds = placeholders.map { it.partnerUserId }.distinct()
        android.util.Log.d("ConversationRepo", "[Enrich] 检测到 ${userIds.size} 个占位会话: ids=$userIds")

        // 从 UserInfoRepository 批量获取用户信息
        val infoRepo = UserInfoRepository.getInstance(context)
        val infoMap = infoRepo.getAll(userIds)

        if (infoMap.isEmpty()) {
            android.util.Log.w("ConversationRepo", "[Enrich] 网络拉取无结果，保持占位")
            return@withContext emptyMap()
        }

        val updated = mutableListOf<ConversationEntity>()
        // This walks every conversation, but repeats the placeholder test, so only placeholder
        // rows change and only their placeholder fields are replaced.
        allConvs.forEach { conv ->
            val info = infoMap[conv.partnerUserId] ?: return@forEach
            val nicknameNeedsFix = conv.partnerNickname.isNullOrBlank() ||
                    conv.partnerNickname == "用户${conv.partnerUserId}"
            val avatarNeedsFix = conv.partnerAvatar.isNullOrBlank() || conv.partnerAvatar == "null"

            if (nicknameNeedsFix || avatarNeedsFix) {
                val merged = conv.copy(
                    partnerNickname = if (nicknameNeedsFix) info.nickname else conv.partnerNickname,
                    partnerAvatar = if (avatarNeedsFix) info.avatar else conv.partnerAvatar
                )
                updated += merged
                // Each row is written on its own, so a failure partway leaves earlier rows already
                // updated.
                convDao.upsert(merged) // 回写数据库
                android.util.Log.d(
                    "ConversationRepo",
                    "[Enrich] 已补全: partnerId=${conv.partnerUserId}, " +
                        "nick=${merged.partnerNickname}, ava=${merged.partnerAvatar}"
                )
            }
        }

        android.util.Log.d("ConversationRepo", "[Enrich] 补全完成: 更新 ${updated.size} 条会话")
        // The fetched info map is returned, not the rewritten rows.
        infoMap
    }

    suspend fun loadConversations(forceRemote: Boolean = false): List<ChatMessage> = withContext(Dispatchers.IO) {
        if (!forceRemote) {
            val local = loadConversationsFromLocal()
            // 只有本地有数据时才直接返回，本地为空时回退到远程API拉取
            if (local.isNotEmpty()) {
                Log.d("ConversationRepo", "从本地 conversations 表加载 ${local.size} 个会话")
                return@withContext local
            }
            Log.w("ConversationRepo", "⚠️ 本地 conversations 表为空，回退到远程API拉取")
        }

        Log.d("ConversationRepo", "从远程拉取会话列表 (forceRemote=$forceRemote)")
        val remote = loadConversationsFromRemote()
        Log.d("ConversationRepo", "远程返回 ${remote.size} 条会话")
        // 诊断: 打印每个远程会话
        remote.forEach {
            Log.d("ConversationRepo", "  远程: messageId=${it.messageId}, type=${it.type}, content=${(it.content ?: "").take(30)}, unread=${it.unreadCount}, pinned=${it.isPinned}")
        }
        // 过滤掉已撤回消息以及撤回/控制类消息
        val filtered = remote.filter { 
            it.status != "RECALLED" &&
            it.type !in setOf("RECALL_MESSAGE", "PARDON", "OFFENDED", "NOT_OFFENDED")
        }
        // When filtering leaves nothing, the empty list is returned without writing to or reading
        // the local table.
        if (filtered.isEmpty()) return@withContext filtered
        
        saveConversationsToLocal(filtered)
        // 保存后重新从本地加载,确保 isMuted 等本地字段正确
        Log.d("ConversationRepo", "[DIAG-FIX] forceRemote=true，保存后重新从本地加载以确保 isMuted 等本地字段正确")
        // This returns rows re-read from the table rather than the remote list, so local-only
        // fields such as isMuted come from storage.
        loadConversationsFromLocal() // 返回本地加载的数据,而不是刚保存的远程数据
    }

    private val api: DefaultApi by lazy {
        ApiClient(okHttpClientBuilder = OkHttpClient.Builder().addInterceptor(AuthInterceptor(this)))
            .createService(DefaultApi::class.java)
    }

    private suspend fun ownerId(): Long = tokenManager.getUserId()

    /** 执行远程调用，非 2xx 视为失败抛出 */
    private fun <T> Call<T>.executeOrThrow(action: String): T? {
        val response = execute()
        if (!response.isSuccessful) throw IllegalStateException("$action 失败: HTTP ${response.code()}")
        return response.body()
    }

    suspend fun getConversationByPartnerId(partnerUserId: Long): ConversationEntity? = withContext(Dispatchers.IO) {
        convDao.getByPartnerUserId(ownerId(), partnerUserId)
    }

    suspend fun pinConversation(partnerUserId: Long) = withContext(Dispatchers.IO) {
        api.pinConversation(PinRequest(partnerUserId)).executeOrThrow("置顶")
        convDao.pinConversation(ownerId(), partnerUserId, System.currentTimeMillis())
    }

    suspend fun unpinConversation(partnerUserId: Long) = withContext(Dispatchers.IO) {
        api.unpinConversation(PinRequest(partnerUserId)).executeOrThrow("取消置顶")
        convDao.unpinConversation(ownerId(), partnerUserId)
    }

    /** 免打扰只存本地 */
    suspend fun muteConversation(partnerUserId: Long) = withContext(Dispatchers.IO) {
        convDao.muteConversation(ownerId(), partnerUserId)
    }

    suspend fun unmuteConversation(partnerUserId: Long) = withContext(Dispatchers.IO) {
        convDao.unmuteConversation(ownerId(), partnerUserId)
    }

    /** 本地清零后通知服务器；服务器失败只记日志 */
    suspend fun clearUnread(partnerUserId: Long) = withContext(Dispatchers.IO) {
        convDao.clearUnread(ownerId(), partnerUserId)
        try {
            api.clearConversationUnread(partnerUserId).executeOrThrow("清除未读")
        } catch (e: Exception) {
            Log.w("ConversationRepo", "远程清除未读失败: partnerUserId=$partnerUserId, ${e.message}")
        }
    }

    suspend fun hideConversation(partnerUserId: Long) = withContext(Dispatchers.IO) {
        api.hideConversation(partnerUserId).executeOrThrow("隐藏会话")
        convDao.deleteByPartnerUserId(ownerId(), partnerUserId)
    }

    suspend fun markLastMessageRead(senderId: Long, readerId: Long): Int = withContext(Dispatchers.IO) {
        convDao.markLastMessageRead(senderId, readerId)
    }

    /**
     * 用一条新消息更新（或新建）会话行。对方发来的新消息在非当前会话时累加未读。
     */
    suspend fun upsertConversationFromMessage(
        message: ChatMessage,
        partnerInfo: UserInfo?,
        incrementUnread: Boolean
    ) = withContext(Dispatchers.IO) {
        val owner = ownerId()
        if (owner <= 0) return@withContext
        val partnerUserId = if (message.fromUserId == owner) message.toUserId else message.fromUserId
        val existing = convDao.getByPartnerUserId(owner, partnerUserId)
        if (existing != null && existing.lastMessageTimestamp > message.timestamp) return@withContext
        val isNew = existing?.lastMessageId != message.messageId
        val countUnread = incrementUnread && isNew && message.fromUserId == partnerUserId &&
            WebSocketManager.activeConversationPartnerId != partnerUserId
        val fromPartner = message.fromUserId == partnerUserId
        convDao.upsert(
            ConversationEntity(
                id = existing?.id ?: 0,
                ownerUserId = owner,
                partnerUserId = partnerUserId,
                partnerNickname = partnerInfo?.nickname
                    ?: message.fromUserNickname?.takeIf { fromPartner && it.isNotBlank() }
                    ?: existing?.partnerNickname ?: "用户$partnerUserId",
                partnerAvatar = partnerInfo?.avatar
                    ?: message.fromUserAvatar?.takeIf { fromPartner }
                    ?: existing?.partnerAvatar,
                lastMessageContent = message.content ?: "",
                lastMessageType = message.type ?: "TEXT",
                lastMessageTimestamp = message.timestamp,
                lastMessageId = message.messageId,
                lastMessageFromUserId = message.fromUserId,
                lastMessageStatus = message.status ?: "SENT",
                lastMessageSequence = message.sequence ?: 0,
                unreadCount = (existing?.unreadCount ?: 0) + if (countUnread) 1 else 0,
                isPinned = existing?.isPinned ?: false,
                pinnedAt = existing?.pinnedAt,
                isMuted = existing?.isMuted ?: false,
                draft = existing?.draft
            )
        )
    }

    /** 从远程会话列表取与该对方的最后一条消息 */
    suspend fun fetchLastMessageFromRemote(partnerUserId: Long): ChatMessage? = withContext(Dispatchers.IO) {
        val owner = ownerId()
        loadConversationsFromRemote().firstOrNull {
            (if (it.fromUserId == owner) it.toUserId else it.fromUserId) == partnerUserId
        }
    }

    suspend fun updatePartnerInfo(partnerUserId: Long, nickname: String?, avatar: String?) = withContext(Dispatchers.IO) {
        val existing = convDao.getByPartnerUserId(ownerId(), partnerUserId) ?: return@withContext
        convDao.upsert(
            existing.copy(
                partnerNickname = nickname?.takeIf { it.isNotBlank() } ?: existing.partnerNickname,
                partnerAvatar = avatar?.takeIf { it.isNotBlank() } ?: existing.partnerAvatar
            )
        )
    }

    /** 本地会话行 → 以最后一条消息表示的会话（fromUserNickname/fromUserAvatar 为对方资料） */
    suspend fun loadConversationsFromLocal(): List<ChatMessage> = withContext(Dispatchers.IO) {
        val owner = ownerId()
        if (owner <= 0) return@withContext emptyList()
        convDao.getAll(owner).map { conv ->
            ChatMessage(
                messageId = conv.lastMessageId,
                fromUserId = conv.lastMessageFromUserId,
                toUserId = if (conv.lastMessageFromUserId == owner) conv.partnerUserId else owner,
                content = conv.lastMessageContent,
                type = conv.lastMessageType,
                timestamp = conv.lastMessageTimestamp,
                status = conv.lastMessageStatus,
                sequence = conv.lastMessageSequence,
                fromUserNickname = conv.partnerNickname,
                fromUserAvatar = conv.partnerAvatar,
                isPinned = conv.isPinned,
                pinnedAt = conv.pinnedAt,
                unreadCount = conv.unreadCount,
                isMuted = conv.isMuted
            )
        }
    }

    /** GET api/messages/conversations：每个会话的最后一条消息，带该会话的未读数与置顶 */
    suspend fun loadConversationsFromRemote(): List<ChatMessage> = withContext(Dispatchers.IO) {
        val chatRepo = ChatRepository.getInstance(context)
        (api.getConversations().executeOrThrow("拉取会话列表") ?: emptyList()).map {
            chatRepo.convertApiModelToLocal(it).copy(unreadCount = it.unreadCount, isPinned = it.isPinned, pinnedAt = it.pinnedAt)
        }
    }

    /** 远程会话写入本地，保留本地的未读、置顶、免打扰和对方资料 */
    suspend fun saveConversationsToLocal(messages: List<ChatMessage>) = withContext(Dispatchers.IO) {
        val owner = ownerId()
        if (owner <= 0) return@withContext
        for (msg in messages) {
            val partnerUserId = if (msg.fromUserId == owner) msg.toUserId else msg.fromUserId
            val existing = convDao.getByPartnerUserId(owner, partnerUserId)
            convDao.upsert(
                ConversationEntity(
                    id = existing?.id ?: 0,
                    ownerUserId = owner,
                    partnerUserId = partnerUserId,
                    partnerNickname = existing?.partnerNickname ?: "用户$partnerUserId",
                    partnerAvatar = existing?.partnerAvatar,
                    lastMessageContent = msg.content ?: "",
                    lastMessageType = msg.type ?: "TEXT",
                    lastMessageTimestamp = msg.timestamp,
                    lastMessageId = msg.messageId,
                    lastMessageFromUserId = msg.fromUserId,
                    lastMessageStatus = msg.status ?: "SENT",
                    lastMessageSequence = msg.sequence ?: 0,
                    unreadCount = msg.unreadCount ?: existing?.unreadCount ?: 0,
                    isPinned = msg.isPinned ?: existing?.isPinned ?: false,
                    pinnedAt = msg.pinnedAt ?: existing?.pinnedAt,
                    isMuted = existing?.isMuted ?: false,
                    draft = existing?.draft
                )
            )
        }
    }

    companion object {
        @Volatile
        private var instance: ConversationRepository? = null

        fun getInstance(context: Context): ConversationRepository =
            instance ?: synchronized(this) {
                instance ?: ConversationRepository(
                    context.applicationContext,
                    ChatDatabase.getInstance(context).conversationDao(),
                    TokenManager.getInstance(context.applicationContext)
                ).also { instance = it }
            }
    }
}
