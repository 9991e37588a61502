/*
 * Loads one page of a two-user conversation on the IO dispatcher and returns it with a flag saying
 * whether older messages may exist. Unless a remote fetch is forced, a non-empty local cache wins:
 * it is returned at once, while a remote sync is launched on syncScope and not awaited. Otherwise
 * the page comes from the network, has its local file paths resolved, and is saved locally so a
 * later call can hit the cache.
 */
package xin.banghua.jd_chat.repository

import android.util.Log
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import xin.banghua.jd_chat.local.ChatDatabase
import xin.banghua.jd_chat.repository.ChatRepository.Companion.PAGE_SIZE
import xin.banghua.jd_chat.network.models.ChatMessage

/**
 * Returns the resolved page and hasMore; forceRemote skips the cache check entirely, so even a
 * populated local store is bypassed and fetched again.
 */
suspend fun ChatRepository.loadMessages(
        currentUserId: Long,
        partnerUserId: Long,
        forceRemote: Boolean
): Pair<List<ChatMessage>, Boolean> = withContext(Dispatchers.IO) {
        // The same conversation key drives the local read and the stuck-upload cleanup, so both
        // act on this one conversation.
        val convId = ChatDatabase.conversationId(currentUserId, partnerUserId)

        // 先查本地
        if (!forceRemote) {
                val localMessages = loadFromLocal(convId)
                // An empty local result falls through to the remote path, so a conversation with
                // nothing cached is fetched even when forceRemote is false.
                if (localMessages.isNotEmpty()) {
                        Log.d("ChatRepository", "从本地加载 ${localMessages.size} 条消息: convId=$convId")

                        // [ORDER-DIAG] 排查日志：本地消息顺序
                        Log.d(
                                "ChatRepository",
                                "[ORDER-DIAG] loadFromLocal " +
                                        "首3条=[" +
                                        localMessages.take(3).map {
                                                "seq=${it.sequence},ts=${it.timestamp},id=${it.messageId?.take(6)}"
                                        }.joinToString(" | ") + "] " +
                                        "末3条=[" +
                                        localMessages
                                                .takeLast(3)
                                                .map {
                                                        "seq=${it.sequence},ts=${it.timestamp},id=${it.messageId?.take(6)}"
                                                }
                                                .joinToString(" | ") +
                                        "]"
                        )

                        // 与远程同步
                        syncScope.launch { launchRemoteSync(currentUserId, partnerUserId, localMessages) }

                        // 解析本地文件路径
                        val resolved = resolveLocalPaths(localMessages)

                        // 清理卡在UPLOADING的消息
                        cleanupStuckUploadingMessages(convId, currentUserId)

                        // [HASMORE-DIAG] 本地命中时按页大小计算hasMore
                        val localHasMore = (resolved.size >= PAGE_SIZE)
                        Log.d(
                                "ChatRepository",
                                "[HASMORE-DIAG] loadMessages(本地命中): local=${localMessages.size}, resolved=${resolved.size}, PAGE_SIZE=$PAGE_SIZE, hasMore=$localHasMore"
                        )
                        // Locally, hasMore only reflects whether a full page came back: with a
                        // page size of 20, 20 or more cached messages report true and 19 report
                        // false.
                        return@withContext Pair(resolved, localHasMore)
                }
        }

        // 本地无数据，从远程拉取（多拉 1 条用于判断 hasMore）
        Log.d("ChatRepository", "本地无数据，从远程拉取: convId=$convId")
        // One more than a page is requested so that the count alone shows whether further messages
        // exist.
        val allFetched = loadFromRemote(currentUserId, partnerUserId, null, PAGE_SIZE + 1)
        // With a page size of 20, fetching 21 gives hasMore true, while 20 or fewer gives false.
        val hasMore = allFetched.size >= (PAGE_SIZE + 1)
        // The extra probe message is dropped, so callers and the local store see at most one page.
        val messages = allFetched.take(PAGE_SIZE)

        // [ORDER-DIAG] 排查日志：远程消息顺序
        if (messages.isNotEmpty()) {
                Log.d(
                        "ChatRepository",
                        "[ORDER-DIAG] loadFromRemote size=${messages.size}(探测fetched=${allFetched.size}) " +
                                "首3条=[" +
                                messages.take(3).map {
                                        "seq=${it.sequence},ts=${it.timestamp},id=${it.messageId?.take(6)}"
                                }.joinToString(" | ") + "] " +
                                "末3条=[" +
                                messages
                                        .takeLast(3)
                                        .map {
                                                "seq=${it.sequence},ts=${it.timestamp},id=${it.messageId?.take(6)}"
                                        }
                                        .joinToString(" | ") +
                                "]"
                )
        }

        // 解析本地文件路径
        val resolved = resolveLocalPaths(messages)

        Log.d(
                "ChatRepository",
                "[HASMORE-DIAG] loadMessages(远程): remote=${messages.size}, resolved=${resolved.size}, PAGE_SIZE=$PAGE_SIZE, hasMore=$hasMore"
        )

        // 保存到本地
        if (resolved.isNotEmpty()) {
                // The resolved messages are saved rather than the raw ones, and an empty result
                // skips the write.
                saveToLocal(currentUserId, partnerUserId, resolved)
        }

        // Unlike the cache path, this path runs no background sync and no stuck-upload cleanup.
        Pair(resolved, hasMore)
}
