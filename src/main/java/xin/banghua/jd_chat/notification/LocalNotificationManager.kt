/*
 * Posts a high-importance local notification for each message that WebSocketManager emits on
 * newMessageFromOtherConv. init must run first: it stores the system NotificationManager, creates
 * the channel and starts a collector on an IO coroutine scope that is never cancelled. Each
 * message becomes a title (the sender nickname, cached per sender id) and a short preview. It is
 * posted under a tag and id taken from the sender, so a newer message from one sender replaces
 * that sender's older notification.
 */
package xin.banghua.jd_chat.notification

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.util.Log

import androidx.core.app.NotificationCompat

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

import xin.banghua.jd_chat.network.WebSocketManager
import xin.banghua.jd_chat.network.models.ChatMessage
import xin.banghua.jd_chat.repository.ConversationRepository

/**
 * 本地通知管理器。
 * 收到非当前会话的消息时，显示本地通知。
 */
object LocalNotificationManager {

    private const val TAG = "LocalNotification"
    private const val CHANNEL_ID = "chat_new_message"
    private const val CHANNEL_NAME = "新消息"

    /**
     * SupervisorJob stops one failed child coroutine from cancelling the scope.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    private var isInitialized = false
    private var notificationManager: NotificationManager? = null

    // 发送者昵称缓存
    private val nameCache = mutableMapOf<Long, String>()

    /**
     * 初始化通知系统。
     */
    fun init(context: Context) {
        // A repeat call returns here, so only one collector is started and each message is
        // notified once.
        if (isInitialized) return
        notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        // 创建通知渠道
        val channel = NotificationChannel(
            CHANNEL_ID,
            CHANNEL_NAME,
            NotificationManager.IMPORTANCE_HIGH
        ).apply {
            description = "聊天新消息通知"
            enableVibration(true)
            setShowBadge(true)
        }
        notificationManager?.createNotificationChannel(channel)

        isInitialized = true
        Log.d(TAG, "通知渠道已初始化")

        // 开始监听新消息
        startObserving(context.applicationContext)
    }

    /**
     * 监听来自其他会话的新消息。
     */
    private fun startObserving(context: Context) {
        // collect never completes, so this coroutine runs as long as the process. The context it
        // captures is the application context passed from init.
        scope.launch {
            WebSocketManager.newMessageFromOtherConv.collect { message ->
                showNotification(context, message)
            }
        }
    }

    /**
     * 显示本地通知。
     */
    private suspend fun showNotification(context: Context, message: ChatMessage) {
        try {
            val senderId = message.fromUserId
            val senderName = getSenderNameCached(context, senderId)
            val preview = getMessagePreview(message)

            // 构建 PendingIntent，点击通知打开对应聊天窗口
            val intent = context.packageManager.getLaunchIntentForPackage(context.packageName)?.apply {
                // The extras tell the launched activity which chat to open. If the package has no
                // launch intent, intent is null.
                flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
                putExtra("open_chat", true)
                putExtra("partner_user_id", senderId)
                putExtra("partner_nickname", senderName)
            }

            // Using the sender id as the request code gives each sender its own PendingIntent.
            // FLAG_UPDATE_CURRENT then refreshes its extras with the latest nickname.
            val pendingIntent = PendingIntent.getActivity(
                context,
                senderId.toInt(),
                intent,
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
            )

            val notification = NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(android.R.drawable.ic_dialog_info)
                .setContentTitle(senderName)
                .setContentText(preview)
                .setAutoCancel(true)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setCategory(NotificationCompat.CATEGORY_MESSAGE)
                .setContentIntent(pendingIntent)
                .setGroup("chat_messages")
                .build()

            // Two messages from sender 42 both use tag "chat_42" and id 42, so only one
            // notification remains, showing the latest preview.
            notificationManager?.notify("chat_${senderId}", senderId.toInt(), notification)
            Log.d(TAG, "已显示通知: senderId=$senderId, preview=$preview")

        } catch (e: Exception) {
            // Errors are logged and swallowed here, so the collector in startObserving keeps
            // receiving later messages.
            Log.e(TAG, "显示通知失败: ${e.message}", e)
        }
    }

    /**
     * 获取发送者昵称（带缓存）。
     */
    private suspend fun getSenderNameCached(context: Context, senderId: Long): String {
        // A resolved name is cached even when it is the "用户<id>" fallback for a missing
        // conversation, and it stays until the process ends. After an exception nothing is cached,
        // so the lookup is retried next time.
        nameCache[senderId]?.let { return it }
        try {
            val repository = ConversationRepository.getInstance(context)
            val conv = repository.getConversationByPartnerId(senderId)
            val name = conv?.partnerNickname ?: "用户$senderId"
            nameCache[senderId] = name
            return name
        } catch (e: Exception) {
            return "用户$senderId"
        }
    }

    /**
     * 获取通知内容预览。
     */
    private fun getMessagePreview(message: ChatMessage): String {
        // Types are matched exactly. TEXT with null content gives an empty preview, and unknown
        // types fall back to the content or "[新消息]".
        return when (message.type) {
            "TEXT" -> message.content ?: ""
            "IMAGE" -> "[图片]"
            "FILE" -> "[文件] ${message.content ?: ""}"
            "LOCATION" -> "[位置]"
            "VOICE" -> "[语音]"
            "VIDEO" -> "[视频]"
            "STICKER" -> "[表情]"
            "SYSTEM" -> message.content ?: "[系统消息]"
            else -> message.content ?: "[新消息]"
        }
    }
}
