/*
 * Holds the relationship screen's state: four paged user lists (following, followers, friends and
 * blocked), each with its own page index, more-data flag, loading flag and generation counter.
 * Compose reads these as snapshot state, and only code in this module can write them. The load
 * functions launch coroutines that fetch one page of 20 from RelationshipApiService and then
 * append it, replace the list or drop the result. initialize must run first, because every action
 * reaches the service through ensureApiInitialized. The follow, unfollow, unblock and remove
 * actions call the service and then patch the local lists in place, without reloading them.
 */
package xin.banghua.jd_relationship.viewmodel

import android.content.Context
import android.util.Log
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch
import xin.banghua.jd_relationship.api.RelationshipApiService
import xin.banghua.jd_relationship.model.RelationshipItem
import xin.banghua.jd_relationship.model.RelationshipType

class RelationshipViewModel : ViewModel() {

    /** API Service (lazy-init with context) */
    private var relationshipApi: RelationshipApiService? = null

    /**
     * 初始化API服务（需要在Activity/Composable中调用）
     */
    fun initialize(context: Context) {
        // Only the first call creates the service and starts the following load. Later calls do
        // nothing, so calling this again on recomposition does not reload.
        if (relationshipApi == null) {
            relationshipApi = RelationshipApiService(context)

            // 初始化后立即加载关注列表
            loadFollowingList()
        }
    }

    /**
     * 确保API已初始化（内部使用）
     */
    private fun ensureApiInitialized(): RelationshipApiService {
        // The throw happens inside the launched coroutine of whichever action called this, and
        // nothing in this class catches it.
        return relationshipApi
            ?: throw IllegalStateException("RelationshipViewModel must be initialized with context first")
    }

    // ========== State ==========

    /** 关注列表数据 */
    var followingList by mutableStateOf(emptyList<RelationshipItem>())
        /**
         * Each list is replaced with a new List instead of being mutated in place, so Compose sees
         * the state change and recomposes.
         */
        internal set

    /** 粉丝列表数据 */
    var followersList by mutableStateOf(emptyList<RelationshipItem>())
        internal set

    /** 互关/朋友列表数据 */
    var friendsList by mutableStateOf(emptyList<RelationshipItem>())
        internal set

    /** 屏蔽列表数据 */
    var blockedList by mutableStateOf(emptyList<RelationshipItem>())
        internal set

    /**
     * While one of these flags is true, a non-refresh load of that list returns without making a
     * request. A refresh clears the flag before its check so that it can always proceed.
     */
    var isLoadingFollowing by mutableStateOf(false)
        internal set

    var isLoadingFollowers by mutableStateOf(false)
        internal set

    var isLoadingFriends by mutableStateOf(false)
        internal set

    var isLoadingBlocked by mutableStateOf(false)
        internal set

    /** 页码 */
    var pageFollowing by mutableStateOf(0)
        /**
         * The zero-based page to request next. It advances only when a non-empty page is accepted,
         * so a failed or empty response leaves it where it was.
         */
        internal set

    var pageFollowers by mutableStateOf(0)
        internal set

    var pageFriends by mutableStateOf(0)
        internal set

    var pageBlocked by mutableStateOf(0)
        internal set

    /** 是否有更多数据 */
    var hasMoreFollowing by mutableStateOf(true)
        /**
         * Set to false only when a page comes back empty. Only a refresh sets it back to true.
         */
        internal set

    var hasMoreFollowers by mutableStateOf(true)
        internal set

    var hasMoreFriends by mutableStateOf(true)
        internal set

    var hasMoreBlocked by mutableStateOf(true)
        internal set

    /** Bumped on each refresh so that a request started before it discards its result. */
    private var followingGeneration = 0

    /**
     * Each list has its own counter, so refreshing one list never discards another list's
     * in-flight result.
     */
    private var followersGeneration = 0

    private var friendsGeneration = 0

    private var blockedGeneration = 0

    /** 当前标签 */
    var currentTab by mutableStateOf(RelationshipType.FOLLOWING)
        /**
         * Selects which list loadMore and refresh act on. It starts at FOLLOWING, which is the
         * list initialize loads.
         */
        internal set

    // ========== Actions ==========

