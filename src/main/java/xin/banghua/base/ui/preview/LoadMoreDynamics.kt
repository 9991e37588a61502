/*
 * Simulates fetching another page: waits 1.5 seconds, appends three mock dynamics to the list
 * state, then ends loading.
 */
package xin.banghua.base.ui.preview

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.delay

internal suspend fun loadMoreDynamics(
    dynamics: MutableState<List<DynamicItem>>,
    isLoading: MutableState<Boolean>
) {
    // 模拟网络请求延迟
    delay(1500)
    // 加载更多动态（实际应用中替换为真实数据加载）
    dynamics.value = dynamics.value + generateMoreMockDynamics(3)
    isLoading.value = false
}
