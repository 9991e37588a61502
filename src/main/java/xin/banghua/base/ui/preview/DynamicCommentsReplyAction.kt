/*
 * Records which comment is being answered, then shows the reply input, with both steps going
 * through shared state holders.
 */
package xin.banghua.base.ui.preview

import androidx.compose.runtime.MutableState

internal class DynamicCommentsReplyAction(
    private val replyingTo: MutableState<xin.banghua.base.ui.preview.CommentItem?>,
    private val showReplyInput: MutableState<kotlin.Boolean>,
) : (xin.banghua.base.ui.preview.CommentItem) -> kotlin.Unit {
    override operator fun invoke(targetComment: xin.banghua.base.ui.preview.CommentItem) {
        // The target is stored first, so the comment is already chosen when the input is shown.
        replyingTo.value = targetComment
        showReplyInput.value = true
    }
}
