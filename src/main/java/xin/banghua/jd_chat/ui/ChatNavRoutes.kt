/*
 * Defines the chat screens' navigation routes: the templates hold {placeholder} segments, and the
 * builder functions fill them with concrete values for navigating. The ARG_ names are the
 * placeholder keys, and the PAGE_ values are the inputs startDestinationFor accepts.
 */
package xin.banghua.jd_chat.ui

object ChatNavRoutes {
    const val PAGE_CONVERSATIONS = "conversations"
    const val PAGE_CHAT = "chat"
    const val PAGE_ROOM_LIST = "room_list"
    const val PAGE_ROOM_CREATE = "room_create"
    const val PAGE_SEARCH = "search"
    const val PAGE_SEARCH_GLOBAL = "search_global"
    const val PAGE_CHAT_ROOM = "chatroom"

    const val CONVERSATIONS = "conversations"
    /**
     * scrollToMessageId is a query argument, not a path segment, so chat() can omit it while
     * chatWithMessage() supplies it.
     */
    const val CHAT = "chat/{partnerUserId}?scrollToMessageId={scrollToMessageId}"
    const val CHAT_SETTINGS = "chat_settings/{partnerUserId}"
    const val ROOM_LIST = "room_list"
    const val ROOM_CREATE = "room_create"
    const val SEARCH_CHAT = "search_chat"
    const val SEARCH_CHAT_GLOBAL = "search_chat_global"
    const val CHAT_ROOM = "chat_room/{roomId}/{roomName}/{nickname}/{userId}"

    /**
     * Each ARG_ value matches a {placeholder} name in the templates above, so renaming one means
     * renaming both.
     */
    const val ARG_PARTNER_USER_ID = "partnerUserId"
    const val ARG_SCROLL_TO_MESSAGE_ID = "scrollToMessageId"
    const val ARG_ROOM_ID = "roomId"
    const val ARG_ROOM_NAME = "roomName"
    const val ARG_NICKNAME = "nickname"
    const val ARG_USER_ID = "userId"

    fun chat(partnerUserId: Long): String = "chat/$partnerUserId"

    fun chatWithMessage(partnerUserId: Long, messageId: String): String =
        "chat/$partnerUserId?scrollToMessageId=$messageId"

    fun chatSettings(partnerUserId: Long): String = "chat_settings/$partnerUserId"

    fun chatRoom(roomId: String, roomName: String, nickname: String, userId: Long): String =
        "chat_room/$roomId/$roomName/$nickname/$userId"

    /**
     * For example, PAGE_ROOM_LIST gives "room_list", while PAGE_CHAT, PAGE_SEARCH or any unknown
     * string falls back to CONVERSATIONS.
     */
    fun startDestinationFor(page: String): String = when (page) {
        PAGE_ROOM_LIST -> ROOM_LIST
        PAGE_ROOM_CREATE -> ROOM_CREATE
        else -> CONVERSATIONS
    }
}
