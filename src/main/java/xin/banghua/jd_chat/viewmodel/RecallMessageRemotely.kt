/*
 * Asks the server to recall a message and, only on success, marks it recalled locally and then
 * notifies the partner over WebSocket; failures and exceptions are logged, never rethrown.
 */
package xin.banghua.jd_chat.viewmodel

import android.util.Log

import xin.banghua.jd_chat.network.WebSocketManager

/**
 * 调用远程 API 撤回消息
 * 步骤：1. 调用 API → 2. 立即本地标记（无论 WebSocket 是否到达） → 3. 发送 WebSocket 通知对方
 */
internal suspend fun ChatViewModel.recallMessageRemotely(messageId: String) {
    try {
        Log.d("ChatViewModel", "[Recall] 开始调用 API: messageId=$messageId")
        val success = repository.recallMessage(messageId)
        Log.d("ChatViewModel", "[Recall] API 返回: messageId=$messageId, success=$success")
        
        // A false result leaves the local message untouched and sends no notice.
        if (success) {
            // 在发送 WebSocket 通知之前立即标记本地消息为已撤回
            Log.d("ChatViewModel", "[Recall] API 成功，立即执行本地撤回处理")
            handleRecallNotification(messageId)
            
            // 通知对方（WebSocket 发送到接收方）
            val receiverId = getPartnerId()
            // Without a partner ID, the recall still stands on the server and locally; only the
            // partner's notice is skipped.
            if (receiverId != null) {
                WebSocketManager.sendRecallNotification(receiverId, messageId)
            } else {
                Log.w("ChatViewModel", "[Recall] 无法获取接收方 ID，跳过 WebSocket 通知")
            }
        } else {
            Log.e("ChatViewModel", "[Recall] 消息撤回请求失败: messageId=$messageId")
        }
    } catch (e: Exception) {
        Log.e("ChatViewModel", "[Recall] 撤回消息异常: messageId=$messageId", e)
    }
}
