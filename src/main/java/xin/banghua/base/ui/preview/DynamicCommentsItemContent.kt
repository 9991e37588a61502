/*
 * Renders the comment at a list index as a CommentThread, wiring its like and reply callbacks to
 * shared state holders.
 */
package xin.banghua.base.ui.preview

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

private class DynamicCommentsItemContent(
    private val items: List<xin.banghua.base.ui.preview.CommentItem>,
    private val comments: MutableState<List<xin.banghua.base.ui.preview.CommentItem>>,
    private val replyingTo: MutableState<xin.banghua.base.ui.preview.CommentItem?>,
    private val showReplyInput: MutableState<Boolean>,
) {
    @Composable
    operator fun invoke(
        scope: LazyItemScope,
        index: Int,
    ) {
        val comment = items[index]
            CommentThread(
                item = comment,
                onLikeClick = remember { DynamicCommentsLikeToggle(comments) },
                onReplyClick = remember { DynamicCommentsReplyAction(replyingTo, showReplyInput) }
            )
    }
}
