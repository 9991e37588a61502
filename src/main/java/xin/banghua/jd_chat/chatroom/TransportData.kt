/*
 * Transport id plus ICE and DTLS parameters kept as loose maps, every field nullable.
 */
package xin.banghua.jd_chat.chatroom

data class TransportData(
    val id: String? = null,
    val iceParameters: Map<String, Any>? = null,
    val iceCandidates: List<Map<String, Any>>? = null,
    val dtlsParameters: Map<String, Any>? = null
)
