/*
 * Maps a lazy-list index to the stable key computed for the report reason at that index.
 */
package xin.banghua.jd_moderation.ui

import xin.banghua.jd_moderation.model.ReportReason

internal class ReportSheetKey(
    private val key: (ReportReason) -> Any,
    private val items: List<ReportReason>
) : (Int) -> Any {
    override fun invoke(index: Int) = key(items[index])
}
