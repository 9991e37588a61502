/*
 * The Application from initialize is kept, because observeUnreadCount needs it for the token and
 * the chat database; without it that call only logs a warning and returns. connect and disconnect
 * pass straight through to WebSocketManager. Unread watching runs as one coroutine on a
 * main-thread scope, and each new call cancels the previous one, so only the latest listener is
 * fed.
 */
package xin.banghua.jd_chat

import android.app.Application
import android.util.Log
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import xin.banghua.base.common.TokenManager
import xin.banghua.jd_chat.local.ChatDatabase
import xin.banghua.jd_chat.network.WebSocketManager

/**
 * 聊天模块对宿主 App 的入口：初始化、连接/断开聊天 WebSocket、未读总数监听。
 */
object JDChatSdk {

    private const val TAG = "JDChatSdk"

    /** 未读总数回调（宿主在主线程收到） */
    interface UnreadCountListener {
        fun onUnreadCountChanged(unreadCount: Int)
    }

    /**
     * SupervisorJob keeps a failed child from cancelling the scope. Dispatchers.Main makes
     * collect, and so the listener, run on the main thread.
     */
    private val mainScope = CoroutineScope(SupervisorJob() + Dispatchers.Main)
    private var application: Application? = null
    private var unreadJob: Job? = null
    /**
     * With no replay, a collector sees only events emitted after it starts. The one-slot buffer
     * holds one event instead of making the emitter wait on a slow collector.
     */
    private val oneKeyRead = MutableSharedFlow<Unit>(extraBufferCapacity = 1)

    @JvmStatic
    fun initialize(application: Application) {
        this.application = application
        WebSocketManager.init(application)
    }

    @JvmStatic
    fun connect() {
        WebSocketManager.connect()
    }

    @JvmStatic
    fun disconnect() {
        WebSocketManager.disconnect()
    }

    /**
     * 监听会话未读总数（本地会话表之和）：立即回调一次，之后随会话表变化（新消息入库、标为已读、进入会话）更新。
     * 再次调用会替换上一个监听。
     */
    @JvmStatic
    fun observeUnreadCount(listener: UnreadCountListener) {
        val app = application ?: run {
            Log.w(TAG, "observeUnreadCount: 未 initialize")
            return
        }
        // Cancelling first stops the old listener's collection, so two listeners never receive
        // counts at the same time.
        unreadJob?.cancel()
        unreadJob = mainScope.launch {
            // The user id is read on IO, and the collection then resumes on Main.
            val userId = withContext(Dispatchers.IO) { TokenManager.getInstance(app).getUserId() }
            // Each emitted conversation list is summed, for example unread counts 2, 0 and 5 give
            // 7, and an empty list gives 0. distinctUntilChanged skips a table change that leaves
            // the sum at 7.
            ChatDatabase.getInstance(app).conversationDao().observeAll(userId)
                .map { list -> list.sumOf { it.unreadCount } }
                .distinctUntilChanged()
                .collect { listener.onUnreadCountChanged(it) }
        }
    }

    /** 一键已读事件：会话列表据此把未读清零 */
    fun observeOneKeyRead(): SharedFlow<Unit> = oneKeyRead.asSharedFlow()

}
