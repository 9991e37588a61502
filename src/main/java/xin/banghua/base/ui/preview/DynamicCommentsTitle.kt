/*
 * Shows a comment-count heading whose total counts each top-level comment together with its
 * replies.
 */
package xin.banghua.base.ui.preview

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

@Composable
fun DynamicCommentsTitle(comments: MutableState<List<CommentItem>>){
    var totalCommentCount = 0
    for (comment in comments.value) {
        // Each entry adds itself plus its replies, so two comments with 3 and 0 replies give 4 + 1
        // = 5.
        totalCommentCount += (comment.replyCount + 1)
    }
    Text(
        text = "评论 ${totalCommentCount}",
        color = Color(0xFF8C6D62),
        fontSize = 20.sp,
        fontWeight = FontWeight.Medium
    )
}
