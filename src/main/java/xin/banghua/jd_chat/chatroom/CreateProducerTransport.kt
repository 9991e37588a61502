/*
 * Payload-free message whose type defaults to "createProducerTransport"; it has no other fields.
 */
package xin.banghua.jd_chat.chatroom

data class CreateProducerTransport(override val type: String = "createProducerTransport") : MediasoupMessage()
