/*
 * Builds a preview comments page for a post in Jetpack Compose, with all of its state held in
 * DynamicCommentsScreen: a list of CommentItem trees seeded from mock data, plus the item a reply
 * dialog is aimed at. New top-level comments come from the bottom input bar and go to the head of
 * the list. Likes and replies come up from CommentThread as callbacks carrying an id or the tapped
 * item. Each change builds a new list with copy, through toggleLikeIn or addReplyToComment, and
 * assigns it back so Compose redraws. CommentThread draws three nesting levels, each with its own
 * smaller item view.
 */
package xin.banghua.base.ui.preview

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Divider
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import xin.banghua.base.common.ui.components.UserAvatar

/**
 * TopAppBar and TopAppBarDefaults are marked experimental in Material 3, so this opt-in is needed
 * for the function to compile.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun DynamicCommentsScreen(
    onBackClick: () -> Unit = {}
) {
    // The list is never changed in place. Each edit assigns a new list, since only a new value
    // makes the state notify readers and recompose. Because it sits in remember, it survives
    // recomposition but is rebuilt from the mock data once the screen leaves composition.
    var comments by remember { mutableStateOf(generateMockComments()) }
    // The reply dialog shows only while this flag is true and replyingTo is non-null. Send and
    // dismiss both clear the two values together.
    var showReplyInput by remember { mutableStateOf(false) }
    var replyingTo by remember { mutableStateOf<CommentItem?>(null) }

    // Passing zero insets stops Scaffold from adding system-bar padding to the content, so
    // paddingValues below reflect only the top and bottom bars.
    val emptyInsets = WindowInsets(0.dp, 0.dp, 0.dp, 0.dp)

    // The title shows the number of top-level comments, which is 3 for the starting data. Adding
    // a top-level comment raises it by one.
    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text("评论 (${comments.size})") },
                navigationIcon = {
                    IconButton(onClick = onBackClick) {
                        Icon(Icons.Default.ArrowBack, contentDescription = "返回")
                    }
                },
                colors = TopAppBarDefaults.topAppBarColors(containerColor = Color(0xFFFDF0E9))
            )
        },
        bottomBar = {
            CommentInputBar(
                onSendComment = { content ->
                    val newComment = CommentItem(
                        id = (System.currentTimeMillis()).toInt(),
                        user = UserInfoDynamic(999, "我", "😊", Color(0xFFFFC3D2)),
                        content = content,
                        timeAgo = "刚刚",
                        likes = 0,
                        replyCount = 0,
                        replies = emptyList(),
                        isLiked = false,
                        parentId = null,
                        level = 0,
                        replyToUser = null
                    )
                    comments = listOf(newComment) + comments
                },
                onReplyClick = { comment ->
                    replyingTo = comment
                    showReplyInput = true
                }
            )
        },
        contentWindowInsets = emptyInsets
    ) { paddingValues ->
        LazyColumn(
            modifier = Modifier
                .fillMaxSize()
                .padding(paddingValues),
            verticalArrangement = Arrangement.spacedBy(0.dp)
        ) {
            // Each top-level comment becomes one thread. The like callback receives the id of the
            // tapped item at any depth, and the reply callback receives the item itself.
            items(comments) { comment ->
                CommentThread(
                    item = comment,
                    onLikeClick = { commentId ->
                        comments = comments.map {
                            // A top-level match is flipped and its replies are left untouched;
                            // only otherwise does the search go down into the replies. Every item
                            // carrying the id is flipped, so items sharing an id all change
                            // together.
                            if (it.id == commentId) {
                                // Both arguments read the old isLiked, so likes moves in step with
                                // the flip. Comment 2 starts liked at 45; one tap makes it unliked
                                // at 44, and a second tap brings it back to liked at 45.
                                it.copy(
                                    isLiked = !it.isLiked,
                                    likes = if (it.isLiked) it.likes - 1 else it.likes + 1
                                )
                            } else it.copy(replies = toggleLikeIn(it.replies, commentId))
                        }
                    },
                    onReplyClick = { c ->
                        replyingTo = c
                        showReplyInput = true
                    }
                )
            }
        }
    }

    if (showReplyInput && replyingTo != null) {
        // replyingTo is a delegated state property, so Kotlin cannot smart-cast it after the null
        // check above, and the non-null assertion is written at each use.
        val targetNickname = replyingTo!!.user.nickname
        // The new reply's id is the low 32 bits of the millisecond clock, so items created in the
        // same millisecond get the same id. Its level is 1 when the target has no parentId and 2
        // otherwise, and parentId is the target's id. Replying to 121 therefore gives level 2 and
        // parentId 121, even though addReplyToComment places the item beside 121.
        ReplyInputDialog(
            targetUser = targetNickname,
            onSendReply = { replyContent ->
                val targetId = replyingTo!!.id
                val newReply = CommentItem(
                    id = (System.currentTimeMillis()).toInt(),
                    user = UserInfoDynamic(999, "我", "😊", Color(0xFFFFC3D2)),
                    content = replyContent,
                    timeAgo = "刚刚",
                    likes = 0,
                    replyCount = 0,
                    replies = emptyList(),
                    isLiked = false,
                    parentId = targetId,
                    level = if (replyingTo!!.parentId == null) 1 else 2,
                    replyToUser = replyingTo!!.user
                )
                comments = addReplyToComment(comments, targetId, newReply)
                showReplyInput = false
                replyingTo = null
            },
            onDismiss = {
                showReplyInput = false
                replyingTo = null
            }
        )
    }
}

/**
 * Draws one top-level comment, then its direct replies, then each reply's own replies; nothing
 * nested below that third level is drawn. Every row's callbacks are wrapped here, so the parent
 * receives the tapped item's id for likes and the tapped item for replies.
 */
