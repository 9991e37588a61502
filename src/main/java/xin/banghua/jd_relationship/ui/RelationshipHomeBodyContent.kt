/*
 * Renders the relationship screen body: a tab bar on top and, below it, the content chosen by the
 * current tab. Each list and its loading flag arrive as Compose State holders and are read through
 * .value inside invoke, so this composable recomposes when any of them changes. Tab switches,
 * follow toggles and paging requests all go back to the view model, while item clicks are passed
 * straight to onUserClick. The mutual tab shows placeholder text, and the block tab emits nothing
 * here.
 */
package xin.banghua.jd_relationship.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.sp
import xin.banghua.base.common.ui.theme.JHTheme
import xin.banghua.jd_relationship.model.RelationshipItem
import xin.banghua.jd_relationship.model.RelationshipType
import xin.banghua.jd_relationship.viewmodel.RelationshipViewModel

/**
 * 关系列表主内容 Lambda 包装类
 */
internal class RelationshipHomeBodyContent(
    private val model: RelationshipViewModel,
    private val onUserClick: (Int) -> Unit,
    private val currentTab: androidx.compose.runtime.State<RelationshipType>,
    private val followingList: androidx.compose.runtime.State<List<RelationshipItem>>,
    private val isLoadingFollowing: androidx.compose.runtime.State<Boolean>,
    private val followersList: androidx.compose.runtime.State<List<RelationshipItem>>,
    private val isLoadingFollowers: androidx.compose.runtime.State<Boolean>,
    private val friendsList: androidx.compose.runtime.State<List<RelationshipItem>>,
    private val isLoadingFriends: androidx.compose.runtime.State<Boolean>
) {
    @Composable
    operator fun invoke(
        paddingValues: PaddingValues
    ) {
        // Padding is applied before background, so the background colour covers only the padded
        // area and not the inset region supplied in paddingValues.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(paddingValues)
                .background(JHTheme.Colors.primaryBackground),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // The bar does not keep its own selection. It reports the chosen tab to
            // model.switchTab, and the highlight moves only when currentTab's value changes.
            TabBar(
                type = currentTab.value,
                onTypeSelected = { tab ->
                    model.switchTab(tab)
                }
            )

            // Reading currentTab.value here ties the branch below to the tab state, so a tab
            // switch replaces the whole content under the bar.
            when (currentTab.value) {
                RelationshipType.FOLLOWING -> {
                    // Only this list sets showUnfollowStyle = true; the others keep
                    // RelationshipList's default. onFollow toggles: a true isFollowing
                    // unfollows, false follows.
                    RelationshipList(
                        items = followingList.value,
                        isLoading = isLoadingFollowing.value,
                        showUnfollowStyle = true,
                        onFollow = { id, isFollowing ->
                            if (isFollowing) model.unfollowUser(id) else model.followUser(id)
                        },
                        onItemClick = onUserClick,
                        onLoadMore = { model.loadMore() }
                    )
                }
                RelationshipType.FOLLOWERS -> {
                    // onLoadMore calls model.loadMore() with no tab argument, so which list gets
                    // extended is decided inside the view model.
                    RelationshipList(
                        items = followersList.value,
                        isLoading = isLoadingFollowers.value,
                        onFollow = { id, isFollowing ->
                            if (isFollowing) model.unfollowUser(id) else model.followUser(id)
                        },
                        onItemClick = onUserClick,
                        onLoadMore = { model.loadMore() }
                    )
                }
                RelationshipType.MUTUAL -> {
                    // The mutual tab has no list or loading state among the constructor
                    // parameters. A centred box fills the space left under the tab bar and shows a
                    // fixed message.
                    Box(
                        modifier = Modifier.fillMaxSize(),
                        contentAlignment = Alignment.Center
                    ) {
                        Text(
                            "互相关注功能开发中...",
                            color = JHTheme.Colors.textSecondary,
                            fontSize = 14.sp
                        )
                    }
                }
                // Friends mirror the followers branch, reading friendsList and isLoadingFriends
                // and using the same follow/unfollow toggle.
                RelationshipType.FRIEND -> {
                    RelationshipList(
                        items = friendsList.value,
                        isLoading = isLoadingFriends.value,
                        onFollow = { id, isFollowing ->
                            if (isFollowing) model.unfollowUser(id) else model.followUser(id)
                        },
                        onItemClick = onUserClick,
                        onLoadMore = { model.loadMore() }
                    )
                }
                // The branch emits nothing, so only the tab bar is visible while this tab is
                // selected.
                RelationshipType.BLOCK -> {
                    // 黑名单在独立页面显示，这里不处理
                }
            }
        }
    }
}
