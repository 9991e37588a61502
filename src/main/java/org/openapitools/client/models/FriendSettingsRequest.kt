package org.openapitools.client.models

import com.squareup.moshi.Json

/**
 * 好友设置更新请求
 * @param muteNotification 免打扰设置:true开启,false关闭
 * @param hideOnlineStatus 在线状态隐藏:true隐藏,false显示
 * @param specialFollow 特别关注:true开启,false关闭
 * @param disableContentModeration 跳过文本审查:true跳过,false不跳过
 */
data class FriendSettingsRequest (

    /* 免打扰设置:true开启,false关闭 */
    @Json(name = "muteNotification")
    val muteNotification: kotlin.Boolean? = null,

    /* 在线状态隐藏:true隐藏,false显示 */
    @Json(name = "hideOnlineStatus")
    val hideOnlineStatus: kotlin.Boolean? = null,

    /* 特别关注:true开启,false关闭 */
    @Json(name = "specialFollow")
    val specialFollow: kotlin.Boolean? = null,

    /* 跳过文本审查:true跳过,false不跳过 */
    @Json(name = "disableContentModeration")
    val disableContentModeration: kotlin.Boolean? = null

)