@Composable
internal fun CommentThread(
    item: CommentItem,
    onLikeClick: (Int) -> Unit,
    onReplyClick: (CommentItem) -> Unit
) {
    // The white background and the closing divider make each thread read as one block in the list.
    Column(modifier = Modifier.fillMaxWidth().background(Color.White)) {
        CommentItemView(
            item = item,
            onLikeClick = { onLikeClick(item.id) },
            onReplyClick = { onReplyClick(item) }
        )

        // The shaded, indented reply block is left out entirely when there are no replies, so a
        // thread such as comment 3 is just its row and the divider.
        if (item.replies.isNotEmpty()) {
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(start = 56.dp)
                    .background(Color(0xFFF9F5F3))
                    .padding(vertical = 8.dp),
                verticalArrangement = Arrangement.spacedBy(8.dp)
            ) {
                // Replies appear in list order. addReplyToComment appends, so newer replies show
                // last.
                item.replies.forEach { reply ->
                    ReplyItemView(
                        item = reply,
                        onLikeClick = { onLikeClick(reply.id) },
                        onReplyClick = { onReplyClick(reply) }
                    )

                    // Sub-replies sit 40dp further in, inside the shaded block, so they start 96dp
                    // from the thread's left edge (56 plus 40).
                    if (reply.replies.isNotEmpty()) {
                        Column(
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(start = 40.dp)
                                .padding(vertical = 4.dp),
                            verticalArrangement = Arrangement.spacedBy(6.dp)
                        ) {
                            reply.replies.forEach { subReply ->
                                SubReplyItemView(
                                    item = subReply,
                                    onLikeClick = { onLikeClick(subReply.id) },
                                    onReplyClick = { onReplyClick(subReply) }
                                )
                            }
                        }
                    }
                }
            }
        }

        // A single divider sits under the whole thread, below its replies, not under each row.
        Divider(thickness = 0.5.dp, color = Color(0xFFE9D9D5))
    }
}

/**
 * Draws the top-level row: a 36dp avatar, then name and time, content, and tap targets for like
 * and reply. The weighted column takes whatever width the avatar leaves.
 */
@Composable
private fun CommentItemView(
    item: CommentItem,
    onLikeClick: () -> Unit,
    onReplyClick: () -> Unit
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(12.dp),
        horizontalArrangement = Arrangement.spacedBy(12.dp)
    ) {
        UserAvatar(item.user.avatar, item.user.avatarEmoji, item.user.avatarColor, 36.dp)
        Column(verticalArrangement = Arrangement.spacedBy(6.dp), modifier = Modifier.weight(1f)) {
            Row(
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(
                    item.user.nickname,
                    fontSize = 13.sp,
                    fontWeight = FontWeight.SemiBold,
                    color = Color(0xFF8C6D62)
                )
                Text(item.timeAgo, fontSize = 11.sp, color = Color(0xFFB09B92))
            }
            Text(
                item.content,
                fontSize = 14.sp,
                color = Color(0xFF8C6D62),
                lineHeight = 20.sp
            )
            Row(
                horizontalArrangement = Arrangement.spacedBy(16.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Label and color follow isLiked. Comment 2 as seeded shows a red heart with 45.
                // The tap passes up only a click, because the id is bound in CommentThread.
                Text(
                    if (item.isLiked) "❤️ ${item.likes}" else "🤍 ${item.likes}",
                    fontSize = 11.sp,
                    color = if (item.isLiked) Color(0xFFFF6B6B) else Color(0xFFB09B92),
                    modifier = Modifier.clickable { onLikeClick() }
                )
                Text(
                    "💬 回复",
                    fontSize = 11.sp,
                    color = Color(0xFFB09B92),
                    modifier = Modifier.clickable { onReplyClick() }
                )
            }
        }
    }
}

