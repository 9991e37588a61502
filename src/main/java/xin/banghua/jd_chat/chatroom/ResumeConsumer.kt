/*
 * Carries a consumerId in a MediasoupMessage whose type defaults to resumeConsumer.
 */
package xin.banghua.jd_chat.chatroom

data class ResumeConsumer(
    override val type: String = "resumeConsumer",
    val consumerId: String
) : MediasoupMessage()
