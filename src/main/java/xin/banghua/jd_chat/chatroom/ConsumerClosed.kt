package xin.banghua.jd_chat.chatroom

import com.google.gson.annotations.SerializedName

// 消费者关闭
data class ConsumerClosed(
  @SerializedName("type")
  override val type: String = "consumerClosed",
  val consumerId: String? = null
) : MediasoupMessage()
