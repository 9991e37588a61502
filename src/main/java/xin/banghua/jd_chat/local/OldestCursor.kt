package xin.banghua.jd_chat.local

/**
 * Oldest message's sequence and timestamp, filled by getOldestCursor's aliased columns.
 */
data class OldestCursor(
    val sequence: Int?,
    val timestamp: Long,
)
