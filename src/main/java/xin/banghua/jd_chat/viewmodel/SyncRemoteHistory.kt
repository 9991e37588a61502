/*
 * Waits in the background up to five seconds for the message list to grow past initialCount, then
 * re-derives hasMoreHistory; the caller returns at once.
 */
package xin.banghua.jd_chat.viewmodel

import android.util.Log

import androidx.lifecycle.viewModelScope

import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeout

/**
 * 后台远程同步历史（不阻塞 UI）
 * 仅当数据变化时才更新 hasMoreHistory
 */
internal fun ChatViewModel.syncRemoteHistory(initialCount: Int) {
    viewModelScope.launch {
        try {
            withTimeout(5000L) {
                _messages.first { it.size > initialCount }
            }
            // Twenty or more messages count as a full page: a size of 25 sets true, and a size of
            // 12 sets false.
            _hasMoreHistory.value = _messages.value.size >= 20
            Log.d("ChatViewModel", "【滚动诊断】远程同步发现新消息，更新 hasMore: size=${_messages.value.size}, hasMore=${_hasMoreHistory.value}")
        } catch (_: TimeoutCancellationException) {
            Log.d("ChatViewModel", "【滚动诊断】远程同步未发现新消息（5s超时），hasMore 保持 false")
        }
    }
}
