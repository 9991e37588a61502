/*
 * Connects the service to a Mediasoup room in this order: signaling socket, then device manager
 * and broadcast listener, then device initialize, then the merged member list, the CONNECTED state
 * and consuming of existing producers. Both failure paths publish an error, set ERROR, clear
 * loading and mediasoupConnecting, and return early.
 */
package xin.banghua.jd_chat.chatroom

import android.util.Log

import xin.banghua.jd_chat.network.MediasoupRoomInfo

/**
 * 连接 Mediasoup 房间的核心实现。
 *
 * 负责：
 * 1. 创建 MediasoupSignalingClient 并连接 WS
 * 2. 初始化 MediasoupDeviceManager
 * 3. 构建成员列表（合并初始成员与设备管理器返回的成员）
 * 4. 更新 StateFlow
 */
internal suspend fun VoiceChatForegroundService.connectMediasoupRoom(
    info: MediasoupRoomInfo,
    initialMembers: List<RoomMember>
) {
    // 1. 创建信令客户端并连接
    val signaling = MediasoupSignalingClient(info.wsUrl, info.jwtToken, serviceScope)
    signalingClient = signaling
    ensureMediasoupClientInitialized()
    signaling.connect()

    // If the socket is not up within the 10_000L timeout, the device manager is never created.
    val connected = signaling.awaitConnection(10_000L)
    if (!connected) {
        VoiceChatForegroundService._errorEvent.value = "初始化语音服务失败: 无法连接到语音服务器"
        VoiceChatForegroundService._roomState.value = RoomState.ERROR
        VoiceChatForegroundService._isLoading.value = false
        mediasoupConnecting = false
        return
    }

    // 2. 初始化设备管理器
    val deviceManager = MediasoupDeviceManager(signaling, serviceScope)
    // The this@ label is needed because the local deviceManager shadows the service property of
    // the same name.
    this@connectMediasoupRoom.deviceManager = deviceManager
    startMediasoupBroadcastListener(deviceManager)

    val result = deviceManager.initialize(
        info.roomId,
        currentNickname,
        currentUserId,
        currentAvatar
    )

    if (result.isFailure) {
        // A null exception message appears as the text null in the error string.
        VoiceChatForegroundService._errorEvent.value = "初始化语音服务失败: ${result.exceptionOrNull()?.message}"
        VoiceChatForegroundService._roomState.value = RoomState.ERROR
        VoiceChatForegroundService._isLoading.value = false
        mediasoupConnecting = false
        return
    }

    // 3. 合并成员列表：初始成员 + 设备管理器返回的房间成员
    val allMembers = deviceManager.joinedRoomAllMembers
    // Keying by userId drops duplicates and keeps insertion order, so initial members lead the
    // published list.
    val mergedMap = LinkedHashMap<Long, RoomMember>()

    // 先放入初始成员
    for (member in initialMembers) {
        if (member.userId != 0L) mergedMap[member.userId] = member
    }
    // 再用房间成员数据补充/覆盖在麦与 producer 信息
    for (member in allMembers) {
        if (member.userId != 0L) {
            val existing = mergedMap[member.userId]
            if (existing != null) {
                // Example: initial {id 7, isOnMic=false} and room {id 7, isOnMic=true,
                // producerId=p1} give id 7 with its initial nickname and avatar, on mic with p1.
                mergedMap[member.userId] = existing.copy(
                    isOnMic = member.isOnMic,
                    isSpeaking = member.isSpeaking,
                    producerId = member.producerId
                )
            } else {
                mergedMap[member.userId] = member
            }
        }
    }
    // 确保当前用户在列表中
    if (currentUserId != 0L && mergedMap[currentUserId] == null) {
        mergedMap[currentUserId] = RoomMember(
            userId = currentUserId,
            nickname = currentNickname,
            avatar = currentAvatar,
            isOnMic = false,
            isSpeaking = false,
            producerId = null
        )
    }

    val memberList = mergedMap.values.toList()
    VoiceChatForegroundService._members.value = memberList
    Log.d("VoiceChatService", "★ 成员列表就绪: ${memberList.size} 人")

    // Published before any startConsume call, so the room appears connected while consuming is
    // still pending.
    VoiceChatForegroundService._roomState.value = RoomState.CONNECTED
    VoiceChatForegroundService._isLoading.value = false
    mediasoupConnecting = false

    // 4. 自动收听已有 producer
    for (member in memberList) {
        member.producerId?.let { deviceManager.startConsume(it) }
    }

    Log.d("VoiceChatService", "★ mediasoup 连接成功，房间已就绪")
}
