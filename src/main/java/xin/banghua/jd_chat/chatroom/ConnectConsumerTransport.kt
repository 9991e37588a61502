/*
 * Gson message asking the server to connect the consumer transport using DTLS parameters.
 */
package xin.banghua.jd_chat.chatroom

import com.google.gson.annotations.SerializedName

data class ConnectConsumerTransport(
  override val type: String = "connectConsumerTransport",
  @SerializedName("dtlsParameters")
  val dtlsParameters: Map<String, Any>
) : MediasoupMessage()
