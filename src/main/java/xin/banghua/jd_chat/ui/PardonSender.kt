/*
 * No-argument callback holding a violator and a message; each call asks the view model to pardon
 * using the message's id.
 */
package xin.banghua.jd_chat.ui

import xin.banghua.jd_chat.network.models.ChatMessage
import xin.banghua.jd_chat.viewmodel.ChatViewModel

internal class PardonSender(
    private val viewModel: ChatViewModel,
    private val violatorId: Long,
    private val message: ChatMessage
) : Function0<Unit> {
    override fun invoke() {
        viewModel.sendPardon(violatorId, message.messageId)
    }
}
