/*
 * Renders the friend-requests screen body: a tab row above a pull-to-refresh box that holds one
 * request list. State holders come in at construction and are read through delegates on each
 * invoke, so recomposition follows their changes. showReceived picks the list, its has-more flag
 * and whether accept and reject reach the view model. Tab switches, refresh, accept, reject and
 * paging go to FriendRequestsViewModel, while item and user clicks go to the caller's callbacks.
 */
package xin.banghua.jd_relationship.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.pulltorefresh.PullToRefreshBox
import androidx.compose.material3.pulltorefresh.PullToRefreshState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import xin.banghua.base.common.ui.theme.JHTheme
import xin.banghua.jd_relationship.model.FriendRequestItem
import xin.banghua.jd_relationship.viewmodel.FriendRequestsViewModel

/**
 * Holding State objects instead of plain values lets one instance stay in place while invoke reads
 * the latest values during composition.
 */
@OptIn(ExperimentalMaterial3Api::class)
internal class ScreenContent(
    private val viewModel: FriendRequestsViewModel,
    private val refreshState: PullToRefreshState,
    private val showReceivedState: State<Boolean>,
    private val isRefreshingState: MutableState<Boolean>,
    private val onRequestClick: Function1<FriendRequestItem, Unit>,
    private val onUserClick: Function1<Long, Unit>,
    private val receivedRequestsState: State<List<FriendRequestItem>>,
    private val isLoadingState: State<Boolean>,
    private val isActionLoadingState: State<Boolean>,
    private val hasMoreReceivedState: State<Boolean>,
    private val sentRequestsState: State<List<FriendRequestItem>>,
    private val hasMoreSentState: State<Boolean>,
) {
    @Composable
    operator fun invoke(
        paddingValues: PaddingValues,
    ) {
        val showReceived by showReceivedState
        // Delegated as var so the refresh callback can write back into the caller-owned
        // MutableState.
        var isRefreshing by isRefreshingState
        val receivedRequests by receivedRequestsState
        val isLoading by isLoadingState
        val isActionLoading by isActionLoadingState
        val hasMoreReceived by hasMoreReceivedState
        val sentRequests by sentRequestsState
        val hasMoreSent by hasMoreSentState
        // Padding comes before background, so the color fills only the area inside the insets.
        val contentModifier = Modifier
            .fillMaxSize()
            .padding(paddingValues)
            .background(JHTheme.Colors.primaryBackground)
        Column(
            modifier = contentModifier,
        ) {
            // Tab clicks are forwarded to the view model, because showReceived is read-only State
            // here and cannot be changed in this class.
            RequestTabRow(showReceived, { viewModel.switchTab(it) })
            // Sets the shared flag to true first so PullToRefreshBox shows its indicator at once,
            // then asks the view model to reload the current list.
            val onRefresh = {
                isRefreshing = true
                viewModel.refreshCurrentList()
            }
            val refreshModifier = Modifier.fillMaxSize()
            PullToRefreshBox(
                isRefreshing = isRefreshing,
                onRefresh = onRefresh,
                modifier = refreshModifier,
                state = refreshState,
            ) {
                // Both branches pass the same loading flags and the same loadMore callback, so
                // only the list, its has-more flag and the boolean argument differ.
                if (showReceived) {
                    RequestList(
                        receivedRequests,
                        isLoading,
                        isActionLoading,
                        hasMoreReceived,
                        true,
                        { viewModel.acceptRequest(it) },
                        { viewModel.rejectRequest(it) },
                        onRequestClick,
                        onUserClick,
                        { viewModel.loadMore() },
                    )
                } else {
                    // Sent requests have no accept/reject actions.
                    RequestList(
                        sentRequests,
                        isLoading,
                        isActionLoading,
                        hasMoreSent,
                        false,
                        { },
                        { },
                        onRequestClick,
                        onUserClick,
                        { viewModel.loadMore() },
                    )
                }
            }
        }
    }
}
