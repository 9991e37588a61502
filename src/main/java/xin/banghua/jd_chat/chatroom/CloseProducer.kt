package xin.banghua.jd_chat.chatroom

// 关闭 Producer
data class CloseProducer(
  override val type: String = "closeProducer",
  val producerId: String
) : MediasoupMessage()
