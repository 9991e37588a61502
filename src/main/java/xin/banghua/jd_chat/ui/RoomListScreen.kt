/*
 * Shows a pull-to-refresh list of rooms from RoomViewModel and runs the join flow when a room is
 * tapped. The view model's flows (rooms, loading, the joining room id and one-shot toast, error
 * and success values) are collected as Compose state. Local remembered state tracks which password
 * room has its dialog open and what has been typed. A tap calls verifyAndJoin directly, or opens
 * the password dialog whose confirm button calls it with the typed text. Three effects then react
 * to success, error and toast values, each calling the matching consume method, and RoomCard draws
 * one entry with a spinner while it is joining.
 */
package xin.banghua.jd_chat.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Lock
import androidx.compose.material.icons.filled.Mic
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.pulltorefresh.PullToRefreshBox
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel

import coil.compose.AsyncImage

import xin.banghua.base.common.ui.components.UserAvatar
import xin.banghua.base.common.ui.theme.JHTheme
import xin.banghua.jd_chat.repository.RoomEntry
import xin.banghua.jd_chat.viewmodel.RoomViewModel

/**
 * onOpenRoom is called with the room id and name from a join success, not from the tap itself. A
 * null onCreateRoom hides the add action, and showBack set to false hides the back icon.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun RoomListScreen(
    roomId: Long,
    title: String = "",
    subtitle: String? = null,
    onBack: () -> Unit = {},
    showBack: Boolean = true,
    onOpenRoom: (roomId: String, title: String) -> Unit = { _, _ -> },
    onCreateRoom: (() -> Unit)? = null,
    viewModel: RoomViewModel = viewModel(),
) {
    val rooms by viewModel.rooms.collectAsState()
    val loading by viewModel.loading.collectAsState()
    val toastMessage by viewModel.toastMessage.collectAsState()
    val joinError by viewModel.joinError.collectAsState()
    val joinSuccess by viewModel.joinSuccess.collectAsState()
    val joiningRoomId by viewModel.joiningRoomId.collectAsState()

    // A non-null value means the password dialog is open for that room. It goes back to null on
    // dismiss, on cancel and on a join success.
    var pendingPasswordRoom by remember { mutableStateOf<RoomEntry?>(null) }
    var passwordInput by remember { mutableStateOf("") }
    // Set only by a join error while the dialog is open. It is cleared when the dialog is reopened
    // and on each keystroke, so the red state only describes the last submitted password.
    var showPasswordError by remember { mutableStateOf(false) }
    val snackbarHostState = remember { SnackbarHostState() }

    // Restarts only when joinSuccess changes, and a null value leaves nothing to do. The dialog is
    // closed before onOpenRoom runs, so it is not left open over the next screen.
    LaunchedEffect(joinSuccess) {
        val success = joinSuccess ?: return@LaunchedEffect
        viewModel.consumeJoinSuccess()
        pendingPasswordRoom = null
        onOpenRoom(success.roomId, success.roomName)
    }

    // A join error is only shown inside the password dialog, if one is open
    LaunchedEffect(joinError) {
        if (joinError != null) {
            // The error is consumed whether or not a dialog is open. A failed join of a room
            // without a password is therefore cleared here without showing anything.
            viewModel.consumeJoinError()
            if (pendingPasswordRoom != null) showPasswordError = true
        }
    }

    // showSnackbar suspends until the snackbar goes away, so consumeToast runs only afterwards. If
    // toastMessage changes in the meantime, Compose cancels this run and restarts it with the new
    // text, and the cancelled run never reaches consumeToast.
    LaunchedEffect(toastMessage) {
        toastMessage?.let {
            snackbarHostState.showSnackbar(it)
            viewModel.consumeToast()
        }
    }

    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text("直播间") },
                navigationIcon = {
                    if (showBack) {
                        IconButton(onClick = onBack) {
                            Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = null)
                        }
                    }
                },
                actions = {
                    if (onCreateRoom != null) {
                        IconButton(onClick = onCreateRoom) {
                            Icon(Icons.Default.Add, contentDescription = "创建直播间")
                        }
                    }
                },
            )
        },
        snackbarHost = { SnackbarHost(snackbarHostState) },
    ) { padding ->
        PullToRefreshBox(
            isRefreshing = loading,
            onRefresh = { viewModel.refresh() },
            modifier = Modifier
                .fillMaxSize()
                .padding(padding),
        ) {
            // Three cases are handled here. Loading with no rooms shows a centred spinner, and an
            // empty list after loading shows the empty-state text. Anything else shows the list,
            // so a refresh with three rooms already loaded keeps them visible under the
            // pull-to-refresh indicator.
            if (loading && rooms.isEmpty()) {
                Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                    CircularProgressIndicator()
                }
            } else if (!loading && rooms.isEmpty()) {
                Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                    Text(
                        "暂无直播间",
                        color = JHTheme.Colors.textSecondary,
                        fontSize = 15.sp,
                    )
                }
            } else {
                LazyColumn(
                    modifier = Modifier.fillMaxSize(),
                    contentPadding = PaddingValues(12.dp),
                    verticalArrangement = Arrangement.spacedBy(12.dp),
                ) {
                    // Keys tie each item to its roomId across refreshes, so roomId values must be
                    // unique in the list. While any room is joining, taps on every card are
                    // ignored, not just taps on the joining one.
                    items(
                        items = rooms,
                        key = { it.roomId },
                    ) { room ->
                        RoomCard(
                            room = room,
                            joining = joiningRoomId == room.roomId,
                            onClick = {
                                if (joiningRoomId != null) return@RoomCard
                                if (room.hasPassword) {
                                    // Input and error are reset before the dialog opens, so a
                                    // previous attempt's text or error never shows for the newly
                                    // chosen room.
                                    passwordInput = ""
                                    showPasswordError = false
                                    pendingPasswordRoom = room
                                } else {
                                    // Rooms without a password are joined straight away, with a
                                    // null password.
                                    viewModel.verifyAndJoin(room, null)
                                }
                            },
                        )
                    }
                }
            }
        }
    }

    // While joiningRoomId is set, the confirm and cancel buttons and the text field are disabled.
    // onDismissRequest, such as back or an outside tap, still closes the dialog during a join.
    // Confirm sends passwordInput as typed, including an empty string.
    pendingPasswordRoom?.let { room ->
        AlertDialog(
            onDismissRequest = { pendingPasswordRoom = null },
            confirmButton = {
                TextButton(
                    onClick = { viewModel.verifyAndJoin(room, passwordInput) },
                    enabled = joiningRoomId == null,
                ) {
                    Text("进入")
                }
            },
            dismissButton = {
                TextButton(
                    onClick = { pendingPasswordRoom = null },
                    enabled = joiningRoomId == null,
                ) {
                    Text("取消")
                }
            },
            title = { Text(room.roomName) },
            text = {
                Column {
                    Text(
                        "该直播间需要密码",
                        color = JHTheme.Colors.textSecondary,
                        fontSize = 14.sp,
                    )
                    Spacer(Modifier.height(12.dp))
                    // Each edit clears the error flag, so the message disappears as soon as the
                    // user starts correcting the password.
                    OutlinedTextField(
                        value = passwordInput,
                        onValueChange = {
                            passwordInput = it
                            showPasswordError = false
                        },
                        label = { Text("密码") },
                        singleLine = true,
                        isError = showPasswordError,
                        enabled = joiningRoomId == null,
                        visualTransformation = PasswordVisualTransformation(),
                        supportingText = {
                            if (showPasswordError) Text("请输入正确的密码")
                        },
                    )
                }
            },
        )
    }
}

/**
 * Draws one room as a clickable card. Clicks are disabled on the card that is joining, while the
 * screen's own check blocks taps on the other cards.
 */
