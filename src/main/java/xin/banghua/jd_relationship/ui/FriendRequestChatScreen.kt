package xin.banghua.jd_relationship.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import xin.banghua.base.common.ui.theme.JHTheme
import xin.banghua.jd_relationship.model.FriendRequestItem
import xin.banghua.jd_relationship.viewmodel.FriendRequestsViewModel

/**
 * 单条好友申请的对话页：申请附言 + 双方回复；底部为接受/拒绝与回复栏
 * （见 [FriendRequestChatScreenContent]）。
 */
@Composable
fun FriendRequestChatScreen(
    item: FriendRequestItem,
    currentUserId: Long,
    onBack: () -> Unit,
    onAccepted: () -> Unit,
    onRejected: () -> Unit,
    viewModel: FriendRequestsViewModel = viewModel()
) {
    val context = LocalContext.current
    LaunchedEffect(item.id) {
        viewModel.initialize(context)
        viewModel.selectRequest(item)
    }
    val inputText = remember { mutableStateOf("") }
    val other = if (item.requesterId == currentUserId) item.target else item.requester
    Scaffold(
        topBar = { XinTopAppBar(title = other?.nickname ?: "好友申请", onBack = onBack) },
        bottomBar = {
            FriendRequestChatScreenContent(
                request = item,
                currentUserId = currentUserId,
                viewModel = viewModel,
                onAccept = {
                    viewModel.acceptRequest(item.id)
                    onAccepted()
                },
                onReject = {
                    viewModel.rejectRequest(item.id)
                    onRejected()
                },
                isActionLoading = viewModel.isActionLoading,
                inputText = inputText
            )()
        },
        containerColor = JHTheme.Colors.primaryBackground
    ) { padding ->
        LazyColumn(
            modifier = Modifier.fillMaxSize().padding(padding),
            contentPadding = PaddingValues(16.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            // The request's own message opens the conversation.
            if (item.message.isNotEmpty()) {
                item { MessageBubble(item.message, item.requesterId == currentUserId) }
            }
            // senderId -1 marks a reply of mine still being sent.
            items(viewModel.conversationMessages) { message ->
                MessageBubble(message.content, message.senderId == currentUserId || message.senderId == -1L)
            }
        }
    }
}

@Composable
private fun MessageBubble(text: String, isMine: Boolean) {
    Box(
        modifier = Modifier.fillMaxWidth(),
        contentAlignment = if (isMine) Alignment.CenterEnd else Alignment.CenterStart
    ) {
        Text(
            text = text,
            modifier = Modifier
                .background(
                    if (isMine) JHTheme.Colors.primary else JHTheme.Colors.cardSurface,
                    RoundedCornerShape(14.dp)
                )
                .padding(horizontal = 12.dp, vertical = 8.dp),
            color = if (isMine) Color.White else JHTheme.Colors.textPrimary,
            fontSize = 15.sp
        )
    }
}