    /**
     * 加载关注列表
     */
    fun loadFollowingList(refresh: Boolean = false) {
        // Runs on viewModelScope, so a request still in flight is cancelled when the ViewModel is
        // cleared.
        viewModelScope.launch {
            if (refresh) {
                pageFollowing = 0
                hasMoreFollowing = true
                // A refresh supersedes any request still in flight; that request's result is dropped.
                followingGeneration++
                isLoadingFollowing = false
            }

            // This check and the flag set below run before the first suspension point. A second
            // non-refresh call made while a request is in flight therefore returns here instead
            // of fetching the same page again.
            if (!hasMoreFollowing || isLoadingFollowing) return@launch

            isLoadingFollowing = true
            // The generation is captured after the loading flag is set. Only a refresh that
            // arrives during the request can change it.
            val generation = followingGeneration

            // Page size is fixed at 20. For example, after two non-empty pages pageFollowing is 2,
            // so the next call requests page 2.
            val response = ensureApiInitialized().getFollowingList(pageFollowing, 20)
            // A stale coroutine returns without touching isLoadingFollowing, because that flag now
            // belongs to the refresh that superseded it.
            if (generation != followingGeneration) return@launch

            // On failure or null data the list, page and hasMore flag stay unchanged, so the next
            // loadMore asks for the same page again.
            if (response.isSuccess && response.data != null) {
                val newList = response.data!!
                // An empty page ends paging; on refresh it also empties the current list.
                if (newList.isEmpty()) {
                    hasMoreFollowing = false
                    if (refresh) followingList = newList
                } else {
                    // A refresh replaces the list with page 0. A load-more concatenates, for
                    // example 20 existing items plus 20 new ones gives 40.
                    followingList = if (refresh) newList else followingList + newList
                    pageFollowing++
                }
            }

            // Reached only by the coroutine whose generation is still current.
            isLoadingFollowing = false
        }
    }

    /**
     * 加载粉丝列表
     */
    fun loadFollowersList(refresh: Boolean = false) {
        // Same paging, generation and loading pattern as loadFollowingList, applied to the
        // followers fields.
        viewModelScope.launch {
            if (refresh) {
                pageFollowers = 0
                hasMoreFollowers = true
                followersGeneration++
                isLoadingFollowers = false
            }

            if (!hasMoreFollowers || isLoadingFollowers) return@launch

            isLoadingFollowers = true
            val generation = followersGeneration

            val response = ensureApiInitialized().getFollowersList(pageFollowers, 20)
            // A refresh of followers started during this request makes this result stale, and it
            // is dropped here.
            if (generation != followersGeneration) return@launch

            if (response.isSuccess && response.data != null) {
                val newList = response.data!!
                if (newList.isEmpty()) {
                    hasMoreFollowers = false
                    if (refresh) followersList = newList
                } else {
                    followersList = if (refresh) newList else followersList + newList
                    pageFollowers++
                }
            }

            isLoadingFollowers = false
        }
    }

    /**
     * 加载互关列表
     */
    fun loadFriendsList(refresh: Boolean = false) {
        // Same pattern again for the friends list. Both the MUTUAL and FRIEND tabs route here.
        viewModelScope.launch {
            if (refresh) {
                pageFriends = 0
                hasMoreFriends = true
                friendsGeneration++
                isLoadingFriends = false
            }

            if (!hasMoreFriends || isLoadingFriends) return@launch

            isLoadingFriends = true
            val generation = friendsGeneration

            val response = ensureApiInitialized().getFriendsList(pageFriends, 20)
            // A stale result is dropped before any friends state is touched.
            if (generation != friendsGeneration) return@launch

            if (response.isSuccess && response.data != null) {
                val newList = response.data!!
                if (newList.isEmpty()) {
                    hasMoreFriends = false
                    if (refresh) friendsList = newList
                } else {
                    friendsList = if (refresh) newList else friendsList + newList
                    pageFriends++
                }
            }

            isLoadingFriends = false
        }
    }

    /**
     * 切换标签
     */
    fun switchTab(tab: RelationshipType) {
        // currentTab is set before the load starts, so a later loadMore or refresh targets the
        // newly chosen list. Switching always refreshes from page 0.
        currentTab = tab
        // MUTUAL and FRIEND both show the friends (mutual) list. BLOCK triggers no load here: the
        // block list is loaded only through loadBlockList, refreshBlocked and loadMoreBlocked.
        when (tab) {
            RelationshipType.FOLLOWING -> loadFollowingList(refresh = true)
            RelationshipType.FOLLOWERS -> loadFollowersList(refresh = true)
            RelationshipType.MUTUAL -> loadFriendsList(refresh = true)
            RelationshipType.FRIEND -> loadFriendsList(refresh = true)
            RelationshipType.BLOCK -> {}
        }
    }

    /**
     * 加载屏蔽列表
     */
    fun loadBlockList(refresh: Boolean = false) {
        // Same pattern for the block list. It is reached only through loadMoreBlocked and
        // refreshBlocked, not through the tab-driven functions.
        viewModelScope.launch {
            if (refresh) {
                pageBlocked = 0
                hasMoreBlocked = true
                blockedGeneration++
                isLoadingBlocked = false
            }

            if (!hasMoreBlocked || isLoadingBlocked) return@launch

            isLoadingBlocked = true
            val generation = blockedGeneration

            // The block list uses the same page size of 20 as the other lists.
            val response = ensureApiInitialized().getBlockList(pageBlocked, 20)
            if (generation != blockedGeneration) return@launch

            if (response.isSuccess && response.data != null) {
                val newList = response.data!!
                if (newList.isEmpty()) {
                    hasMoreBlocked = false
                    if (refresh) blockedList = newList
                } else {
                    blockedList = if (refresh) newList else blockedList + newList
                    pageBlocked++
                }
            }

            isLoadingBlocked = false
        }
    }

