package xin.banghua.jd_chat.repository

import xin.banghua.jd_chat.local.UserInfoEntity

/**
 * Copies userId, nickname and avatar one to one from the stored entity.
 */
internal fun UserInfoEntity.toUserInfo(): UserInfo = UserInfo(
    userId = this.userId,
    nickname = this.nickname,
    avatar = this.avatar
)
