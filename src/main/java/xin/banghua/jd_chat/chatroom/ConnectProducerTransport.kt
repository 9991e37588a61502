/*
 * Same shape as ConnectConsumerTransport, but its type names the producer transport.
 */
package xin.banghua.jd_chat.chatroom

import com.google.gson.annotations.SerializedName

data class ConnectProducerTransport(
  override val type: String = "connectProducerTransport",
  @SerializedName("dtlsParameters")
  val dtlsParameters: Map<String, Any>
) : MediasoupMessage()
