package xin.banghua.jd_chat.network.models

/**
 * 消息类型枚举
 * 
 * 用于表示消息的类型，包括普通媒体消息、通话信令消息等。
 */
enum class MessageType {
    // ==================== 普通消息类型 ====================
    
    /** 文本消息 */
    TEXT,
    
    /** 图片消息 */
    IMAGE,
    
    /** 语音消息 */
    VOICE,
    
    /** 视频消息 */
    VIDEO,
    
    /** 文件消息 */
    FILE,

    /** 位置消息 */
    LOCATION,

    /** 链接消息 */
    LINK,

    /** 表情消息 */
    STICKER,
    
    // ==================== 通话信令消息类型 ====================
    
    /** 语音通话邀请 */
    CALL_VOICE_INVITE,
    
    /** 语音通话接受 */
    CALL_VOICE_ACCEPT,
    
    /** 语音通话拒绝 */
    CALL_VOICE_REJECT,
    
    /** 语音通话结束 */
    CALL_VOICE_END,
    
    /** 视频通话邀请 */
    CALL_VIDEO_INVITE,
    
    /** 视频通话接受 */
    CALL_VIDEO_ACCEPT,
    
    /** 视频通话拒绝 */
    CALL_VIDEO_REJECT,
    
    /** 视频通话结束 */
    CALL_VIDEO_END,
    
    /** 取消通话 */
    CALL_CANCEL,
    
    /** 呼叫超时 */
    CALL_TIMEOUT,
    
    /** 用户繁忙 */
    CALL_BUSY,
    
    // ==================== 系统消息类型 ====================
    
    /** 系统消息（通知类） */
    SYSTEM,
    
    /** 违规复核通知 */
    OFFENSE_REVIEW,
    
    /** 标记为违规 */
    OFFENDED,
    
    /** 标记为无违规 */
    NOT_OFFENDED,
    
    /** 宽恕违规 */
    PARDON,
    
    // ==================== 控制消息类型 ====================
    
    /** 在线状态心跳 */
    HEARTBEAT,
    
    /** 已读回执 */
    READ_RECEIPT,
    
    /** 正在输入状态 */
    TYPING,
    
    /** 撤回消息 */
    RECALL_MESSAGE,

    /** 语音转文字 */
    VOICE_TEXT,

    // ==================== 实时聊天室消息类型 ====================

    /** 加入聊天室 */
    CHAT_ROOM_JOIN,
    
    /** 离开聊天室 */
    CHAT_ROOM_LEAVE,
    
    /** 语音聊天室就绪 */
    CHAT_ROOM_VOICE_READY,
    
    /** 聊天室成员加入通知 */
    CHAT_ROOM_MEMBER_JOINED,
    
    /** 聊天室成员离开通知 */
    CHAT_ROOM_MEMBER_LEFT,
    
    /** 语音发言人变更通知 */
    CHAT_ROOM_SPEAKER_CHANGED;

    /**
     * 判断是否为媒体类型消息
     */
    fun isMediaType(): Boolean = this in listOf(IMAGE, VOICE, VIDEO, FILE, STICKER)

    /**
     * 判断是否为通话信令消息
     */
    fun isCallSignal(): Boolean = name.startsWith("CALL_")

    /**
     * 判断是否为控制消息
     */
    fun isControlMessage(): Boolean = this in listOf(
        HEARTBEAT,
        READ_RECEIPT,
        TYPING,
        RECALL_MESSAGE,
        VOICE_TEXT,
        OFFENDED,
        NOT_OFFENDED,
        PARDON,
        OFFENSE_REVIEW
    )
}
