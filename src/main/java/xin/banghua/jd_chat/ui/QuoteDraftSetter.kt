/*
 * One-argument callback that turns whichever message it receives into quote info and stores it as
 * the view model's quote draft.
 */
package xin.banghua.jd_chat.ui

import xin.banghua.jd_chat.network.models.ChatMessage
import xin.banghua.jd_chat.network.models.toQuoteInfo
import xin.banghua.jd_chat.viewmodel.ChatViewModel

internal class QuoteDraftSetter(
    private val viewModel: ChatViewModel
) : Function1<ChatMessage, Unit> {
    override fun invoke(quoted: ChatMessage) {
        viewModel.setQuoteDraft(quoted.toQuoteInfo())
    }
}