@Composable
internal fun RoomCard(
    room: RoomEntry,
    joining: Boolean,
    onClick: () -> Unit,
) {
    Card(
        modifier = Modifier
            .fillMaxWidth()
            .clickable(enabled = !joining, onClick = onClick),
        shape = RoundedCornerShape(16.dp),
        colors = CardDefaults.cardColors(containerColor = JHTheme.Colors.cardSurface),
    ) {
        Row(modifier = Modifier.padding(12.dp)) {
            // The owner avatar is used as the cover when roomCover is null. The rounded
            // divider-coloured background fills the 72 dp slot whenever no image is drawn over it.
            AsyncImage(
                model = room.roomCover ?: room.ownerAvatar,
                contentDescription = "直播间封面",
                modifier = Modifier
                    .size(72.dp)
                    .background(JHTheme.Colors.divider, RoundedCornerShape(12.dp)),
                contentScale = ContentScale.Crop,
            )
            Spacer(Modifier.width(12.dp))
            Column(modifier = Modifier.weight(1f)) {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    // The weight gives the name all width left after the lock icon and badge. A
                    // long name is cut with an ellipsis rather than pushing those markers off the
                    // row.
                    Text(
                        text = room.roomName,
                        color = JHTheme.Colors.textPrimary,
                        fontSize = 16.sp,
                        fontWeight = FontWeight.SemiBold,
                        maxLines = 1,
                        overflow = TextOverflow.Ellipsis,
                        modifier = Modifier.weight(1f),
                    )
                    if (room.hasPassword) {
                        Spacer(Modifier.width(4.dp))
                        Icon(
                            imageVector = Icons.Default.Lock,
                            contentDescription = "密码房",
                            modifier = Modifier.size(16.dp),
                            tint = JHTheme.Colors.textSecondary,
                        )
                    }
                    if (room.isRecommended) {
                        Spacer(Modifier.width(4.dp))
                        Text(
                            text = "推荐",
                            color = JHTheme.Colors.primary,
                            fontSize = 11.sp,
                            modifier = Modifier
                                .background(
                                    JHTheme.Colors.primary.copy(alpha = 0.12f),
                                    RoundedCornerShape(4.dp),
                                )
                                .padding(horizontal = 5.dp, vertical = 2.dp),
                        )
                    }
                }
                Spacer(Modifier.height(4.dp))
                Row(verticalAlignment = Alignment.CenterVertically) {
                    // The avatar's fallback letter is the nickname's first character, or "?" when
                    // that is blank. For example, "" and " x" both give "?" because take(1)
                    // returns "" and " ".
                    UserAvatar(
                        avatarUrl = room.ownerAvatar,
                        name = room.ownerNickname.take(1).ifBlank { "?" },
                        containerColor = JHTheme.Colors.primary,
                        size = 20.dp,
                        fontSize = 10f,
                    )
                    Spacer(Modifier.width(6.dp))
                    Text(
                        text = room.ownerNickname,
                        color = JHTheme.Colors.textSecondary,
                        fontSize = 13.sp,
                        maxLines = 1,
                        overflow = TextOverflow.Ellipsis,
                    )
                }
                Spacer(Modifier.height(6.dp))
                Row(verticalAlignment = Alignment.CenterVertically) {
                    // A blank roomType shows the fixed default label instead of an empty text.
                    Text(
                        text = room.roomType.ifBlank { "唱歌" },
                        color = JHTheme.Colors.textSecondary,
                        fontSize = 12.sp,
                    )
                    // The weighted spacer pushes the mic icon and online count to the right end of
                    // the row.
                    Spacer(Modifier.weight(1f))
                    Icon(
                        imageVector = Icons.Default.Mic,
                        contentDescription = null,
                        modifier = Modifier.size(14.dp),
                        tint = JHTheme.Colors.primary,
                    )
                    Spacer(Modifier.width(3.dp))
                    // onlineCount is printed as given, followed by the online suffix.
                    Text(
                        text = "${room.onlineCount}人在线",
                        color = JHTheme.Colors.textSecondary,
                        fontSize = 12.sp,
                    )
                }
            }
            // The small spinner appears at the card's right edge only for the room whose id
            // matches joiningRoomId.
            if (joining) {
                Spacer(Modifier.width(8.dp))
                CircularProgressIndicator(
                    modifier = Modifier.size(20.dp),
                    strokeWidth = 2.dp,
                )
            }
        }
    }
}
