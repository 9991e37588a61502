/*
 * Holds the route strings of the relationship navigation graph. It turns a page name into a start
 * destination and fills ids into the parameterised routes.
 */
package xin.banghua.jd_relationship.ui

/**
 * 关系页导航使用的路由常量。
 */
object RelationshipNavRoutes {
    const val RELATIONSHIP_HOME = "relationship_home"
    const val FRIEND_REQUESTS = "friend_requests"
    const val FRIEND_SETTINGS = "friend_settings/{friendId}"
    const val BLOCK_LIST = "block_list"
    const val FRIEND_REQUEST_CHAT = "friend_request_chat/{requestId}"

    /**
     * Every branch, the else included, returns RELATIONSHIP_HOME, so an unknown page name also
     * starts at home.
     */
    fun startDestinationFor(page: String): String {
        return when (page) {
            RelationshipMainFragment.PAGE_FRIEND_SETTINGS ->
                RELATIONSHIP_HOME

            RelationshipMainFragment.PAGE_BLOCK_LIST ->
                RELATIONSHIP_HOME

            RelationshipMainFragment.PAGE_FRIEND_REQUEST_CHAT ->
                RELATIONSHIP_HOME

            RelationshipMainFragment.PAGE_FRIEND_REQUESTS ->
                RELATIONSHIP_HOME

            RelationshipMainFragment.PAGE_HOME ->
                RELATIONSHIP_HOME

            else ->
                RELATIONSHIP_HOME
        }
    }

    /**
     * Fills the {friendId} slot of FRIEND_SETTINGS, so friendSettings(42) gives
     * "friend_settings/42".
     */
    fun friendSettings(friendId: Long): String = "friend_settings/$friendId"

    fun friendRequestChat(requestId: Long): String = "friend_request_chat/$requestId"

    /**
     * These match the placeholders inside FRIEND_SETTINGS and FRIEND_REQUEST_CHAT, and also the
     * fragment's KEY_FRIEND_ID and KEY_REQUEST_ID.
     */
    const val ARG_FRIEND_ID = "friendId"
    const val ARG_REQUEST_ID = "requestId"
    /**
     * These alias the fragment's page names, so the routes and the fragment compare the same
     * strings.
     */
    const val PAGE_HOME = RelationshipMainFragment.PAGE_HOME
    const val PAGE_FRIEND_REQUESTS = RelationshipMainFragment.PAGE_FRIEND_REQUESTS
    const val PAGE_FRIEND_REQUEST_CHAT = RelationshipMainFragment.PAGE_FRIEND_REQUEST_CHAT
    const val PAGE_FRIEND_SETTINGS = RelationshipMainFragment.PAGE_FRIEND_SETTINGS
    const val PAGE_BLOCK_LIST = RelationshipMainFragment.PAGE_BLOCK_LIST
}
