package xin.banghua.jd_chat.viewmodel

import xin.banghua.jd_chat.network.models.ChatMessage

/**
 * 聊天记录搜索结果条目数据模型
 *
 * @property message        原始消息对象（ChatMessage）
 * @property partnerUserId  对方 userId
 * @property messagePreview 消息内容预览
 * @property typeLabel      消息类型标签
 * @property formattedTime  格式化的时间字符串
 */
data class SearchResultItem(
    val message: ChatMessage,
    val partnerUserId: Long,
    val messagePreview: String,
    val typeLabel: String,
    val formattedTime: String,
)
