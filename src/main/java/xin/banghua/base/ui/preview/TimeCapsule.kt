package xin.banghua.base.ui.preview

// Time capsule data
data class TimeCapsule(
    val id: Int,
    val title: String,
    val content: String,
    val createdDate: Long,
    val unlockDate: Long,
    val isUnlocked: Boolean
)
