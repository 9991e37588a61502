package xin.banghua.base.ui.preview

/**
 * 消息类型
 */
enum class MessageType {
    /**
     * Adding a constant breaks every exhaustive when over this enum.
     */
    TEXT,           // 文字消息
    IMAGE,          // 图片消息
    EMOJI,          // 表情消息
}
