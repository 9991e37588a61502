/*
 * Stores the chosen reason into shared state, so composables reading it recompose.
 */
package xin.banghua.jd_moderation.ui

import androidx.compose.runtime.MutableState

import xin.banghua.jd_moderation.model.ReportReason

// 选中当前举报理由
internal fun selectReason(selectedReason: MutableState<ReportReason>, reason: ReportReason) {
    selectedReason.value = reason
}
