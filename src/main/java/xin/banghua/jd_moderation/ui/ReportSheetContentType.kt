/*
 * Maps a lazy-list index to the content type computed for the report reason at that index.
 */
package xin.banghua.jd_moderation.ui

import xin.banghua.jd_moderation.model.ReportReason

internal class ReportSheetContentType(
    private val contentType: (ReportReason) -> Any,
    private val items: List<ReportReason>
) : (Int) -> Any {
    override fun invoke(index: Int) = contentType(items[index])
}
