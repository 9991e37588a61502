/*
 * Draws one row of the friend-request lazy list: the request is looked up by index, enters once
 * with a staggered fade and upward slide, and then appears either as a received card with accept
 * and reject actions or as a sent card. Row clicks pass the whole request; the other callbacks
 * pass only ids taken from it.
 */
package xin.banghua.jd_relationship.ui

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.MutableTransitionState
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.slideInVertically
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier

import xin.banghua.jd_relationship.model.FriendRequestItem

internal class ItemsIndexedItem(
    private val items: List<FriendRequestItem>,
    private val isReceived: Boolean,
    private val isActionLoading: Boolean,
    private val onAccept: (Long) -> Unit,
    private val onReject: (Long) -> Unit,
    private val onRequestClick: (FriendRequestItem) -> Unit,
    private val onUserClick: (Long) -> Unit
) {
    @OptIn(ExperimentalFoundationApi::class)
    @Composable
    operator fun invoke(
        itemScope: LazyItemScope,
        index: Int
    ) {
        // Throws if index is outside items, so this list must be the same one the lazy list
        // counts.
        val item = items[index]
        // Staggers entry by 60 ms per row, so row 5 waits 300 ms before fading in; capped at row
        // 10 so rows of later pages do not stay blank for seconds.
        val itemDelay = minOf(index, 10) * 60
        // Saved under the row's key, so a row scrolled back into view does not replay its entrance.
        var entered by rememberSaveable { mutableStateOf(false) }
        // Starts from the saved flag, so a first-time row begins hidden and animates to visible,
        // while a restored row starts already visible and skips the animation.
        val visibleState = remember { MutableTransitionState(entered).apply { targetState = true } }
        // Set once after first composition, so later restores of this row see it as already
        // entered.
        LaunchedEffect(Unit) { entered = true }
        AnimatedVisibility(
            visibleState = visibleState,
            enter = fadeIn(
                animationSpec = tween(
                    durationMillis = 400,
                    delayMillis = itemDelay
                )
            ) + slideInVertically(
                animationSpec = tween(
                    durationMillis = 400,
                    delayMillis = itemDelay,
                    easing = FastOutSlowInEasing
                ),
                initialOffsetY = { fullHeight -> fullHeight / 3 }
            ),
            modifier = with(itemScope) { Modifier.animateItemPlacement() }
        ) {
            // The single isActionLoading flag goes to every received card, so one pending action
            // shows loading on all received rows.
            if (isReceived) {
                ReceivedRequestCard(
                    request = item,
                    isAcceptLoading = isActionLoading,
                    onAccept = { onAccept(item.id) },
                    onReject = { onReject(item.id) },
                    onClick = { onRequestClick(item) },
                    onUserClick = { onUserClick(item.requesterId) }
                )
            } else {
                // Sent rows report the target's id on user click.
                SentRequestCard(
                    request = item,
                    onClick = { onRequestClick(item) },
                    onUserClick = { onUserClick(item.targetId) }
                )
            }
        }
    }
}
