/*
 * Holds one report record with raw reason, status and target-type codes plus optional labels; each
 * display getter prefers the stored label and otherwise takes the matching enum's label.
 */
package xin.banghua.jd_moderation.model

/**
 * 举报记录。
 */
data class ReportItem(
    val id: Long,
    val reporterId: Long,
    val targetType: String,
    val targetId: Long,
    val targetAuthorId: Long,
    val reason: String,
    val reasonLabel: String?,
    val description: String?,
    val images: List<String>?,
    val moderationContentId: Long?,
    val status: String,
    val statusLabel: String?,
    val reviewerId: Long?,
    val reviewNote: String?,
    val reviewedAt: String?,
    val createdAt: String?
) {
    /**
     * An unknown reason code with no label shows OTHER's label, e.g. "ABUSE" gives 其他.
     */
    val displayReason: String get() = reasonLabel ?: ReportReason.fromValue(reason).label

    /**
     * An unknown status code with no label shows as 待审核 (PENDING).
     */
    val displayStatus: String get() = statusLabel ?: ReportStatus.fromValue(status).label

    /**
     * There is no stored label for the target type, so this always comes from the code.
     */
    val displayTargetType: String
        get() = ReportTargetType.fromValue(targetType).label
}
