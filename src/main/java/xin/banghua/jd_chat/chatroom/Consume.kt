/*
 * Asks to consume one producer's media and sends this client's RTP capabilities.
 */
package xin.banghua.jd_chat.chatroom

import com.google.gson.annotations.SerializedName

data class Consume(
  override val type: String = "consume",
  val producerId: String,
  @SerializedName("rtpCapabilities")
  val rtpCapabilities: Map<String, Any>
) : MediasoupMessage()