/**
 * Uses the same layout as CommentItemView one step smaller: a 28dp avatar, smaller text, tighter
 * spacing, and a plain reply label without the speech-bubble emoji.
 */
@Composable
private fun ReplyItemView(
    item: CommentItem,
    onLikeClick: () -> Unit,
    onReplyClick: () -> Unit
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 12.dp, vertical = 4.dp),
        horizontalArrangement = Arrangement.spacedBy(8.dp)
    ) {
        UserAvatar(item.user.avatar, item.user.avatarEmoji, item.user.avatarColor, 28.dp)
        Column(verticalArrangement = Arrangement.spacedBy(4.dp), modifier = Modifier.weight(1f)) {
            Row(
                horizontalArrangement = Arrangement.spacedBy(6.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(
                    item.user.nickname,
                    fontSize = 12.sp,
                    fontWeight = FontWeight.Medium,
                    color = Color(0xFF8C6D62)
                )
                Text(item.timeAgo, fontSize = 10.sp, color = Color(0xFFB09B92))
            }
            Text(
                item.content,
                fontSize = 13.sp,
                color = Color(0xFF8C6D62),
                lineHeight = 18.sp
            )
            Row(
                horizontalArrangement = Arrangement.spacedBy(12.dp)
            ) {
                Text(
                    if (item.isLiked) "❤️ ${item.likes}" else "🤍 ${item.likes}",
                    fontSize = 10.sp,
                    color = if (item.isLiked) Color(0xFFFF6B6B) else Color(0xFFB09B92),
                    modifier = Modifier.clickable { onLikeClick() }
                )
                Text(
                    "回复",
                    fontSize = 10.sp,
                    color = Color(0xFFB09B92),
                    modifier = Modifier.clickable { onReplyClick() }
                )
            }
        }
    }
}

/**
 * Third-level entries drop the avatar. Name, optional reply-to name and time share one line, with
 * content and the like and reply taps below.
 */
@Composable
private fun SubReplyItemView(
    item: CommentItem,
    onLikeClick: () -> Unit,
    onReplyClick: () -> Unit
) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 12.dp, vertical = 2.dp)
    ) {
        Row(
            horizontalArrangement = Arrangement.spacedBy(4.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(
                item.user.nickname,
                fontSize = 11.sp,
                fontWeight = FontWeight.Medium,
                color = Color(0xFF8C6D62)
            )
            // The reply-to part appears only when replyToUser is set. Seeded sub-reply 121 reads
            // as its author, the reply word, then the nickname it answers. Replies added from the
            // dialog always carry the target's user here.
            if (item.replyToUser != null) {
                Text("回复", fontSize = 10.sp, color = Color(0xFFB09B92))
                Text(
                    item.replyToUser.nickname,
                    fontSize = 11.sp,
                    color = Color(0xFFB7D9FF)
                )
            }
            Text(item.timeAgo, fontSize = 9.sp, color = Color(0xFFB09B92))
        }
        Text(
            item.content,
            fontSize = 12.sp,
            color = Color(0xFF8C6D62),
            lineHeight = 16.sp,
            modifier = Modifier.padding(top = 2.dp)
        )
        Row(
            modifier = Modifier.padding(top = 2.dp),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.Top
        ) {
            // Unlike the two larger views, this label has no space between the heart and the
            // count.
            Text(
                if (item.isLiked) "❤️${item.likes}" else "🤍${item.likes}",
                fontSize = 9.sp,
                color = if (item.isLiked) Color(0xFFFF6B6B) else Color(0xFFB09B92),
                modifier = Modifier.clickable { onLikeClick() }
            )
            Text(
                "回复",
                fontSize = 9.sp,
                color = Color(0xFFB09B92),
                modifier = Modifier.clickable { onReplyClick() }
            )
        }
    }
}

/**
 * The draft text lives in this bar rather than in the screen, so typing recomposes only the bar.
 * The text leaves the bar only through onSendComment.
 */
