/*
 * Payload-free message whose type defaults to "getRouterRtpCapabilities"; it has no other fields.
 */
package xin.banghua.jd_chat.chatroom

data class GetRouterRtpCapabilities(override val type: String = "getRouterRtpCapabilities") : MediasoupMessage()
