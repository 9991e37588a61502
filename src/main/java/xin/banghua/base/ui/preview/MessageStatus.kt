package xin.banghua.base.ui.preview

/**
 * 消息状态
 */
enum class MessageStatus {
    /**
     * Declared in the order a message progresses, so reordering changes each ordinal.
     */
    SENDING,    // 发送中
    SENT,       // 已发送
    DELIVERED,  // 已送达
    READ        // 已读
}
