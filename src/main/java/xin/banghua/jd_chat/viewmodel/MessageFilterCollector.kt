/*
 * Routes each emitted message list through the view model's applyFilter, so filtering reruns on
 * every update.
 */
package xin.banghua.jd_chat.viewmodel

import kotlinx.coroutines.flow.FlowCollector

import xin.banghua.jd_chat.network.models.ChatMessage

internal class MessageFilterCollector(private val viewModel: ChatViewModel) : FlowCollector<List<ChatMessage>> {
    override suspend fun emit(value: List<ChatMessage>) { viewModel.applyFilter(value) }
}