@Composable
private fun CommentInputBar(
    onSendComment: (String) -> Unit,
    onReplyClick: (CommentItem) -> Unit
) {
    var inputText by remember { mutableStateOf("") }

    Surface(
        modifier = Modifier.fillMaxWidth(),
        color = Color.White,
        shadowElevation = 4.dp
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 12.dp, vertical = 8.dp),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            OutlinedTextField(
                value = inputText,
                onValueChange = { inputText = it },
                modifier = Modifier.weight(1f),
                placeholder = { Text("写评论...", fontSize = 13.sp) },
                singleLine = true,
                shape = RoundedCornerShape(20.dp),
                colors = OutlinedTextFieldDefaults.colors(
                    focusedContainerColor = Color(0xFFFEE7E7).copy(alpha = 0.3f),
                    unfocusedContainerColor = Color(0xFFFEE7E7).copy(alpha = 0.3f),
                    focusedBorderColor = Color(0xFFFFC3D2),
                    unfocusedBorderColor = Color(0xFFE9D9D5)
                )
            )

            // Blank input, including whitespace only, keeps the button disabled, and the click
            // handler checks again. The text is sent as typed, without trimming.
            Button(
                onClick = {
                    if (inputText.isNotBlank()) {
                        onSendComment(inputText)
                        // The draft is cleared only after onSendComment returns, so the screen
                        // receives the full text and the field is empty for the next comment.
                        inputText = ""
                    }
                },
                modifier = Modifier.height(40.dp),
                enabled = inputText.isNotBlank(),
                shape = RoundedCornerShape(20.dp),
                colors = ButtonDefaults.buttonColors(
                    containerColor = Color(0xFFFFC3D2)
                )
            ) {
                Text("发送", fontSize = 12.sp)
            }
        }
    }
}

/**
 * Shows a modal editor for one reply, titled with the target's nickname. It never closes itself:
 * it closes only when the caller's callbacks reset the screen state that keeps it in composition.
 */
@Composable
private fun ReplyInputDialog(
    targetUser: String,
    onSendReply: (String) -> Unit,
    onDismiss: () -> Unit
) {
    // This state lives inside the screen's conditional block, so it is dropped when the dialog
    // closes and starts empty the next time it opens.
    var replyText by remember { mutableStateOf("") }

    AlertDialog(
        onDismissRequest = onDismiss,
        title = {
            Text(
                "回复 @$targetUser",
                fontSize = 16.sp,
                fontWeight = FontWeight.SemiBold,
                color = Color(0xFF8C6D62)
            )
        },
        text = {
            OutlinedTextField(
                value = replyText,
                onValueChange = { replyText = it },
                modifier = Modifier
                    .fillMaxWidth()
                    .height(100.dp),
                placeholder = { Text("写回复...", fontSize = 13.sp) },
                shape = RoundedCornerShape(12.dp),
                colors = OutlinedTextFieldDefaults.colors(
                    focusedBorderColor = Color(0xFFFFC3D2),
                    unfocusedBorderColor = Color(0xFFE9D9D5)
                )
            )
        },
        confirmButton = {
            Button(
                onClick = {
                    if (replyText.isNotBlank()) {
                        // The dialog neither clears the text nor closes here. The screen's
                        // onSendReply resets showReplyInput and replyingTo, which removes the
                        // dialog. A blank reply does nothing and leaves the dialog open.
                        onSendReply(replyText)
                    }
                },
                enabled = replyText.isNotBlank(),
                shape = RoundedCornerShape(8.dp),
                colors = ButtonDefaults.buttonColors(
                    containerColor = Color(0xFFFFC3D2)
                )
            ) {
                Text("发送", fontSize = 12.sp)
            }
        },
        dismissButton = {
            TextButton(onClick = onDismiss) {
                Text("取消", fontSize = 12.sp, color = Color(0xFF9C948B))
            }
        },
        shape = RoundedCornerShape(16.dp),
        containerColor = Color(0xFFFDF0E9)
    )
}

// Toggles the like state of the matching reply at any depth below a comment.
private fun toggleLikeIn(items: List<CommentItem>, commentId: Int): List<CommentItem> =
    items.map {
        // Tapping reply 21 (unliked, 12) runs like this: comment 2 does not match, so its replies
        // are mapped, and 21 becomes liked at 13. Comments 1 and 3 are rebuilt with the same
        // contents. Recursion follows replies to any depth, so an item deeper than CommentThread
        // draws can still toggle.
        if (it.id == commentId) {
            it.copy(
                isLiked = !it.isLiked,
                likes = if (it.isLiked) it.likes - 1 else it.likes + 1
            )
        } else it.copy(replies = toggleLikeIn(it.replies, commentId))
    }

