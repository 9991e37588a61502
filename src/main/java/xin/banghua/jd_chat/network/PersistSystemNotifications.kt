/*
 * Parses each system-notification chat message's JSON content into a map, builds an unread
 * SystemNotificationEntity from it and inserts it through the Room DAO. After the loop it signals
 * subscribers once through WebSocketManager's shared flow. WebSocketManager.appContext must be set
 * beforehand; without it nothing is stored or signalled.
 */
package xin.banghua.jd_chat.network

import android.util.Log
import com.google.gson.Gson
import xin.banghua.jd_chat.local.ChatDatabase
import xin.banghua.jd_chat.local.SystemNotificationEntity
import xin.banghua.jd_chat.network.models.ChatMessage

/**
 * 将系统通知消息持久化到 Room。
 */
internal suspend fun persistSystemNotifications(notifications: List<ChatMessage>) {
    try {
        // Returning here when the context is null also skips the signal at the end.
        val context = WebSocketManager.appContext ?: return
        val db = ChatDatabase.getInstance(context)
        val dao = db.systemNotificationDao()

        val gson = Gson()
        val mapType = PersistSystemNotificationsMapType.type

        for (msg in notifications) {
            val content = msg.content ?: continue
            val map: Map<String, Any?> = gson.fromJson(content, mapType)
            // Messages without content, or whose id is not a numeric string, are skipped; for
            // example "42" becomes 42L, while "abc" or a non-string id is dropped.
            val id = (map["id"] as? String)?.toLongOrNull() ?: continue

            val entity = SystemNotificationEntity(
                id = id,
                receiverId = msg.toUserId,
                notificationType = map["notificationType"] as? String ?: "",
                notificationTypeLabel = map["notificationTypeLabel"] as? String ?: "",
                title = map["title"] as? String ?: "",
                content = map["content"] as? String ?: "",
                referenceType = map["referenceType"] as? String ?: "",
                referenceId = (map["referenceId"] as? String) ?: "",
                isRead = false, // 新通知未读
                createdAt = map["createdAt"] as? String ?: "",
                timeAgo = "刚刚"
            )
            dao.insert(entity)
            Log.d("WebSocketManager", "系统通知已写入 Room: id=${id}, type=${entity.notificationType}")
        }

        // 通知订阅方系统通知已更新
        WebSocketManager._systemNotificationReceived.tryEmit(Unit)
    } catch (e: Exception) {
        // Any exception, including malformed JSON, ends the whole loop, so later notifications are
        // not stored and no signal is emitted.
        Log.e("WebSocketManager", "持久化系统通知失败", e)
    }
}
