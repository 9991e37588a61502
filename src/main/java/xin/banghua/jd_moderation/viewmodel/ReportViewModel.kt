/*
 * Holds Compose state for filing a complaint and for paging through the user's own complaints,
 * with every request going through a ModerationApiService. initialize must run before any request,
 * because requireApi throws otherwise. A submission raises isSubmitting, then records its outcome
 * in submitResult and errorMessage. loadMyReports fetches page 0, and loadMore appends later pages
 * while hasMore is true and no load is running.
 */
package xin.banghua.jd_moderation.viewmodel

import android.content.Context
import android.util.Log

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

import xin.banghua.jd_moderation.api.ModerationApiService
import xin.banghua.jd_moderation.model.ReportItem

class ReportViewModel : ViewModel() {

    companion object {
        private const val TAG = "ReportVM"
        const val PAGE_SIZE = 20
    }

    private var api: ModerationApiService? = null

    /**
     * Creates the service once; later calls keep the first instance, whatever context they pass.
     */
    fun initialize(context: Context) {
        if (api == null) {
            api = ModerationApiService(context)
        }
    }

    /**
     * The throw happens inside the coroutine launched by the calling request.
     */
    private fun requireApi(): ModerationApiService {
        return api
            ?: throw IllegalStateException("ReportViewModel must be initialized with context first. Call initialize(context).")
    }

    // ===== 提交投诉状态 =====
    var isSubmitting by mutableStateOf(false)
        private set

    /**
     * null until a submission finishes or after a reset; otherwise the outcome of the latest
     * submission.
     */
    var submitResult by mutableStateOf<Boolean?>(null)
        private set

    /**
     * Shared by submission and the first-page load. A failed submission uses a fixed message when
     * the error carries none.
     */
    var errorMessage by mutableStateOf<String?>(null)
        private set

    fun submitReport(
        targetType: String,
        targetId: Long,
        reason: String,
        description: String?,
        images: List<String>? = null
    ) {
        viewModelScope.launch {
            isSubmitting = true
            submitResult = null
            errorMessage = null

            val result = requireApi().submitReport(
                targetType = targetType,
                targetId = targetId,
                reason = reason,
                description = description,
                images = images
            )

            result.fold(
                onSuccess = { report ->
                    Log.d(TAG, "投诉提交成功: id=${report.id}")
                    submitResult = true
                },
                onFailure = { error ->
                    Log.e(TAG, "投诉提交失败: ${error.message}", error)
                    submitResult = false
                    errorMessage = error.message ?: "提交失败，请稍后重试"
                }
            )
            // Reached on both outcomes, because fold handles the failure instead of throwing.
            isSubmitting = false
        }
    }

    fun resetSubmitState() {
        submitResult = null
        errorMessage = null
        isSubmitting = false
    }

    // ===== 我的投诉列表 =====
    var reports by mutableStateOf<List<ReportItem>>(emptyList())
        private set

    var isLoading by mutableStateOf(false)
        private set

    var currentPage by mutableStateOf(0)
        private set

    var hasMore by mutableStateOf(true)
        private set

    /** A refresh cancels the load-more in flight, so its page is not appended after the first. */
    private var loadMoreJob: Job? = null

    fun loadMyReports() {
        loadMoreJob?.cancel()
        viewModelScope.launch {
            isLoading = true
            // The first page is index 0, so the next loadMore asks for page 1.
            currentPage = 0
            val result = requireApi().getMyReports(0, PAGE_SIZE)
            // On success the list is replaced, not appended, so a refresh drops the pages loaded
            // before it.
            result.fold(
                onSuccess = { (list, more) ->
                    reports = list
                    hasMore = more
                    Log.d(TAG, "加载成功: ${list.size}条, hasMore=$more")
                },
                onFailure = { error ->
                    Log.e(TAG, "加载失败: ${error.message}", error)
                    errorMessage = error.message
                }
            )
            isLoading = false
        }
    }

    fun loadMore() {
        // Skips the call when the last page reported no more, or while any load, a refresh
        // included, is running.
        if (!hasMore || isLoading) return
        loadMoreJob = viewModelScope.launch {
            isLoading = true
            // For example, after page 0 and one loadMore, currentPage is 1, so this requests page
            // 2. currentPage moves forward only on success, so a failed load asks for the same
            // page next time.
            val nextPage = currentPage + 1
            val result = requireApi().getMyReports(nextPage, PAGE_SIZE)
            result.fold(
                onSuccess = { (list, more) ->
                    reports = reports + list
                    currentPage = nextPage
                    hasMore = more
                    Log.d(TAG, "加载更多: +${list.size}条, hasMore=$more")
                },
                onFailure = { error ->
                    Log.e(TAG, "加载更多失败: ${error.message}", error)
                }
            )
            isLoading = false
        }
    }
}