// Attaches the reply to the target comment, or to the matching direct reply of a comment, or
// beside a matching second-level reply.
private fun addReplyToComment(
    comments: List<CommentItem>,
    targetId: Int,
    newReply: CommentItem
): List<CommentItem> {
    // When targetId matches at none of the levels, every comment passes through as is, and the result
    // has the same contents as the input. The first matching when branch wins, so a top-level
    // match is never searched inside its replies.
    return comments.map { comment ->
        when {
            // A reply to a top-level comment is appended after its existing replies and raises its
            // replyCount. For comment 1, replyCount goes from 2 to 3 and the new item comes last,
            // after 12.
            comment.id == targetId -> {
                comment.copy(
                    replyCount = comment.replyCount + 1,
                    replies = comment.replies + newReply
                )
            }
            // A reply to a direct reply is appended under that reply, and neither replyCount
            // changes. Replying to 11 gives 11 one sub-reply, while comment 1 keeps replyCount 2.
            comment.replies.any { it.id == targetId } -> {
                comment.copy(
                    replies = comment.replies.map { reply ->
                        if (reply.id == targetId) {
                            reply.copy(
                                replies = reply.replies + newReply
                            )
                        } else reply
                    }
                )
            }
            // A reply to a sub-reply goes into the same list as the target, after it, not under
            // it, so replying to 121 adds a sibling in 12's list. For this reason new items never
            // land below the third level that CommentThread draws.
            comment.replies.any { r -> r.replies.any { it.id == targetId } } -> {
                comment.copy(
                    replies = comment.replies.map { reply ->
                        if (reply.replies.any { it.id == targetId }) {
                            reply.copy(replies = reply.replies + newReply)
                        } else reply
                    }
                )
            }
            else -> comment
        }
    }
}

/**
 * Seeds three top-level comments. Comment 1 has replies 11 and 12, and 12 has sub-reply 121.
 * Comment 2 starts liked with one reply, 21. Comment 3 has none. Ids are distinct across all
 * levels, so each id-based like or reply lookup matches exactly one item.
 */
private fun generateMockComments() = listOf(
    CommentItem(
        id = 1,
        user = UserInfoDynamic(1, "小明", "👦", Color(0xFFB7D9FF)),
        content = "拍得真好看！这是在哪里拍的呀？",
        timeAgo = "1小时前",
        likes = 23,
        replyCount = 2,
        replies = listOf(
            CommentItem(
                id = 11,
                user = UserInfoDynamic(2, "作者", "👩", Color(0xFFFFC3D2)),
                content = "谢谢！在北京的颐和园～",
                timeAgo = "50分钟前",
                likes = 8,
                replyCount = 0,
                replies = emptyList(),
                isLiked = false,
                parentId = 1,
                level = 1,
                replyToUser = UserInfoDynamic(1, "小明", "👦", Color(0xFFB7D9FF))
            ),
            CommentItem(
                id = 12,
                user = UserInfoDynamic(3, "小红", "👧", Color(0xFFFFD9B7)),
                content = "我也想去！",
                timeAgo = "30分钟前",
                likes = 5,
                replyCount = 0,
                replies = listOf(
                    CommentItem(
                        id = 121,
                        user = UserInfoDynamic(1, "小明", "👦", Color(0xFFB7D9FF)),
                        content = "周末一起去吧",
                        timeAgo = "20分钟前",
                        likes = 2,
                        replyCount = 0,
                        replies = emptyList(),
                        isLiked = false,
                        parentId = 12,
                        level = 2,
                        replyToUser = UserInfoDynamic(3, "小红", "👧", Color(0xFFFFD9B7))
                    )
                ),
                isLiked = false,
                parentId = 1,
                level = 1
            )
        ),
        isLiked = false
    ),
    CommentItem(
        id = 2,
        user = UserInfoDynamic(4, "摄影师", "📷", Color(0xFFB09B92)),
        content = "构图很棒，光线也很柔和 👍",
        timeAgo = "2小时前",
        likes = 45,
        replyCount = 1,
        isLiked = true,
        replies = listOf(
            CommentItem(
                id = 21,
                user = UserInfoDynamic(2, "作者", "👩", Color(0xFFFFC3D2)),
                content = "谢谢专业点评！",
                timeAgo = "1小时前",
                likes = 12,
                replyCount = 0,
                replies = emptyList(),
                isLiked = false,
                parentId = 2,
                level = 1
            )
        )
    ),
    CommentItem(
        id = 3,
        user = UserInfoDynamic(5, "旅行者", "🧳", Color(0xFFFF6B6B)),
        content = "收藏了，下次去一定要打卡",
        timeAgo = "3小时前",
        likes = 18,
        replyCount = 0,
        replies = emptyList(),
        isLiked = false
    )
)
