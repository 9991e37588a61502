/*
 * Consumer details carried by a Consumed reply; any field may be null.
 */
package xin.banghua.jd_chat.chatroom

data class ConsumedData(
  val consumerId: String? = null,
  val producerId: String? = null,
  val kind: String? = null,
  val rtpParameters: Map<String, Any>? = null
)
