/*
 * Server reply with consumer details in data, which is null when absent.
 */
package xin.banghua.jd_chat.chatroom

import com.google.gson.annotations.SerializedName

data class Consumed(
  @SerializedName("type")
  override val type: String = "consumed",
  val data: ConsumedData? = null
) : MediasoupMessage()