    /**
     * 加载更多屏蔽用户
     */
    fun loadMoreBlocked() {
        // A non-refresh load, so it is skipped while a block-list request is running or after an
        // empty page has ended paging.
        loadBlockList(refresh = false)
    }

    /**
     * 刷新屏蔽列表
     */
    fun refreshBlocked() {
        // Resets the page to 0 and bumps blockedGeneration, so any load-more still in flight is
        // discarded.
        loadBlockList(refresh = true)
    }

    /**
     * 解除屏蔽用户
     */
    fun unblockUser(userId: Int) {
        viewModelScope.launch {
            // This call takes a Long, so the Int id is widened here. The follow calls take the Int
            // directly.
            val response = ensureApiInitialized().unblockUser(userId.toLong())
            // On failure nothing changes and nothing is logged. On success only blockedList is
            // filtered, and the page index is left as it was.
            if (response.isSuccess) {
                // 从屏蔽列表中移除
                blockedList = blockedList.filter { it.user.id != userId }
            }
        }
    }

    /**
     * 加载更多 - 统一接口
     */
    fun loadMore() {
        // Uses the same mapping as switchTab, so no request is made for BLOCK.
        when (currentTab) {
            // Non-refresh loads, so each one is subject to its list's loading and more-data
            // guards.
            RelationshipType.FOLLOWING -> loadFollowingList()
            RelationshipType.FOLLOWERS -> loadFollowersList()
            RelationshipType.MUTUAL -> loadFriendsList()
            RelationshipType.FRIEND -> loadFriendsList()
            RelationshipType.BLOCK -> {}
        }
    }

    /**
     * 刷新 - 统一接口
     */
    fun refresh() {
        // For BLOCK nothing is reloaded; the block list refreshes only through refreshBlocked.
        when (currentTab) {
            RelationshipType.FOLLOWING -> loadFollowingList(refresh = true)
            RelationshipType.FOLLOWERS -> loadFollowersList(refresh = true)
            RelationshipType.MUTUAL -> loadFriendsList(refresh = true)
            RelationshipType.FRIEND -> loadFriendsList(refresh = true)
            RelationshipType.BLOCK -> {}
        }
    }

    /**
     * 关注用户
     */
    fun followUser(userId: Int) {
        // These logs run when the call is made, before the request starts.
        Log.d("RelationVM", "========== 开始关注用户 ==========")
        Log.d("RelationVM", "目标用户ID: $userId")
        viewModelScope.launch {
            val response = ensureApiInitialized().followUser(userId)
            // On success only followingList and followersList get the flag. Entries whose id
            // matches are copied with isFollowing set to true, and friendsList and blockedList are
            // left unchanged.
            if (response.isSuccess) {
                // 更新本地状态：在followingList和followersList中找到该用户设置为已关注
                followingList = followingList.map {
                    if (it.user.id == userId) it.copy(user = it.user.copy(isFollowing = true)) else it
                }
                followersList = followersList.map {
                    if (it.user.id == userId) it.copy(user = it.user.copy(isFollowing = true)) else it
                }
                Log.d("RelationVM", "关注成功 - userId=$userId, 本地状态已更新")
            } else {
                Log.e("RelationVM", "关注失败 - code=${response.code}, message=${response.message}")
            }
        }
    }

    /**
     * 取消关注
     */
    fun unfollowUser(userId: Int) {
        Log.d("RelationVM", "========== 开始取消关注 ==========")
        Log.d("RelationVM", "目标用户ID: $userId")
        viewModelScope.launch {
            val response = ensureApiInitialized().unfollowUser(userId)
            // An unfollowed user disappears from followingList but stays in the other lists with
            // isFollowing set to false, so paging counts are not adjusted.
            if (response.isSuccess) {
                // 取消关注：同时更新followingList（移除）、followersList（设为未关注）、friendsList（设为未关注）
                followingList = followingList.filter { it.user.id != userId }
                followersList = followersList.map {
                    if (it.user.id == userId) it.copy(user = it.user.copy(isFollowing = false)) else it
                }
                friendsList = friendsList.map {
                    if (it.user.id == userId) it.copy(user = it.user.copy(isFollowing = false)) else it
                }
                Log.d("RelationVM", "取消关注成功 - userId=$userId, 所有列表状态已同步")
            } else {
                Log.e("RelationVM", "取消关注失败 - code=${response.code}, message=${response.message}")
            }
        }
    }

    /**
     * 关注/取消关注：已关注则取消，否则关注
     */
    fun toggleFollow(userId: Int, isFollowing: Boolean) {
        // The direction comes from the caller's isFollowing argument, not from a lookup in the
        // lists. A stale flag therefore sends the opposite request.
        if (isFollowing) unfollowUser(userId) else followUser(userId)
    }

    /**
     * 移除粉丝
     */
    fun removeFollower(userId: Int) {
        viewModelScope.launch {
            // Only followersList changes on success. A failure is neither logged nor applied.
            val response = ensureApiInitialized().removeFollower(userId)
            if (response.isSuccess) {
                // 从粉丝列表中移除
                followersList = followersList.filter { it.user.id != userId }
            }
        }
    }
}
