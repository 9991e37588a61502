/*
 * Gives Android Studio a preview of RelationshipHomeScreen and defines two private builders of
 * fixed sample relationship lists. The preview is a member composable of a class and passes only
 * the friend-requests callback. Each builder returns five RelationshipItem entries, and each
 * entry's RelationshipUser is built from positional arguments. One list uses type FOLLOWING and
 * the other FOLLOWERS.
 */
package xin.banghua.jd_relationship.ui

import androidx.compose.runtime.Composable
import androidx.compose.ui.tooling.preview.Preview
import xin.banghua.jd_relationship.model.RelationshipItem
import xin.banghua.jd_relationship.model.RelationshipType
import xin.banghua.jd_relationship.model.RelationshipUser

/**
 * 关系页在 Android Studio 里的实时预览入口。
 */
class RelationshipPreviews {

    /**
     * Uses a fixed 412 by 915 dp frame. The callback is empty, so taps in the preview do
     * nothing.
     */
    @Preview(
        name = "Relationship Home(Open)",
        showBackground = true,
        showSystemUi = true,
        widthDp = 412,
        heightDp = 915,
    )
    @Composable
    fun RelationshipHomePreview() {
        // Only onFriendRequestsClick is passed, so any other parameter of RelationshipHomeScreen
        // falls back to its default.
        RelationshipHomeScreen(
            onFriendRequestsClick = {}
        )
    }
}

// --- 模拟数据生成 ---

private fun generateMockFollowingList(): List<RelationshipItem> {
    // Ids 1 to 5 never overlap the follower ids 11 to 15, so both lists can be merged without
    // duplicate ids. Each user's last argument repeats its item's followTime, and entries run
    // newest first.
    return listOf(
        RelationshipItem(
            user = RelationshipUser(1, "小美", "👩", "#FFC3D2", "喜欢分享生活点滴", 45, 1200, 380, true, false, "2天前"),
            type = RelationshipType.FOLLOWING,
            followTime = "2天前"
        ),
        RelationshipItem(
            user = RelationshipUser(2, "旅行达人", "🧳", "#B7D9FF", "走遍世界的每一个角落", 128, 5600, 890, true, false, "1周前"),
            type = RelationshipType.FOLLOWING,
            followTime = "1周前"
        ),
        RelationshipItem(
            user = RelationshipUser(3, "美食家", "👨‍🍳", "#FFD9B7", "探索各地美食", 256, 8900, 450, true, false, "2周前"),
            type = RelationshipType.FOLLOWING,
            followTime = "2周前"
        ),
        RelationshipItem(
            user = RelationshipUser(4, "摄影师", "📷", "#FF6B6B", "用镜头记录美好", 189, 12000, 670, true, false, "3周前"),
            type = RelationshipType.FOLLOWING,
            followTime = "3周前"
        ),
        RelationshipItem(
            user = RelationshipUser(5, "健身教练", "💪", "#B0E57C", "健康生活倡导者", 98, 3400, 520, true, false, "1个月前"),
            type = RelationshipType.FOLLOWING,
            followTime = "1个月前"
        )
    )
}

/**
 * Follower ids 11 to 15 stay clear of the following ids 1 to 5. The two boolean arguments are
 * false then true, the reverse of the following list, and each user's last argument again repeats
 * its item's followTime.
 */
private fun generateMockFollowersList(): List<RelationshipItem> {
    // Entries run newest first, from "1天前" to "2周前", and every item is typed FOLLOWERS.
    return listOf(
        RelationshipItem(
            user = RelationshipUser(11, "小明", "👦", "#B7D9FF", "学生党一枚", 23, 450, 680, false, true, "1天前"),
            type = RelationshipType.FOLLOWERS,
            followTime = "1天前"
        ),
        RelationshipItem(
            user = RelationshipUser(12, "小花", "🌸", "#FFC3D2", "爱花爱生活", 67, 890, 520, false, true, "3天前"),
            type = RelationshipType.FOLLOWERS,
            followTime = "3天前"
        ),
        RelationshipItem(
            user = RelationshipUser(13, "阳光少年", "☀️", "#FFD9B7", "积极向上", 45, 670, 430, false, true, "5天前"),
            type = RelationshipType.FOLLOWERS,
            followTime = "5天前"
        ),
        RelationshipItem(
            user = RelationshipUser(14, "夜猫子", "🦉", "#D4B0FF", "熬夜冠军", 89, 1200, 780, false, true, "1周前"),
            type = RelationshipType.FOLLOWERS,
            followTime = "1周前"
        ),
        RelationshipItem(
            user = RelationshipUser(15, "咖啡控", "☕", "#8C6D62", "无咖啡不生活", 134, 2300, 560, false, true, "2周前"),
            type = RelationshipType.FOLLOWERS,
            followTime = "2周前"
        )
    )
}
