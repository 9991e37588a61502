/*
 * Toggles the like status of each comment whose id matches, replacing the whole list held in
 * shared state.
 */
package xin.banghua.base.ui.preview

import androidx.compose.runtime.MutableState

internal class DynamicCommentsLikeToggle(
    private val comments: MutableState<List<CommentItem>>,
) : (kotlin.Int) -> kotlin.Unit {
    override operator fun invoke(id: Int) {
        comments.value = comments.value.map {
            if (it.id == id) {
                // The new count follows the old flag: a liked comment with 5 likes becomes unliked
                // with 4.
                it.copy(isLiked = !it.isLiked, likes = if (it.isLiked) it.likes - 1 else it.likes + 1)
            } else it
        }
    }
}
