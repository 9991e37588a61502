/*
 * Sealed base of the message classes above; each one must supply the abstract type string.
 */
package xin.banghua.jd_chat.chatroom

sealed class MediasoupMessage { abstract val type: String }
