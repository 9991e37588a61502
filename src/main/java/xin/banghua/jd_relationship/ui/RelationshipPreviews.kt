package xin.banghua.jd_relationship.ui

import androidx.compose.runtime.Composable
import androidx.compose.ui.tooling.preview.Preview

/**
 * 关系页在 Android Studio 里的实时预览入口。
 */
class RelationshipPreviews {

    /**
     * Uses a fixed 412 by 915 dp frame. Both callbacks are empty, so taps in the preview do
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
        RelationshipHomeScreen(
            onOpenFriendRequests = {},
            onAddFriendClick = {}
        )
    }
}
