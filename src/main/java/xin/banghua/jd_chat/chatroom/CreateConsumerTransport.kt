/*
 * Payload-free message whose type defaults to "createConsumerTransport"; it has no other fields.
 */
package xin.banghua.jd_chat.chatroom

data class CreateConsumerTransport(override val type: String = "createConsumerTransport") : MediasoupMessage()
