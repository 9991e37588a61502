package xin.banghua.jd_chat.repository

import android.content.Context
import android.util.Log

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import xin.banghua.base.common.TokenManager
import xin.banghua.jd_chat.local.ConversationDao
import xin.banghua.jd_chat.local.ConversationEntity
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

}
